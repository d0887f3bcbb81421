/*
 * Runs a feedback form in which the user describes a problem, picks how often it happens and when,
 * gives an email address or phone number, chooses whether to share logs and attaches up to 9
 * images or videos. Submitting checks the input, asks for confirmation, then builds a JSON summary
 * of the form. It starts a log collection upload for each known device, hands the JSON, the opened
 * attachment streams and the log paths to a background zip task, and finishes the activity. Helper
 * listeners in another package call back through the public static methods, which reach the
 * private state here. The attachment strip keeps selectedPhotos and the children of picContainer
 * in the same order, with the add button always last. The shared ThumbnailLoader singleton carries
 * the picker's pending selection in and out of this screen.
 */
package com.huawei.hilink.feedback.ui;

import android.app.Application;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.huawei.hilink.common.base.BaseApplication;
import com.huawei.hilink.common.util.SafeIntent;
import com.huawei.hilink.database.service.DbConfig;
import com.huawei.hilink.database.service.DbDevice;
import com.huawei.hilink.database.table.Device;
import com.huawei.hilink.feedback.R;
import com.huawei.hilink.feedback.bean.FeedbackBaseInfo;
import com.huawei.hilink.feedback.bean.FeedbackSubmitTaskParameter;
import com.huawei.hilink.feedback.bean.WaitingZipFileInfo;
import com.huawei.hilink.feedback.ui.filechoose.widget.AlbumViewPager;
import com.huawei.hilink.feedback.ui.filechoose.widget.FilterImageView;
import com.huawei.smartspeaker.client.ClientModule;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import app.core.AlertDialogController;
import app.core.ApplicationHolder;
import app.core.CommonUtil;
import app.core.ConfigManager;
import app.core.CustomAlertDialog;
import app.core.DatePickerDateSetListener;
import app.core.EditTextScrollTouchListener;
import app.core.FeedbackActivityClickListener;
import app.core.FeedbackAddPicClickListener;
import app.core.FeedbackClientInitTask;
import app.core.FeedbackBackClickListener;
import app.core.FeedbackDialogCancelListener;
import app.core.FeedbackDialogClickListener;
import app.core.FeedbackRemovePhotoListener;
import app.core.FeedbackDialogConfirmListener;
import app.core.FeedbackDiscardListener;
import app.core.FeedbackEditClickListener;
import app.core.FeedbackEditRunnable;
import app.core.FeedbackHelper;
import app.core.FeedbackImageListener;
import app.core.FeedbackLauncher;
import app.core.FeedbackNavBackListener;
import app.core.FeedbackSendClickListener;
import app.core.FeedbackSubmitListener;
import app.core.FeedbackUiPackager;
import app.core.FeedbackViewClickListener;
import app.core.FeedbackImageClickListener;
import app.core.FeedbackViewSubmitListener;
import app.core.FeedbackZipTask;
import app.core.FeedbackZipUtils;
import app.core.FeedbackZipper;
import app.core.GlobalFlag;
import app.core.LogCompressor;
import app.core.LogUploadCallback;
import app.core.AppLogger;
import app.core.MaxLengthInputFilter;
import app.core.LifecycleCallback;
import app.core.PermissionGuideDialogs;
import app.core.PermissionUtils;
import app.core.ResourceUtil;
import app.core.StringUtil;
import app.core.TaskExecutor;
import app.core.ThumbnailLoader;
import app.core.ToastUtil;
import app.core.WifiStateUtils;

public class FeedbackEditActivity extends BaseActivity {

    /**
     * Log tag equal to the simple class name; some calls below pass the same text as a literal
     * instead.
     */
    private static final String TAG2 = FeedbackEditActivity.class.getSimpleName();

    /**
     * Assigned only after the referrer check in onCreate passes, so when the activity finishes
     * early this stays null and onDestroy skips its loader cleanup.
     */
    private Context context;

    /**
     * Built when the activity is constructed, so onCreate can fill it at once. It holds the app
     * id, the preset question type and the log flag, and at submit time it also receives the
     * content, contact, frequency and encryption key.
     */
    private FeedbackBaseInfo feedbackInfo = new FeedbackBaseInfo.Builder().build();

    private Spinner frequencySpinner;

    private EditText contentEditText;

    private TextView contentCountText;

    private EditText contactEditText;

    /**
     * Rebuilt from scratch on every buildAndSubmitFeedback call.
     */
    private JSONObject feedbackJson;

    /**
     * Spinner position as a decimal string, written by FrequencySelectedListener and first seeded
     * from feedbackInfo in onCreate.
     */
    private String frequency = "";

    /**
     * Filled only after the contact text passes the phone or email check on submit, and cleared
     * again once it has been copied into the JSON.
     */
    private String contactEmail = "";

    private TextView addImageText;
    private EditText dateEditText;
    /**
     * The date shown in dateEditText; month is zero-based like Calendar.MONTH, and updateDateText
     * adds 1 when formatting it.
     */
    private int year;
    private int month;
    private int day;
    private int hour;

    private int minute;

    private CheckBox logCheckBox;

    private RelativeLayout systemLogLayout;

    private Button sendButton;

    private ImageView clearButton;

    /**
     * Mirrors whether the contact field is non-empty; ClearTextWatcher rewrites it on every
     * change, and both updateSendButton and the submit check read it.
     */
    private boolean emailChanged = false;

    // 传入的问题类型.
    private String questionType = "";

    // 传入的日志路径
    private String logfilePath = "";

    /**
     * Comes from the launching intent, is copied into feedbackInfo as the encryption key on
     * submit, and from there reaches the task parameters.
     */
    private String aesSecret = "";

    /**
     * Directory passed to FeedbackUiPackager as its log write path.
     */
    private String logWritePath = "";

    /**
     * Target zip path; it is given to the packager and also appended to uploadFileList on each
     * build.
     */
    private String feedbackZipPath = "";

    /**
     * Router log directory; when non-empty, buildAndSubmitFeedback creates it if missing before
     * queuing the zip task.
     */
    private String routerLogDir = "";

    private String prodId;

    /**
     * Default app id, also used as the default when the intent lacks an "appId" extra.
     */
    private int appId = 31;

    /**
     * Only ever set to -1 in this class and sent as "currentLv2Type" in the JSON.
     */
    private int lv2IssueType = -1;

    private View editLayout;

    private String deviceType;

    /**
     * Pixel sizes with fallback values. onCreate replaces them from dimension resources:
     * imageWidth is the side of each square frame in the strip, imageSize is the side of the
     * thumbnail inside it, and simplePadding is the right margin of the overlay icons.
     */
    private int imageSize = 100;
    private int imageWidth = 100;
    private int simplePadding = 10;

    /**
     * Full-screen preview pager; showViewPager gives it a new adapter over selectedPhotos each
     * time it opens.
     */
    AlbumViewPager albumPager;

    private TextView picRemainText;
    private ImageView addPicButton;
    private LinearLayout picContainer;
    /**
     * Pager header text in "current/total" form, updated on page change, on open and after a
     * removal.
     */
    TextView photoCountText;
    private ImageView backButton;
    private ImageView deleteButton;

    private View editContainer;
    private View pagerView;
    private CustomAlertDialog deleteDialog;
    private CustomAlertDialog submitDialog;
    private CustomAlertDialog exitDialog;

    /**
     * Attachments in the same order as the frames in picContainer, so an index into one is an
     * index into the other. The add button is hidden once there are 9 items, which is how the
     * limit is kept.
     */
    private List<ThumbnailLoader.MediaItem> selectedPhotos = new ArrayList<>(8);

    private HorizontalScrollView postScrollView;
    private FrameLayout photoFrame;
    private FrameLayout.LayoutParams photoParams;

