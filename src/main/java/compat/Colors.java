package compat;

import android.content.Context;
import android.os.Build;

public final class Colors {
  private Colors() {
  }

  /**
   * Context.getColor exists from API 23; older versions read the colour through the resources.
   */
  @SuppressWarnings("deprecation")
  public static int getColor(Context context, int id) {
    if(Build.VERSION.SDK_INT >= 23) {
      return context.getColor(id);
    }
    return context.getResources().getColor(id);
  }
}
