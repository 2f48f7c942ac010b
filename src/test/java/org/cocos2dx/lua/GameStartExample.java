package org.cocos2dx.lua;

import static com.calnelor.networkdetection.DetectHost.await;

import com.obvivex.analyticshwsdk.AnalyticsHWSdk;
import com.renvanex.sgs.BfsdkHelper;
import com.renvanex.sgs.Qh360SdkHelper;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.ShadowSdkHelper;

/**
 * Starts the game as the host does and plays the game's part for a few calls; every JSON the
 * game receives is printed ("game <- ...").
 * Run: mvn -B test -Dtest=GameStartExample
 */
@RunWith(RobolectricTestRunner.class)
public class GameStartExample {

    @Test
    public void run() throws Exception {
        GameHost host = new GameHost();
        // Waits until the game has received check_pay_enviorment before going on.
        GameHost.received("check_pay_enviorment");
        // the analytics SDK is up once its init has ended; then the event is kept and uploaded
        await(() -> AnalyticsHWSdk.getInformation(host.activity) != null);
        // From here the report endpoint accepts uploads.
        host.reports.status = 200;
        BfsdkHelper.event("101", "shop", "{\"item\":\"sword\"}");
        AnalyticsHWSdk.synchronizationSend(true);
        // Matches the id and the name as adjacent quoted values in an upload body.
        await(() -> host.reports.bodies.stream().anyMatch(b -> b.contains("\"101\",\"shop\"")));
        host.reports.bodies.stream().filter(b -> b.contains("\"101\",\"shop\""))
                .forEach(b -> System.out.println("report endpoint <- " + b));
        Qh360SdkHelper.doSdkPay(new String[]{"gem_1", "order-1", "gc"});
        GameHost.received("third_pay_error");
        // Port 0 takes a free port on loopback. The socket stays open until the check has
        // reported, so the TCP connect has something to reach.
        try (ServerSocket open = new ServerSocket(0, 10, InetAddress.getByName("127.0.0.1"))) {
            AppActivity.netCheckTcp("127.0.0.1", open.getLocalPort());
            GameHost.received("yoka_net_tcp_ping_result");
        }
        System.out.println("the game received " + ShadowSdkHelper.results.size() + " results");
        host.stop();
    }
}
