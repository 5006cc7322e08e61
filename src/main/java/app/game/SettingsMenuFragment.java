/*
 * Preference screen built from an XML resource, with six menu entries wired by key to click
 * handlers. Five handlers forward to methods on the hosting BaseMenuActivity, and quit finishes
 * the activity.
 */
package app.game;

import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import net.sunflat.android.papidrive.R;

public final class SettingsMenuFragment extends PreferenceFragmentCompat {
	@Override
	public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
		setPreferencesFromResource(R.xml.my_preferences_root, rootKey);
		
		// Each key must exist in the resource, because the result of findPreference is used
		// without a null check.
		findPreference("menu_show_high_scores").setOnPreferenceClickListener(
				(pref) -> onShowHighScores(pref));
		findPreference("menu_clear_high_scores").setOnPreferenceClickListener(
				(pref) -> onClearHighScores(pref));
		findPreference("menu_advanced_settings").setOnPreferenceClickListener(
				(pref) -> onAdvancedSettings(pref));
		findPreference("menu_reset_settings").setOnPreferenceClickListener(
				(pref) -> onResetSettings(pref));
		findPreference("menu_about").setOnPreferenceClickListener(
				(pref) -> onAbout(pref));
		findPreference("menu_quit").setOnPreferenceClickListener(
				(pref) -> onQuit(pref));

	}

	/**
	 * The cast needs the object from getActivity() to be a BaseMenuActivity. Returning true, as every
	 * handler here does, marks the click as handled.
	 */
	private boolean onShowHighScores(Preference e) {
		((BaseMenuActivity)getActivity()).showHighScores();
		return true;
	}

	private boolean onClearHighScores(Preference e) {
		((BaseMenuActivity)getActivity()).confirmClearHighScores();
		return true;
	}

	private boolean onAdvancedSettings(Preference e) {
		((BaseMenuActivity)getActivity()).showSettings();
		return true;
	}

	private boolean onResetSettings(Preference e) {
		((BaseMenuActivity)getActivity()).confirmResetSettings();
		return true;
	}

	private boolean onAbout(Preference e) {
		((BaseMenuActivity)getActivity()).showAboutDialog();
		return true;
	}

	/**
	 * Unlike the other handlers, this one needs no cast, since finish is available on any
	 * activity.
	 */
	private boolean onQuit(Preference e) {
		getActivity().finish();
		return true;
	}
}
