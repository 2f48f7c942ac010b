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
    // This density comes from DisplayHelper's metrics, while the divisors use the resource
    // metrics.
    float f = metrics.density;
    DisplayMetrics displayMetrics = this.context.getResources().getDisplayMetrics();
    // Converts pixels to dp. The added 0.5 together with Math.round rounds up, so 1920px at
    // density 3.0 gives 641, not 640.
    int round = Math.round((float) metrics.heightPixels / displayMetrics.density + 0.5f);
    int round2 = Math.round((float) metrics.widthPixels / this.context.getResources().getDisplayMetrics().density + 0.5f);
    // larger dimension first
    StringBuilder builder = new StringBuilder();
    // The larger side always comes first, so the result does not depend on orientation, for
    // example "641,361,3.0".
    if (round > round2) {
      builder.append(round).append(",").append(round2);
    } else {
      builder.append(round2).append(",").append(round);
    }
    return builder.toString() + "," + String.valueOf(f);
  }

  public int isDeviceSecure() {
    KeyguardManager keyguardManager = (KeyguardManager) this.context.getSystemService("keyguard");
    // isDeviceSecure requires API 23. It is not part of getInfo.
    return keyguardManager.isDeviceSecure() ? 1 : 0;
  }

  @Override
  public String getInfo() {
    String s = getDisplayInfo();
    return s;
  }
}
