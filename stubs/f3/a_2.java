package f3;

import android.content.Context;

/**
 * Stand-in for the Play services API framework: an API, with the builder of its client and the key
 * the client is kept under.
 */
public class a_2<O> {
  private final a_3<?, O> builder;

  /** The key a client is kept under. */
  public static class g_2<C> {
  }

  /** Builds the API's client. */
  public abstract static class a_3<C, O> {
    public abstract C a(Context context, O options);
  }

  public <C> a_2(String name, a_3<C, O> builder, g_2<C> key) {
    this.builder = builder;
  }

  Object buildClient(Context context, O options) {
    return builder.a(context, options);
  }
}
