package engine;

import app.game.Utils;

public final class MathUtil {
  private MathUtil() {
  }

  /**
   * What is left of distance after ticks of easing, shrinking by the factor e every rate ticks.
   */
  public static float ease(float distance, float rate, float ticks) {
    return distance * (float)Math.exp(-ticks / rate);
  }

  /**
   * Falls from from towards 0 as ticks pass: half of it after span ticks, a third after 2 * span.
   */
  public static int interpolate(int from, int span, int ticks) {
    return (int)((long)from * span / (span + ticks));
  }

  /**
   * 0 to n - 1.
   */
  public static int randomInt(int n) {
    return Utils.random.nextInt(n);
  }

  /**
   * min to max, both included.
   */
  public static int randomRange(int min, int max) {
    return min + randomInt(max - min + 1);
  }
}
