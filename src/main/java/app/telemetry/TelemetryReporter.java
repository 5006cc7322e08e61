package app.telemetry;

import a4.i_2;

import g3.k_2;

import h3.q_2;

/** Remote call that hands the telemetry data to the bound service and completes the task. */
public final class TelemetryReporter implements k_2 {
  public final q_2 request;

  public TelemetryReporter(q_2 request) {
    super();
    this.request = request;
  }

  /**
   * Expects a TelemetryServiceClient and an i_2. The task completes with null only after
   * logTelemetry returns.
   */
  @Override
  public final void accept(Object client, Object completion) {
    ((TelemetryServiceProxy) ((TelemetryServiceClient) client).D()).logTelemetry(request);
    ((i_2) completion).c(null);
  }
}
