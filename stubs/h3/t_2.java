package h3;

/**
 * Stand-in for the Play services telemetry logging options: the API they log for.
 */
public class t_2 {
  public final String api;

  public t_2(String api) {
    this.api = api;
  }
}
