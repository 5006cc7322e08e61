/*
 * Preference screen built from R.xml.my_preferences_advanced. Clicking the accelerometer
 * calibration entry, when present, calls showCalibration on the hosting BaseMenuActivity.
 */
package app.game;

import android.os.Bundle;

import androidx.preference.Preference;

import net.sunflat.android.papidrive.R;

public class SettingsFragment
        extends androidx.preference.PreferenceFragmentCompat {

	@Override
	public void onCreatePreferences(Bundle savedInstanceState,String rootKey){
		setPreferencesFromResource(R.xml.my_preferences_advanced,rootKey);
		
		// When the XML has no such key, no listener is attached.
		if(findPreference("menu_calibrate_accelerometer")!=null)
			findPreference("menu_calibrate_accelerometer")
			.setOnPreferenceClickListener(new	Preference.OnPreferenceClickListener(){
				
				@Override
				public	boolean	onPreferenceClick(Preference	preference)
				{
					
					((BaseMenuActivity)getActivity()).showCalibration();
					// Returning true marks the click as handled.
					return	true;
				}
			});
	}
}
