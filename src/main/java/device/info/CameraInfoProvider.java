/*
 * Builds one string from the device camera ids read through Camera2, each followed by fixed vendor
 * and model placeholders.
 */
package device.info;

import android.content.Context;
import android.hardware.camera2.CameraManager;
import android.util.Log;

import java.util.LinkedList;
import java.util.List;

import bean.CamInfo;
import util.DebugConfig;

public final class CameraInfoProvider implements InfoProvider {
  public final Context context;

  public CameraInfoProvider(Context context) {
    this.context = context;
  }

  @Override
  public String getInfo() {
    List<CamInfo> cameras = new LinkedList<>();
    // Camera ids are listed only when the class android.hardware.CameraInjector cannot be loaded;
    // if it loads, the result is an empty string.
    try {
      Class.forName("android.hardware.CameraInjector");
    } catch (ClassNotFoundException e) {
      try {
        for (String cameraId : ((CameraManager) this.context.getSystemService(Context.CAMERA_SERVICE)).getCameraIdList()) {
          cameras.add(new CamInfo(cameraId, "Unknown", "Unknown"));
        }
      } catch (Throwable th) {
        // Any throwable from the camera service leaves the ids added so far in place.
        if (DebugConfig.logEnabled) {
          Log.d("yunli", "Camera2 API not available, falling back to Camera API", th);
        }
      }
    }
    StringBuilder sb = new StringBuilder();
    for (CamInfo camInfo : cameras) {
      // Entries are joined with no separator, so ids 0 and 1 give 0UnknownUnknown1UnknownUnknown.
      sb.append(camInfo.id)
              .append(camInfo.vendor)
              .append(camInfo.model);
    }
    return sb.toString();
  }
}
