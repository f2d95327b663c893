/*
 * Shows a title, a scrollable message, a positive and a negative button, and a check box row. Each
 * setter only stores a value, and onCreate copies the values into the views once, so call the
 * setters before the first show. A key listener decides whether the back key closes the dialog. It
 * reads the cancelable field on every key event instead of using Dialog's own setting.
 */
package com.lanrenia.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lanrenia.sdk.R;

public class TipsDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private TextView titleView;
    private TextView messageView;

    private String positiveText;
    private String negativeText;

    /**
     * Defaults to false, so the back key is swallowed unless setCancelable(true) is called.
     */
    private boolean cancelable;

    private String title;
    private String message;

    private Button positiveButton;
    private Button negativeButton;
    private DialogInterface.OnClickListener positiveListener;
    private DialogInterface.OnClickListener negativeListener;

    private View checkBoxContainer;
    private CheckBox checkBox;
    private CompoundButton.OnCheckedChangeListener checkedListener;

    public TipsDialog(Context context) {
        this(context, R.style.SDK7477Theme_Dialog);
    }

    public TipsDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sdk7477_dialog_tips);
        titleView = findViewById(R.id.sdk7477_tv_title);
        titleView.setText(getTitleText());
        messageView = findViewById(R.id.sdk7477_tv_message);
        // Lets the message scroll when its text is longer than the view.
        messageView.setMovementMethod(ScrollingMovementMethod.getInstance());
        messageView.setText(getMessage());
        checkBoxContainer = findViewById(R.id.sdk7477_ll_cbox);
        checkBoxContainer.setOnClickListener(this);
        checkBox = findViewById(R.id.sdk7477_cbox_read);
        checkBoxContainer.setVisibility(checkedListener == null ? View.GONE : View.VISIBLE);
        if (checkedListener != null) {
            checkBox.setOnCheckedChangeListener(checkedListener);
        }
        positiveButton = findViewById(R.id.sdk7477_btn_ok);
        positiveButton.setOnClickListener(this);
        negativeButton = findViewById(R.id.sdk7477_btn_cancel);
        negativeButton.setOnClickListener(this);
        // A null or empty text keeps the button label from the layout.
        if (!TextUtils.isEmpty(positiveText)) {
            positiveButton.setText(positiveText);
        }
        if (!TextUtils.isEmpty(negativeText)) {
            negativeButton.setText(negativeText);
        }
        // With no negative listener, the cancel button is hidden, so a one-button dialog needs
        // only a positive listener.
        negativeButton.setVisibility(negativeListener == null ? View.GONE : View.VISIBLE);
        this.setCancelable(cancelable);

        this.setCanceledOnTouchOutside(false);

        this.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes BACK while the flag is false. Otherwise the event goes
                // on to Dialog's default handling, which cancels the dialog. Because the field is
                // read on every key event, setCancelable also works after the dialog is shown.
                return keyCode == KeyEvent.KEYCODE_BACK && !cancelable;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // A listener replaces the default dismiss, so it has to dismiss the dialog itself if the
        // dialog should close.
        if (v == positiveButton) {
            if (positiveListener != null) {
                positiveListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
            } else {
                this.dismiss();
            }
        }
        if (v == negativeButton) {
            if (negativeListener != null) {
                negativeListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
            } else {
                this.dismiss();
            }
        }
        // A tap anywhere in the row flips the box, which also fires the checked listener when one
        // is attached.
        if (v == checkBoxContainer) {
            if (checkBox.isChecked()) {
                checkBox.setChecked(false);
            } else {
                checkBox.setChecked(true);
            }
        }
    }

    public String getTitleText() {
        return title;
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        this.title = title.toString();
    }

    @Override
    public void setTitle(@StringRes int titleId) {
        super.setTitle(titleId);
        this.title = context.getString(titleId);
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setNegativeText(String negative) {
        this.negativeText = negative;
    }

    public void setPositiveText(String positive) {
        this.positiveText = positive;
    }

    public void setPositiveListener(OnClickListener positiveListener) {
        this.positiveListener = positiveListener;
    }

    public void setNegativeListener(OnClickListener negativeListener) {
        this.negativeListener = negativeListener;
    }

    /**
     * Only stores the flag and leaves Dialog's own setting at its default; the key listener set in
     * onCreate enforces this value.
     */
    @Override
    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }
}
