package http;

/**
 * The one HttpRequester the SDK posts through.
 */
public final class HttpClientHolder {
    /**
     * Created once when the class loads and shared by every post.
     */
    public static final HttpRequester instance = new HttpRequester();
}
