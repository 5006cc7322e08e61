package q2;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the mobile ads SDK's interstitial ad. No ad server is reached: a load with a unit id
 * yields a blank ad, and showing it reports it shown, then dismissed. Callbacks come later on the
 * main thread, as the real SDK does.
 */
public class a_2 {
  private f2.k_2 callback;

  public static void b(Context context, String unitId, f2.f_2 request, b_2 loadCallback) {
    if(unitId == null || unitId.isEmpty()) {
      new Handler(Looper.getMainLooper()).post(() -> loadCallback.a(new f2.l_2("No ad unit id")));
    } else {
      new Handler(Looper.getMainLooper()).post(() -> loadCallback.b(new a_2()));
    }
  }

  public void c(f2.k_2 callback) {
    this.callback = callback;
  }

  public void e(Activity activity) {
    new Handler(Looper.getMainLooper()).post(() -> {
      if(callback != null) {
        callback.e();
        callback.b();
      }
    });
  }
}
