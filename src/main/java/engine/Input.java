package engine;

/**
 * The game keys held down, one bit a key id from KeyMapper.
 */
public class Input {
  private int held = 0;

  public synchronized void press(int keyId) {
    held |= keyId;
  }

  public synchronized void release(int keyId) {
    held &= ~keyId;
  }

  /**
   * Releases every key.
   */
  public synchronized void flush() {
    held = 0;
  }
}
