/*
 * Checks how GameEngine.initialize reads SharedPreferences: defaults on a fresh install, upgrade
 * steps chosen by app_base_version, and the dropping of settings tied to a changed preferred draw
 * API. It also checks clamps and parse fallbacks, and that resetSettings writes the first-launch
 * values. Values are stored as strings except the booleans, and each test seeds them before
 * calling initialize.
 */
package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.os.Build;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.racer.RacerGame;

/** Loading, upgrading and resetting the stored settings. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
  private GameEngine engine;
  private SharedPreferences stored;

  @Before
  public void setUp() {
    // The test reads and writes the engine's own SharedPreferences, so what store puts there is
    // what initialize loads.
    engine = new RacerGame(RuntimeEnvironment.getApplication());
    stored = engine.getSettings().getPreferences();
  }

  /**
   * Takes keys and values alternately, so an odd count would index past the end; commit writes
   * synchronously, so the values are in place before initialize runs.
   */
  private void store(String... pairs) {
    SharedPreferences.Editor editor = stored.edit();
    for(int i = 0; i < pairs.length; i += 2) {
      editor.putString(pairs[i], pairs[i + 1]);
    }
    editor.commit();
  }

  @Test
  public void aFreshInstallLoadsTheDefaults() {
    engine.initialize();
    assertTrue(engine.isSoundEffectEnabled());
    assertTrue(engine.isMusicEnabled());
    assertEquals(0, engine.getAccelerometerSamplingDelay());
    // The zero tolerance means the float must be exactly -1000.
    assertEquals(-1000f, engine.getAccelerometerLpf(), 0f);
    assertEquals(0, engine.getWaitAfterRender());
    assertEquals(0, engine.getCurrentLevelId());
    assertEquals(GameEngine.DRAW_API_LEGACY, engine.getDrawApi());
    assertEquals(1, engine.getContentsScaleIndex());
    // A fresh install leaves 21 stored as the base version, the value later tests seed to mark an
    // up-to-date install.
    assertEquals(Integer.toString(21), stored.getString("app_base_version", null));
  }

  @Test
  public void upgradeDropsWhatItsVersionStepsSay() {
    // Base version 2 with the current os_version: after initialize the stored false sound switch
    // is kept, while screen_zoom_type, timer_api and sound_api are removed.
    store("app_base_version", "2", "os_version", Integer.toString(Build.VERSION.SDK_INT),
        "screen_zoom_type", "1", "timer_api", "1", "sound_api", "1");
    stored.edit().putBoolean("sound_effect_enable", false).commit();
    engine.initialize();
    assertFalse("kept from base version 2", engine.isSoundEffectEnabled());
    assertNull(stored.getString("screen_zoom_type", null));
    assertNull(stored.getString("timer_api", null));
    assertNull("reset as a legacy setting", stored.getString("sound_api", null));

    // With base version 21 the same two keys are kept after reinitializing, so their removal above
    // came from the older base version, not from the keys themselves.
    store("app_base_version", "21", "screen_zoom_type", "1", "timer_api", "1");
    engine.initialize();
    assertEquals(1, engine.getScreenZoomType());
    assertEquals(1, engine.getTimerApi());
  }

  @Test
  public void aChangedPreferredDrawApiDropsTheSettingsThatDependOnIt() {
    // A stored preferred draw API of 1 differs from the 0 the engine writes back. That change
    // removes draw_api, contents_scale_index and wait_after_render but keeps screen_zoom_type.
    store("app_base_version", "21", "os_version", Integer.toString(Build.VERSION.SDK_INT),
        "loaded_prefer_draw_api", "1", "draw_api", "1", "contents_scale_index", "2",
        "wait_after_render", "5", "screen_zoom_type", "1");
    engine.initialize();
    assertNull(stored.getString("draw_api", null));
    assertNull(stored.getString("contents_scale_index", null));
    assertNull(stored.getString("wait_after_render", null));
    assertEquals("0", stored.getString("loaded_prefer_draw_api", null));
    assertEquals(1, engine.getScreenZoomType());
  }

  @Test
  public void loadReadsPreferenceValuesWithTheirClamps() {
    // Sampling delay 7 is clamped to 3 and lpf -4 is kept. Orientation 2 counts as landscape, an
    // unparsable wait falls back to 0, and the neutral-x string reads as 1.25.
    store("app_base_version", "21", "os_version", Integer.toString(Build.VERSION.SDK_INT),
        "accelerometer_sampling_delay", "7", "accelerometer_lpf", "-4", "screen_orientation_mode", "2",
        "wait_after_render", "not a number", "accelerometer_neutral_x_P", "1.25");
    // Booleans go in through putBoolean, since store writes only strings.
    stored.edit().putBoolean("use_bitmap_cache_for_texture", false).putBoolean("music_enable", false).commit();
    engine.initialize();
    assertEquals(3, engine.getAccelerometerSamplingDelay());
    assertEquals(-4f, engine.getAccelerometerLpf(), 0f);
    assertEquals(2, engine.getOrientationSetting());
    assertTrue(engine.isLandscapeMode());
    assertEquals(0, engine.getWaitAfterRender());
    assertEquals(1.25f, engine.getNeutralX(), 0f);
    assertFalse(engine.isUseBitmapCache());
    assertFalse(engine.isMusicEnabled());
  }

  @Test
  public void resetWritesTheFirstLaunchValues() {
    // Values that differ from the first-launch ones make the reset visible: zoom goes from 0 to 1,
    // lpf from -4 to -10 and level from 1 to 0; no initialize call is needed first.
    store("screen_zoom_type", "0", "accelerometer_lpf", "-4", "current_level_id", "1");
    engine.resetSettings();
    assertEquals("1", stored.getString("screen_zoom_type", null));
    assertEquals("-10", stored.getString("accelerometer_lpf", null));
    assertEquals("0", stored.getString("current_level_id", null));
    assertEquals("0", stored.getString("draw_api", null));
    assertEquals("10", stored.getString("wait_after_render", null));
    assertTrue(stored.getBoolean("sound_effect_enable", false));
  }
}
