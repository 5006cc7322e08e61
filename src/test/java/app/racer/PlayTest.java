package app.racer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensorManager;

import java.util.Random;

import app.game.GameActivity;
import app.game.LevelScores;
import app.game.Utils;
import net.sunflat.android.papidrive.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayTest {
  private RacerActivity activity;
  private ShadowSensorManager sensors;
  private Sensor accelerometer;

  @Before
  public void setUp() {
    Utils.random = new Random(7);
    SensorManager manager = (SensorManager) RuntimeEnvironment.getApplication()
        .getSystemService(Context.SENSOR_SERVICE);
    sensors = shadowOf(manager);
    accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
    sensors.addSensor(accelerometer);
    activity = Robolectric.buildActivity(RacerActivity.class).setup().get();
    idle();
  }

  private static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  private void tilt(float x) {
    sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
        .setValues(new float[] {x, 0, 9.8f}).setTimestamp(1).build());
  }

  @Test
  public void aRunSteersScoresEndsAndIsSaved() {
    activity.findViewById(R.id.startGameButton).performClick();
    idle();
    GameActivity game = activity.game;
    assertTrue(game.shown);
    RoadScene scene = (RoadScene) game.scene;
    assertNotNull(scene);
    tilt(-4f); // right side down
    for(int i = 0; i < 40; i++) {
      game.beforeTick();
    }
    assertTrue("car steers right: " + scene.carX, scene.carX > 4500);
    assertTrue(scene.getScore() > 0);
    Bitmap bitmap = Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888);
    game.drawScene(new Canvas(bitmap));
    int ticks = 0;
    while(scene.getState() == 0 && ticks++ < 20000) {
      game.beforeTick();
    }
    assertEquals(1, scene.getState());
    for(int i = 0; i < 60; i++) {
      game.beforeTick();
      game.drawScene(new Canvas(bitmap));
    }
    idle();
    assertTrue(activity.store.shown);
    LevelScores scores = new LevelScores(activity.getEngine(), 0);
    assertTrue(scores.load());
    assertEquals(scene.getScore(), scores.getHighScores().get(0).getScore());
  }
}
