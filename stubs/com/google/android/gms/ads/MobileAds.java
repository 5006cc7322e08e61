package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the mobile ads SDK's entry point. Initializing needs no server: the listener is
 * called later on the main thread, as the real SDK does.
 */
public final class MobileAds {
  private MobileAds() {
  }

  public static void a(Context context, l2.c_2 listener) {
    new Handler(Looper.getMainLooper()).post(() -> listener.a(new l2.b_2()));
  }
}
