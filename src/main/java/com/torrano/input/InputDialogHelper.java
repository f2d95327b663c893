/*
 * Places one native EditText over the activity at given pixel coordinates and sends its text back
 * through MainActivity.callUnity after every change. StartInputDialogHandler must be called first
 * to supply the activity. showInputDialog creates the field on first use, then repositions,
 * resizes and refills it on each call. hideEitBoxMessage hides the field and the keyboard, and
 * text set through SetInputEditorText is not sent back.
 */
package com.torrano.input;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.quamerix.online.R;
import com.torrano.unity.MainActivity;

/**
 * 虚拟键盘：在 Unity 画面上指定位置显示一个原生输入框，输入的文字通过 OnInputText 回传给 Unity。
 */
public class InputDialogHelper implements TextWatcher {
    public static final String OnInputText = "OnInputText";

    private Activity mActivity;
    private EditText mEditText;

    public void StartInputDialogHandler(Activity activity) {
        mActivity = activity;
    }

    // content:初始文字 maxLength:最大长度 x,y:位置 size:字号 width,height:大小（像素）
    public void showInputDialog(String content, String maxLength, String x, String y, String size, String width, String height) {
        // Created once and reused; it is added with zero size and gets its real layout further
        // down.
        if (mEditText == null) {
            mEditText = new EditText(mActivity);
            mEditText.setTextAppearance(mActivity, R.style.EditTextStyle);
            mEditText.setSingleLine(true);
            mEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
            mEditText.addTextChangedListener(this);
            mActivity.addContentView(mEditText, new FrameLayout.LayoutParams(0, 0));
        }
        // Every number arrives as a string and is parsed here; non-numeric text throws
        // NumberFormatException.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(Integer.parseInt(width), Integer.parseInt(height));
        // LEFT|TOP gravity makes the margins act as x and y offsets from the top-left corner.
        lp.gravity = Gravity.LEFT | Gravity.TOP;
        lp.leftMargin = Integer.parseInt(x);
        lp.topMargin = Integer.parseInt(y);
        mEditText.setLayoutParams(lp);
        // Pixel units, so the text size matches the caller's pixel coordinates rather than scaled
        // sp.
        mEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Float.parseFloat(size));
        // Replaces any earlier filter, so each call sets its own maximum length.
        mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(Integer.parseInt(maxLength))});
        SetInputEditorText(content);
        // Puts the cursor at the end of the filled text.
        mEditText.setSelection(mEditText.getText().length());
        mEditText.setVisibility(View.VISIBLE);
        mEditText.requestFocus();
        keyboard().showSoftInput(mEditText, InputMethodManager.SHOW_IMPLICIT);
    }

    public void hideEitBoxMessage() {
        // The visibility check makes repeated hides do nothing.
        if (mEditText != null && mEditText.getVisibility() == View.VISIBLE) {
            keyboard().hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
            mEditText.setVisibility(View.GONE);
        }
    }

    // Unity 设置的文字不再回传
    public void SetInputEditorText(String value) {
        if (mEditText != null) {
            // Removing the listener around setText keeps afterTextChanged from firing for this
            // change, so the value is not sent back.
            mEditText.removeTextChangedListener(this);
            mEditText.setText(value);
            mEditText.addTextChangedListener(this);
        }
    }

    private InputMethodManager keyboard() {
        return (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Sends the whole current text, not just the part that changed.
        MainActivity.getInstance().callUnity(OnInputText, s.toString());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
