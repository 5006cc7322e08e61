package f3;

import android.content.Context;

import a4.h_2;
import a4.i_2;
import g3.m_2;

/**
 * Stand-in for the Play services API framework's API client. A call runs in this process: the
 * client is built through the API's builder, the call is handed the client and a completion
 * source, and the returned task completes when the call says so.
 */
public class e_2<O> {
  private final Context context;
  private final f3.a_2<O> api;
  private final O options;
  private Object client;

  /** Client settings; c the defaults. */
  public static class a_2 {
    public static final a_2 c = new a_2();
  }

  public e_2(Context context, f3.a_2<O> api, O options, a_2 settings) {
    this.context = context;
    this.api = api;
    this.options = options;
  }

  public <T> h_2<T> d(m_2 call) {
    if(client == null) {
      client = api.buildClient(context, options);
    }
    i_2<T> completion = new i_2<>();
    call.run(client, completion);
    return completion.a();
  }
}
