package stubs;

import com.bf.sgs.single.SingleGame;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the single-player native library "game" (a host that cannot be had): it runs once
 * Init is called, takes the bytes sent to the server and the requests while it runs, and keeps
 * every frame SendToClt receives.
 */
@Implements(SingleGame.class)
public class ShadowSingleGame {
    public static boolean running;
    public static final List<byte[]> toServer = new CopyOnWriteArrayList<>();
    public static final List<byte[]> requests = new CopyOnWriteArrayList<>();
    public static final List<byte[]> toClient = new CopyOnWriteArrayList<>();

    private static byte[] copy(byte[] data, int len) {
        return java.util.Arrays.copyOf(data, len);
    }

    @Implementation
    protected static boolean Init() {
        running = true;
        return true;
    }

    @Implementation
    protected static boolean Destory() {
        running = false;
        return true;
    }

    @Implementation
    protected static boolean RunOnce() {
        return running;
    }

    @Implementation
    protected static boolean Stop() {
        running = false;
        return true;
    }

    @Implementation
    protected static boolean SendToSrv(byte[] data, int len) {
        if (running) {
            toServer.add(copy(data, len));
        }
        return running;
    }

    @Implementation
    protected static boolean Req(byte[] data, int len) {
        if (running) {
            requests.add(copy(data, len));
        }
        return running;
    }

    @Implementation
    protected static void SendToClt(byte[] data, int len) {
        toClient.add(copy(data, len));
    }
}
