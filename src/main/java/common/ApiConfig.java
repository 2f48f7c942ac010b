package common;

/**
 * The detection API's base address; it ends in "/" since paths are appended to it.
 */
public final class ApiConfig {
    /**
     * Not final, so any code can replace it; the trailing slash must be kept.
     */
    public static String baseUrl = "https://detect-api.example/";
}
