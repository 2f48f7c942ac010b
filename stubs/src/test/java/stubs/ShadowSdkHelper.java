package stubs;

import com.renvanex.sgs.SdkHelper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the game's native side (Lua/C++, a host that cannot be had): the two natives that
 * hand results to the game keep each JSON string and print it.
 */
@Implements(SdkHelper.class)
public class ShadowSdkHelper {
    public static final List<String> results = new CopyOnWriteArrayList<>();

    @Implementation
    protected static void onExcuteResult(String str) {
        results.add(str);
        System.out.println("game <- " + str);
    }

    @Implementation
    protected static void onExcuteHandlerResult(int handler, String str) {
        results.add(str);
        System.out.println("game <- [" + handler + "] " + str);
    }
}
