package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.share.model.ShareContent;

/**
 * Stand-in for Facebook's share dialog (a sign-in service's widget, not rebuilt): it keeps what it
 * was asked to show.
 */
public class ShareDialog {
    public enum Mode { AUTOMATIC }

    public ShareContent shownContent;

    public ShareDialog(Activity activity) {
    }

    /**
     * Only records the content; the SDK opens a dialog.
     */
    public void show(ShareContent content, Mode mode) {
        shownContent = content;
    }
}
