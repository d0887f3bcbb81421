/*
 * Shows a dialog of four text fields, each capped at 200 characters, and a save button. Layout,
 * view ids and the warning string are looked up by name through ReflectUtils. The constructor only
 * stores its arguments; onCreate builds the views, sizes the window to 80% of the screen width and
 * hands the save button the caller's listener.
 */
package com.huawei.hilink.feedback.logic;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.huawei.hilink.feedback.ui.EditTextInputFilter;
import com.huawei.hilink.feedback.util.ReflectUtils;

public class FeedbackRouterInfoDialog extends Dialog {
    /**
     * Kept as an Activity, not a plain Context, because onCreate calls getWindowManager() to
     * measure the screen.
     */
    Activity context;

    private String contentString;

    private View.OnClickListener mClickListener;

    private Button feedbackBtnSave;

    /**
     * Shared by all four fields; the warning text comes from a resource named for 200 characters,
     * so changing this number leaves that message unchanged.
     */
    private static final int FEEDBACK_ROUTER_CONTENT_MAX_LENGTH = 200;

    private EditText feedbackIspServerText, feedbackTopoTypeText;

    private EditText feedbackIssueOccurTypeText, feedbackIssueActualResultRext;

    /**
     * For example, on a display 1080 pixels wide the dialog is (int) (1080 * 0.8) = 864 pixels
     * wide.
     */
    private static final float WIDTH_PERCENT = 0.8f;

    /**
     * Nothing is inflated here; the views exist only after Dialog calls onCreate, so the view
     * fields stay null until then.
     */
    public FeedbackRouterInfoDialog(Activity context, int theme, View.OnClickListener clickListener,
            String contentString) {
        super(context, theme);
        this.context = context;
        this.mClickListener = clickListener;
        this.contentString = contentString;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any findViewById, since the ids are looked up in this content view.
        setContentView(ReflectUtils.createByLayout(context, "feedback_router_info_dialog"));

        feedbackIspServerText = (EditText) findViewById(
                ReflectUtils.createById(context, "feedback_ISP_server_text"));
        // setFilters replaces any input filters the layout gave the field, so this filter alone
        // limits the length.
        feedbackIspServerText.setFilters(new InputFilter[] {new EditTextInputFilter(context,
                FEEDBACK_ROUTER_CONTENT_MAX_LENGTH, context.getString(ReflectUtils.createByString(context,
                "feedback_more_than_200_characters")))});

        feedbackTopoTypeText = (EditText) findViewById(
                ReflectUtils.createById(context, "feedback_Topo_type_text"));
        feedbackTopoTypeText.setFilters(new InputFilter[] {new EditTextInputFilter(context,
                FEEDBACK_ROUTER_CONTENT_MAX_LENGTH, context.getString(ReflectUtils.createByString(context,
                "feedback_more_than_200_characters")))});

        feedbackIssueOccurTypeText = (EditText) findViewById(
                ReflectUtils.createById(context, "feedback_issue_occur_type_text"));
        feedbackIssueOccurTypeText.setFilters(new InputFilter[] {new EditTextInputFilter(context,
                FEEDBACK_ROUTER_CONTENT_MAX_LENGTH, context.getString(ReflectUtils.createByString(context,
                "feedback_more_than_200_characters")))});

        feedbackIssueActualResultRext = (EditText) findViewById(
                ReflectUtils.createById(context, "feedback_issue_actual_result_text"));
        feedbackIssueActualResultRext.setFilters(new InputFilter[] {new EditTextInputFilter(context,
                FEEDBACK_ROUTER_CONTENT_MAX_LENGTH, context.getString(ReflectUtils.createByString(context,
                "feedback_more_than_200_characters")))});

        // Sizing comes after setContentView so that it changes the window holding the inflated
        // layout.
        Window dialogWindow = getWindow();
        Display dialogWindowDisplay = context.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams windowParams = dialogWindow.getAttributes();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        dialogWindowDisplay.getMetrics(displayMetrics);
        // Only the width is overridden; the height keeps the value already in the window
        // attributes.
        windowParams.width = (int) (displayMetrics.widthPixels * WIDTH_PERCENT);
        dialogWindow.setAttributes(windowParams);

        // layout button click
        feedbackBtnSave = (Button) findViewById(ReflectUtils.createById(context, "feedback_btn_save"));
        // A click runs only the caller's listener; nothing in this class dismisses the dialog.
        feedbackBtnSave.setOnClickListener(mClickListener);
        // Lets the back key close the dialog.
        this.setCancelable(true);
    }
}
