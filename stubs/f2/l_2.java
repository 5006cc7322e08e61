package f2;

/**
 * Stand-in for the mobile ads SDK: the error of an ad that failed to load.
 */
public class l_2 extends a_2 {
  public l_2(String message) {
    super(message);
  }
}
