package l2;

/**
 * Stand-in for the mobile ads SDK: the listener that MobileAds.a calls once initialized.
 */
public interface c_2 {
  void a(b_2 status);
}
