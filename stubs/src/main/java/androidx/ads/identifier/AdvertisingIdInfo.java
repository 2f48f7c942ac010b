package androidx.ads.identifier;

/**
 * Stand-in for AndroidX's advertising-id library (an ad service, not rebuilt): an advertising id.
 */
public class AdvertisingIdInfo {
    private final String id;

    AdvertisingIdInfo(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
