/*
 * Copies the dialog's label to the clipboard when clicked, then shows a short custom toast with
 * the success message. Nothing happens if the label is empty or null, and the toast is skipped if
 * the success string resolves to empty.
 */
package dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.calnelor.networkdetection.R;

import common.AppContextHolder;
import common.ClipboardUtil;

public final class CopyClickListener implements View.OnClickListener {
    public final AlviNiaDialog dialog;

    public CopyClickListener(AlviNiaDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // The label is only set by DetectStatusView.showAddress once a non-empty address arrives,
        // so clicks before that do nothing.
        if (!TextUtils.isEmpty(dialog.label)) {
            ClipboardUtil.copyToClipboard(dialog.activity, dialog.label);
            String message = dialog.activity.getString(R.string.ndcopy_success);
            if (!TextUtils.isEmpty(message)) {
                // The toast view is inflated from AppContextHolder.context rather than from the
                // dialog's context, so AppContextHolder must already have been set.
                View toastView = LayoutInflater.from(AppContextHolder.context).inflate(R.layout.ndcustom_toast, null);
                ((TextView) toastView.findViewById(R.id.message)).setText(message);
                int height = ((WindowManager) AppContextHolder.context.getSystemService(Context.WINDOW_SERVICE))
                        .getDefaultDisplay().getHeight();
                // custom toast shown at the vertical middle of the screen
                Toast toast = new Toast(AppContextHolder.context);
                // Gravity.TOP with a y offset of half the display height places the toast's top
                // edge at the midpoint; for example, a 1920-pixel-tall display gives an offset of
                // 960.
                toast.setGravity(Gravity.TOP, 0, height / 2);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setView(toastView);
                toast.show();
            }
        }
    }
}
