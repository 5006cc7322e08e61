package engine;

/**
 * A whole number that a run counts up, such as a score.
 */
public class Progress {
  private int value;

  public Progress(int value) {
    this.value = value;
  }

  public int get() {
    return value;
  }

  public void set(int value) {
    this.value = value;
  }
}
