/*
 * Plays levels on the game screen of the launcher activity with a fixed random seed and a
 * Robolectric accelerometer, stepping the road scene by calling beforeTick directly. Tests reach
 * into RoadScene's segments to place the road edge, pickups and obstacles under the car. They then
 * check score, speed, state, sounds recorded by the SoundPool shadow, drawing and saving. They
 * also check the unlocking of levels and the frame timer's pacing.
 */
package app.racer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import java.time.Duration;
import java.util.Random;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowSoundPool;

import app.game.FrameTimer;
import app.game.GameActivity;
import app.game.LevelScores;
import app.game.TickListener;
import app.game.Utils;
import engine.LevelEntry;
import net.sunflat.android.papidrive.R;

/** A level played on the game screen, and the rules of the road scene it runs. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayTest {
  private RacerActivity activity;
  private GameActivity game;
  private ShadowSensorManager sensors;
  private Sensor accelerometer;

  @Before
  public void setUp() {
    // The fixed seed makes the generated road repeat on every run, so tick counts and positions in
    // the asserts hold.
    Utils.random = new Random(7);
    // The accelerometer is added to the sensor manager shadow before the activity is built, so it
    // exists when the activity starts.
    sensors = shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE));
    accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
    sensors.addSensor(accelerometer);
    activity = Robolectric.buildActivity(RacerActivity.class).setup().get();
    game = activity.game;
    idle();
  }

  private static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  /**
   * Returns to the title and presses Start, so each call starts the current level from the title;
   * the cast relies on the game screen running a RoadScene.
   */
  private RoadScene start() {
    activity.showTitle();
    idle();
    activity.findViewById(R.id.startGameButton).performClick();
    idle();
    assertTrue(game.shown);
    return (RoadScene) game.scene;
  }

  /**
   * Sends one accelerometer reading with the given x and gravity on z; a negative x is expected to
   * steer right.
   */
  private void tilt(float x) {
    sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
        .setValues(new float[] {x, 0, 9.8f}).setTimestamp(1).build());
  }

  private ShadowSoundPool sounds() {
    return shadowOf(game.soundPool);
  }

  /** An open road everywhere, with no items, so a test places what it needs under the car. */
  private static RoadSegment clearRoadUnderCar(RoadScene scene) {
    // Every segment gets the full 0 to 8192 width, no item and position -4096, out of the way; the
    // first segment is then moved to where the car meets it.
    for(RoadSegment segment : scene.segments) {
      segment.minX = 0;
      segment.maxX = 8192;
      segment.itemType = 0;
      segment.position = -4096;
    }
    RoadSegment segment = scene.segments[0];
    // Uses ticks + 1, the count after the coming beforeTick, divided by 20, so that one tick finds
    // this segment under the car.
    segment.position = scene.carY - 100 + (scene.getTicks() + 1) / 20 + 160;
    return segment;
  }

  @Test
  public void aRunSteersScoresEndsAndIsSaved() {
    RoadScene scene = start();
    // idleFor runs 300 ms of posted looper work, during which the scene's own handler loop must
    // advance the ticks.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    assertTrue("the handler loop steps the scene", scene.getTicks() > 0);
    tilt(-4f); // right side down
    // Forty direct ticks with the tilt applied move carX past 5000 and add score.
    for(int i = 0; i < 40; i++) {
      game.beforeTick();
    }
    assertTrue("steers right: " + scene.carX, scene.carX > 5000);
    assertTrue(scene.getScore() > 0);
    int ticks = 0;
    // Ticks run until the state leaves 0, capped at 20000, so a car that never crashes fails the
    // assertion instead of looping forever.
    while(scene.getState() == 0 && ticks++ < 20000) {
      game.beforeTick();
    }
    assertEquals("off the road, the car falls off the bottom", 1, scene.getState());
    assertTrue(sounds().wasResourcePlayed(R.raw.crash));
    Bitmap bitmap = Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888);
    // Another 49 ticks let the game-over banner slide in; the pixel at (160, 200) of the 320 by
    // 480 bitmap then has its colour.
    for(int i = 0; i < 49; i++) {
      game.beforeTick();
    }
    game.drawScene(new Canvas(bitmap));
    assertEquals("the game-over banner slid in", 0xFFC81E1E, bitmap.getPixel(160, 200));
    assertFalse(activity.gameOverScreen.shown);
    // One more tick plus an idle brings up the game-over screen.
    game.beforeTick();
    idle();
    assertTrue(activity.gameOverScreen.shown);
    // A fresh LevelScores for level 0 reads the saved file, and its top high score equals the
    // run's score.
    LevelScores scores = new LevelScores(activity.getEngine(), 0);
    assertTrue(scores.load());
    assertEquals(scene.getScore(), scores.getHighScores().get(0).getScore());
  }

  @Test
  public void aFrameBeforeTheNextTickIsDueRunsNoTick() {
    // A one-element array lets the anonymous listener count ticks, since captured locals must be
    // effectively final.
    int[] ticks = {0};
    FrameTimer timer = new FrameTimer(activity.getEngine());
    timer.start(new TickListener() {
      @Override
      public void beforeTick() {
        ticks[0]++;
      }

      @Override
      public void afterTick() {
      }
    }, 50000000L);
    // The period 50000000 ns is 50 ms: the first two ticks set the count, and a third tick at once
    // adds none, because the next period has not passed.
    timer.tick();
    timer.tick();
    int due = ticks[0];
    timer.tick();
    assertEquals("the second frame came within the 50 ms period", due, ticks[0]);
  }

  @Test
  public void soundsTheMediaPlayerCannotOpenAreSkipped() {
    // sound_api 1 is stored and a new activity is built to pick it up; the scene only has to get
    // past five state ticks, so a sound that fails to open does not stall play.
    activity.getEngine().getSettings().setString("sound_api", "1");
    activity = Robolectric.buildActivity(RacerActivity.class).setup().get();
    game = activity.game;
    idle();
    RoadScene scene = start();
    for(int i = 0; i < 6; i++) {
      game.beforeTick();
    }
    assertTrue("past the start sound", scene.getStateTicks() > 5);
  }

  @Test
  public void aPickupScoresOnceWithItsSoundAndPopup() {
    RoadScene scene = start();
    RoadSegment segment = clearRoadUnderCar(scene);
    // Item type 1 at the car's x is a pickup. One tick adds 1 for the tick plus 100, keeps the
    // popup for 30 ticks and plays the pickup sound. The next tick adds only 1, so the pickup
    // counted once.
    segment.itemType = 1;
    segment.itemX = scene.carX;
    int score = scene.getScore();
    game.beforeTick();
    assertEquals(score + 1 + 100, scene.getScore());
    assertEquals(scene.getTicks() + 30, scene.popupUntil);
    assertTrue(sounds().wasResourcePlayed(R.raw.pickup));
    game.beforeTick();
    assertEquals(score + 2 + 100, scene.getScore());
  }

  @Test
  public void leavingTheRoadBouncesTheCarBackWithOneBumpEveryFourTicks() {
    RoadScene scene = start();
    RoadSegment segment = clearRoadUnderCar(scene);
    // A minX 100 past carX puts the car off the road's left edge: speed becomes -160 * 2 / 3,
    // which is -106 in integer division, and carY decreases.
    segment.minX = scene.carX + 100;
    int carY = scene.carY;
    game.beforeTick();
    assertEquals(-160 * 2 / 3, scene.carSpeed);
    assertTrue(scene.carY < carY);
    assertTrue(sounds().wasResourcePlayed(R.raw.bump));
    // With the record cleared, the segment is moved back under the car; the next tick plays no
    // bump, since bumps come at most once every four ticks.
    sounds().clearPlayed();
    segment.position = scene.carY - 100 + 160;
    game.beforeTick();
    assertFalse(sounds().wasResourcePlayed(R.raw.bump));
  }

  @Test
  public void anObstacleBouncesTheCarToo() {
    RoadScene scene = start();
    RoadSegment segment = clearRoadUnderCar(scene);
    // Item type 2, 400 to the right of the car, is an obstacle: the speed turns negative and only
    // the tick's 1 point is scored.
    segment.itemType = 2;
    segment.itemX = scene.carX + 400;
    int score = scene.getScore();
    game.beforeTick();
    assertTrue(scene.carSpeed < 0);
    assertEquals("an obstacle is no pickup", score + 1, scene.getScore());
  }

  @Test
  public void theHintShowsOnTheFirstLevelOnlyAndObstaclesOnTheSecond() {
    RoadScene scene = start();
    // On the first level the hint lasts until tick 120, and no segment holds an obstacle.
    assertEquals(120, scene.messageUntil);
    for(RoadSegment segment : scene.segments) {
      assertTrue(segment.itemType != 2);
    }

    // Setting unlocked_level_3 opens the second entry, so level 1 starts with difficulty 3 and no
    // hint.
    activity.getEngine().getSettings().setBoolean("unlocked_level_3", true);
    activity.getEngine().setCurrentLevel(1);
    scene = start();
    assertEquals(3, scene.getDifficulty());
    assertEquals(0, scene.messageUntil);
    boolean obstacle = false;
    // Recycles up to 2000 segments, stopping at the first obstacle found.
    for(int i = 0; i < 2000 && !obstacle; i++) {
      scene.recycleSegment();
      for(RoadSegment segment : scene.segments) {
        obstacle |= segment.itemType == 2;
      }
    }
    assertTrue(obstacle);
  }

  @Test
  public void eightThousandPointsOnLevelOneUnlockObstaclesForGood() {
    // Written as engine.GameEngine because app.game.GameEngine is a different type with the same
    // simple name.
    engine.GameEngine catalog = activity.getEngine().getCatalog();
    LevelEntry obstacles = catalog.getLevelList().getEntry(1);
    assertTrue(obstacles.isLocked());
    assertTrue(obstacles.getLockedMessage().contains("8000 points in Level: Normal"));
    // Starting a locked level leads back to the title.
    activity.startGame(1);
    idle();
    assertTrue("a locked level returns to the title", activity.titleScreen.shown);

    start();
    // 7999 leaves the level locked and 8000 meets the goal; the unlock then survives resetSettings
    // and a newly built activity.
    catalog.submitScore(7999);
    idle();
    assertTrue(obstacles.isLocked());
    start();
    catalog.submitScore(8000);
    idle();
    assertFalse(obstacles.isLocked());

    activity.getEngine().resetSettings();
    RacerActivity restarted = Robolectric.buildActivity(RacerActivity.class).setup().get();
    assertFalse(restarted.getEngine().getCatalog().getLevelList().getEntry(1).isLocked());
  }
}
