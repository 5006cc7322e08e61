package f2;

/**
 * Stand-in for the mobile ads SDK: the callbacks of an ad shown full screen.
 */
public abstract class k_2 {
  /** The ad was dismissed. */
  public void b() {
  }

  /** The ad failed to show. */
  public void c(a_2 error) {
  }

  /** The ad showed. */
  public void e() {
  }
}