    /**
     * Gets feedbackZipPath appended on every build and is passed to the zip task as its upload
     * list.
     */
    private List<String> uploadFileList = new ArrayList<>(8);
    private String uploadFileName = "";
    /**
     * Canonical form of logfilePath, set during submit validation; it stays null when logfilePath
     * is empty, and the task then gets an empty file path.
     */
    private File waitFile;
    /**
     * Per-submission id that ties the packaged zip to the per-device log uploads; submit resets it
     * to "" before validating.
     */
    private String diagnoseTag;

    /**
     * Bound to the whole system-log row rather than the checkbox itself.
     */
    private View.OnClickListener systemLogClickListener = new FeedbackSendClickListener(this);

    private View.OnClickListener clearClickListener = new FeedbackViewClickListener(this);

    /**
     * Exit dialog buttons; these listener objects are created with the activity, before onCreate
     * runs.
     */
    private DialogInterface.OnClickListener exitCancelListener = new FeedbackDialogCancelListener(this);

    private DialogInterface.OnClickListener exitConfirmListener = new FeedbackDialogConfirmListener(this);

    /**
     * Opens a date picker on touch. The picker starts at today and cannot go past today, and the
     * chosen date reaches the activity fields through DatePickerDateSetListener, which is handed
     * this listener and calls getActivity.
     */
    public final class DatePickerTouchListener implements View.OnTouchListener {
        /**
         * Lets listeners that are built outside this class reach the enclosing activity.
         */
        public FeedbackEditActivity getActivity() {
            return FeedbackEditActivity.this;
        }

