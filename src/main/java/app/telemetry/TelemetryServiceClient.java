package app.telemetry;

import android.content.Context;

import h3.c_2;
import h3.r_2;

/** Service client of the telemetry service; D() gives the service as a TelemetryServiceProxy. */
public final class TelemetryServiceClient extends c_2 {
  public TelemetryServiceClient(Context context) {
    super(context);
  }

  @Override
  protected final Object a(r_2 boundService) {
    return new TelemetryServiceProxy(boundService);
  }
}
