package androidx.ads.identifier;

import android.content.Context;
import android.content.Intent;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

/**
 * Stand-in for AndroidX's advertising-id library: a provider is an app that answers the
 * advertising-id service action; when one is installed it answers with testId, the id a test's
 * own call sets. With no provider the request fails.
 */
public class AdvertisingIdClient {
    private static final String ACTION = "androidx.ads.identifier.provider.GET_AD_ID";
    public static String testId;

    public static boolean isAdvertisingIdProviderAvailable(Context context) {
        return !context.getPackageManager().queryIntentServices(new Intent(ACTION), 0).isEmpty();
    }

    public static ListenableFuture<AdvertisingIdInfo> getAdvertisingIdInfo(Context context) {
        if (isAdvertisingIdProviderAvailable(context)) {
            // Answers at once with testId; AndroidX asks the provider's service.
            return Futures.immediateFuture(new AdvertisingIdInfo(testId));
        }
        return Futures.immediateFailedFuture(new IllegalStateException("no advertising id provider"));
    }
}
