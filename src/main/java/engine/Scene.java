package engine;

/**
 * What the game screen steps and draws. Sizes are in scene units and times in milliseconds.
 */
public abstract class Scene {
  private final GameEngine engine;

  public Scene(GameEngine engine) {
    this.engine = engine;
  }

  public GameEngine getEngine() {
    return engine;
  }

  public abstract int getWidth();

  public abstract int getHeight();

  public abstract void draw();

  /**
   * Advances the scene by one tick.
   */
  public abstract void step();

  public abstract float getTickDuration();

  /**
   * The loop's period: one tick a frame.
   */
  public float getFrameTime() {
    return getTickDuration();
  }

  /**
   * Extra pause-menu items; null ends the list.
   */
  public String getMenuItem(int index) {
    return null;
  }

  public void select(int index) {
  }
}
