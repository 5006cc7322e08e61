package engine;

public final class PointerIds {
  private PointerIds() {
  }

  /**
   * The id the game tracks a touch under; Android's pointer ids are kept as they are.
   */
  public static int idFor(int androidPointerId) {
    return androidPointerId;
  }

  /**
   * Appends n in decimal, so a score text is rebuilt in the same builder without a new string.
   */
  public static void appendNumber(StringBuilder builder, int n) {
    builder.append(n);
  }
}
