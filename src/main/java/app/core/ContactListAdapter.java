/*
 * Feeds a RecyclerView with contact rows, or with one placeholder row when the list is empty and
 * showingEmpty is set. setList posts a new list to replaceList on the UI thread, which copies it
 * into contactList and rebinds every row. Binding turns each entry into a Contact through
 * getContact, which returns null here, so a subclass must supply it. It then fills the name,
 * number, group letter, device labels and add button. An add tap is throttled by lastClickTime and
 * clicking, then either adds the contact at once or opens a bottom dialog to edit a name that is
 * already taken.
 */
package app.core;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.call.caas.R;
import com.huawei.call.contactview.ContactActivity;

import java.util.ArrayList;
import java.util.List;

public class ContactListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    static final String TAG = ContactListAdapter.class.getSimpleName();

    /**
     * Supplies the application context, the contact manager and the UI thread used by every bind
     * and add step.
     */
    protected ContactActivity activity = null;

    /**
     * Time in milliseconds of the last accepted add tap, checked against a 500 ms window.
     */
    long lastClickTime = 0;

    /**
     * Set by an accepted add tap and checked before any later one is accepted; the dialog's
     * dismiss listener hands it to ContactActivity.resetClicking.
     */
    public boolean clicking = false;

    /**
     * With an empty contactList, this turns on a single placeholder row instead of none.
     */
    public boolean showingEmpty = false;

    /**
     * Null until the first replaceList; after that the same list object is reused.
     */
    protected List<BaseContact> contactList;

    /**
     * A non-empty keyword switches binding into search mode: highlight matches and hide group
     * headers.
     */
    private String keyword = "";

    public ContactListAdapter(ContactActivity activity) {
        this.activity = activity;
    }

    /**
     * A null list is only logged, and the rows already shown stay. The keyword is stored at once,
     * but the list itself is swapped later on the UI thread. The contact manager for the current
     * account is released first, if one exists.
     */
    public final void setList(List<BaseContact> nameInfo, String currentKeyword) {
        if (nameInfo == null) {
            AppLogger.warnLog(TAG, "Error param");
            return;
        }
        AppLogger.infoLog(TAG, "setList nameInfo: ", nameInfo.size());
        keyword = currentKeyword;
        FamilyCallManager callManager = FamilyCallManager.getInstance(activity.getApplicationContext());
        FamilyContactManager contactManager = activity.mFamilyContactManager.getContactManager(callManager.accountId);
        if (contactManager != null) {
            contactManager.onRelease();
        }
        // Adapter data and notifyDataSetChanged must change on the UI thread, so the swap is
        // posted there.
        activity.runOnUiThread(() -> replaceList(nameInfo));
    }

    /**
     * Creates the list on first use, sized to the input, then clears and refills it on later
     * calls, so the input list is never kept itself.
     */
    private void replaceList(List<BaseContact> nameInfo) {
        if (contactList == null) {
            contactList = new ArrayList<>(nameInfo.size());
        } else {
            contactList.clear();
        }
        contactList.addAll(nameInfo);
        notifyDataSetChanged();
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // 创建item
        AppLogger.infoLog(TAG, "onCreateViewHolder ");

        // Type 0 comes from getItemViewType for the placeholder row; any other type inflates a
        // contact row.
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.empty_view_contact, parent, false);
            return new EmptyViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.contact_item, parent, false);
            return new ContactViewHolder(view);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (isEmptyPosition(position)) {
            return 0;
        }
        return 1;
    }

    @Override
    public int getItemCount() {
        // For example, an empty list with showingEmpty gives 1 row, the placeholder, and gives 0
        // rows without it.
        int size = contactList == null ? 0 : contactList.size();
        if (size > 0) {
            return size;
        }

        if (showingEmpty) {
            return 1;
        }
        return 0;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // 绑定数据
        if (isEmptyPosition(position)) {
            return;
        }
        if (!(viewHolder instanceof ContactViewHolder)) {
            return;
        }
        ContactViewHolder holder = (ContactViewHolder) viewHolder;
        if (!(position < getItemCount()) || holder == null || position < 0 || holder.imageText == null
            || holder.nameText == null || holder.numberText == null || holder.indexText == null
            || holder.hiCallText == null || holder.speakerText == null || holder.addText == null) {
            return;
        }
        // Guards against a list that shrank between layout and bind.
        if (contactList == null || contactList.isEmpty() || position >= contactList.size()) {
            return;
        }
        BaseContact nameInfoItem = contactList.get(position);
        Contact contactInfo = getContact(nameInfoItem);
        // In this class getContact always returns null, so rows stay unbound unless a subclass
        // overrides it.
        if (contactInfo == null || nameInfoItem == null) {
            return;
        }
        holder.imageText.setText(nameInfoItem.showLetter);
        holder.nameText.setMaxEms(9);
        holder.nameText.setText(nameInfoItem.nickName);
        holder.numberText.setText(contactInfo.phoneNumber);
        // Search mode marks the matched letters in both the name and the number, and shows no
        // group header.
        if (!TextUtils.isEmpty(keyword)) {
            highlightText(nameInfoItem.nickName, nameInfoItem.matchedLetters, holder.nameText);
            highlightText(contactInfo.phoneNumber, nameInfoItem.matchedLetters, holder.numberText);
            holder.indexText.setText("");
        } else {
            // A group letter appears only on the first row of a run: sort letters A, A, B show
            // headers A, blank, B.
            holder.indexText.setText(nameInfoItem.sortLetter);
            BaseContact preItem =
                (position > 0 && position < contactList.size()) ? contactList.get(position - 1) : null;
            if (preItem != null && TextUtils.equals(nameInfoItem.sortLetter, preItem.sortLetter)) {
                holder.indexText.setText("");
            }
        }

        // The codes 0, 4 and 5 match the cases handled in bindDeviceLabel.
        bindDeviceLabel(holder.hiCallText, contactInfo.phoneNumber, 0);
        bindDeviceLabel(holder.speakerText, contactInfo.phoneNumber, 4);
        bindDeviceLabel(holder.watchText, contactInfo.phoneNumber, 5);

        // 绑定添加按钮
        FamilyCallManager callManager = FamilyCallManager.getInstance(activity.getApplicationContext());
        if (callManager != null) {
            FamilyContactManager contactManager =
                activity.mFamilyContactManager.getContactManager(callManager.accountId);
            boolean hasContact = contactManager != null && contactManager.hasContact(contactInfo.phoneNumber);
            // A contact that is already added gets the added style and no click, and the early
            // return skips attaching the listener.
            if (hasContact) {
                holder.addText.setBackgroundResource(R.drawable.shape_added_button);
                holder.addText.setText(R.string.has_Add);
                holder.addText.setClickable(false);
                return;
            }
        }

        // Otherwise the row shows the add style, and a tap goes to onAddContactClick.
        holder.addText.setBackgroundResource(R.drawable.shape_add_button);
        holder.addText.setText(R.string.add_contact);
        holder.addText.setOnClickListener(view -> onAddContactClick(contactInfo, view));
    }

    private void onAddContactClick(Contact contact, View view) {
        AppLogger.infoLog(TAG, "onClick add Contact view");
        // ignore taps within 500 ms of the last one or while an add is in progress
        if (System.currentTimeMillis() - lastClickTime < 500L || clicking) {
            return;
        }
        clicking = true;
        // The time is recorded only when a tap passes the throttle.
        lastClickTime = System.currentTimeMillis();
        Context context = view.getContext();
        if (activity.mFamilyContactManager == null || context == null || contact == null) {
            return;
        }
        AppLogger.infoLog(ContactActivity.TAG, "addFamilyContact contactName:", VoipCallHelper.maskPhoneNumber(contact.nickName),
            "number:", VoipCallHelper.maskPhoneNumber(contact.phoneNumber));
        // An empty result from checkContactName means the name is free, so the contact is added
        // under its own nick name with no dialog.
        if (TextUtils.isEmpty(activity.mFamilyContactManager.checkContactName(activity.mForDeviceId,
            VoipCallHelper.toStringSafe(contact)))) {
            activity.addContact(contact, contact.nickName);
            return;
        }
        if (activity.mFamilyContactManager == null) {
            return;
        }
        // the name is already taken: let the user edit it before adding
        View dialogView = LayoutInflater.from(context).inflate(R.layout.add_dialog_edit_view, null);
        EditText editText = dialogView.findViewById(R.id.edit_text);
        TextView errorMessage = dialogView.findViewById(R.id.error_message);
        errorMessage.setVisibility(View.INVISIBLE);
        editText.setText(contact.nickName);
        // Puts the caret after the prefilled name.
        editText.setSelection(contact.nickName.length());
        editText.setFilters(new InputFilter[]{new ContactActivity.ChineseNameFilter()});
        Button cancelButton = dialogView.findViewById(R.id.cancel);
        Button sureButton = dialogView.findViewById(R.id.sure);
        Dialog dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        cancelButton.setOnClickListener(new CancelAddDialogListener(activity, dialog));
        // The confirm listener gets the edit field and error view so it can check the edited name
        // and show a message.
        sureButton.setOnClickListener(new ContactConfirmListener(activity, contact, editText, errorMessage, dialog));
        // Whenever the dialog closes, by cancel, confirm or back, this calls
        // ContactActivity.resetClicking.
        dialog.setOnDismissListener(dismissed -> ContactActivity.resetClicking(activity));
        // The watcher is given the error view, which starts out invisible.
        editText.addTextChangedListener(activity.new SearchTextWatcher(errorMessage));
        dialog.setContentView(dialogView);
        Window window = dialog.getWindow();
        // The window may be null; when present, the dialog is pinned to the bottom, full width,
        // lifted 8 dp from the bottom edge.
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.gravity = Gravity.BOTTOM;
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            attributes.y = CommonUtil.dpToPx(context, 8.0F);
            window.setAttributes(attributes);
        }
        dialog.show();
    }

    /**
     * hiCall is a device type code; an unknown code is logged and leaves the view as it was.
     */
    private void bindDeviceLabel(TextView textView, String phoneNumber, int hiCall) {
        int deviceNameRes;
        switch (hiCall) {
            case 0:
                deviceNameRes = R.string.hiCallEnable;
                break;
            case 4:
                deviceNameRes = R.string.speakerName;
                break;
            case 5:
                deviceNameRes = R.string.watch_name;
                break;
            default:
                AppLogger.warnFormatted(TAG, "unexpected deviceType %{public}d", hiCall);
                return;
        }
        boolean typeEnabled = activity != null
            && activity.mFamilyContactManager.isDeviceTypeEnabled(phoneNumber, hiCall);
        if (typeEnabled) {
            textView.setText(deviceNameRes);
            textView.setVisibility(ViewGroup.VISIBLE);
        } else {
            textView.setText("");
            textView.setVisibility(ViewGroup.GONE);
        }
    }

    /**
     * Colours only the first match: text Annabel with highText nab gives indexOf 2, so the span
     * covers 2 to 5. If either string is empty or there is no match, plain text is set. With no
     * context or resources, the text is set with no span.
     */
    private static void highlightText(String text, String highText, TextView nameTextView) {
        if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(highText) && text.contains(highText)) {
            SpannableStringBuilder textSpannableBuilder = new SpannableStringBuilder(text);
            Context context = nameTextView.getContext();
            if (context != null && context.getResources() != null) {
                int markColor = ContextCompat.getColor(context, R.color.add_button_text_color);
                textSpannableBuilder.setSpan(new ForegroundColorSpan(markColor), text.indexOf(highText),
                    text.indexOf(highText) + highText.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            nameTextView.setText(textSpannableBuilder);
        } else {
            nameTextView.setText(text);
        }
    }

    /**
     * No notify call is made here, so the caller must refresh the view itself.
     */
    public final void clear() {
        if (contactList != null) {
            contactList.clear();
        }
    }

    /**
     * True only for row 0 while the placeholder is shown, matching getItemCount returning 1.
     */
    private boolean isEmptyPosition(int position) {
        int size = contactList == null ? 0 : contactList.size();
        return position == 0 && showingEmpty && size == 0;
    }

    /**
     * Converts a list entry into the Contact used for binding and adding; subclasses override
     * this.
     */
    public Contact getContact(BaseContact baseContact) {
        return null;
    }

    /**
     * Looks up the row's views once. A null card view leaves every field null, and the bind guard
     * then skips the row.
     */
    static final class ContactViewHolder extends RecyclerView.ViewHolder {
        TextView indexText;

        TextView imageText;
        TextView nameText;
        TextView numberText;
        TextView hiCallText;
        TextView speakerText;
        TextView watchText;
        TextView addText;

        private ContactViewHolder(View cardView) {
            super(cardView);
            if (cardView == null) {
                return;
            }
            indexText = cardView.findViewById(R.id.index_text);
            imageText = cardView.findViewById(R.id.image_text);
            nameText = cardView.findViewById(R.id.contact_name);
            numberText = cardView.findViewById(R.id.contact_number);
            hiCallText = cardView.findViewById(R.id.contact_hicall_enable);
            speakerText = cardView.findViewById(R.id.contact_speaker);
            watchText = cardView.findViewById(R.id.contact_watch);
            addText = cardView.findViewById(R.id.add_text);
        }
    }

    /**
     * Holds the placeholder view; it has no fields to bind.
     */
    static final class EmptyViewHolder extends RecyclerView.ViewHolder {
        private EmptyViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
