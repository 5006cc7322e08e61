package t3;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import h5.b_2;
import h5.c_2;
import h5.e_2;
import h5.f_2;

/**
 * Stand-in for the consent SDK's entry: b() the consent information, c() the form loader, whose a()
 * hands over a form when the last update found one, later on the main thread.
 */
public final class o1_2 {
  private final c_2 information;

  private o1_2(Context context) {
    information = new c_2(context);
  }

  public static o1_2 a(Context context) {
    return new o1_2(context);
  }

  public c_2 b() {
    return information;
  }

  public o1_2 c() {
    return this;
  }

  public void a(f_2.b_2 onSuccess, f_2.a_2 onFailure) {
    new Handler(Looper.getMainLooper()).post(() -> {
      if(information.c()) {
        onSuccess.a(new b_2(information));
      } else {
        onFailure.b(new e_2(3, "No available form"));
      }
    });
  }
}
