package f2;

/**
 * Stand-in for the mobile ads SDK: an ad error, c() its message.
 */
public class a_2 {
  private final String message;

  public a_2(String message) {
    this.message = message;
  }

  public String c() {
    return message;
  }
}
