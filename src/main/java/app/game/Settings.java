package app.game;

import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

/**
 * 設定値を既定の SharedPreferences に保存します。
 * Numbers are kept as strings, as ListPreference keeps them, so the preference screens edit the
 * same values. The preferences are reached at use, since the engine's context is set after this
 * object is built.
 */
public class Settings {
	private final GameEngine engine;
	private SharedPreferences preferences = null;
	private SharedPreferences.Editor editor = null;

	public Settings(GameEngine engine) {
		this.engine = engine;
	}

	public SharedPreferences getPreferences() {
		if (preferences == null) {
			reload();
		}
		return preferences;
	}

	/**
	 * Reaches the preferences again through the engine's current context.
	 */
	public void reload() {
		preferences = PreferenceManager.getDefaultSharedPreferences(engine.getContext());
	}

	/**
	 * A missing or unreadable value gives the default.
	 */
	public int getInt(String key, int defaultValue) {
		try {
			return Integer.parseInt(getPreferences().getString(key, Integer.toString(defaultValue)).trim());
		} catch (RuntimeException e) {
			return defaultValue;
		}
	}

	public double getDouble(String key, double defaultValue) {
		try {
			return Double.parseDouble(getPreferences().getString(key, Double.toString(defaultValue)).trim());
		} catch (RuntimeException e) {
			return defaultValue;
		}
	}

	public boolean getBoolean(String key, boolean defaultValue) {
		try {
			return getPreferences().getBoolean(key, defaultValue);
		} catch (ClassCastException e) {
			return defaultValue;
		}
	}

	public void setString(String key, String value) {
		getEditor().putString(key, value);
		commit();
	}

	public void setBoolean(String key, boolean value) {
		getEditor().putBoolean(key, value);
		commit();
	}

	public void putValue(String key, String value) {
		setString(key, value);
	}

	public void remove(String key) {
		getEditor().remove(key);
		commit();
	}

	/**
	 * Clears every stored value.
	 */
	public void reset() {
		getEditor().clear();
		commit();
	}

	/**
	 * The editor whose changes the next commit saves.
	 */
	public SharedPreferences.Editor getEditor() {
		if (editor == null) {
			editor = getPreferences().edit();
		}
		return editor;
	}

	public void commit() {
		if (editor != null) {
			editor.commit();
			editor = null;
		}
	}
}
