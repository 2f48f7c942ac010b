/*
 * Receives a finger device string through IFingerListener, stores it in the shared
 * AppContextHolder, then initialises LogSysUtils with it.
 */
package alvinia.bridge;

import com.calnelor.fingerprint.IFingerListener;
import com.calnelor.logsys.LogSysUtils;

import common.AppContextHolder;

public final class FingerDeviceListener implements IFingerListener {
  @Override
  public final void onFingerDevice(String fingerDevice) {
    AppContextHolder.fingerDevice = fingerDevice;
    LogSysUtils.init(AppContextHolder.context, AppContextHolder.appId, fingerDevice);
  }
}
