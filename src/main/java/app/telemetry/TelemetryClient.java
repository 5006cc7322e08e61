package app.telemetry;

import a4.h_2;

import android.content.Context;

import g3.m_2;

import h3.q_2;
import h3.s_2;
import h3.t_2;

public final class TelemetryClient extends f3.e_2<t_2> implements s_2 {
  public static final f3.a_2.g_2<TelemetryServiceClient> clientKey;
  public static final f3.a_2.a_3<TelemetryServiceClient, t_2> clientBuilder;
  public static final f3.a_2<t_2> api;

  static {
    clientKey = new f3.a_2.g_2<>();
    clientBuilder = new TelemetryClientBuilder();
    // clientKey and clientBuilder are assigned first because api receives both, and would get
    // null if the order were swapped.
    api = new f3.a_2<>("ClientTelemetry.API", clientBuilder, clientKey);
  }

  public TelemetryClient(Context context, t_2 options) {
    super(context, api, options, f3.e_2.a_2.c);
  }

  /**
   * Each call wraps the data in a new TelemetryReporter and returns the task that d yields.
   */
  @Override
  public final h_2<Void> b(q_2 data) {
    m_2.a_2 builder = m_2.a();
    builder.d(r3.d_2.a);
    builder.c(false);
    builder.b(new TelemetryReporter(data));
    return this.d(builder.a());
  }
}
