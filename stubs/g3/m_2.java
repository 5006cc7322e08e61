package g3;

import r3.d_2;

/**
 * Stand-in for the Play services API framework: a task call, built with a().
 */
public class m_2 {
  private final k_2 remoteCall;

  private m_2(k_2 remoteCall) {
    this.remoteCall = remoteCall;
  }

  public static a_2 a() {
    return new a_2();
  }

  public void run(Object client, Object completion) {
    remoteCall.accept(client, completion);
  }

  public static class a_2 {
    private k_2 remoteCall;

    /** The features the call needs. */
    public a_2 d(d_2[] features) {
      return this;
    }

    /** Whether missing features are resolved by themselves. */
    public a_2 c(boolean autoResolve) {
      return this;
    }

    public a_2 b(k_2 remoteCall) {
      this.remoteCall = remoteCall;
      return this;
    }

    public m_2 a() {
      return new m_2(remoteCall);
    }
  }
}
