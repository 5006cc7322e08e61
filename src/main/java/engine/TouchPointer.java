/*
 * Plain holder for one pointer's x and y, each with a getter and setter, plus a pressed flag that
 * has only a setter.
 */
package engine;

/**
 * One touch pointer in scene units.
 */
public class TouchPointer {
  private float x;
  private float y;
  private boolean pressed;

  public float getX() {
    return x;
  }

  public void setX(float x) {
    this.x = x;
  }

  public float getY() {
    return y;
  }

  public void setY(float y) {
    this.y = y;
  }

  public void setPressed(boolean pressed) {
    this.pressed = pressed;
  }
}
