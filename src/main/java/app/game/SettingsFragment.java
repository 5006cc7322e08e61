package app.game;

import android.os.Bundle;

import androidx.preference.Preference;

import net.sunflat.android.papidrive.R;

public class SettingsFragment
        extends androidx.preference.c_2 {

	@Override
	public void U1(Bundle savedInstanceState,String rootKey){
		c2(R.xml.my_preferences_advanced,rootKey);
		
		// Skipped when no entry is returned for the calibration key.
		if(d("menu_calibrate_accelerometer")!=null)
			d("menu_calibrate_accelerometer")
			.t0(new	Preference.d_2(){
				
				@Override
				public	boolean	a(Preference	preference)
				{
					
					((BaseMenuActivity)r()).stopSound();
					return	true;
				}
			});
	}
}
