package app.core;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.huawei.call.contactview.ContactActivity;

final class ContactConfirmListener implements View.OnClickListener {
    private final ContactActivity activity;
    private final Contact contactInfo;
    private final EditText nameInput;
    private final TextView resultView;
    private final Dialog dialog;

    public ContactConfirmListener(ContactActivity activity, Contact contactInfo, EditText nameInput, TextView resultView, Dialog dialog) {
        this.activity = activity;
        this.contactInfo = contactInfo;
        this.nameInput = nameInput;
        this.resultView = resultView;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View confirmButton) {
        // All the work happens in ContactActivity.confirmAddDialog. This listener only holds the
        // activity, contact, input field, result view and dialog captured at construction.
        ContactActivity.confirmAddDialog(this.activity, this.contactInfo, this.nameInput, this.resultView, this.dialog);
    }
}
