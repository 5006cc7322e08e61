package q2;

/**
 * Stand-in for the mobile ads SDK: the callbacks of an interstitial ad load.
 */
public abstract class b_2 {
  /** The ad failed to load. */
  public void a(f2.l_2 error) {
  }

  /** The ad loaded. */
  public void b(a_2 ad) {
  }
}
