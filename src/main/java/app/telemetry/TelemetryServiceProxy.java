package app.telemetry;

import h3.q_2;
import h3.r_2;

/** The client's side of the bound telemetry service. */
public final class TelemetryServiceProxy {
  public final r_2 service;

  public TelemetryServiceProxy(r_2 service) {
    this.service = service;
  }

  /** Hands the data to the telemetry service. */
  public final void logTelemetry(q_2 data) {
    service.log(data);
  }
}
