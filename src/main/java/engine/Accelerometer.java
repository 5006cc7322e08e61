package engine;

import android.hardware.SensorManager;

import app.game.SensorTracker;
import app.game.Utils;

/**
 * The screen's tilt, left-right, in units of g and within the tilt range.
 */
public class Accelerometer {
  private final GameEngine engine;
  private float minDegrees = -90;
  private float maxDegrees = 90;

  public Accelerometer(GameEngine engine) {
    this.engine = engine;
  }

  void setRange(float minDegrees, float maxDegrees) {
    this.minDegrees = minDegrees;
    this.maxDegrees = maxDegrees;
  }

  /**
   * The sine of the tilt angle from the calibrated neutral: 1/3 is about 20 degrees to the right.
   */
  public float getX() {
    SensorTracker tracker = engine.getScreen().getSensorTracker();
    if(tracker == null) {
      return 0;
    }
    float g = Utils.clampFloat(tracker.getDeltaX() / SensorManager.GRAVITY_EARTH, -1, 1);
    double degrees = Utils.clampFloat((float)Math.toDegrees(Math.asin(g)), minDegrees, maxDegrees);
    return (float)Math.sin(Math.toRadians(degrees));
  }
}
