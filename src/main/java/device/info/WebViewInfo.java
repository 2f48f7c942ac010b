/*
 * Gives the current WebView provider's package name and version name as one string joined by a
 * spaced slash.
 */
package device.info;

import android.os.Build;
import android.util.Log;
import android.webkit.WebView;

public abstract class WebViewInfo implements InfoProvider{

    public static String getWebViewVersion() {
        String packageName = "";
        String versionName = "";
        // WebView.getCurrentWebViewPackage needs API 26, and is null with no WebView provider;
        // then the result is " / ".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && WebView.getCurrentWebViewPackage() != null) {
            versionName = WebView.getCurrentWebViewPackage().versionName;
            packageName = WebView.getCurrentWebViewPackage().packageName;
        }
        // The same text is logged under the yunli tag before it is returned.
        Log.d("yunli", packageName + " / " + versionName);
        return packageName + " / " + versionName;
    }

}
