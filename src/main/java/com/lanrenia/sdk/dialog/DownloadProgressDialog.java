/*
 * Shows a download dialog with a progress bar, a percentage label and a cancel link, and the user
 * cannot close it with the back key or an outside touch. The views are looked up only in onCreate,
 * so setProgress must not be called before the dialog has been shown. A tap on the cancel link
 * records the cancellation and then passes the tap to the caller's listener, and the dialog never
 * dismisses itself.
 */
package com.lanrenia.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanrenia.sdk.R;

import java.util.Locale;

public class DownloadProgressDialog extends Dialog {

    private Context context;
    private TextView percentText;
    private ProgressBar progressBar;
    /**
     * Set only by a cancel tap that has a listener attached; callers read it through
     * isCancelled().
     */
    private boolean cancelled;

    private TextView cancelView;
    private DialogInterface.OnClickListener cancelListener;

    public DownloadProgressDialog(Context context) {
        this(context, R.style.SDK7477Theme_Dialog);
    }

    public DownloadProgressDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sdk7477_dialog_progress);
        progressBar = findViewById(R.id.sdk7477_pb);
        percentText = findViewById(R.id.sdk7477_tv_progress);
        cancelView = findViewById(R.id.sdk7477_tv_cancel);
        if (isCancelled()) {
            cancelView.setVisibility(View.GONE);
        } else {
            cancelView.setVisibility(View.VISIBLE);
            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener, the tap does nothing and the flag stays false. With a
                    // listener, the flag is set first, so isCancelled() already returns true
                    // inside the callback. Closing the dialog is the listener's job.
                    if (getCancelListener() != null) {
                        cancelled = true;
                        getCancelListener().onClick(DownloadProgressDialog.this, DialogInterface.BUTTON_NEGATIVE);
                    }
                }
            });
        }
        // With back and outside touches disabled, a user can leave only by tapping cancel, and the
        // listener must handle that tap.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public DialogInterface.OnClickListener getCancelListener() {
        return cancelListener;
    }

    public void setCancelListener(DialogInterface.OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
        // Shows the value with a percent sign, so 42 becomes "42%", and formats the digits for the
        // default locale.
        percentText.setText(String.format(Locale.getDefault(), "%d%%", progress));
    }
}
