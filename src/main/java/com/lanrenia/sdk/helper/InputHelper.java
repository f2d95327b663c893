/*
 * Installs an InputFilter on an EditText; setFilters replaces any filters already set on the
 * field, such as a length limit.
 */
package com.lanrenia.sdk.helper;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

/**
 * 输入限制
 */
public class InputHelper {

    /** 姓名: 只允许汉字和间隔号 "·" */
    public static void setNameFilter(EditText editText) {
        editText.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                StringBuilder sb = new StringBuilder();
                for (int i = start; i < end; i++) {
                    char c = source.charAt(i);
                    if (Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN || c == '·') {
                        sb.append(c);
                    }
                }
                // Returning null accepts the inserted text unchanged; otherwise the filtered
                // string replaces it, so pasting 张A三 inserts 张三.
                return sb.length() == end - start ? null : sb.toString();
            }
        }});
    }
}
