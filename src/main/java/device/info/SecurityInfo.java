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
  public static String getSecurityProviders() {
    ArrayList<Pair<String, String>> providerList = new ArrayList<>();
    for (Provider provider : Security.getProviders()) {
      String tName = provider.getName();
      // A null provider info becomes "" so the string concatenation never contains "null".
      String vendorName = provider.getInfo() != null ? provider.getInfo() : "";
      providerList.add(new Pair<>(tName, vendorName));
    }
    String sb = "";
    for (int i = 0; i < providerList.size(); i++) {
      StringBuilder builder = new StringBuilder();
      builder.append(providerList.get(i).first)
              .append(providerList.get(i).second);
      // Names and infos are joined with no separators, in the order Security.getProviders returns
      // them.
      sb += builder.toString();
    }
    return sb;
  }

  public String getStorageEncryption() {
    // These case values match DevicePolicyManager's ENCRYPTION_STATUS constants. Any other status,
    // including 4, gives "".
    switch (((DevicePolicyManager) this.context.getSystemService("device_policy")).getStorageEncryptionStatus()) {
      case 0:
        return "unsupported";
      case 1:
        return "inactive";
      case 2:
        return "activating";
      case 3:
        return "active";
      default:
        return "";
      case 5:
        return "active_per_user";
    }
  }

  public int isKeyguardSecure() {
    KeyguardManager keyguardManager = (KeyguardManager) this.context.getSystemService("keyguard");
    // The result is 1 or 0 so it can be appended as a digit in getInfo.
    return keyguardManager.isKeyguardSecure() ? 1 : 0;
  }

  @Override
  public String getInfo() {
    // This is the order of the combined string: encryption status, providers, then the keyguard
    // digit.
    return getStorageEncryption() +
            getSecurityProviders() +
            isKeyguardSecure();
  }


}
