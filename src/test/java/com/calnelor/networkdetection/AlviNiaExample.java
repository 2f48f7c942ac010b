/*
 * Runnable walkthrough rather than an assertion test. It opens the dialog, starts a run, and
 * prints the outcome of each step, the stored reports and the body the local server received. It
 * then closes the dialog and calls each single collect method once, printing the seven results
 * after they have all arrived.
 */
package com.calnelor.networkdetection;

import static com.calnelor.networkdetection.DetectHost.await;

import android.widget.ImageView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import common.DetectStateHolder;
import dialog.AlviNiaDialog;
import model.DetectReport;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * The detection SDK as a host app uses it: init, the dialog run from its start button, then each
 * collect method once; everything is printed.
 * Run: mvn -B test -Dtest=AlviNiaExample
 */
@RunWith(RobolectricTestRunner.class)
public class AlviNiaExample {

    private static String status(ImageView icon) {
        int id = shadowOf(icon.getDrawable()).getCreatedFromResId();
        // Maps the icon's drawable to a word: right is ok, error is failed, and anything else,
        // such as loading or stop, prints as not run.
        return id == R.drawable.nd_right ? "ok" : id == R.drawable.nd_error ? "failed" : "not run";
    }

    @Test
    public void run() throws Exception {
        DetectHost host = new DetectHost();
        AlviNia.setLogEnable(true);
        AlviNia.getInstance().initUser("example-user");
        List<Object> results = new CopyOnWriteArrayList<>();
        AlviNia.getInstance().showAlviNiaDialog(host.activity, result -> System.out.println("dialog result: " + result));
        AlviNiaDialog dialog = (AlviNiaDialog) ShadowDialog.getLatestDialog();
        dialog.statusButton.performClick();
        // Waits for the one sendNet upload and the end of the run before reading the dialog.
        await(() -> host.server.sent.size() == 1 && !dialog.started);
        System.out.println(dialog.subTitle.getText() + " | " + dialog.description.getText());
        System.out.println("DNS " + status(dialog.dnsStatusIcon) + ", Ping " + status(dialog.pingStatusIcon)
                + ", TCP " + status(dialog.tcpStatusIcon) + ", Curl " + status(dialog.webStatusIcon)
                + ", Traceroute " + status(dialog.traceStatusIcon));
        for (DetectReport report : DetectStateHolder.store.reports) {
            System.out.println("report " + report);
        }
        System.out.println("sendNet received: " + host.server.sent.get(0));
        // Closes the dialog so the later collect calls run with no dialog open.
        dialog.backIcon.performClick();

        // Each of the seven collect calls adds exactly one line to results, which the await below
        // counts.
        AlviNia.getInstance().collectCmd("nslookup localhost", r -> results.add("cmd " + r.cmdType + " status " + r.status + "\n" + r.detail));
        AlviNia.getInstance().collectCmd("dig localhost", r -> results.add("cmd " + r.cmdType + " status " + r.status + "\n" + r.detail));
        AlviNia.getInstance().collectCmd("curl -s " + host.server.baseUrl() + "api/v1/mobile/sendNet", r -> results.add("cmd " + r.cmdType + " status " + r.status + "\n" + r.detail));
        AlviNia.getInstance().collectDNSUrl("localhost", r -> results.add("dns status " + r.status + " ips " + r.ips));
        AlviNia.getInstance().collectPingUrl("127.0.0.1", r -> results.add("ping status " + r.status + " " + r.detail));
        // The TCP probe targets the local server's own port, so a listener is there to connect to.
        AlviNia.getInstance().collectTcpUrl("127.0.0.1", host.server.port(), r -> results.add("tcp status " + r.status + " " + r.url + ":" + r.port + " loss " + r.loss + "% avg " + r.avgTime + " ms"));
        AlviNia.getInstance().collectTraceRouterUrl("127.0.0.1", r -> results.add("traceroute status " + r.status + " " + r.detail));
        await(() -> results.size() == 7);
        results.forEach(System.out::println);
        host.stop();
    }
}
