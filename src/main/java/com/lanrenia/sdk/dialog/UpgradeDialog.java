/*
 * Shows the version, file size, update date and a scrollable release message, with an OK button
 * and an optional cancel button. The values are copied into the views once in onCreate, so the
 * setters must run before the first show. The back key and outside touches cannot cancel the
 * dialog, and neither button dismisses it, so closing it is entirely up to the listeners.
 */
package com.lanrenia.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanrenia.sdk.R;

/**
 * 升级对话框
 */
public class UpgradeDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private Button positiveButton;
    private Button negativeButton;
    private DialogInterface.OnClickListener positiveListener;
    private DialogInterface.OnClickListener negativeListener;

    private TextView versionView;
    private TextView sizeView;
    private TextView updateView;
    private TextView messageView;

    private String versionName;
    private String fileSize;
    private String updateDate;
    private String message;

    private boolean goneCancel;

    public UpgradeDialog(Context context) {
        this(context, R.style.SDK7477Theme_Dialog);
    }

    public UpgradeDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sdk7477_dialog_upgrade);
        versionView = findViewById(R.id.sdk7477_tv_version);
        versionView.setText(versionName);
        sizeView = findViewById(R.id.sdk7477_tv_size);
        sizeView.setText(fileSize);
        updateView = findViewById(R.id.sdk7477_tv_update);
        updateView.setText(updateDate);
        messageView = findViewById(R.id.sdk7477_tv_message);
        // Lets a long release message scroll inside its view.
        messageView.setMovementMethod(ScrollingMovementMethod.getInstance());
        messageView.setText(message);
        negativeButton = findViewById(R.id.sdk7477_btn_cancel);
        // The cancel button is hidden when no negative listener is set, or when
        // setGoneCancel(true) was called even though a listener exists. In that case OK is the
        // only control and never gets a click listener otherwise.
        if (null == negativeListener || goneCancel) {
            negativeButton.setVisibility(View.GONE);
        } else {
            negativeButton.setVisibility(View.VISIBLE);
            negativeButton.setOnClickListener(this);
        }
        positiveButton = findViewById(R.id.sdk7477_btn_ok);
        positiveButton.setOnClickListener(this);
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
    }

    @Override
    public void onClick(View v) {
        // Without a positive listener, tapping OK does nothing and the dialog stays open.
        if (v == positiveButton) {
            if (null != positiveListener) {
                positiveListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
            }
        }
        // The button gets a click handler only when it is visible, so this branch runs only when
        // there is a negative listener. It passes BUTTON_NEGATIVE so that one shared listener can
        // tell the two buttons apart.
        if (v == negativeButton) {
            if (null != negativeListener) {
                negativeListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
            }
        }
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public void setUpdateDate(String date) {
        this.updateDate = date;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPositiveListener(DialogInterface.OnClickListener positiveListener) {
        this.positiveListener = positiveListener;
    }

    public void setNegativeListener(DialogInterface.OnClickListener negativeListener) {
        this.negativeListener = negativeListener;
    }

    public void setGoneCancel(boolean goneCancel) {
        this.goneCancel = goneCancel;
    }
}
