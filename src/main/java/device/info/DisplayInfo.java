/*
 * Reports screen size in dp, larger side first, plus the density factor, as one comma-separated
 * string.
 */
package device.info;

import android.app.KeyguardManager;
import android.content.Context;
import android.util.DisplayMetrics;

import util.DisplayHelper;

public final class DisplayInfo implements InfoProvider {
  public final Context context;

  public DisplayInfo(Context context) {
    this.context = context;
  }

  public String getDisplayInfo() {
    DisplayMetrics metrics = DisplayHelper.getMetrics(this.context);
    float density = metrics.density;
    DisplayMetrics displayMetrics = this.context.getResources().getDisplayMetrics();
    // Pixels come from DisplayHelper's metrics but are divided by the resources density; adding
    // 0.5 before rounding pushes values up, so 2400 px at density 3.0 gives 801 and 1080 px gives
    // 361.
    int heightDp = Math.round(metrics.heightPixels / displayMetrics.density + 0.5f);
    int widthDp = Math.round(metrics.widthPixels / this.context.getResources().getDisplayMetrics().density + 0.5f);
    // larger dimension first
    StringBuilder builder = new StringBuilder();
    if (heightDp > widthDp) {
      builder.append(heightDp).append(",").append(widthDp);
    } else {
      builder.append(widthDp).append(",").append(heightDp);
    }
    // With those numbers the result is 801,361,3.0.
    return builder.toString() + "," + density;
  }

  /**
   * Returns 1 when KeyguardManager reports the device secure, else 0.
   */
  public int isDeviceSecure() {
    KeyguardManager keyguardManager = (KeyguardManager) this.context.getSystemService(Context.KEYGUARD_SERVICE);
    return keyguardManager.isDeviceSecure() ? 1 : 0;
  }

  @Override
  public String getInfo() {
    return getDisplayInfo();
  }
}
