/*
 * Combines storage encryption status, the installed Java security providers and whether a keyguard
 * is secure into one string.
 */
package device.info;

import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.util.Pair;

import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;

public final class SecurityInfo implements InfoProvider {
  public final Context context;

  public SecurityInfo(Context context) {
    this.context = context;
  }
  /**
   * Collects each provider's name and info text in the order Security.getProviders returns them,
   * with a null info replaced by an empty string.
   */
  public static String getSecurityProviders() {
    ArrayList<Pair<String, String>> providerList = new ArrayList<>();
    for (Provider provider : Security.getProviders()) {
      String name = provider.getName();
      String vendorName = provider.getInfo() != null ? provider.getInfo() : "";
      providerList.add(new Pair<>(name, vendorName));
    }
    String sb = "";
    for (int i = 0; i < providerList.size(); i++) {
      StringBuilder builder = new StringBuilder();
      builder.append(providerList.get(i).first)
              .append(providerList.get(i).second);
      // Each pair is appended with no separator, so provider BC with info X adds BCX.
      sb += builder.toString();
    }
    return sb;
  }

  public String getStorageEncryption() {
    // Any other status, including ENCRYPTION_STATUS_ACTIVE_DEFAULT_KEY, gives "".
    switch (((DevicePolicyManager) this.context.getSystemService(Context.DEVICE_POLICY_SERVICE)).getStorageEncryptionStatus()) {
      case DevicePolicyManager.ENCRYPTION_STATUS_UNSUPPORTED:
        return "unsupported";
      case DevicePolicyManager.ENCRYPTION_STATUS_INACTIVE:
        return "inactive";
      case DevicePolicyManager.ENCRYPTION_STATUS_ACTIVATING:
        return "activating";
      case DevicePolicyManager.ENCRYPTION_STATUS_ACTIVE:
        return "active";
      default:
        return "";
      case DevicePolicyManager.ENCRYPTION_STATUS_ACTIVE_PER_USER:
        return "active_per_user";
    }
  }

  /**
   * Returns 1 when KeyguardManager.isKeyguardSecure is true, else 0.
   */
  public int isKeyguardSecure() {
    KeyguardManager keyguardManager = (KeyguardManager) this.context.getSystemService(Context.KEYGUARD_SERVICE);
    return keyguardManager.isKeyguardSecure() ? 1 : 0;
  }

  @Override
  public String getInfo() {
    // The keyguard flag ends the string as a single digit, so an encrypted device with a secure
    // lock gives active, then the provider text, then 1.
    return getStorageEncryption() +
            getSecurityProviders() +
            isKeyguardSecure();
  }


}
