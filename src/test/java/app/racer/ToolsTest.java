/*
 * Drives the tools activity under Robolectric and checks what each menu entry does. The activity
 * is opened with a back-activity extra, and a fresh one is built before every test. Each step
 * clicks a preference in whichever preference fragment fills the container, or presses a button on
 * the latest alert dialog, then idles the main looper so posted work runs. Results are checked
 * through the engine's settings, reloaded level scores and Robolectric's shadows of the activity,
 * dialog and sensor manager.
 */
package app.racer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.preference.CheckBoxPreference;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import app.game.GameEngine;
import app.game.LevelScores;
import app.game.SettingsFragment;
import app.game.SettingsMenuFragment;
import net.sunflat.android.papidrive.R;

/** The tools activity's jobs, as the title's Tools button opens it. */
@RunWith(RobolectricTestRunner.class)
public class ToolsTest {
  private RacerToolsActivity activity;

  @Before
  public void setUp() {
    // A new activity per test means every test starts on the root menu with no dialog of its own
    // open.
    activity = open();
  }

  private static RacerToolsActivity open() {
    // The extra names the activity that back and up start when they finish the tools; the last
    // test checks that RacerActivity is started.
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), RacerToolsActivity.class)
        .putExtra("backActivityClass", RacerActivity.class);
    RacerToolsActivity tools = Robolectric.buildActivity(RacerToolsActivity.class, intent).setup().get();
    // Lets fragment transactions and posted callbacks finish so that shown() finds the root menu
    // fragment.
    idle();
    return tools;
  }

  private static void idle() {
    // Robolectric's main looper is paused, so runnables posted by dialogs, fragments and listeners
    // run only when it is idled here.
    shadowOf(Looper.getMainLooper()).idle();
  }

  private PreferenceFragmentCompat shown() {
    // Casting to PreferenceFragmentCompat throws if the container holds another kind of fragment
    // or none.
    Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container_view);
    return (PreferenceFragmentCompat) fragment;
  }

  private void click(String key) {
    // findPreference returns null for a key that is not on the current screen, so sub-screen keys
    // need their screen clicked open first.
    shown().findPreference(key).performClick();
    idle();
  }

  private static AlertDialog dialog() {
    // Only the newest dialog is returned, so after a dialog is dismissed and its entry clicked
    // again, this finds the new one.
    return ShadowAlertDialog.getLatestAlertDialog();
  }

  private static void press(int button) {
    dialog().getButton(button).performClick();
    idle();
  }

  private LevelScores scores() {
    // Each call builds and loads a new LevelScores for level 0, so assertions see what was saved
    // rather than an in-memory copy.
    LevelScores scores = new LevelScores(activity.getEngine(), 0);
    scores.load();
    return scores;
  }

  private void saveScores(int... points) {
    LevelScores scores = scores();
    for(int p : points) {
      // Each point value p is added as a Score with 1000 × p as its second argument; for example,
      // 300 gives Score(300, 300000).
      scores.addScore(scores.new Score(p, 1000L * p));
    }
    // Saved once, after all scores are added.
    scores.save();
  }

  @Test
  public void showHighScoresListsTheCurrentLevelsScoresRanked() {
    // The scores are saved in ascending order; the dialog must list 900 first, so the ranking is
    // by descending points.
    saveScores(300, 900);
    click("menu_show_high_scores");
    assertEquals("Level: Normal", shadowOf(dialog()).getTitle().toString());
    CharSequence[] items = shadowOf(dialog()).getItems();
    assertEquals(2, items.length);
    // startsWith, because each item carries more text after the points.
    assertTrue(items[0].toString().startsWith("1st: 900 pts."));
    assertTrue(items[1].toString().startsWith("2nd: 300 pts."));
  }

  @Test
  public void clearHighScoresAsksFirst() {
    saveScores(500);
    click("menu_clear_high_scores");
    // Cancelling must leave the one saved score in place.
    press(AlertDialog.BUTTON_NEGATIVE);
    assertEquals(1, scores().getHighScores().size());
    // Opened again because the negative press closed the confirmation.
    click("menu_clear_high_scores");
    press(AlertDialog.BUTTON_POSITIVE);
    assertTrue(scores().getHighScores().isEmpty());
  }

  @Test
  public void advancedSettingsWriteWhatTheGameReads() {
    click("menu_advanced_settings");
    assertTrue(shown() instanceof SettingsFragment);
    // Default states before anything is touched.
    for(String key : new String[] {"sound_effect_enable", "music_enable", "use_bitmap_cache_for_texture"}) {
      assertTrue(key, ((CheckBoxPreference) shown().findPreference(key)).isChecked());
    }
    for(String key : new String[] {"sound_on_ui_thread", "surface_view_fized_size_gl"}) {
      assertFalse(key, ((CheckBoxPreference) shown().findPreference(key)).isChecked());
    }
    assertEquals("-1000", ((ListPreference) shown().findPreference("accelerometer_lpf")).getValue());
    for(String key : new String[] {"accelerometer_sampling_delay", "wait_after_render", "screen_zoom_type",
        "sound_api", "timer_api", "screen_orientation_mode", "draw_api", "contents_scale_index"}) {
      assertEquals(key, "0", ((ListPreference) shown().findPreference(key)).getValue());
    }
    // Clicking a checked box unchecks and persists it, so a RacerActivity built afterwards starts
    // its game without sound effects.
    click("sound_effect_enable");
    RacerActivity racer = Robolectric.buildActivity(RacerActivity.class).setup().get();
    idle();
    racer.showTitle();
    idle();
    racer.findViewById(R.id.startGameButton).performClick();
    idle();
    assertTrue(racer.game.shown);
    assertNull("no sound effects are loaded or played", racer.game.soundPool);
    ((ListPreference) shown().findPreference("accelerometer_sampling_delay")).setValue("2");
    ((ListPreference) shown().findPreference("screen_zoom_type")).setValue("1");
    // A fresh game reads preferences in initialize(), so the ListPreference values just set must
    // already be stored.
    GameEngine game = new RacerGame(RuntimeEnvironment.getApplication());
    game.initialize();
    assertEquals(2, game.getAccelerometerSamplingDelay());
    assertEquals(1, game.getScreenZoomType());

    // Back on a sub-screen returns to the menu instead of finishing the activity.
    activity.onBackPressed();
    idle();
    assertTrue(shown() instanceof SettingsMenuFragment);
    assertFalse(activity.isFinishing());
  }

  @Test
  public void calibrateStoresTheCurrentReadingAsNeutral() {
    // The accelerometer is registered before calibration opens so that the dialog can listen to
    // it.
    SensorManager manager = (SensorManager) RuntimeEnvironment.getApplication()
        .getSystemService(Context.SENSOR_SERVICE);
    ShadowSensorManager sensors = shadowOf(manager);
    Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
    sensors.addSensor(accelerometer);
    click("menu_advanced_settings");
    click("menu_calibrate_accelerometer");
    assertTrue(shadowOf(dialog()).getMessage().toString().contains("Current setting: +0.000"));

    // An x reading of -1.5 is sent; after confirming, the neutral x is stored as +1.5, within
    // 0.05.
    sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
        .setValues(new float[] {-1.5f, 0, 9.8f}).setTimestamp(1).build());
    // Advances the paused looper's clock three seconds so that timed main-thread work runs before
    // confirming.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    press(AlertDialog.BUTTON_POSITIVE);
    float neutral = activity.getEngine().getNeutralX();
    assertEquals(1.5f, neutral, 0.05f);
    // The message shows the stored value with sign and three decimals, for example "+1.500".
    assertTrue(shadowOf(dialog()).getMessage().toString().contains(String.format("Current setting: %+.3f", neutral)));

    // The neutral button puts the neutral x back to 0.
    press(AlertDialog.BUTTON_NEUTRAL);
    assertEquals(0f, activity.getEngine().getNeutralX(), 0f);
    press(AlertDialog.BUTTON_NEGATIVE);
    assertFalse(dialog().isShowing());

    assertFalse(sensors.getListeners().isEmpty());
    // Pausing must unregister every sensor listener.
    activity.onPause();
    assertTrue(sensors.getListeners().isEmpty());
  }

  @Test
  public void resetSettingsKeepsScoresAndUnlockedLevels() {
    saveScores(700);
    GameEngine engine = activity.getEngine();
    // An unlock flag and a zoom value of "0" are set so the test can show which keys the reset
    // writes and which it leaves alone.
    engine.getSettings().setBoolean("unlocked_level_3", true);
    engine.getSettings().setString("screen_zoom_type", "0");
    click("menu_reset_settings");
    assertTrue(shadowOf(dialog()).getMessage().toString().contains("will not be reset"));
    press(AlertDialog.BUTTON_POSITIVE);
    // The reset writes "1" for zoom and "10" for wait after render.
    assertEquals("1", engine.getSettings().getPreferences().getString("screen_zoom_type", null));
    assertEquals("10", engine.getSettings().getPreferences().getString("wait_after_render", null));
    assertTrue(engine.getSettings().getBoolean("unlocked_level_3", false));
    assertEquals(1, scores().getHighScores().size());
    // The reset finishes the activity and starts RacerToolsActivity again.
    assertTrue(activity.isFinishing());
    assertEquals(RacerToolsActivity.class.getName(),
        shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
  }

  @Test
  public void aboutShowsNameVersionAndTheAboutResources() {
    click("menu_about");
    String about = shadowOf(dialog()).getMessage().toString();
    assertTrue(about.startsWith("Tilt Road Racer Ver.1.2.1\n"));
    assertTrue(about.contains(activity.getString(R.string.about_text)));
    assertTrue(about.contains("Apache License"));
  }

  @Test
  public void quitCloses() {
    click("menu_quit");
    assertTrue(activity.isFinishing());
    // Unlike back, quit starts no other activity.
    assertNull(shadowOf(activity).getNextStartedActivity());
  }

  @Test
  public void backAndUpCloseTheToolsAndReturnToTheGame() {
    activity.onBackPressed();
    assertTrue(activity.isFinishing());
    assertEquals(RacerActivity.class.getName(),
        shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

    // A second activity is needed because the first is already finishing.
    RacerToolsActivity other = open();
    assertTrue(other.onSupportNavigateUp());
    assertTrue(other.isFinishing());
    assertEquals(RacerActivity.class.getName(),
        shadowOf(other).getNextStartedActivity().getComponent().getClassName());
  }
}
