package http;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import logreport.LogPostTask;

/**
 * Posts JSON to the detection API off the calling thread, through LogPostTask.
 */
public final class HttpRequester {
    /**
     * A cached pool starts a new thread whenever all threads are busy, so one post never waits
     * behind another.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public void post(String url, String body, SendCallback callback) {
        executor.execute(new LogPostTask(url, body, callback));
    }
}
