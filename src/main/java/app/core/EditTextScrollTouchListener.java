/*
 * Lets a multi-line EditText scroll its own text inside a scrolling parent. When the text
 * overflows its visible area, it asks the parent not to intercept the touch. It always returns
 * false, so the EditText still handles the event itself.
 */
package app.core;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

public final class EditTextScrollTouchListener implements View.OnTouchListener {
    private EditText editText;

    public EditTextScrollTouchListener(EditText ed) {
        editText = ed;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        if (view != null && event != null && editText != null && view.getId() == editText.getId()) {
            boolean canScroll = false;
            EditText edt = editText;
            if (edt != null) {
                int scrollY = edt.getScrollY();
                // Overflow is the layout height minus the inner height. For example, a layout of
                // 500, a view of 300 and paddings of 20+20 give 500-260 = 240 scrollable pixels.
                int scrollRange = edt.getLayout().getHeight() - (edt.getHeight() - edt.getCompoundPaddingTop() - edt.getCompoundPaddingBottom());
                if (scrollRange != 0) {
                    if (scrollY > 0 || scrollRange > scrollY) {
                        canScroll = true;
                    }
                }
            }
            if (canScroll) {
                view.getParent().requestDisallowInterceptTouchEvent(true);
                // 已经处理滚动事件完毕，需要让parent可继续处理本次event
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    view.getParent().requestDisallowInterceptTouchEvent(false);
                }
            }
        }
        return false;
    }
}
