/*
 * Builds a TelemetryServiceClient from the given Context alone; the options argument is not used.
 */
package app.telemetry;

import android.content.Context;

import h3.t_2;

/** Builds the telemetry API's service client. */
public final class TelemetryClientBuilder extends f3.a_2.a_3<TelemetryServiceClient, t_2> {
  @Override
  public final TelemetryServiceClient a(Context context, t_2 options) {
    return new TelemetryServiceClient(context);
  }
}
