package androidx.ads.identifier;

import android.content.Context;
import android.content.Intent;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

/**
 * Stand-in for AndroidX's advertising-id library: a provider is an app that answers the
 * advertising-id service action; this device has none, so the id is never available.
 */
public class AdvertisingIdClient {
    private static final String ACTION = "androidx.ads.identifier.provider.GET_AD_ID";

    public static boolean isAdvertisingIdProviderAvailable(Context context) {
        return !context.getPackageManager().queryIntentServices(new Intent(ACTION), 0).isEmpty();
    }

    public static ListenableFuture<AdvertisingIdInfo> getAdvertisingIdInfo(Context context) {
        return Futures.immediateFailedFuture(new IllegalStateException("no advertising id provider"));
    }
}