        @Override
        public boolean onTouch(@NonNull View view, @NonNull MotionEvent event) {
            // Reacts only to ACTION_DOWN so that the move and up events of the same touch do not
            // open more dialogs.
            if(event!=null&&event.getAction()== MotionEvent.ACTION_DOWN) {
                Calendar calendar=Calendar.getInstance();
                DatePickerDialog datePickerDialog=new DatePickerDialog(FeedbackEditActivity.this,
                        new DatePickerDateSetListener(this),calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),calendar.get(Calendar.DATE));
                // Caps the picker at the current moment, so a future date cannot be chosen.
                datePickerDialog.getDatePicker().setMaxDate(calendar.getTimeInMillis());
                datePickerDialog.show();
            }
            // Returns false so the touch is not consumed and the EditText still gets its normal
            // touch handling.
            return false;
        }
    }

    /**
     * Static setter for helpers in other packages. It returns its argument so a caller can use the
     * value directly; the month is zero-based, as Calendar gives it.
     */
    public static int setMonth(FeedbackEditActivity activity, int month) {
        activity.month = month;
        return month;
    }

    /**
     * Same pattern as setMonth, for the minute field.
     */
    public static int setMinute(FeedbackEditActivity activity, int minute) {
        activity.minute = minute;
        return minute;
    }

    /**
     * Same pattern as setMonth, for the year field.
     */
    public static int setYear(FeedbackEditActivity activity, int year) {
        activity.year = year;
        return year;
    }

    /**
     * Same pattern as setMonth, for the hour field (0-23).
     */
    public static int setHour(FeedbackEditActivity activity, int hour) {
        activity.hour = hour;
        return hour;
    }

    /**
     * Static bridge to the private dismissDialog, which guards against a finishing or destroyed
     * activity.
     */
    public static void dismissDialog(FeedbackEditActivity activity, DialogInterface dialog) {
        activity.dismissDialog(dialog);
    }

    /**
     * Same pattern as setMonth, for the day of the month.
     */
    public static int setDay(FeedbackEditActivity activity, int day) {
        activity.day = day;
        return day;
    }

    /**
     * Static bridge so the date-set listener can redraw the field after calling the setters.
     */
    public static void updateDateText(FeedbackEditActivity activity) {
        activity.updateDateText();
    }

    /**
     * Sets up the window, reads the launch extras into fields, finds views by resource name, wires
     * every listener, sets the date to now, restores the form from feedbackInfo and starts client
     * initialisation in the background.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Continues only when the referring package is this app's own package; any other caller
        // finishes the activity before the layout or any field is set up.
        String apkFrom = CommonUtil.getReferrerPackage(this);
        if (!getPackageName().equals(apkFrom)) {
            finish();
            return;
        }
        // Must come before setContentView further down, because window features cannot be
        // requested once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // From Lollipop on, content is laid out under the status bar and the bar colors are set
        // directly; older versions only mark the status bar translucent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView()
                    .setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.gray_bg));
            getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.transparent));
        } else {
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }
        // setSystemUiVisibility replaces the whole flag set, so on M and later the visibility ends
        // as LIGHT_STATUS_BAR | LAYOUT_FULLSCREEN, giving dark status icons over the gray bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView()
                    .setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        context = this;

        // Registers the application context only if none is set yet, so an existing launcher
        // context is kept.
        if (FeedbackLauncher.getContext() == null) {
            FeedbackLauncher.setContext(this.getApplicationContext());
        }

        ApplicationHolder applicationHolder = ApplicationHolder.getInstance();
        Application app = getApplication();
        // Stores the Application in the shared holder only when one is available.
        if (app != null) {
            applicationHolder.application = app;
        }

        boolean isFromNetworkConfig = false;
        String networkConfigErrorInfo = null;
        Intent intent = getIntent();
        if (intent != null) {
            // All extras are read through SafeIntent; the string keys must match what the
            // launching caller puts in the intent.
            SafeIntent safeIntent = new SafeIntent(intent);
            appId = safeIntent.getIntExtra("appId", 31);
            questionType = safeIntent.getStringExtra("questionType");
            logfilePath = safeIntent.getStringExtra("logfilePath");
            aesSecret = safeIntent.getStringExtra("aesSecret");
            logWritePath = safeIntent.getStringExtra("logwritePath");
            feedbackZipPath = safeIntent.getStringExtra("FeedbackUIDataFilePathZIP");
            routerLogDir = safeIntent.getStringExtra("routerlogwriteDir");
            isFromNetworkConfig = safeIntent.getBooleanExtra("isFromNetworkConfig", false);
            networkConfigErrorInfo = safeIntent.getStringExtra("networkConfigErrorInfo");
            deviceType = safeIntent.getStringExtra("Device_Type");
            prodId = safeIntent.getStringExtra("PROD_ID");
        }

        // The app id is always copied; the question type and type 0 are set only when the caller
        // supplied a non-empty questionType.
        feedbackInfo.setAppId(appId);
        // 根据应用传来的问题类型，设置默认问题类型
        if (!TextUtils.isEmpty(questionType)) {
            feedbackInfo.setQuestionType(questionType);
            feedbackInfo.setType(0);
        }
        // set log flag checked
        feedbackInfo.setLogcat(true);

        setTitle(R.string.IDS_plugin_mbb_help_and_feedback);
        // The layout and every view id below are resolved by resource name through ResourceUtil,
        // so renaming a resource breaks this only at run time, not at compile time.
        setContentView(ResourceUtil.getLayout(context, "feedback_edit"));
        editLayout = findViewById(ResourceUtil.getId(context, "feedback_edit_layout"));

        frequencySpinner = (Spinner) findViewById(ResourceUtil.getId(context, "feedback_rl_frequency"));
        contentEditText = (EditText) findViewById(ResourceUtil.getId(context, "feedback_edit_activity_content_edittext"));
        contentCountText = (TextView) findViewById(ResourceUtil.getId(context, "feedback_edit_count"));
        sendButton = (Button) findViewById(ResourceUtil.getId(context, "feedback_edit_activity_send_btn"));
        contactEditText = (EditText) findViewById(ResourceUtil.getId(context, "feedback_edit_activity_contact_edittext"));

        // clear text.
        clearButton = (ImageView) findViewById(ResourceUtil.getId(context, "name_cancel"));

        addImageText = (TextView) findViewById(ResourceUtil.getId(context, "feedback_edit_add_image_text"));
        logCheckBox = (CheckBox) findViewById(ResourceUtil.getId(context, "feedback_edit_activity_log_checkbox"));
        systemLogLayout = (RelativeLayout) findViewById(ResourceUtil.getId(context, "systemlog_layout"));
        dateEditText = (EditText) findViewById(ResourceUtil.getId(context, "feedback_edit_activity_showdate"));

        picRemainText = (TextView) findViewById(ResourceUtil.getId(context, "post_pic_remain"));
        addPicButton = (ImageView) findViewById(ResourceUtil.getId(context, "post_add_pic"));
        picContainer = (LinearLayout) findViewById(ResourceUtil.getId(context, "post_pic_container"));
        postScrollView = (HorizontalScrollView) findViewById(ResourceUtil.getId(context, "post_scrollview"));

        albumPager = (AlbumViewPager) findViewById(ResourceUtil.getId(context, "albumviewpager"));
        backButton = (ImageView) findViewById(ResourceUtil.getId(context, "header_bar_photo_back"));
        photoCountText = (TextView) findViewById(ResourceUtil.getId(context, "header_bar_photo_count"));
        deleteButton = (ImageView) findViewById(ResourceUtil.getId(context, "header_bar_photo_delete"));
        editContainer = findViewById(ResourceUtil.getId(context, "post_edit_container"));
        pagerView = findViewById(ResourceUtil.getId(context, "pagerview"));

        editLayout.setVisibility(View.VISIBLE);
        // 获取定义好的字符串数组
        String[] spinner = getResources().getStringArray(ResourceUtil.getArray(context, "feedback_frequency"));

        // 为spinner控件绑定数据
        FrequencyAdapter selectAdapter = new FrequencyAdapter(this, R.layout.feedback_spinner, spinner);
        frequencySpinner.setAdapter(selectAdapter);
        // The level-2 type is reset to -1 here and sent as-is on submit.
        lv2IssueType = -1;

        // Limits the content to 200 characters and passes the message to show at the limit; 200 is
        // also the bound used by updateSendButton, the submit check and the "n/200" counter.
        contentEditText.setFilters(new InputFilter[] {new MaxLengthInputFilter(this, 200,
            getString(ResourceUtil.getString(context, "feedback_content_characters_max")))});
        // Send starts disabled; updateSendButton re-enables it once the content and contact rules
        // hold.
        setSendButtonEnabled(false);
        // Limits the contact field to 50 characters, with its own message for the limit.
        contactEditText.setFilters(new InputFilter[] {new MaxLengthInputFilter(this, 50,
            getString(ResourceUtil.getString(context, "feedback_contact_cannot_more_than_50_characters")))});
        contactEditText.addTextChangedListener(new ClearTextWatcher());
        clearButton.setOnClickListener(clearClickListener);
        emailChanged = false;

        // 没有emui样式时使用自定义输入框背景
        if (getResources().getIdentifier("androidhwext:style/Theme.Emui", null, null) == 0) {
            contentEditText.setBackgroundResource(ResourceUtil.getDrawable(context, "feedback_edittext_selector"));
            contactEditText.setBackgroundResource(ResourceUtil.getDrawable(context, "feedback_edittext_selector"));
        }

        // Fills the hint with the attachment limit of 9; Locale.ENGLISH keeps the digit format
        // independent of the device language.
        addImageText.setText(
            String.format(Locale.ENGLISH, getString(ResourceUtil.getString(context, "feedback_add_image_new")),
                9));
        deleteButton.setVisibility(View.VISIBLE);

        albumPager.setActivity(this);
        albumPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (albumPager.getAdapter() != null) {
                    photoCountText.setText(String.format("%s/%s", position + 1, albumPager.getAdapter().getCount()));
                } else {
                    photoCountText.setText("0/0");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        albumPager.setOnSingleTapListener(new FeedbackImageListener(this));

        backButton.setOnClickListener(new FeedbackBackClickListener(this));

        photoCountText.setOnClickListener(new FeedbackEditClickListener(this));

        addPicButton.setOnClickListener(new FeedbackAddPicClickListener(this));
        deleteButton.setOnClickListener(new FeedbackActivityClickListener(this));

        // getDimension returns pixels as a float, and the cast truncates it; for example 72.6 px
        // becomes 72.
        imageSize = (int) getResources().getDimension(ResourceUtil.getDimen(context, "cs_image_size"));
        imageWidth = (int) getResources().getDimension(ResourceUtil.getDimen(context, "cs_image_width"));
        simplePadding =
            (int) getResources().getDimension(ResourceUtil.getDimen(context, "cs_simple_padding"));
        // The checkbox toggles its own checked state on click, so its listener flips only the flag
        // in feedbackInfo.
        logCheckBox.setOnClickListener(new LogcatToggleListener());
        systemLogLayout.setOnClickListener(systemLogClickListener);
        // Makes the date field read-only: no cursor, no keyboard (TYPE_NULL), and the date changes
        // only through the picker opened by DatePickerTouchListener.
        dateEditText.clearFocus();
        dateEditText.setCursorVisible(false);
        dateEditText.setInputType(InputType.TYPE_NULL);
        dateEditText.setOnTouchListener(new DatePickerTouchListener());
        frequencySpinner.setOnItemSelectedListener(new FrequencySelectedListener());
        contentEditText.addTextChangedListener(new ContentCountWatcher());
        // Lets the multi-line content field scroll inside the page through a custom touch
        // listener.
        contentEditText.setOnTouchListener(new EditTextScrollTouchListener(contentEditText));
        sendButton.setOnClickListener(new SubmitClickListener());

        // Sets the date fields to the current date and time before the first render, so the field
        // is never blank.
        Calendar calendar=Calendar.getInstance();
        year=calendar.get(Calendar.YEAR);
        month=calendar.get(Calendar.MONTH);
        day=calendar.get(Calendar.DAY_OF_MONTH);
        hour=calendar.get(Calendar.HOUR_OF_DAY);
        minute=calendar.get(Calendar.MINUTE);
        updateDateText();

        findViewById(R.id.nav_back).setOnClickListener(new FeedbackNavBackListener(this));

        // Restores the content, frequency and log checkbox from feedbackInfo, then recomputes the
        // send button for the restored text.
        if (feedbackInfo == null) {
            AppLogger.infoLog("FeedbackEditActivity", new Object[] {"feedbackInfo null"});
        } else {
            contentEditText.setText(feedbackInfo.getContent());
            frequency = feedbackInfo.getFrequency();
            AppLogger.infoFormatted("FeedbackEditActivity", "mCurrentFrequency: %{public}s", frequency);
            logCheckBox.setChecked(feedbackInfo.isLogcat());
            updateSendButton();
        }

        // When opened after a network configuration error, the error text is prefilled into the
        // content and the cursor is placed at its end.
        if (isFromNetworkConfig) {
            contentEditText.setText(networkConfigErrorInfo);

            contentEditText.setSelection(contentEditText.length());
        }
        // Client initialisation runs on the shared executor so that onCreate does not wait for it.
        TaskExecutor.execute(FeedbackClientInitTask.INSTANCE);
    }

    /**
     * Formats the date as year-MM-dd H:mm; the month and day are zero-padded, the hour is not. For
     * example, month 2, day 5, hour 9 and minute 7 give "-03-05 9:07" after the year.
     */
    private void updateDateText() {
        int tempMonth=month+1;
        dateEditText.setText(year+"-"+
                (tempMonth<10?"0"+tempMonth:Integer.toString(tempMonth))+"-"+
                (day<10?"0"+day:Integer.toString(day))
                +" "+hour+":"+
                (minute<10?"0"+minute:Integer.toString(minute)));
    }

    /**
     * Handles the send button. Checks run in order: fast-click debounce, non-empty content,
     * contact format, network, then the content character check. The confirmation dialog is shown
     * only after all of them pass.
     */
    public final class SubmitClickListener implements View.OnClickListener {

        /**
         * "1" or "0" from the log flag; set during onClick only when the content passes its
         * checks, and read later by buildAndSubmitFeedback and the task parameters.
         */
        private String shareLogValue;

        /**
         * The dialog listeners get this listener instead of the activity, so they can reach it
         * and, through getActivity, the activity.
         */
        private DialogInterface.OnClickListener cancelListener = new FeedbackDiscardListener(this);

        private DialogInterface.OnClickListener submitListener = new FeedbackSubmitListener(this);

        public FeedbackEditActivity getActivity() {
            return FeedbackEditActivity.this;
        }

        @Override
        public void onClick(View view) {
            // Drops clicks that come too soon after the previous one, so a double tap does not
            // queue two submissions.
            if (FeedbackZipUtils.isFastClick()) {
                return;
            }

            // Empty content returns silently, without a toast.
            if (TextUtils.isEmpty(contentEditText.getText())) {
                return;
            }
            String inputEmail = contactEditText.getText().toString();
            if (emailChanged) {
                AppLogger.infoFormatted("FeedbackEditActivity", "isEmailContextChanged = true");

                if (contactEditText.getText() != null && ((!TextUtils.isEmpty(contactEditText.getText().toString())
                    && Pattern.compile("^(1[3-9])\\d{9}$").matcher(
                    Normalizer.normalize(contactEditText.getText().toString(), Normalizer.Form.NFKC)).matches())
                    || contactEditText.getText().toString().matches(
                    "^[a-zA-Z0-9]+([\\_|\\-|\\.]?[a-zA-Z0-9])*\\@[a-zA-Z0-9]+([\\_|\\-|\\.]?[a-zA-Z0-9])*\\.[a-zA-Z]{2,3}$"))) {
                    contactEmail = inputEmail;
                } else {
                    // invalid email or phone format.
                    FeedbackZipUtils.showToast(context, getResources().getString(
                            ResourceUtil.getString(context, "formaterror_toast")));
                    return;
                }
            } else {
                // An empty contact ends the click silently, so a contact is required to submit.
                if (TextUtils.isEmpty(inputEmail)) {
                    return;
                }
                AppLogger.warnLog("FeedbackEditActivity", "EmailContextChanged doNothing");
            }

            // Hides the keyboard before the network toast or the confirmation dialog appears.
            FeedbackZipUtils.hideInputMethod(FeedbackEditActivity.this);
            boolean isNetworkOk = WifiStateUtils.isNetworkAvailable(context);
            if (!isNetworkOk) {
                AppLogger.warnLog("FeedbackEditActivity", "isNetworkConnected is false!");
                FeedbackZipUtils.showToast(context, getResources().getString(
                        ResourceUtil.getString(context, "feedback_no_network_connection_prompt")));
                return;
            }

            // Cleared first, so a click that fails the checks below leaves no tag from an earlier
            // attempt.
            diagnoseTag = "";
            // 内容不能为空，也不能包含特殊字符
            if (context != null) {
                String content = contentEditText.getText().toString();
                // Rejects text that is blank, or that after NFKC folding contains any of ` $ ^ & *
                // | { } ' < > or a carriage return or tab; folding makes full-width variants of
                // these characters match too.
                if (StringUtil.isBlank(content) || Pattern
                    .compile("[`$^&*|{}''<>]|\r|\t").matcher(Normalizer.normalize(content, Normalizer.Form.NFKC))
                    .find()) {
                    FeedbackZipUtils.showToast(context, getResources().getString(
                            ResourceUtil.getString(context, "feedback_spicer_characters")));
                    return;
                } else if (!content.trim().isEmpty() && content.length() <= 200) {
                    feedbackInfo.setContent(content);
                    feedbackInfo.setEmail(contactEmail);
                    feedbackInfo.setFrequency(frequency);
                    shareLogValue = feedbackInfo.isLogcat() ? "1" : "0";
                    if (feedbackInfo.isLogcat()) {
                        AppLogger.infoLog(TAG2, new Object[] {"select share log"});
                    } else {
                        AppLogger.infoLog(TAG2, new Object[] {"not select share log"});
                    }
                    // A random UUID with its dashes removed, leaving 32 hex characters.
                    diagnoseTag = UUID.randomUUID().toString().replace("-", "");
                    feedbackInfo.setEncryptKey(aesSecret);
                    if (!TextUtils.isEmpty(logfilePath)) {
                        try {
                            // Canonicalization resolves the path; if it throws, only an error is
                            // logged and uploadFileName is then set only when waitFile is
                            // non-null.
                            waitFile = new File(logfilePath).getCanonicalFile();
                        } catch (IOException catchE) {
                            AppLogger.errorLog(TAG2, "get wait file error");
                        }
                        if ( waitFile!= null) {
                            uploadFileName =  waitFile.getName();
                        }
                    }
                }
            }
            try {
                // The dialog is built once and reused; later clicks only show it again, with the
                // same listeners attached.
                if (submitDialog == null) {
                    submitDialog = new CustomAlertDialog.Builder(context).create();

                    submitDialog.setCanceledOnTouchOutside(true);
                    AlertDialogController controller = submitDialog.controller;
                    controller.messageGravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                    if (controller.messageView != null) {
                        controller.messageView.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                    }
                    submitDialog.setTitle(getString(R.string.feedback_exit_dialog_title));
                    String message = getString(R.string.feedback_issubmitconfirm);
                    controller.message = message;
                    if (controller.messageView != null) {
                        controller.messageView.setText(message);
                    }

                    String negativeButtonName = getString(R.string.feedback_cancel);
                    String confirmButtonName = getString(R.string.feedback_ok);

                    submitDialog.controller.setButton(DialogInterface.BUTTON_NEGATIVE, negativeButtonName,
                        cancelListener);
                    submitDialog.controller.setButton(DialogInterface.BUTTON_POSITIVE, confirmButtonName,
                        submitListener);

                    Window dialogWindow = submitDialog.getWindow();
                    if (dialogWindow != null) {
                        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                        if (dialogWindow.getDecorView() != null) {
                            // Converts 8 dp to pixels, so the bottom-anchored dialog keeps a
                            // margin on the sides and bottom.
                            dialogWindow.getDecorView().setPadding(CommonUtil.dpToPx(context, 8.0F),
                                0, CommonUtil.dpToPx(context, 8.0F), CommonUtil.dpToPx(context, 8.0F));
                        }
                    }
                }
                submitDialog.show();
            } catch (IllegalArgumentException catchE) {
                AppLogger.errorLog("FeedbackEditActivity", "send fail");
                buildAndSubmitFeedback();
            }
        }

        /**
         * Builds the JSON summary, opens the selected attachments, starts a log collection upload
         * for each device, creates the packager and log compressor, makes sure the router log
         * directory exists, then queues FeedbackZipTask and finishes the activity.
         */
        public void buildAndSubmitFeedback() {
            feedbackJson = new JSONObject();
            try {
                // putOpt from org.json skips a null value, so any field that resolves to null
                // below is left out of the JSON rather than stored as null.
                feedbackJson.putOpt("FeedbackContent", contentEditText.getText().toString());
                feedbackJson.putOpt("currentFrequency", frequency);
                feedbackJson.putOpt("ContactEmail", contactEmail);
                // Reset right after copying, so a later submission must validate the contact
                // again.
                contactEmail = "";
                feedbackJson.putOpt("SelectDate", dateEditText.getText().toString());
                feedbackJson.putOpt("isSharedLog", shareLogValue);
                feedbackJson.putOpt("diagnoseTag", diagnoseTag);

                // Fixed level-1 type "2"; the device name and id are always "--".
                feedbackJson.putOpt("Lv1IssuType", "2");
                feedbackJson.putOpt("currentLv2Type", lv2IssueType);
                feedbackJson.putOpt("currentDevName", "--");
                // 设备id
                feedbackJson.putOpt("currentDevId", "--");
                // 产品id
                String productId = null;
                // The product id comes from the PROD_ID extra if present; otherwise from the
                // device whose id is cached under "DevID"; and "--" when no such device is found.
                if (!TextUtils.isEmpty(prodId)) {
                    productId = prodId;
                } else {
                    Object cache = DbConfig.get("DevID");
                    String devId = cache instanceof String ? (String)cache : "";
                    Device dbDevice = null;
                    if (!TextUtils.isEmpty(devId)) {
                        dbDevice = DbDevice.query(devId);
                    } else {
                        AppLogger.warnLog(TAG2, "get product id feedback devId is null");
                    }
                    productId = dbDevice != null ? dbDevice.getProdId() : "--";
                }
                feedbackJson.putOpt("currentProdId", productId);
                feedbackJson.putOpt("devModel", "--");

                // 设置固件信息
                Object cache = DbConfig.get("DevID");
                String devId = cache instanceof String ? (String)cache : "";
                Device dbDevice = null;
                if (!TextUtils.isEmpty(devId)) {
                    dbDevice = DbDevice.query(devId);
                } else {
                    AppLogger.warnLog(TAG2, "feedback devId is null");
                }
                String devFwv = "";
                String devStatus = "";
                if (dbDevice != null) {
                    devFwv = dbDevice.getFwv();
                    devStatus = dbDevice.getStatus();
                }
                AppLogger.infoFormatted(TAG2, "feedback speaker status %{public}s", devStatus);
                if (TextUtils.isEmpty(devFwv)) {
                    devFwv = "UNKNOWN";
                }
                AppLogger.infoFormatted(TAG2, "feedback speaker version = %{public}s", devFwv);
                feedbackJson.putOpt("devVersion", devFwv);

                feedbackJson.putOpt("DetailInfo", "--");
                // The level-2 type is the Device_Type extra. Without it, the cached "Device_Type"
                // value is used with a leading "Type_" (5 characters) removed, so "Type_ABC"
                // becomes "ABC"; an empty cache gives "Unknown". Only the cache path is logged.
                String strType = deviceType;
                if (TextUtils.isEmpty(strType)) {
                    Object cacheType = DbConfig.get("Device_Type");
                    strType = cacheType instanceof String ? (String)cacheType : "";
                    if (TextUtils.isEmpty(strType)) {
                        strType = "Unknown";
                    } else {
                        if (strType.startsWith("Type_")) { // 删除前面的"Type_"字符串
                            strType = strType.substring(5);
                        }
                    }

                    AppLogger.infoFormatted(TAG2, "device level 2 issue type：%{public}s", strType);
                }
                feedbackJson.putOpt("Lv2IssuType", strType);

                feedbackJson.putOpt("Lv3IssuType", "--");
            } catch (JSONException catchException) {
                AppLogger.errorLog("FeedbackEditActivity", "json exception!");
            }
            // The result is set to OK before any attachment is opened.
            setResult(RESULT_OK);
            // 提交后finish
            AppLogger.infoLog("FeedbackEditActivity", new Object[] {"finish edit page"});
            FeedbackUiPackager uiPackager;
            LogCompressor logPath;
            // Records every stream opened below, so all of them can be closed if an IOException
            // ends the build early.
            List<InputStream> openedStreams = new ArrayList<>(selectedPhotos.size());
            try {
                // 初始化选中的图片集合
                List<WaitingZipFileInfo> selectedFiles = new ArrayList<>(selectedPhotos.size());
                // Skips null items, items whose URI does not map to a file path, and items whose
                // stream fails to open; the rest become zip entries named after the canonical file
                // name.
                for (ThumbnailLoader.MediaItem item : selectedPhotos) {
                    if (item == null) {
                        continue;
                    }
                    Uri uri = Uri.parse(item.uriString);
                    String path = FeedbackZipUtils.getPathFromUri(uri, context);
                    if (TextUtils.isEmpty(path)) {
                        continue;
                    }

                    InputStream fileInputStream = FeedbackZipUtils.openUriStream(FeedbackEditActivity.this, uri);
                    if (fileInputStream != null) {
                        openedStreams.add(fileInputStream);
                        WaitingZipFileInfo fileInfo = new WaitingZipFileInfo();
                        fileInfo.setInputStream(fileInputStream);
                        // getCanonicalFile can throw IOException, which abandons the whole build
                        // through the catch below.
                        fileInfo.setFileName(new File(path).getCanonicalFile().getName());
                        selectedFiles.add(fileInfo);
                    }
                }

                // With no cached device id nothing is uploaded. Otherwise one log collection
                // upload runs for each sub-device, or for the cached id alone when there are no
                // sub-devices, and all of them share this submission's diagnoseTag.
                Object cache = DbConfig.get("DevID");
                String devId = cache instanceof String ? (String)cache : "";
                if (TextUtils.isEmpty(devId)) {
                    AppLogger.warnLog(TAG2, "feedback deviceId is null");
                } else {
                    List<String> devices = FeedbackZipUtils.getSubDeviceIds();
                    if (devices.isEmpty()) {
                        AppLogger.infoLog(TAG2, new Object[] {"set default deviceId"});
                        devices.add(devId);
                    }
                    for (String device : devices) {
                        FeedbackHelper.uploadLogCollection(device, "smartspeaker",
                            diagnoseTag, LogUploadCallback.INSTANCE);
                    }
                }

                // The toast uses the application context because this activity finishes right
                // after queuing the task.
                ToastUtil.showLongRes(BaseApplication.getAppContext(), R.string.str_feedback_submit_log);
                // 封装打包模块所需要传入的类对象，包含所有用户在界面上输入的信息
                uiPackager =
                    new FeedbackUiPackager(logWritePath, feedbackJson, selectedFiles, feedbackZipPath, diagnoseTag);
                uploadFileList.add(feedbackZipPath);
                final String tag = AppLogger.getLogTag();
                logPath = new LogCompressor(logfilePath, tag);
            } catch (IOException catchE) {
                AppLogger.errorLog(TAG2, "get app log path fail");
                closeStreams(openedStreams);
                return;
            }
            // Creates the router log directory when it is missing; a failed mkdirs or
            // canonicalization is only logged and submission goes on.
            if (!TextUtils.isEmpty(routerLogDir)) {
                try {
                    File logSdCardPath = new File(routerLogDir).getCanonicalFile();
                    if (!logSdCardPath.exists()) {
                        // 如果文件目录不存在，则自行创建目录
                        AppLogger.infoLog(TAG2, new Object[] {"createLogSdCardFile"});
                        boolean isCreateOk = logSdCardPath.mkdirs();
                        if (!isCreateOk) {
                            AppLogger.warnLog(TAG2, "createLogSdCardFile fail");
                        }
                    }
                } catch (IOException catchE) {
                    AppLogger.errorLog(TAG2, "createLogSdCardFile error");
                }
            }
            FeedbackSubmitTaskParameter taskParameter = new FeedbackSubmitTaskParameter();
            taskParameter.setContext(context);
            taskParameter.setSharedLog(shareLogValue);
            taskParameter.setUploadFileName(uploadFileName);
            // An empty string is passed when no wait file was resolved.
            taskParameter.setFilePath(waitFile != null ? waitFile.toString() : "");
            taskParameter.setEncryptKey(feedbackInfo.getEncryptKey());
            taskParameter.setUploadFileList(uploadFileList);
            taskParameter.setRouterFileDir(routerLogDir);
            FeedbackZipper feedbackZipper = new FeedbackZipper(feedbackInfo, taskParameter);
            // Packaging and upload run on the executor after this activity finishes, using the
            // objects built above.
            TaskExecutor.execute(new FeedbackZipTask(uiPackager, logPath, feedbackZipper));
            finish();
        }
    }

    /**
     * Registers the two log service endpoints, the general one and the "_cn" one, as restful
     * client modules, with domains read from ConfigManager.
     */
    public static void initClientModules() {
        ClientModule.init("restful", "logservice",
            ConfigManager.getInstance().getDomain("DOMAIN_LOG_UPLOAD_HICLOUD_URL"));
        ClientModule.init("restful", "logservice_cn",
            ConfigManager.getInstance().getDomain("DOMAIN_LOG_SERVICE_HICLOUD_URL_CN"));
    }

    /**
     * Rejects an index outside selectedPhotos; this also covers the -1 that indexOfPhoto returns
     * when nothing is found. The dialog is built once, but its buttons are rebound on every call
     * because the positive listener holds the index to remove.
     */
    private void showDeleteDialog(int index) {
        if (index < 0 || selectedPhotos.size() <= index) {
            AppLogger.warnLog(TAG2, "delete file index wrong");
            return;
        }
        if (deleteDialog == null) {
            deleteDialog = new CustomAlertDialog.Builder(context).create();

            deleteDialog.setCanceledOnTouchOutside(true);
            AlertDialogController controller = deleteDialog.controller;
            controller.messageGravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            if (controller.messageView != null) {
                controller.messageView.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            }
            deleteDialog.setTitle(getString(R.string.feedback_dialog_title));
            String message = getString(R.string.feedback_delete_message);
            controller.message = message;
            if (controller.messageView != null) {
                controller.messageView.setText(message);
            }

            Window dialogWindow = deleteDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                if (dialogWindow.getDecorView() != null) {
                    dialogWindow.getDecorView().setPadding(CommonUtil.dpToPx(context, 8.0F),
                            0, CommonUtil.dpToPx(context, 8.0F), CommonUtil.dpToPx(context, 8.0F));
                }
            }
        }

        String btnCancel = getString(R.string.feedback_cancel);
        String btnOK = getString(R.string.feedback_ok);
        // Rebinding here means that opening the dialog for index 2 and later for index 0 removes
        // index 0, not the stale 2.
        deleteDialog.controller.setButton(DialogInterface.BUTTON_NEGATIVE, btnCancel,
                new FeedbackDialogClickListener(this));
        deleteDialog.controller.setButton(DialogInterface.BUTTON_POSITIVE, btnOK,
                new FeedbackRemovePhotoListener(this, index));
        deleteDialog.show();
    }

    /**
     * Swaps back to the edit view at once, then plays a 200 ms shrink to 90% about the pager's
     * center together with a fade from opaque to transparent.
     */
    private void hidePagerAnimated() {
        pagerView.setVisibility(View.GONE);
        editContainer.setVisibility(View.VISIBLE);

        AnimationSet animationSet = new AnimationSet(true);
        Animation scaleAnimation = new ScaleAnimation(1.0f, 0.9f, 1.0f, 0.9f, pagerView.getWidth() / 2.0f,
                pagerView.getHeight() / 2.0f);
        scaleAnimation.setDuration(200);
        animationSet.addAnimation(scaleAnimation);

        Animation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(200);
        animationSet.addAnimation(alphaAnimation);
        pagerView.startAnimation(animationSet);
    }

    /**
     * Asks before leaving a form that has content; it is built once, and its buttons use the
     * activity's exitCancelListener and exitConfirmListener.
     */
    private void showExitDialog() {
        if (exitDialog == null) {
            exitDialog = new CustomAlertDialog.Builder(this).create();

            exitDialog.setCanceledOnTouchOutside(true);
            AlertDialogController controller = exitDialog.controller;
            controller.messageGravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            if (controller.messageView != null) {
                controller.messageView.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            }
            exitDialog.setTitle(getString(R.string.feedback_exit_dialog_title));
            String message = getString(R.string.feedback_isbackconfirm);
            controller.message = message;
            if (controller.messageView != null) {
                controller.messageView.setText(message);
            }

            String negativeButtonName = getString(R.string.feedback_cancel);
            String confirmButtonName = getString(R.string.feedback_ok);

            exitDialog.controller.setButton(DialogInterface.BUTTON_NEGATIVE, negativeButtonName, exitCancelListener);
            exitDialog.controller.setButton(DialogInterface.BUTTON_POSITIVE, confirmButtonName, exitConfirmListener);

            Window dialogWindow = exitDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                dialogWindow.getDecorView().setPadding(CommonUtil.dpToPx(context, 8.0F),
                        0, CommonUtil.dpToPx(context, 8.0F), CommonUtil.dpToPx(context, 8.0F));
            }
        }
        exitDialog.show();
    }

    /**
     * For the back key, an open pager is closed first. A form with non-blank content or contact
     * shows the exit dialog instead of leaving. Only an empty form resets the thumbnail selection
     * and takes the default back handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        AppLogger.infoLog("FeedbackEditActivity", new Object[] {"onKeyDown"});
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        if (pagerView.getVisibility() == View.VISIBLE) {
            hidePagerAnimated();
            return true;
        }

        // Trims before checking, so whitespace alone counts as empty and never triggers the exit
        // dialog.
        boolean isContentEmpty = (contentEditText.getText() == null
                || TextUtils.isEmpty(contentEditText.getText().toString().trim()));
        boolean isContactEmpty = (contactEditText.getText() == null
                || TextUtils.isEmpty(contactEditText.getText().toString().trim()));
        if (!(isContentEmpty && isContactEmpty)) {
            showExitDialog();
            return false;
        }
        ThumbnailLoader.getInstance(context).reset();
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Keeps the button visible and only toggles whether it is enabled.
     */
    private void setSendButtonEnabled(boolean enable) {
        AppLogger.infoFormatted("FeedbackEditActivity", "setEndIconEnabled enable %{public}b", enable);
        sendButton.setVisibility(View.VISIBLE);
        sendButton.setEnabled(enable);
    }

    /**
     * Enables send when the content has 1 to 200 characters, is not whitespace only, and a contact
     * is present. For example, content "   " trims to empty and keeps send disabled even when an
     * email is filled in.
     */
    private void updateSendButton() {
        String content = contentEditText.getText().toString();
        String contact = contactEditText.getText().toString();
        int contentLength = content.length();
        boolean hasContact = emailChanged || !TextUtils.isEmpty(contact);
        boolean contentValid = contentLength > 0 && contentLength <= 200;
        boolean submitEnabled = contentValid && !content.trim().isEmpty() && hasContact;
        setSendButtonEnabled(submitEnabled);
    }

    /**
     * Request code 2 is the attachment picker. The loader's released flag marks a fresh selection
     * and is cleared at once, so a repeated result does not rebuild the strip. The strip is then
     * rebuilt from pendingItems in order, skipping null items and items already added
     * (equals-based contains).
     */
    @Override
    protected void onActivityResult(int reqCode, int resCode, Intent data) {
        if (reqCode == 2) {
            AppLogger.infoLog("FeedbackEditActivity", new Object[] {"选择附件返回！"});
            boolean hasSelection = ThumbnailLoader.getInstance(this).released;
            if (!hasSelection) {
                return;
            }
            ThumbnailLoader.getInstance(this).released = false;
            AppLogger.infoLog("FeedbackEditActivity", new Object[] {"选中的图片"});
            List<ThumbnailLoader.MediaItem> incoming = ThumbnailLoader.getInstance(this).pendingItems;
            selectedPhotos.clear();
            // Removes every frame but the last child, the add button; with 3 photos there are 4
            // children and removeViews(0, 3) leaves only the button.
            if (picContainer.getChildCount() > 1) {
                picContainer.removeViews(0, picContainer.getChildCount() - 1);
            }
            for (ThumbnailLoader.MediaItem item : incoming) {
                if (item == null || selectedPhotos.contains(item)) {
                    continue;
                }

                photoFrame = new FrameLayout(this);
                LinearLayout.LayoutParams frameParams =
                        new LinearLayout.LayoutParams(imageWidth, imageWidth);
                FilterImageView imgView = new FilterImageView(this);

                photoFrame.setLayoutParams(frameParams);

                // Images get a bitmap decoded right away at imageSize square. Other file types are
                // loaded through loadThumbnail, with the view tagged by its URI.
                if (item.fileType == ThumbnailLoader.FileType.FILE_TYPE_IMAGE) {
                    Bitmap thumbnail = ThumbnailLoader.getInstance(this).decodeThumbnail(
                            item.uriString, imageSize, imageSize);
                    if (thumbnail != null && !thumbnail.isRecycled()) {
                        imgView.setImageBitmap(thumbnail);
                    }
                } else {
                    imgView.setTag(item.uriString);
                    ThumbnailLoader.getInstance(context).loadThumbnail(imgView, item.filePath,
                            1, item.uriString, false);
                }

                imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imgView.setOnClickListener(new FeedbackImageClickListener(this));
                photoParams = new FrameLayout.LayoutParams(imageSize, imageSize);
                photoParams.gravity = Gravity.CENTER_VERTICAL;
                photoFrame.addView(imgView, photoParams);

                // Each frame gets a delete icon in its top-end corner, inset by simplePadding.
                ImageView deleteIcon = new ImageView(this);
                deleteIcon.setImageResource(R.drawable.feedback_icon_delete);
                deleteIcon.setOnClickListener(new FeedbackViewSubmitListener(this));
                FrameLayout.LayoutParams delParams = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                delParams.gravity = Gravity.END;
                delParams.rightMargin = simplePadding;
                photoFrame.addView(deleteIcon, delParams);

                // Videos also get a centered play overlay one fifth of the thumbnail size; with
                // imageSize 100 that is 20 px.
                if (item.fileType == ThumbnailLoader.FileType.FILE_TYPE_VIDEO) {
                    FilterImageView playIcon = new FilterImageView(this);
                    playIcon.setImageResource(ResourceUtil.getDrawable(context, "ic_play_icon"));
                    playIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    photoParams = new FrameLayout.LayoutParams(imageSize / 5, imageSize / 5);
                    photoParams.gravity = Gravity.CENTER;
                    photoParams.rightMargin = simplePadding;
                    playIcon.setLayoutParams(photoParams);
                    photoFrame.addView(playIcon);
                }
                // 将photoFrame插入picContainer中添加按钮之前
                picContainer.addView(photoFrame, picContainer.getChildCount() - 1);

                selectedPhotos.add(item);
                // Updates the "n/9" counter after each item is added.
                picRemainText.setText(selectedPhotos.size() + "/9");
            }

            // The add button disappears at exactly 9 attachments, the only place the limit is
            // enforced.
            addPicButton.setVisibility(selectedPhotos.size() == 9
                    ? View.GONE : View.VISIBLE);
            // Queues FeedbackEditRunnable on the main looper 50 ms later rather than running it
            // inline.
            new Handler(this.getMainLooper()).postDelayed(new FeedbackEditRunnable(this),
                    50L);
        }
    }

    /**
     * The tapped view is a child of one frame, so its parent is that frame, and the frame's
     * position in picContainer equals the item's index in selectedPhotos. Returns -1 for a null
     * view or a view in no frame.
     */
    private int indexOfPhoto(View photoView) {
        for (int i = 0; i < picContainer.getChildCount(); i++) {
            if (photoView != null && photoView.getParent() == picContainer.getChildAt(i)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Closes each stream on its own; a failed close is logged and the loop moves on to the next
     * stream.
     */
    private static void closeStreams(List<InputStream> streams) {
        for (InputStream stream : streams) {
            try {
                stream.close();
            } catch (IOException catchE) {
                AppLogger.errorLog(TAG2, "close stream error");
            }
        }
    }

    /**
     * Clears the loader's pending selection so the next time this screen opens the strip starts
     * empty; skipped when the referrer check finished the activity before context was set.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (context == null) {
            return;
        }
        ThumbnailLoader.getInstance(context).pendingCount = 0;
        ThumbnailLoader.getInstance(context).pendingItems.clear();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * The global flag is turned on only when the launch intent carries a non-empty questionType,
     * and it is re-evaluated on every resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Intent intent = getIntent();
        if (intent == null) {
            GlobalFlag.setEnabled(false);
            return;
        }
        SafeIntent safeIntent = new SafeIntent(intent);
        String qType = safeIntent.getStringExtra("questionType");
        GlobalFlag.setEnabled(!TextUtils.isEmpty(qType));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Dismisses only while the activity is alive; BadTokenException and IllegalArgumentException
     * from a window that is already detached are logged instead of thrown.
     */
    private void dismissDialog(DialogInterface dialog) {
        try {
            if (dialog != null && !isFinishing() && !isDestroyed()) {
                dialog.dismiss();
            }
        } catch (WindowManager.BadTokenException | IllegalArgumentException e) {
            AppLogger.errorLog("FeedbackEditActivity", "dismissDialog fail");
        }
    }

    /**
     * Flips both the visible checkbox and the flag in feedbackInfo together, for clicks that land
     * outside the box.
     */
    public static void toggleLogCheckBox(FeedbackEditActivity activity) {
        activity.logCheckBox.setChecked(!activity.logCheckBox.isChecked());
        FeedbackBaseInfo info = activity.feedbackInfo;
        info.setLogcat(!info.isLogcat());
    }

    /**
     * Clearing the text fires ClearTextWatcher, which hides the clear icon, resets emailChanged
     * and disables send.
     */
    public static void clearContactText(FeedbackEditActivity activity) {
        activity.contactEditText.setText("");
    }

    public static void onExitCancel(FeedbackEditActivity activity, DialogInterface dialog) {
        AppLogger.infoLog(TAG2, new Object[] {"mNegativeButtonClick"});
        activity.dismissDialog(dialog);
    }

    /**
     * Resets the thumbnail selection before finishing, so the picked attachments do not carry over
     * into the next feedback screen.
     */
    public static void onExitConfirm(FeedbackEditActivity activity, DialogInterface dialog) {
        AppLogger.infoLog(TAG2, new Object[] {"mConfirmButtonClick"});
        ThumbnailLoader.getInstance(activity.context).reset();
        activity.dismissDialog(dialog);
        activity.finish();
    }

    /**
     * Same decision as the back key, without the pager step: a non-empty form asks first, and an
     * empty one resets the selection and finishes.
     */
    public static void goBack(FeedbackEditActivity activity) {
        AppLogger.infoLog("FeedbackEditActivity", new Object[] {"go back"});
        boolean isContentEmpty = (activity.contentEditText.getText() == null
                || TextUtils.isEmpty(activity.contentEditText.getText().toString().trim()));
        boolean isContactEmpty = (activity.contactEditText.getText() == null
                || TextUtils.isEmpty(activity.contactEditText.getText().toString().trim()));
        if (!(isContentEmpty && isContactEmpty)) {
            activity.showExitDialog();
            return;
        }
        ThumbnailLoader.getInstance(activity.context).reset();
        activity.finish();
    }

    public static void hidePagerView(FeedbackEditActivity activity) {
        activity.hidePagerAnimated();
    }

    public static void closePager(FeedbackEditActivity activity) {
        activity.hidePagerAnimated();
    }

    /**
     * Requests read and write external storage. The callback's onStop opens the attachment
     * chooser, and onError shows a guide naming the storage permission and what it is needed for.
     */
    public static void checkStoragePermission(final FeedbackEditActivity activity) {
        AppLogger.infoLog("FeedbackEditActivity", new Object[] {"点十字框新增图片时，开始检查权限"});
        PermissionUtils.requestPermissions(activity,
                new String[] {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"},
                new LifecycleCallback() {
                    @Override
                    public void onStop() {
                        FeedbackZipUtils.openAttachChooser(activity);
                    }

                    @Override
                    public void onError() {
                        PermissionGuideDialogs.settingGuide(activity,
                                activity.getString(R.string.permision_WRITE_EXTERNAL_STORAGE),
                                activity.getString(R.string.permission_storage_effect));
                    }

                    @Override
                    public void onStart() {
                    }
                });
    }

    /**
     * The pager's current page is used directly as the index into selectedPhotos, since the pager
     * adapter is built over that list.
     */
    public static void deleteCurrentPhoto(FeedbackEditActivity activity) {
        int currentItem = activity.albumPager.getCurrentItem();
        if (currentItem >= 0) {
            activity.showDeleteDialog(currentItem);
        }
    }

    public static void dismissDeleteDialog(FeedbackEditActivity activity) {
        activity.dismissDialog(activity.deleteDialog);
    }

    /**
     * Removes the item at index from the loader's pending list, from selectedPhotos and from
     * picContainer, using the same index for each. For example, with 3 items, removing index 1
     * leaves 2, shows 2 of 9 in the counter and keeps the add button last. When the list becomes
     * empty the pager is hidden.
     */
    public static void removePhoto(FeedbackEditActivity activity, int index) {
        ThumbnailLoader loader = ThumbnailLoader.getInstance(activity);
        ThumbnailLoader.MediaItem item = activity.selectedPhotos.get(index);
        if (item != null && !loader.pendingItems.isEmpty()) {
            loader.pendingItems.remove(item);
        }
        activity.selectedPhotos.remove(index);
        if (activity.selectedPhotos.size() == 9) {
            activity.addPicButton.setVisibility(View.GONE);
        } else {
            activity.addPicButton.setVisibility(View.VISIBLE);
        }
        if (activity.selectedPhotos.isEmpty()) {
            activity.hidePagerAnimated();
        }
        activity.picContainer.removeView(activity.picContainer.getChildAt(index));
        activity.picRemainText.setText(activity.getString(R.string.feedback_file_count_format,
                activity.selectedPhotos.size(), 9));
        activity.photoCountText.setText(activity.getString(R.string.feedback_file_count_format,
                activity.albumPager.getCurrentItem() + 1, activity.selectedPhotos.size()));
        if (activity.albumPager.getAdapter() != null) {
            activity.albumPager.getAdapter().notifyDataSetChanged();
        }
        // Keeps the loader's pending count equal to the strip size, so the picker sees the current
        // selection.
        ThumbnailLoader.getInstance(activity.context).pendingCount = activity.selectedPhotos.size();
        activity.dismissDialog(activity.deleteDialog);
    }

    public static void scrollToEnd(FeedbackEditActivity activity) {
        activity.postScrollView.fullScroll(View.FOCUS_RIGHT);
    }

    /**
     * Opens the full-screen pager at the tapped attachment, with a new adapter and a "n/total"
     * header, then plays a 200 ms grow from 90% and a fade in from 0.1 alpha.
     */
    public static void showViewPager(FeedbackEditActivity activity, View view) {
        int index = activity.indexOfPhoto(view);
        if (index < 0) {
            AppLogger.warnLog(TAG2, "showViewPager index wrong");
            return;
        }
        activity.pagerView.setVisibility(View.VISIBLE);
        activity.editContainer.setVisibility(View.INVISIBLE);
        AlbumViewPager pager = activity.albumPager;
        pager.setAdapter(pager.new ImagePagerAdapter(activity.selectedPhotos));
        activity.albumPager.setCurrentItem(index);
        activity.photoCountText.setText(activity.getString(R.string.feedback_file_count_format, index + 1,
                activity.selectedPhotos.size()));

        AnimationSet animationSet = new AnimationSet(true);
        Animation scaleAnimation = new ScaleAnimation(0.9f, 1.0f, 0.9f, 1.0f, activity.pagerView.getWidth() / 2.0f,
                activity.pagerView.getHeight() / 2.0f);
        scaleAnimation.setDuration(200);
        animationSet.addAnimation(scaleAnimation);

        Animation alphaAnimation = new AlphaAnimation(0.1f, 1.0f);
        alphaAnimation.setDuration(200);
        animationSet.addAnimation(alphaAnimation);
        activity.pagerView.startAnimation(animationSet);
    }

    /**
     * A view not found in the strip gives -1, which showDeleteDialog rejects with a warning.
     */
    public static void confirmDeletePhoto(FeedbackEditActivity activity, View view) {
        activity.showDeleteDialog(activity.indexOfPhoto(view));
    }

    public static void dismissPager(FeedbackEditActivity activity) {
        activity.hidePagerAnimated();
    }

    /**
     * Stores the chosen position as text; for example, the third entry gives "2".
     */
    final class FrequencySelectedListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            frequency = String.valueOf(position);
            AppLogger.infoFormatted("FeedbackEditActivity", "currentFrequency: %{public}s", frequency);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    /**
     * Spinner adapter whose drop-down rows use a separate layout, while the closed view comes from
     * the layout resource passed to super.
     */
    static final class FrequencyAdapter extends ArrayAdapter<String> {
        private Context adapterContext;
        private String[] items;

        private FrequencyAdapter(@NonNull Context context, int resource, @NonNull String[] datas) {
            super(context, resource, datas);
            items = datas;
            adapterContext = context;
        }

        @Override
        public int getCount() {
            // A null array is treated as an empty list.
            return items == null ? 0 : items.length;
        }

        @Override
        public View getDropDownView(int position, @NonNull View convertView, @NonNull ViewGroup parent) {
            // Reuses the recycled row when there is one and inflates a new one otherwise.
            View view = convertView;
            if (view == null) {
                view = LayoutInflater.from(adapterContext)
                    .inflate(ResourceUtil.getLayout(adapterContext, "feedback_spinner_dropview"), parent, false);
            }
            TextView text = (TextView) view.findViewById(ResourceUtil.getId(adapterContext, "text"));
            // Sets the text only for a position inside the array; otherwise the reused row keeps
            // its earlier text.
            if (items != null && position < items.length && position >= 0) {
                text.setText(items[position]);
            }
            return view;
        }
    }

    /**
     * Watches the contact field: the clear icon is shown only while there is text, emailChanged
     * follows emptiness, and the send state is recomputed.
     */
    final class ClearTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            clearButton.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
            emailChanged = !TextUtils.isEmpty(s);
            updateSendButton();
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    }

    /**
     * Flips only the feedbackInfo flag, because a CheckBox toggles its own checked state.
     */
    final class LogcatToggleListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            feedbackInfo.setLogcat(!feedbackInfo.isLogcat());
        }
    }

    /**
     * Recomputes the send state as text changes and then redraws the "n/200" counter; for example,
     * 37 characters show "37/200".
     */
    final class ContentCountWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            updateSendButton();
        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (editable != null) {
                contentCountText.setText(String.format("%s/200", editable.length()));
            }
        }
    }
}
