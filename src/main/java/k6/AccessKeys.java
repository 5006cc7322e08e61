package k6;

/**
 * The hash of the game's access key, which the loaded settings set.
 */
public final class AccessKeys {
  private static int keyHash;

  private AccessKeys() {
  }

  public static void setKeyHash(int hash) {
    keyHash = hash;
  }
}
