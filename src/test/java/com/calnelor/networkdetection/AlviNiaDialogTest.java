/*
 * Robolectric tests of the detection dialog, driven through AlviNia against the DetectHost
 * fixture, which supplies an activity, a local API server and the bound detection service. Each
 * test opens the dialog and clicks its start, back or copy controls. It then polls with await
 * until the background run settles. Finally it checks icons, texts, stored reports, the bodies the
 * server received and the values passed to the result callback.
 */
package com.calnelor.networkdetection;

import static com.calnelor.networkdetection.DetectHost.await;
import static com.calnelor.networkdetection.DetectHost.manager;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import common.DetectStateHolder;
import dialog.AlviNiaDialog;
import model.DetectReport;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AlviNiaDialogTest {

    private DetectHost host;
    /**
     * Holds every value the dialog hands to its result callback, in order; the back and dismiss
     * tests read it as a list.
     */
    private final List<Integer> results = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Each test gets a fresh fixture, stopped after it, so no server or service state leaks
        // between tests.
        host = new DetectHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private AlviNiaDialog open() {
        AlviNia.getInstance().showAlviNiaDialog(host.activity, results::add);
        // The cast relies on showAlviNiaDialog having shown an AlviNiaDialog as the latest dialog.
        return (AlviNiaDialog) ShadowDialog.getLatestDialog();
    }

    private String string(int id) {
        return host.activity.getString(id);
    }

    private static int drawn(ImageView view) {
        // Compares icons by the drawable resource they were created from.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void opensWithOrWithoutAnActivityButNotOnAFinishingOne() {
        // Without an activity argument, the dialog attaches to the host's activity.
        AlviNia.getInstance().showAlviNiaDialog(results::add);
        AlviNiaDialog dialog = (AlviNiaDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(host.activity, dialog.activity);
        assertEquals(View.GONE, dialog.copyIcon.getVisibility());
        assertEquals(string(R.string.ndstart_detect), dialog.statusButton.getText().toString());

        Activity finishing = Robolectric.buildActivity(Activity.class).setup().get();
        // finish() marks the activity as finishing while the object still exists.
        finishing.finish();
        AlviNia.getInstance().showAlviNiaDialog(finishing, results::add);
        // A finishing activity gets no dialog, so the latest dialog is still the first one.
        assertEquals(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void aRunPaintsTheFiveStepsAndSendsOneReport() throws Exception {
        AlviNiaDialog dialog = open();
        dialog.statusButton.performClick();
        assertEquals(string(R.string.ndstop_detect), dialog.statusButton.getText().toString());
        Set<String> texts = new HashSet<>();
        Set<Integer> icons = new HashSet<>();
        // The poll also samples the description and the ping icon on each pass, so transient
        // states such as the progress text and the loading icon are caught before the run ends.
        await(() -> {
            texts.add(dialog.description.getText().toString());
            icons.add(drawn(dialog.pingStatusIcon));
            // The wait ends only when the single report has reached the server and the dialog is
            // no longer running.
            return host.server.sent.size() == 1 && !dialog.started;
        });
        // The subtitle shows the title followed by the detection id the server handed out.
        assertEquals(string(R.string.net_detect_title) + host.server.lastDetectId, dialog.subTitle.getText().toString());
        assertEquals(View.VISIBLE, dialog.copyIcon.getVisibility());
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.startsWith(string(R.string.ping_detect)) && t.endsWith("%")));
        assertTrue(icons.contains(R.drawable.nd_loading));
        assertEquals(R.drawable.nd_right, drawn(dialog.dnsStatusIcon));
        assertEquals(R.drawable.nd_right, drawn(dialog.pingStatusIcon));
        int tcp = drawn(dialog.tcpStatusIcon);
        // The TCP step is allowed to end either way; every other step must pass.
        assertTrue(tcp == R.drawable.nd_right || tcp == R.drawable.nd_error);
        assertEquals(R.drawable.nd_right, drawn(dialog.webStatusIcon));
        assertEquals(R.drawable.nd_right, drawn(dialog.traceStatusIcon));
        assertEquals(string(R.string.nddetect_complete), dialog.description.getText().toString());
        assertEquals(string(R.string.ndreconnect_detect), dialog.statusButton.getText().toString());
        int[] types = DetectStateHolder.store.reports.stream().mapToInt(r -> r.type).toArray();
        // There is one stored report per step, in run order, with types 1 to 5.
        assertEquals("[1, 2, 3, 4, 5]", java.util.Arrays.toString(types));
        // A single sendNet body carries the detection id and all five step reports.
        JSONObject body = new JSONObject(host.server.sent.get(0));
        assertEquals(host.server.lastDetectId, body.getString("detect_id"));
        assertEquals(5, body.getJSONArray("data").length());
        assertEquals("t1", body.getJSONArray("data").getJSONObject(0).getJSONArray("detail").getJSONObject(0).getString("id"));
        assertTrue(host.server.sent.get(0).contains("网页访问检测开始"));
        assertEquals(-1, manager().service.controller.sendStatus);
    }

    @Test
    public void stopMarksTheRunningStepAndRunAgainStartsClean() throws Exception {
        AlviNiaDialog dialog = open();
        dialog.statusButton.performClick();
        // Waits until the ping step is running, so the second click stops a run in progress.
        await(() -> drawn(dialog.pingStatusIcon) == R.drawable.nd_loading);
        dialog.statusButton.performClick();
        // Stopping during the ping step turns its icon to the stop mark rather than to right or
        // error.
        await(() -> drawn(dialog.pingStatusIcon) == R.drawable.nd_stop);
        assertEquals(string(R.string.ndreconnect_detect), dialog.statusButton.getText().toString());
        assertEquals(string(R.string.ndstop_connecting), dialog.description.getText().toString());

        // run again at once: the stopped run ends without going on, the new one finishes once
        dialog.statusButton.performClick();
        // Restarting resets the icons at once, before any step runs.
        assertEquals(R.drawable.nd_tran, drawn(dialog.pingStatusIcon));
        await(() -> !dialog.started);
        await(() -> host.server.sent.size() == 1);
        assertEquals(5, new JSONObject(host.server.sent.get(0)).getJSONArray("data").length());
        assertEquals(5, DetectStateHolder.store.reports.size());
    }

    @Test
    public void noNetworkShowsAToastAndAConfigErrorShowsTheNetworkError() throws Exception {
        AlviNiaDialog dialog = open();
        ConnectivityManager connectivity = (ConnectivityManager) host.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network, the click only shows a toast and never starts a run.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        dialog.statusButton.performClick();
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.message);
        assertEquals(string(R.string.ndnonet), toast.getText().toString());
        assertFalse(dialog.started);

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // The config request now fails with HTTP 500, which ends the run with the network error
        // text.
        host.server.configCode = 500;
        dialog.statusButton.performClick();
        await(() -> dialog.description.getText().toString().equals(string(R.string.ndnet_error)));
        assertFalse(dialog.started);
        assertEquals(string(R.string.ndreconnect_detect), dialog.statusButton.getText().toString());
    }

    @Test
    public void copyPutsTheDetectionIdOnTheClipboard() throws Exception {
        AlviNiaDialog dialog = open();
        dialog.copyIcon.performClick();
        // Before a run has produced an id, the copy click does nothing visible.
        assertNull(ShadowToast.getLatestToast());
        dialog.statusButton.performClick();
        await(() -> dialog.copyIcon.getVisibility() == View.VISIBLE);
        dialog.copyIcon.performClick();
        ClipboardManager clipboard = (ClipboardManager) host.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(host.server.lastDetectId, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.message);
        assertEquals(string(R.string.ndcopy_success), toast.getText().toString());
        dialog.backIcon.performClick();
    }

    @Test
    public void backStopsTheRunningStepAndReportsTheResult() throws Exception {
        AlviNiaDialog dialog = open();
        dialog.statusButton.performClick();
        await(() -> drawn(dialog.pingStatusIcon) == R.drawable.nd_loading);
        dialog.backIcon.performClick();
        // Back dismisses the dialog and stops the running step, and the callback then receives 1.
        assertFalse(dialog.isShowing());
        assertTrue(manager().service.controller.stopped);
        assertEquals("[1]", results.toString());

        AlviNiaDialog again = open();
        DetectReport failed = new DetectReport();
        failed.status = 2;
        // A stored report with status 2 makes the next dismissal pass 2 instead of 1.
        DetectStateHolder.store.reports.add(failed);
        AlviNia.getInstance().dismissAlviNiaDialog();
        assertFalse(again.isShowing());
        assertEquals("[1, 2]", results.toString());
    }

    @Test
    public void theActivityStoppingResetsTheDialogAndItsDestructionUnbindsTheService() throws Exception {
        AlviNiaDialog dialog = open();
        dialog.statusButton.performClick();
        assertTrue(dialog.started);
        // Pausing and stopping the activity resets a running dialog to its stopped state.
        host.controller.pause().stop();
        assertFalse(dialog.started);
        assertEquals(string(R.string.ndstop_connecting), dialog.description.getText().toString());
        assertEquals(string(R.string.ndreconnect_detect), dialog.statusButton.getText().toString());
        assertNotNull(manager().intent);
        // Destroying the activity unbinds the service, so both intent and service are cleared.
        host.controller.destroy();
        assertNull(manager().intent);
        assertNull(manager().service);
    }
}
