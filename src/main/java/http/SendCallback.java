package http;

/**
 * How a POST to the detection API ended: the answer body, or the failure.
 */
public interface SendCallback {
    void onResponse(String response);

    void onFailure(Exception e);
}
