package app.core;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.huawei.hilink.feedback.ui.FeedbackEditActivity;

/**
 * Writes the picked date into the feedback page and refreshes its date text. The hour and minute
 * keep the values set when the page opened.
 */
public final class DatePickerDateSetListener implements DatePickerDialog.OnDateSetListener {
    private final FeedbackEditActivity.DatePickerTouchListener owner;

    public DatePickerDateSetListener(FeedbackEditActivity.DatePickerTouchListener outer) {
        this.owner = outer;
    }

    @Override
    public final void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        FeedbackEditActivity activity = owner.getActivity();
        FeedbackEditActivity.setYear(activity, year);
        FeedbackEditActivity.setMonth(activity, month);
        FeedbackEditActivity.setDay(activity, dayOfMonth);
        FeedbackEditActivity.updateDateText(activity);
    }
}
