package h5;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the consent SDK's consent form. No form is drawn: showing it records the user's
 * answer (status 3) and reports it dismissed later on the main thread.
 */
public class b_2 {
  private final c_2 information;

  public interface a_2 {
    void a(e_2 error);
  }

  public b_2(c_2 information) {
    this.information = information;
  }

  public void a(Activity activity, a_2 onDismissed) {
    information.obtained();
    new Handler(Looper.getMainLooper()).post(() -> onDismissed.a(null));
  }
}
