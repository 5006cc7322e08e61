package engine;

public final class KeyMapper {
  private KeyMapper() {
  }

  /**
   * The key id of a game key index: one bit each, so Input keeps every held key in one int.
   */
  public static int mapIndex(int index) {
    return 1 << index;
  }
}
