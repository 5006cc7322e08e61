package h5;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the consent SDK's consent information, kept in this app's own preferences file.
 * Statuses: 0 unknown, 1 not required, 2 required, 3 obtained. An update answers 2, with a form,
 * only when the request's debug settings put a test device in the EEA; else 1. Callbacks come later
 * on the main thread.
 */
public class c_2 {
  private final SharedPreferences store;

  public interface b_2 {
    void a();
  }

  public interface a_2 {
    void a(e_2 error);
  }

  public c_2(Context context) {
    store = context.getApplicationContext().getSharedPreferences("consent_stand_in", Context.MODE_PRIVATE);
  }

  public void a(Activity activity, d_2 parameters, b_2 onSuccess, a_2 onFailure) {
    h5.a_2 debug = parameters.a();
    boolean inEea = debug != null && debug.a() == 1 && debug.b();
    int status = inEea ? (b() == 3 ? 3 : 2) : 1;
    store.edit().putInt("status", status).putBoolean("form", inEea).commit();
    new Handler(Looper.getMainLooper()).post(onSuccess::a);
  }

  public int b() {
    return store.getInt("status", 0);
  }

  /** Whether a consent form can be loaded. */
  public boolean c() {
    return store.getBoolean("form", false);
  }

  void obtained() {
    store.edit().putInt("status", 3).commit();
  }

  public void reset() {
    store.edit().clear().commit();
  }
}
