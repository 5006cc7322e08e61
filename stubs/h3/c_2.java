package h3;

import android.content.Context;

/**
 * Stand-in for the Play services service client: it binds to the stand-in's in-process telemetry
 * service, and D() gives the bound service through the interface that a() makes for it.
 */
public abstract class c_2 {
  private Object service;

  /** The in-process service needs no binding through the context. */
  protected c_2(Context context) {
  }

  /** The client's interface to the bound service. */
  protected abstract Object a(r_2 boundService);

  public final Object D() {
    if(service == null) {
      service = a(r_2.get());
    }
    return service;
  }
}
