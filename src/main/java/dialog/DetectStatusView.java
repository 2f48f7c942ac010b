/*
 * Maps progress events from a network detection run onto the views of the AlviNiaDialog reached
 * through holder.dialog. showStatus first cancels any running animator. It then recolours one
 * step's marker, name and (for steps 2 to 5) line icon, and either hands the status icon to a
 * spinning animation or swaps in a result drawable. showAddress stores the detected address as the
 * dialog label, which CopyClickListener later copies, and reveals the copy icon. A finished last
 * step or showError clears the started flag and relabels the status button for another run.
 */
package dialog;

import android.text.TextUtils;
import android.view.View;

import com.calnelor.networkdetection.R;

import common.DetectLog;

/**
 * Holds no state of its own; every read and write goes through holder.dialog, whose views must
 * already exist when any method here runs.
 */
public final class DetectStatusView {
    public final DetectToggleListener holder;

    public DetectStatusView(DetectToggleListener holder) {
        this.holder = holder;
    }

    // type: 1..5 selects the detection step, status: 0 running, 1 ok, 2 failed, 3 interrupted
    public final void showStatus(int type, int status) {
        // Runs on every call, whatever the type and status. Listeners are removed before cancel so
        // that cancelling does not fire their cancel or end callbacks. The null check covers the
        // case where no animator has been set.
        if (holder.dialog.loadingAnimator != null) {
            holder.dialog.loadingAnimator.removeAllListeners();
            holder.dialog.loadingAnimator.cancel();
        }
        DetectLog.log("type = " + type + ",status = " + status);
        // Every case follows the same pattern. A type outside 1..5, or a status outside 0..3,
        // leaves all views unchanged even though the animator was already cancelled above.
        // Example: showStatus(3, 2) turns the tcp line, marker and name red, sets the error
        // drawable on tcpStatusIcon and resets its rotation to 0.
        switch (type) {
            case 1:
                if (status == 0) {
                    // Unlike types 2 to 5, the first step has no line icon to recolour.
                    holder.dialog.dnsIcon.setImageResource(R.drawable.ndblack_round);
                    holder.dialog.dnsName.setTextColor(holder.dialog.activity.getResources().getColor(R.color.ndblack));
                    // Status 0 is the only branch that gives the status icon to
                    // AlviNiaDialog.startRotation instead of setting a drawable on it.
                    AlviNiaDialog.startRotation(holder.dialog, holder.dialog.dnsStatusIcon);
                } else if (status == 1) {
                    holder.dialog.dnsIcon.setImageResource(R.drawable.ndgreen_round);
                    holder.dialog.dnsName.setTextColor(holder.dialog.activity.getResources().getColor(R.color.ndgreen));
                    holder.dialog.dnsStatusIcon.setImageResource(R.drawable.nd_right);
                    // Resetting the rotation to 0 makes the result drawable appear upright even if
                    // the icon was turned while the step was running.
                    holder.dialog.dnsStatusIcon.setRotation(0);
                } else if (status == 2) {
                    holder.dialog.dnsIcon.setImageResource(R.drawable.ndred_round);
                    holder.dialog.dnsName.setTextColor(holder.dialog.activity.getResources().getColor(R.color.ndred));
                    holder.dialog.dnsStatusIcon.setImageResource(R.drawable.nd_error);
                    holder.dialog.dnsStatusIcon.setRotation(0);
                } else if (status == 3) {
                    // Interrupted uses the default colour and the stop drawable, matching the
                    // status 3 branch of every other step.
                    holder.dialog.dnsIcon.setImageResource(R.drawable.nddef_round);
                    holder.dialog.dnsName.setTextColor(holder.dialog.activity.getResources().getColor(R.color.nddef));
                    holder.dialog.dnsStatusIcon.setImageResource(R.drawable.nd_stop);
                    holder.dialog.dnsStatusIcon.setRotation(0);
                }
                break;
            case 2:
                if (status == 0) {
                    // From the second step onward, a line icon is recoloured alongside the marker
                    // using the same black, green, red and default scheme.
                    holder.dialog.pingLineIcon.setImageResource(R.drawable.nd_line_black);
                    holder.dialog.pingIcon.setImageResource(R.drawable.ndblack_round);
                    holder.dialog.pingName.setTextColor(holder.dialog.activity.getResources().getColor(R.color.ndblack));
                    AlviNiaDialog.startRotation(holder.dialog, holder.dialog.pingStatusIcon);
                } else if (status == 1) {
                    holder.dialog.pingLineIcon.setImageResource(R.drawable.nd_line_green);
                    holder.dialog.pingIcon.setImageResource(R.drawable.ndgreen_round);
                    holder.dialog.pingName.setTextColor(holder.dialog.activity.getResources().getColor(R.color.ndgreen));
                    holder.dialog.pingStatusIcon.setImageResource(R.drawable.nd_right);
                    holder.dialog.pingStatusIcon.setRotation(0);
                } else if (status == 2) {
                    holder.dialog.pingLineIcon.setImageResource(R.drawable.nd_line_red);
                    holder.dialog.pingIcon.setImageResource(R.drawable.ndred_round);
                    holder.dialog.pingName.setTextColor(holder.dialog.activity.getResources().getColor(R.color.ndred));
                    holder.dialog.pingStatusIcon.setImageResource(R.drawable.nd_error);
                    holder.dialog.pingStatusIcon.setRotation(0);
                } else if (status == 3) {
                    holder.dialog.pingLineIcon.setImageResource(R.drawable.nd_line_def);
                    holder.dialog.pingIcon.setImageResource(R.drawable.nddef_round);
                    holder.dialog.pingName.setTextColor(holder.dialog.activity.getResources().getColor(R.color.nddef));
                    holder.dialog.pingStatusIcon.setImageResource(R.drawable.nd_stop);
                    holder.dialog.pingStatusIcon.setRotation(0);
                }
                break;
            case 3:
                if (status == 0) {
                    holder.dialog.tcpLineIcon.setImageResource(R.drawable.nd_line_black);
                    holder.dialog.tcpIcon.setImageResource(R.drawable.ndblack_round);
                    holder.dialog.tcpName.setTextColor(holder.dialog.activity.getResources().getColor(R.color.ndblack));
                    AlviNiaDialog.startRotation(holder.dialog, holder.dialog.tcpStatusIcon);
                } else if (status == 1) {
                    holder.dialog.tcpLineIcon.setImageResource(R.drawable.nd_line_green);
                    holder.dialog.tcpIcon.setImageResource(R.drawable.ndgreen_round);
                    holder.dialog.tcpName.setTextColor(holder.dialog.activity.getResources().getColor(R.color.ndgreen));
                    holder.dialog.tcpStatusIcon.setImageResource(R.drawable.nd_right);
                    holder.dialog.tcpStatusIcon.setRotation(0);
                } else if (status == 2) {
                    holder.dialog.tcpLineIcon.setImageResource(R.drawable.nd_line_red);
                    holder.dialog.tcpIcon.setImageResource(R.drawable.ndred_round);
                    holder.dialog.tcpName.setTextColor(holder.dialog.activity.getResources().getColor(R.color.ndred));
                    holder.dialog.tcpStatusIcon.setImageResource(R.drawable.nd_error);
                    holder.dialog.tcpStatusIcon.setRotation(0);
                } else if (status == 3) {
                    holder.dialog.tcpLineIcon.setImageResource(R.drawable.nd_line_def);
                    holder.dialog.tcpIcon.setImageResource(R.drawable.nddef_round);
                    holder.dialog.tcpName.setTextColor(holder.dialog.activity.getResources().getColor(R.color.nddef));
                    holder.dialog.tcpStatusIcon.setImageResource(R.drawable.nd_stop);
                    holder.dialog.tcpStatusIcon.setRotation(0);
                }
                break;
            case 4:
                if (status == 0) {
                    holder.dialog.webLineIcon.setImageResource(R.drawable.nd_line_black);
                    holder.dialog.webIcon.setImageResource(R.drawable.ndblack_round);
                    holder.dialog.webName.setTextColor(holder.dialog.activity.getResources().getColor(R.color.ndblack));
                    AlviNiaDialog.startRotation(holder.dialog, holder.dialog.webStatusIcon);
                } else if (status == 1) {
                    holder.dialog.webLineIcon.setImageResource(R.drawable.nd_line_green);
                    holder.dialog.webIcon.setImageResource(R.drawable.ndgreen_round);
                    holder.dialog.webName.setTextColor(holder.dialog.activity.getResources().getColor(R.color.ndgreen));
                    holder.dialog.webStatusIcon.setImageResource(R.drawable.nd_right);
                    holder.dialog.webStatusIcon.setRotation(0);
                } else if (status == 2) {
                    holder.dialog.webLineIcon.setImageResource(R.drawable.nd_line_red);
                    holder.dialog.webIcon.setImageResource(R.drawable.ndred_round);
                    holder.dialog.webName.setTextColor(holder.dialog.activity.getResources().getColor(R.color.ndred));
                    holder.dialog.webStatusIcon.setImageResource(R.drawable.nd_error);
                    holder.dialog.webStatusIcon.setRotation(0);
                } else if (status == 3) {
                    holder.dialog.webLineIcon.setImageResource(R.drawable.nd_line_def);
                    holder.dialog.webIcon.setImageResource(R.drawable.nddef_round);
                    holder.dialog.webName.setTextColor(holder.dialog.activity.getResources().getColor(R.color.nddef));
                    holder.dialog.webStatusIcon.setImageResource(R.drawable.nd_stop);
                    holder.dialog.webStatusIcon.setRotation(0);
                }
                break;
            case 5:
                if (status == 0) {
                    holder.dialog.mtrLineIcon.setImageResource(R.drawable.nd_line_black);
                    holder.dialog.mtrIcon.setImageResource(R.drawable.ndblack_round);
                    // The fifth step pairs the mtr marker and line icons with the trace name and
                    // status views.
                    holder.dialog.traceName.setTextColor(holder.dialog.activity.getResources().getColor(R.color.ndblack));
                    AlviNiaDialog.startRotation(holder.dialog, holder.dialog.traceStatusIcon);
                } else if (status == 1) {
                    holder.dialog.mtrLineIcon.setImageResource(R.drawable.nd_line_green);
                    holder.dialog.mtrIcon.setImageResource(R.drawable.ndgreen_round);
                    holder.dialog.traceName.setTextColor(holder.dialog.activity.getResources().getColor(R.color.ndgreen));
                    holder.dialog.traceStatusIcon.setImageResource(R.drawable.nd_right);
                    holder.dialog.traceStatusIcon.setRotation(0);
                    // The last step's ok and failed results are what end the run. The button is
                    // relabelled for a new detection, the description reports completion, and
                    // started is cleared.
                    holder.dialog.statusButton.setText(holder.dialog.activity.getString(R.string.ndreconnect_detect));
                    holder.dialog.description.setText(holder.dialog.activity.getString(R.string.nddetect_complete));
                    holder.dialog.started = false;
                } else if (status == 2) {
                    holder.dialog.mtrLineIcon.setImageResource(R.drawable.nd_line_red);
                    holder.dialog.mtrIcon.setImageResource(R.drawable.ndred_round);
                    holder.dialog.traceName.setTextColor(holder.dialog.activity.getResources().getColor(R.color.ndred));
                    holder.dialog.traceStatusIcon.setImageResource(R.drawable.nd_error);
                    holder.dialog.traceStatusIcon.setRotation(0);
                    // A failed last step shows the same completion text as a successful one; only
                    // the icons and colours differ.
                    holder.dialog.statusButton.setText(holder.dialog.activity.getString(R.string.ndreconnect_detect));
                    holder.dialog.description.setText(holder.dialog.activity.getString(R.string.nddetect_complete));
                    holder.dialog.started = false;
                } else if (status == 3) {
                    // An interrupted last step only restyles the views. The started flag, the
                    // button text and the description are left as they were.
                    holder.dialog.mtrLineIcon.setImageResource(R.drawable.nd_line_def);
                    holder.dialog.mtrIcon.setImageResource(R.drawable.nddef_round);
                    holder.dialog.traceName.setTextColor(holder.dialog.activity.getResources().getColor(R.color.nddef));
                    holder.dialog.traceStatusIcon.setImageResource(R.drawable.nd_stop);
                    holder.dialog.traceStatusIcon.setRotation(0);
                }
                break;
        }
    }

    /**
     * A null or empty address is ignored, so any earlier label, subtitle and copy icon state stay
     * as they were. Otherwise the address is appended to the detect title string in the subtitle.
     */
    public final void showAddress(String address) {
        if (!TextUtils.isEmpty(address)) {
            holder.dialog.label = address;
            holder.dialog.subTitle.setText(holder.dialog.activity.getString(R.string.net_detect_title) + address);
            // The copy icon becomes visible only once a non-empty label exists, which matches the
            // empty check in CopyClickListener.
            holder.dialog.copyIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Ends the run without touching any step's icons, so each keeps the state showStatus last gave
     * it. Unlike showStatus, this method does not cancel loadingAnimator.
     */
    public final void showError() {
        holder.dialog.started = false;
        holder.dialog.statusButton.setText(holder.dialog.activity.getString(R.string.ndreconnect_detect));
        holder.dialog.description.setText(holder.dialog.activity.getString(R.string.ndnet_error));
    }
}
