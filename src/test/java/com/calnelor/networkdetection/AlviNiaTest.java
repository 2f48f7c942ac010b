/*
 * Robolectric tests of the AlviNia entry points against the DetectHost fixture. They cover
 * re-initialisation replacing the service's DetectManager and the command, DNS, ping, TCP and
 * traceroute collectors. They also cover the automatic upload of each single result, the handling
 * of a bad config reply, and the caching and later resending of an upload the API rejects.
 */
package com.calnelor.networkdetection;

import static com.calnelor.networkdetection.DetectHost.await;
import static com.calnelor.networkdetection.DetectHost.manager;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.calnelor.logsys.LogSysUtils;
import com.calnelor.networkdetection.detect.CmdResult;
import com.calnelor.networkdetection.detect.DNSResult;
import com.calnelor.networkdetection.detect.PingResult;
import com.calnelor.networkdetection.detect.TcpResult;
import com.calnelor.networkdetection.detect.TraceRouterResult;

import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import alvinia.ConfigCallback;
import alvinia.DetectManager;
import common.ApiConfig;
import common.AppContextHolder;
import common.NetDataUploader;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AlviNiaTest {

    private DetectHost host;

    @Before
    public void setUp() throws Exception {
        host = new DetectHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private static DetectManager detectManager() {
        // The manager lives on the bound service, so this helper assumes the fixture's init has
        // already connected it.
        return manager().service.controller;
    }

    @Test
    public void initBindsTheServiceAndASecondInitReplacesTheManager() throws Exception {
        DetectManager first = detectManager();
        assertNotNull(first);
        assertNotNull(AppContextHolder.fingerDevice);
        // Init uses the device fingerprint as the log system token and passes the app key through.
        assertEquals(AppContextHolder.fingerDevice, LogSysUtils.Token);
        assertEquals("YOUR_APP_KEY", LogSysUtils.AppKey);

        // Starts a collection with empty lists and waits for it to finish, so a collectFuture
        // exists before the second init.
        DetectManager.startCollect(first, new java.util.ArrayList<>(), new java.util.ArrayList<>());
        await(() -> first.collectFuture.isDone());
        // A second init stops the old manager, shuts its executor down and puts a new manager on
        // the service.
        AlviNia.getInstance().init(host.activity, "YOUR_APP_ID", "YOUR_APP_KEY");
        assertTrue(first.stopped);
        assertTrue(first.executor.isShutdown());
        assertNotSame(first, detectManager());
    }

    @Test
    public void collectCmdRunsNslookupDigAndCurlAndIgnoresOtherCommands() throws Exception {
        List<CmdResult> results = new CopyOnWriteArrayList<>();
        AlviNia.getInstance().collectCmd("nslookup localhost", results::add);
        AlviNia.getInstance().collectCmd("dig localhost", results::add);
        AlviNia.getInstance().collectCmd("curl -s " + host.server.baseUrl() + "api/v1/mobile/sendNet", results::add);
        // A blank command, and one other than nslookup, dig or curl, produce no result at all.
        AlviNia.getInstance().collectCmd("  ", results::add);
        AlviNia.getInstance().collectCmd("rm -rf /tmp/x", results::add);
        await(() -> results.size() == 3);
        assertEquals("nslookup", results.get(0).cmdType);
        assertEquals(1, results.get(0).status);
        assertTrue(results.get(0).detail, results.get(0).detail.contains("Address: 127.0.0.1"));
        assertEquals("dig", results.get(1).cmdType);
        // dig's output carries the DNS response code, which is NOERROR for localhost.
        assertTrue(results.get(1).detail.contains("status: NOERROR"));
        assertEquals("curl", results.get(2).cmdType);
        assertEquals(1, results.get(2).status);
        // The detail holds the body the local server answered with.
        assertTrue(results.get(2).detail, results.get(2).detail.contains("{\"success\":false}"));
        // Waits a little longer to show that the two ignored commands never call back late.
        Thread.sleep(300);
        assertEquals(3, results.size());
    }

    @Test
    public void singleCollectionsDeliverTheirResultsAndAreAutoSent() throws Exception {
        AlviNia.getInstance().initUser("user-7");
        List<Object> results = new CopyOnWriteArrayList<>();
        // Port 0 lets the system choose a free port. The socket listens on loopback with a backlog
        // of 10 until the block ends, which gives the TCP probe something to connect to.
        try (ServerSocket open = new ServerSocket(0, 10, java.net.InetAddress.getByName("127.0.0.1"))) {
            AlviNia.getInstance().collectDNSUrl("localhost", results::add);
            AlviNia.getInstance().collectPingUrl("127.0.0.1", results::add);
            AlviNia.getInstance().collectTcpUrl("127.0.0.1", open.getLocalPort(), results::add);
            AlviNia.getInstance().collectTraceRouterUrl("127.0.0.1", results::add);
            await(() -> results.size() == 4);
        }
        DNSResult dns = (DNSResult) results.get(0);
        assertEquals(1, dns.status);
        assertTrue(dns.ips.contains("127.0.0.1"));
        PingResult ping = (PingResult) results.get(1);
        assertEquals(1, ping.status);
        // The ping output must report three packets received.
        assertTrue(ping.detail.toString(), ping.detail.stream().anyMatch(l -> l.contains("3 received")));
        TcpResult tcp = (TcpResult) results.get(2);
        assertEquals(1, tcp.status);
        assertEquals(0, tcp.loss);
        assertTrue(tcp.avgTime <= tcp.maxTime && tcp.minTime <= tcp.avgTime);
        TraceRouterResult trace = (TraceRouterResult) results.get(3);
        assertEquals(1, trace.status);
        // Traceroute lines start with the hop number and address, here hop 1 at 127.0.0.1.
        assertTrue(trace.detail.toString(), trace.detail.stream().anyMatch(l -> l.startsWith("1-127.0.0.1-")));
        // each single result also reaches sendNet, one report per body
        await(() -> host.server.sent.size() == 4);
        for (String body : host.server.sent) {
            assertEquals("user-7", new JSONObject(body).getString("user_id"));
            JSONArray data = new JSONObject(body).getJSONArray("data");
            assertEquals(1, data.length());
            assertEquals(1, data.getJSONObject(0).getInt("status"));
        }
    }

    @Test
    public void tcpWithoutPortProbesPort80() throws Exception {
        List<TcpResult> results = new CopyOnWriteArrayList<>();
        AlviNia.getInstance().collectTcpUrl("127.0.0.1", results::add);
        await(() -> results.size() == 1);
        assertEquals(80, results.get(0).port);
        // whether something listens on port 80 here or not, the loss matches the status
        assertEquals(results.get(0).status == 1 ? 0 : 100, results.get(0).loss);
    }

    @Test
    public void aBadConfigReplySendsMessage2() throws Exception {
        DetectManager manager = detectManager();
        // A reply that is not JSON makes ConfigCallback post message 2 to the manager's handler
        // and start no collection.
        new ConfigCallback(manager).onResponse("not json");
        assertTrue(manager.handler.hasMessages(2));
        assertNull(manager.collectFuture);
    }

    @Test
    public void aFailedSendIsCachedAndResentByTheNextManager() throws Exception {
        // the API answers 404
        ApiConfig.baseUrl = host.server.baseUrl() + "missing/";
        List<Object> results = new CopyOnWriteArrayList<>();
        // The DNS result's automatic upload fails against the 404 path and is written to a pending
        // file instead.
        AlviNia.getInstance().collectDNSUrl("localhost", results::add);
        String[] cached = new String[1];
        await(() -> {
            java.io.File[] files = NetDataUploader.pendingFiles(host.activity);
            cached[0] = files.length == 1 ? new String(java.nio.file.Files.readAllBytes(files[0].toPath()), "UTF-8") : "";
            // Waits until exactly one pending file exists and its text ends with the closing
            // brace, so a partly written file is not read.
            return cached[0].endsWith("}");
        });
        ApiConfig.baseUrl = host.server.baseUrl();
        // Constructing a manager is enough to resend pending files; the instance itself is not
        // kept.
        new DetectManager(host.activity.getApplicationContext());
        await(() -> host.server.sent.size() == 1 && NetDataUploader.pendingFiles(host.activity).length == 0);
        // The resent body matches the cached file's text exactly.
        assertEquals(cached[0], host.server.sent.get(0));
        // The resend is also logged through LogSysUtils under ndDetectAutoSend.
        assertTrue(LogSysUtils.reports.stream().anyMatch(l -> l.contains("ndDetectAutoSend")));
    }
}
