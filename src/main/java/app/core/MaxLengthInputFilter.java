/*
 * Android InputFilter that caps the edited text at maxLength characters. It cuts inserted text
 * down to what still fits and shows the given toast message when input is cut or refused.
 */
package app.core;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;

import androidx.annotation.NonNull;

public final class MaxLengthInputFilter implements InputFilter {
    private Context context;
    private String exceedMessage;
    private int maxLength;

    public MaxLengthInputFilter(@NonNull Context context, int max, @NonNull String message) {
        this.context = context;
        this.maxLength = max;
        this.exceedMessage = message;
    }

    @Override
    public final CharSequence filter(@NonNull CharSequence source, int start, int end,
                                   @NonNull Spanned dest, int dStart, int dEnd) {
        CharSequence result = "";
        // For an inverted source or destination range the empty result is returned, which drops
        // the insertion.
        if (dEnd >= dStart && end >= start) {

            // keep is the room left once the replaced range is removed. With maxLength 10, dest
            // length 8 and a 2-character selection, keep = 10 - (8 - 2) = 4.
            int keep = maxLength - (dest.length() - (dEnd - dStart));
            if (keep <= 0) {
                // With no room, result stays empty, so the whole insertion is dropped.
                FeedbackZipUtils.showToast(context, exceedMessage);
            } else if (keep >= end - start) {
                // Returning null tells the framework to accept the source unchanged.
                return null;
            } else {
                if (keep < source.length()) {
                    FeedbackZipUtils.showToast(context, exceedMessage);
                }
                if (start < 0 || start + keep >= source.length()) {
                    result = null;
                } else {
                    result = source.subSequence(start, start + keep);
                }
            }
        }
        return result;
    }
}
