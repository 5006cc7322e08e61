package r3;

/**
 * Stand-in for the Play services API framework: a feature of a service; a the telemetry logging
 * features.
 */
public class d_2 {
  public static final d_2[] a = {new d_2("CLIENT_TELEMETRY")};

  public final String name;

  public d_2(String name) {
    this.name = name;
  }
}
