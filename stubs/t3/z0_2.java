package t3;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Stand-in for the consent SDK's device check: a() this device's hashed id (MD5 of its Android id,
 * upper-case hex), b() whether the device is a test device by itself (an emulator build).
 */
public final class z0_2 {
  private z0_2() {
  }

  public static String a(Context context) {
    String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    try {
      byte[] digest = MessageDigest.getInstance("MD5")
          .digest(String.valueOf(androidId).getBytes(StandardCharsets.UTF_8));
      StringBuilder hex = new StringBuilder();
      for(byte b : digest) {
        hex.append(String.format("%02X", b));
      }
      return hex.toString();
    } catch(NoSuchAlgorithmException e) {
      throw new IllegalStateException(e);
    }
  }

  public static boolean b() {
    return Build.FINGERPRINT != null && Build.FINGERPRINT.startsWith("generic");
  }
}
