/*
 * Limits how many characters an Android text field accepts, showing a toast when input is refused
 * or cut. Android calls filter on each edit, and it works out the room left once the replaced
 * range is gone.
 */
package com.huawei.hilink.feedback.ui;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;

import app.core.FeedbackZipUtils;

/**
 * Input filter.
 *
 */
public class EditTextInputFilter implements InputFilter {
    private int maxLength;
    private String toaststr;
    private Context mContext;

    /**
     * Constructor.
     *
     * @param context   context
     * @param maxLength max length;
     * @param tip       toast text shown when the limit is reached
     */
    public EditTextInputFilter(Context context, int maxLength, String tip) {
        mContext = context;
        this.maxLength = maxLength;
        toaststr = tip;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Length of the text after the replaced range is removed; e.g. 8 chars with 2 replaced
        // gives 6, so maxLength 10 leaves remain 4.
        int destLen = dest.length() - (dend - dstart);
        int remain = maxLength - destLen;
        int sourceLen = end - start;
        if (remain <= 0) {
            FeedbackZipUtils.showToast(mContext, toaststr);
            return "";
        }
        if (remain >= sourceLen) {
            // Returning null tells Android to keep the source text unchanged.
            return null;
        }
        if (remain < source.length()) {
            FeedbackZipUtils.showToast(mContext, toaststr);
        }
        // Keeps only the first remain characters, so a 6-char paste with remain 4 inserts 4.
        return source.subSequence(start, start + remain);
    }
}
