/*
 * Runs the screen for creating or editing one voice-assistant alarm and sends the result to the
 * server. onCreate seeds the editing state from the launch bundle "data", or from stored device
 * config when adding. It then decodes the repeat mask into an option, a description and selected
 * days, and binds the views. Click, switch and time listeners, dialogs and static helpers all
 * mutate the same fields: hour, minute, year, month, day, repeatValue, repeatIndex,
 * repeatDescription, selectedDays, alarmLabel and the weather and traffic flags. Confirming builds
 * an alarm JSON from those fields and sends a POST (add) or PUT (edit) with an analytics record.
 * handleResponse maps the returned code to finish, a specific toast, or a generic failure.
 */
package com.huawei.hilink.rnbridge.skill.clock;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.huawei.hilink.common.struct.HttpBaseRequest;
import com.huawei.hilink.common.util.SafeIntent;
import com.huawei.hilink.database.service.DbConfig;
import com.huawei.hilink.database.service.DbDevice;
import com.huawei.hilink.database.table.Device;
import com.huawei.hilink.rnbridge.R;
import com.huawei.hilink.rnbridge.bridge.ModuleCallJs;
import com.huawei.hilink.rnbridge.common.LoginResult;
import com.huawei.hilink.rnbridge.skill.clock.ui.fragment.DateDialogFragment;
import com.huawei.hilink.rnbridge.skill.clock.ui.fragment.TimeHourMinFragment;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import app.core.AppLogger;
import app.core.CancelNegativeListener;
import app.core.CancelPositiveListener;
import app.core.ClientManager;
import app.core.CommonUtil;
import app.core.HiAnalyticsHelper;
import app.core.JsonUtils;
import app.core.RequestFailedTask;
import app.core.SendCallback;
import app.core.TimeClockDateListener;
import app.core.TimeClockTask;
import app.core.TimeFragmentListener;
import app.core.ToastUtil;
import app.core.UidManager;

/**
 * Implements OnTimeChangedListener so the platform TimePicker writes hour and minute straight into
 * the fields that formatAlarmTime reads at save time.
 */
public class TimeClockActivity extends FragmentActivity implements TimePicker.OnTimeChangedListener {
    static final String TAG = TimeClockActivity.class.getSimpleName();
    /**
     * Repeat mask for each fixed position of repeatNames. Position 0 means no weekly repeat (a
     * single date) and 62 sets the bits of day keys 1 to 5. 127 sets all seven day bits, and 128
     * lies outside them. Position 4, the custom day list, has no entry; its mask is computed by
     * describeDays.
     */
    static final int[] REPEAT_VALUES = new int[]{0, 62, 128, 127};
    /**
     * Bit weight of each day key 0 to 6 in the repeat mask. For example, keys 0, 3 and 5 sum to 1
     * + 8 + 32 = 41.
     */
    private static final int[] DAY_BITS = new int[]{1, 2, 4, 8, 16, 32, 64};
    /**
     * True only when the bundle says so. It chooses POST or PUT on save and the label rule in
     * hasUnsavedChanges.
     */
    private boolean isAdd;
    private TimePicker timePicker;
    private LinearLayout timePickerLayout;
    private TimeHourMinFragment timeFragment;
    private ImageView cancelButton;
    private ImageView okButton;
    private int hour;
    private int minute;
    private boolean useNoTitleBarTheme = false;
    private RelativeLayout repeatLayout;
    private RelativeLayout tipsLayout;
    private NewSwitchButton weatherSwitch;
    private NewSwitchButton roadSwitch;
    /**
     * Launch time as "yyyy-MM-dd HH:mm:ss". hasUnsavedChanges compares it against the current
     * fields formatted the same way.
     */
    private String alarmTime;
    private int loopCount;
    private String alarmUrl;
    private int status;
    /**
     * Weather flag, 1 or 0, mirrored from the switch and sent unchanged as the "weather" field.
     */
    private int weatherFlag;
    private int trafficFlag;
    private String alarmType;
    private String alarmId;
    private String deviceId;
    private String productId;
    private String deviceProductType;
    TextView repeatText;
    TextView tipsTextView;
    /**
     * month is zero-based like Calendar. Dialogs receive month + 1, and setDate subtracts 1 again.
     */
    int year;
    int month;
    int day;
    private TextView titleView;
    /**
     * Single slot for the open custom dialog. Each new dialog first dismisses the one held here,
     * so only the latest is tracked.
     */
    Dialog currentDialog;
    /**
     * Repeat position: 0 for a date, 1 to 3 for fixed masks, 4 for custom days. repeatValue holds
     * the mask sent as alarmRepeat, and repeatDescription holds the text shown in repeatText.
     */
    int repeatIndex;
    String repeatDescription = "";
    int repeatValue;
    String[] repeatNames;
    String[] dayOfWeekNames;
    /**
     * Maps day keys 0 to 6 to their checked state. The multi-select dialog shares this array, and
     * it survives between openings while repeatIndex stays 4.
     */
    SparseBooleanArray selectedDays;
    String alarmLabel;


    /**
     * Shared by the cancel, ok, repeat and tips views, and dispatches on the view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public final void onClick(View view) {
            if (view == null) {
                return;
            }
            int id = view.getId();
            if (id == R.id.clock_img_cancel) {
                // Cancel asks for confirmation only when something differs from the launch values;
                // otherwise the screen closes at once.
                if (hasUnsavedChanges()) {
                    showCancelDialog();
                } else {
                    finish();
                }
            } else if (id == R.id.clock_img_ok) {
                if (isAdd) {
                    AppLogger.infoLog(TAG, "add alarm clock");
                    addAlarm();
                } else {
                    AppLogger.infoLog(TAG, "edit alarm clock");
                    editAlarm();
                }
            } else if (id == R.id.clock_repeat_layout) {
                final TimeClockActivity activity = TimeClockActivity.this;
                SelectionListener listener = new SelectionListener() {

                    @Override
                    public final void onItemSelected(int selection) {
                        // Out-of-range positions are ignored entirely, including the text update
                        // below.
                        if (selection >= 0 && selection < repeatNames.length) {
                            // Position 4 only opens the day list here. The mask and text are
                            // applied later, when daysSelectListener hands the checks to
                            // describeDays.
                            if (selection == 4) {
                                if (currentDialog != null) {
                                    currentDialog.dismiss();
                                }
                                // Arriving from another option starts an empty selection, so stale
                                // checks from an earlier custom choice don't reappear. Staying on
                                // 4 reopens with the previous checks.
                                if (repeatIndex != 4) {
                                    selectedDays = new SparseBooleanArray(7);
                                    selectedDays.put(0, false);
                                }
                                CustomDialog.Builder builder = new CustomDialog.Builder(activity);
                                builder.setStyle(CustomDialog.Style.MULTI);
                                builder.setTitle(getString(R.string.clock_repeat_string));
                                builder.setItems(dayOfWeekNames);
                                builder.setCancelable(false);
                                builder.setCallback(daysSelectListener);
                                builder.setSparseBooleanArray(selectedDays);
                                CharSequence negativeText = getString(R.string.clock_negative_string);
                                DismissClickListener dismissClickListener = new DismissClickListener((byte) 0);
                                builder.setNegativeButton(negativeText, dismissClickListener);
                                CharSequence positiveText = getString(R.string.clock_positive_string);
                                dismissClickListener = new DismissClickListener((byte) 0);
                                builder.setPositiveButton(positiveText, dismissClickListener);
                                currentDialog = builder.create();
                                currentDialog.show();
                            } else if (selection == 0) {
                                if (currentDialog != null) {
                                    currentDialog.dismiss();
                                }
                                // The picker gets a 1-based month. The chosen date comes back
                                // through TimeClockDateListener, and setDate stores it and resets
                                // the mask to 0.
                                DateDialogFragment dateDialogFragment = DateDialogFragment.newInstance(year, month + 1, day);
                                dateDialogFragment.title = getString(R.string.clock_set_data_title_string);
                                dateDialogFragment.dateListener = new TimeClockDateListener(activity);
                                dateDialogFragment.show(getSupportFragmentManager(), TAG);
                            } else {
                                if (currentDialog != null) {
                                    currentDialog.dismiss();
                                }
                                // Positions 1 to 3 take their mask from REPEAT_VALUES at the same
                                // index; for example, position 1 gives 62 and position 3 gives
                                // 127.
                                repeatDescription = repeatNames[selection];
                                repeatValue = REPEAT_VALUES[selection];
                                repeatIndex = selection;
                            }

                            // For positions 0 and 4 this re-applies the previous description. The
                            // new text appears only once the date or day dialog reports back.
                            if (repeatText != null) {
                                repeatText.setText(repeatDescription);
                            }
                        }
                    }

                    @Override
                    public final void onTextSelected(String text) {
                    }

                    @Override
                    public final void onDaysSelected(SparseBooleanArray sparseBooleanArray) {
                    }
                };
                // Dismissing first means the item list replaces any dialog still open.
                if (currentDialog != null) {
                    currentDialog.dismiss();
                }
                CustomDialog.Builder builder = new CustomDialog.Builder(activity);
                builder.setStyle(CustomDialog.Style.ITEMS);
                builder.setTitle(getString(R.string.clock_repeat_string));
                builder.setItems(repeatNames);
                builder.setCancelable(false);
                builder.setCallback(listener);
                // A repeatIndex outside the item list falls back to the first entry.
                builder.setCurrentItem(repeatIndex);
                CharSequence negativeText = getString(R.string.clock_negative_string);
                DismissClickListener dismissClickListener = new DismissClickListener((byte) 0);
                builder.setNegativeButton(negativeText, dismissClickListener);
                currentDialog = builder.create();
                currentDialog.show();
            } else if (id == R.id.clock_tips_layout) {
                final TimeClockActivity activity = TimeClockActivity.this;
                SelectionListener listener = new SelectionListener() {
                    @Override
                    public final void onTextSelected(String label) {
                        // Accepts an empty label or one that passes JsonUtils.isValid. Rejected
                        // text leaves alarmLabel and the shown label unchanged and only shows an
                        // error toast.
                        if (TextUtils.isEmpty(label) || JsonUtils.isValid(label)) {
                            alarmLabel = label;
                            if (tipsTextView != null) {
                                tipsTextView.setText(alarmLabel);
                                return;
                            }
                            return;
                        }
                        ToastUtil.showShort(activity, activity.getString(R.string.clock_tips_txt_error));
                    }

                    @Override
                    public final void onItemSelected(int i) {
                    }

                    @Override
                    public final void onDaysSelected(SparseBooleanArray sparseBooleanArray) {
                    }
                };
                if (currentDialog != null) {
                    currentDialog.dismiss();
                }
                CustomDialog.Builder builder = new CustomDialog.Builder(activity);
                builder.setStyle(CustomDialog.Style.EDIT);
                builder.setTitle(getString(R.string.clock_tips_string));
                builder.setCancelable(false);
                builder.setCallback(listener);
                // Pre-fills the editor with the current label, so reopening shows what was
                // accepted last.
                builder.setEditTextLabel(alarmLabel);
                CharSequence negativeText = getString(R.string.clock_negative_string);
                DismissClickListener dismissClickListener = new DismissClickListener((byte) 0);
                builder.setNegativeButton(negativeText, dismissClickListener);
                CharSequence positiveText = getString(R.string.clock_positive_string);
                dismissClickListener = new DismissClickListener((byte) 0);
                builder.setPositiveButton(positiveText, dismissClickListener);
                currentDialog = builder.create();
                currentDialog.show();
            } else {
                AppLogger.infoLog(TAG, "unHandle view click");
            }
        }
    };


    /**
     * Receives the checked days from the multi-select dialog. describeDays both returns the text
     * and, as a side effect, may update repeatValue, repeatIndex and selectedDays.
     */
    SelectionListener daysSelectListener = new SelectionListener() {
        @Override
        public final void onDaysSelected(SparseBooleanArray arrays) {
            repeatDescription = describeDays(arrays);
            if (repeatText != null) {
                repeatText.setText(repeatDescription);
            }
        }

        @Override
        public final void onTextSelected(String text) {
        }

        @Override
        public final void onItemSelected(int i) {
        }
    };

    private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            if (compoundButton == null) {
                return;
            }
            // Any button other than the weather switch is taken as the traffic switch. Only the
            // two switches register this listener.
            if (compoundButton.getId() == R.id.weather_switch) {
                weatherFlag = isChecked ? 1 : 0;
            } else {
                trafficFlag = isChecked ? 1 : 0;
            }
        }
    };
    private String titleText;
    private Dialog loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        CommonUtil.setStatusBarTransparent(this);
        setContentView(R.layout.clock_layout);
        // The name arrays must load before the repeat decoding below, because setRepeatSelection
        // and describeDays index into them.
        if (getResources() != null) {
            repeatNames = getResources().getStringArray(R.array.list_repeat_name);
            dayOfWeekNames = getResources().getStringArray(R.array.list_day_of_week_name);
            // True when the named theme style resolves to a non-zero resource id. It decides
            // between showing the platform TimePicker layout and adding TimeHourMinFragment.
            useNoTitleBarTheme = getResources().getIdentifier("androidhwext:style/Theme.Emui.NoTitleBar", null, null) != 0;
        }
        Intent intent = getIntent();
        Bundle bundle = null;
        if (intent != null) {
            // hasUnsavedChanges re-reads this same bundle later as the baseline for change
            // detection.
            bundle = new SafeIntent(intent).getBundleExtra("data");
        }
        if (bundle != null) {
            isAdd = bundle.getBoolean("isAdd", false);
        }
        // A missing bundle takes the add defaults, although isAdd itself stays false in that case.
        if (isAdd || bundle == null) {
            alarmLabel = "";
            repeatDescription = getString(R.string.clock_add_default_repeat_string);
            repeatIndex = 0;
            weatherFlag = 0;
            trafficFlag = 0;
            alarmType = "ALARM";
            repeatValue = 0;
            // The device id comes from stored config. A non-String value leaves it empty.
            Object config = DbConfig.get("xinDevId");
            String devId = "";
            if (config instanceof String) {
                devId = (String) config;
            } else {
                AppLogger.warnLog(TAG, " get deviceId fail，not String");
            }
            deviceId = devId;
            Object storedDevId = DbConfig.get("DevID");
            String deviceType = "";
            if (storedDevId instanceof String) {
                deviceType = (String) storedDevId;
            }
            devId = "";
            Device device;
            // The product id comes from the stored device record. An empty key or a missing record
            // leaves it empty.
            if (!TextUtils.isEmpty(deviceType) && (device = DbDevice.query(deviceType)) != null) {
                devId = device.getProdId();
            }
            productId = devId;
            // Map the product id to the product type reported to analytics
            deviceType = productId;
            // An empty id or "001T" gives "1", "003R" gives "2" and "005E" gives "3". Any other
            // product id is reported as itself.
            if (TextUtils.isEmpty(deviceType) || "001T".equals(deviceType)) {
                deviceType = "1";
            } else if ("003R".equals(deviceType)) {
                deviceType = "2";
            } else if ("005E".equals(deviceType)) {
                deviceType = "3";
            }

            deviceProductType = deviceType;
            // New-alarm defaults. status 1 goes into the POST body in addAlarm.
            loopCount = 3;
            status = 1;
            alarmLabel = "";
            titleText = getString(R.string.time_clock_title_add);
        } else {
            // Missing ints fall back to the same defaults as adding. Missing strings stay null,
            // and buildAlarmJson then omits those keys.
            alarmTime = bundle.getString("alarmTime");
            weatherFlag = bundle.getInt("weather", 0);
            alarmType = bundle.getString("alarmType");
            alarmId = bundle.getString("alarmId");
            repeatValue = bundle.getInt("alarmRepeat", 0);
            deviceId = bundle.getString("deviceId");
            loopCount = bundle.getInt("loopCount", 3);
            status = bundle.getInt("status", 1);
            trafficFlag = bundle.getInt("traffic", 0);
            alarmUrl = bundle.getString("alarmUrl");
            alarmLabel = bundle.getString("alarmLabel");
            titleText = getString(R.string.time_clock_title_edit);
        }

        Calendar calendar = Calendar.getInstance();
        // A stored time shorter than 19 characters cannot be a full "yyyy-MM-dd HH:mm:ss". The
        // current time is used and alarmTime is rebuilt from it, so the time comparison in
        // hasUnsavedChanges starts out equal.
        if (isAdd || alarmTime == null || alarmTime.length() < 19) {
            calendar.setTimeInMillis(System.currentTimeMillis());
            // MONTH is zero-based.
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);
            hour = calendar.get(Calendar.HOUR_OF_DAY);
            minute = calendar.get(Calendar.MINUTE);
            alarmTime = formatAlarmTime();
        } else {
            // Locale.ENGLISH keeps digit parsing independent of the device locale. On a parse
            // failure only an error is logged and the fields below are not assigned.
            DateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            try {
                calendar.setTime(simpleDateFormat.parse(alarmTime));
                year = calendar.get(Calendar.YEAR);
                month = calendar.get(Calendar.MONTH);
                day = calendar.get(Calendar.DAY_OF_MONTH);
                hour = calendar.get(Calendar.HOUR_OF_DAY);
                minute = calendar.get(Calendar.MINUTE);
            } catch (ParseException payloadException) {
                AppLogger.errorLog(TAG, "parse alarmTime error");
            }
        }
        AppLogger.infoFormatted(TAG, " initDateTime mMonth : %{public}d, mDay : %{public}d", month, day);

        // Maps the stored mask to a repeat option. 0 is a single date: edit mode shows the date
        // through formatDate, and add mode keeps the default text. 62, 128 and 127 map to
        // positions 1 to 3, and any other value is treated as custom days.
        int mask = repeatValue;
        if (mask == 0) {
            repeatIndex = 0;
            if (!isAdd) {
                repeatDescription = formatDate();
            }
        } else if (mask == 62) {
            setRepeatSelection(1, 1);
        } else if (mask == 128) {
            setRepeatSelection(2, 2);
        } else if (mask == 127) {
            setRepeatSelection(3, 3);
        } else {
            setRepeatSelection(4, 4);
            // Decode the weekday bitmask into the selected days
            mask = repeatValue;
            selectedDays = new SparseBooleanArray(7);
            // Worked example for mask 41: it is odd, so key 0 is set. 41 lies in [32, 64), so key
            // 5 is set and 9 remains. 9 lies in [8, 16), so key 3 is set and 1 remains. The 1 bit
            // is never subtracted, but it cannot push a value across any of the range tests.
            if (mask % 2 != 0) {
                selectedDays.put(0, true);
            }
            if (mask < 127 && mask >= 64) {
                selectedDays.put(6, true);
                mask -= 64;
            }
            if (mask < 64 && mask >= 32) {
                selectedDays.put(5, true);
                mask -= 32;
            }
            if (mask < 32 && mask >= 16) {
                selectedDays.put(4, true);
                mask -= 16;
            }
            if (mask < 16 && mask >= 8) {
                selectedDays.put(3, true);
                mask -= 8;
            }
            if (mask < 8 && mask >= 4) {
                selectedDays.put(2, true);
                mask -= 4;
            }
            if (mask < 4 && mask >= 2) {
                selectedDays.put(1, true);
            }
            // describeDays recomputes repeatValue from the decoded days. It may also move
            // repeatIndex off 4; for example, all seven keys give 127 and index 3.
            repeatDescription = describeDays(selectedDays);
        }
        cancelButton = (ImageView) findViewById(R.id.clock_img_cancel);
        cancelButton.setOnClickListener(clickListener);
        titleView = (TextView) findViewById(R.id.clock_title);
        titleView.setText(titleText);
        okButton = (ImageView) findViewById(R.id.clock_img_ok);
        okButton.setOnClickListener(clickListener);
        // Starts enabled. The save path disables it until a response or failure re-enables it.
        setButtonClickable(true);
        repeatLayout = (RelativeLayout) findViewById(R.id.clock_repeat_layout);
        repeatLayout.setOnClickListener(clickListener);
        repeatText = (TextView) findViewById(R.id.clock_repeat_text);
        repeatText.setText(repeatDescription);
        tipsLayout = (RelativeLayout) findViewById(R.id.clock_tips_layout);
        tipsLayout.setOnClickListener(clickListener);
        tipsTextView = (TextView) findViewById(R.id.clock_tips_text);
        tipsTextView.setText(alarmLabel);
        weatherSwitch = (NewSwitchButton) findViewById(R.id.weather_switch);
        weatherSwitch.setOnCheckedChangeListener(checkedListener);
        // The weather listener is attached before setChecked, so the initial check fires it and
        // writes the same flag back. The road switch listener is attached afterwards.
        boolean isChecked = weatherFlag == 1;
        weatherSwitch.setChecked(isChecked);
        roadSwitch = (NewSwitchButton) findViewById(R.id.road_switch);
        isChecked = trafficFlag == 1;
        roadSwitch.setChecked(isChecked);
        roadSwitch.setOnCheckedChangeListener(checkedListener);
        timePickerLayout = (LinearLayout) findViewById(R.id.time_picker_linear);
        if (useNoTitleBarTheme) {
            timePickerLayout.setVisibility(View.VISIBLE);
        } else {
            FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
            timeFragment = TimeHourMinFragment.newInstance(hour, minute);
            timeFragment.listener = new TimeFragmentListener(this);
            beginTransaction.add(R.id.time_fragment, timeFragment);
            beginTransaction.commit();
        }
        // timePicker is set up on both branches, and its changes arrive in onTimeChanged.
        timePicker = (TimePicker) findViewById(R.id.time_picker);
        // setHour and setMinute exist only from API 23. Older versions use the deprecated
        // setCurrentHour and setCurrentMinute.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            timePicker.setHour(hour);
            timePicker.setMinute(minute);
        } else {
            timePicker.setCurrentHour(Integer.valueOf(hour));
            timePicker.setCurrentMinute(Integer.valueOf(minute));
        }
        // 12- or 24-hour display follows the system setting.
        timePicker.setIs24HourView(android.text.format.DateFormat.is24HourFormat(this));
        timePicker.setOnTimeChangedListener(this);
    }

    /**
     * The index is always stored. The text changes only when nameIndex is inside repeatNames;
     * otherwise the previous description stays.
     */
    private void setRepeatSelection(int index, int nameIndex) {
        this.repeatIndex = index;
        if (nameIndex >= 0 && repeatNames != null && nameIndex < repeatNames.length) {
            repeatDescription = repeatNames[nameIndex];
        }
    }

    /**
     * Compares the flags, mask and label with the launch bundle, then compares the time text.
     * Without a bundle, only the time is compared.
     */
    private boolean hasUnsavedChanges() {
        Intent intent = getIntent();
        Bundle bundle = null;
        if (intent != null) {
            bundle = new SafeIntent(intent).getBundleExtra("data");
        }
        // A null label is compared as an empty one.
        String label = alarmLabel == null ? "" : alarmLabel;
        if (bundle != null) {
            if (weatherFlag != bundle.getInt("weather", 0)) {
                return true;
            }
            if (trafficFlag != bundle.getInt("traffic", 0)) {
                return true;
            }
            if (repeatValue != bundle.getInt("alarmRepeat", 0)) {
                return true;
            }
            // When adding, any non-empty label counts as a change. When editing, the label counts
            // as changed only if it differs from the stored one, with "" used when none is stored.
            boolean alarmLabelAdded = isAdd && !TextUtils.isEmpty(label);
            boolean alarmLabelChanged = !isAdd && !label.equals(bundle.getString("alarmLabel", ""));
            if (alarmLabelAdded || alarmLabelChanged) {
                return true;
            }
        }
        if (alarmTime == null) {
            return false;
        }
        // The comparison is at minute precision. For example, moving the picker from 09:05 to
        // 09:06 turns "…09:05:00" into "…09:06:00" and counts as a change.
        return !alarmTime.equals(formatAlarmTime());
    }

    @Override
    public void onBackPressed() {
        if (hasUnsavedChanges()) {
            showCancelDialog();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Sums DAY_BITS over the checked keys. Keys 1 to 5 give 62 and repeatNames[1], and all keys
     * give 127 and repeatNames[3]. Keys 0 and 6 give 65 and the two day names joined by a comma.
     * With nothing checked, the mask is 0 and the old description returns with no state changed.
     */
    private String describeDays(SparseBooleanArray days) {
        String text;
        StringBuilder builder = new StringBuilder("");
        if (days == null) {
            return repeatDescription;
        }
        int mask = 0;
        for (int index = 0; index < days.size(); index++) {
            if (days.valueAt(index)) {
                int dayKey = days.keyAt(index);
                text = null;
                if (!(dayOfWeekNames == null || dayOfWeekNames.length <= dayKey)) {
                    text = dayOfWeekNames[dayKey];
                }
                if (text != null) {
                    builder.append(text);
                    builder.append(",");
                }
                mask += DAY_BITS[dayKey];
            }
        }
        if (mask == 0) {
            return repeatDescription;
        }
        // The named shortcut needs enough entries in repeatNames. Otherwise 127 falls through to
        // the comma-joined list.
        if (mask == 127 && repeatNames != null && repeatNames.length > 3) {
            repeatValue = mask;
            repeatIndex = 3;
            return repeatNames[3];
        } else if (mask != 62 || repeatNames == null || repeatNames.length <= 1) {
            text = builder.toString();
            // A length of 1 or less means no day name was appended. The old description is kept,
            // and repeatValue and repeatIndex are left as they were.
            if (text.length() <= 1) {
                return repeatDescription;
            }
            // Keeps the caller's array, so the next opening of the day dialog shows these checks.
            selectedDays = days;
            repeatValue = mask;
            repeatIndex = 4;
            // Drops the trailing comma left by the loop.
            return text.substring(0, text.length() - 1);
        } else {
            repeatValue = mask;
            repeatIndex = 1;
            return repeatNames[1];
        }
    }

    /**
     * The dialog is built once and reused. It is not cancelable, so it stays until
     * dismissLoadingDialog runs. It is skipped while finishing, and show errors caused by a dead
     * window are only logged.
     */
    private void showLoadingDialog() {
        AppLogger.infoLog(TAG, "----showLoadingDialog====");
        if (isFinishing()) {
            AppLogger.warnLog(TAG, "---current Activity is finish");
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new Dialog(this, R.style.WaitDialogTheme);
            // The feature has to be requested before setContentView.
            loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            loadingDialog.setContentView(R.layout.wait_dialog_new);
            Window window = loadingDialog.getWindow();
            if (window != null) {
                window.setGravity(Gravity.CENTER_VERTICAL);
            }
            loadingDialog.setCancelable(false);
        }
        try {
            loadingDialog.show();
        } catch (IllegalArgumentException | WindowManager.BadTokenException e) {
            AppLogger.errorLog(TAG, "showLoadingDialog error");
        }
    }

    private void dismissLoadingDialog() {
        // Skipped when no dialog was ever built or the activity is finishing.
        if (loadingDialog != null && !isFinishing()) {
            try {
                loadingDialog.dismiss();
            } catch (IllegalArgumentException | WindowManager.BadTokenException e) {
                AppLogger.errorLog(TAG, "dismissLoadingDialog error");
            }
        }
    }

    /**
     * Replaces any open dialog with an exit-or-save confirmation. Unlike the editing dialogs, this
     * one can be cancelled with back.
     */
    private void showCancelDialog() {
        if (currentDialog != null) {
            currentDialog.dismiss();
        }
        CustomDialog.Builder dialogBuilder = new CustomDialog.Builder(this);
        dialogBuilder.setStyle(CustomDialog.Style.NORMAL);
        dialogBuilder.setTitle(getString(R.string.clock_cancel_tips_title_string));
        dialogBuilder.setCancelable(true);
        CharSequence negativeText = getString(R.string.clock_cancel_tips_negative_string);
        CancelNegativeListener cancelNegativeListener = new CancelNegativeListener(this);
        dialogBuilder.setNegativeButton(negativeText, cancelNegativeListener);
        CharSequence positiveText = getString(R.string.clock_cancel_tips_positive_string);
        CancelPositiveListener cancelPositiveListener = new CancelPositiveListener(this);
        dialogBuilder.setPositiveButton(positiveText, cancelPositiveListener);
        currentDialog = dialogBuilder.create();
        currentDialog.show();
    }

    /**
     * Pads the month but not the day. The year is added only when it differs from the current one.
     * For example, a date in the current year with month 2 and day 5 gives "03-5".
     */
    private String formatDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int currentYear = calendar.get(Calendar.YEAR);
        StringBuilder builder = new StringBuilder(12);
        if (year != currentYear) {
            builder.append(year);
            builder.append("-");
        }
        int monthValue = this.month + 1;
        String monthText;
        if (monthValue > 9) {
            monthText = String.valueOf(monthValue);
        } else {
            monthText = "0".concat(String.valueOf(monthValue));
        }
        builder.append(monthText);
        builder.append("-");
        builder.append(day);
        return builder.toString();
    }

    @Override
    public void onTimeChanged(TimePicker timePicker, int hourOfDay, int minuteOfHour) {
        hour = hourOfDay;
        minute = minuteOfHour;
    }

    /**
     * Builds "yyyy-MM-dd HH:mm:00" from the fields, padding each part under 10. For example, month
     * 0, day 7, hour 9 and minute 5 end in "-01-07 09:05:00". Seconds are always "00".
     */
    private String formatAlarmTime() {
        String part;
        String str = "0";
        StringBuilder builder = new StringBuilder(19);
        builder.append(year);
        builder.append("-");
        int monthValue = month + 1;
        if (monthValue < 10) {
            part = String.valueOf(monthValue);
            part = str.concat(part);
        } else {
            part = Integer.toString(monthValue);
        }
        builder.append(part);
        builder.append("-");
        if (day < 10) {
            part = str.concat(String.valueOf(day));
        } else {
            part = Integer.toString(day);
        }
        builder.append(part);
        builder.append(" ");
        if (hour < 10) {
            part = str.concat(String.valueOf(hour));
        } else {
            part = Integer.toString(hour);
        }
        builder.append(part);
        builder.append(":");
        if (minute < 10) {
            str = str.concat(String.valueOf(minute));
        } else {
            str = Integer.toString(minute);
        }
        builder.append(str);
        builder.append(":00");
        return builder.toString();
    }

    /**
     * Disables ok and shows the loading dialog before sending. The device id goes in both the
     * headers and the body, and the analytics operation type is "1". On a JSON failure the UI is
     * restored here; otherwise a response path re-enables the button or the screen finishes.
     */
    private void addAlarm() {
        AppLogger.infoLog(TAG, "addAlarm");
        setButtonClickable(false);
        showLoadingDialog();
        HttpBaseRequest<JSONObject, JSONObject> httpBaseRequest = new HttpBaseRequest<>();
        httpBaseRequest.setMethod("POST");
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("deviceId", deviceId);
            httpBaseRequest.setHeaders(jsonObject);
            httpBaseRequest.setUrl("/v2/hivoice/app/alarms");
            jsonObject = buildAlarmJson();
            jsonObject.put("status", status);
            httpBaseRequest.setBody(jsonObject);
            sendRequest(httpBaseRequest, jsonObject, "1");
        } catch (JSONException e) {
            dismissLoadingDialog();
            setButtonClickable(true);
            AppLogger.errorLog(TAG, "json failed");
        }
    }

    /**
     * Half alpha plus disabled state. Nothing happens before the views are bound or while
     * finishing.
     */
    private void setButtonClickable(boolean isClickable) {
        if (okButton != null && !isFinishing()) {
            AppLogger.infoFormatted(TAG, "setButtonClickable : %{public}b", isClickable);
            if (isClickable) {
                okButton.setAlpha(1.0f);
            } else {
                okButton.setAlpha(0.5f);
            }
            okButton.setEnabled(isClickable);
        }
    }

    /**
     * PUT to the alarm's own path, with the id repeated in the body. status is always sent as 1
     * here, not the stored value, and the analytics operation type is "3".
     */
    private void editAlarm() {
        AppLogger.infoLog(TAG, "editAlarm");
        setButtonClickable(false);
        showLoadingDialog();
        HttpBaseRequest<JSONObject, JSONObject> httpBaseRequest = new HttpBaseRequest<>();
        httpBaseRequest.setMethod("PUT");
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("deviceId", deviceId);
            httpBaseRequest.setHeaders(jsonObject);
            httpBaseRequest.setUrl("/v2/hivoice/app/alarms/" + alarmId);
            jsonObject = buildAlarmJson();
            jsonObject.put("status", 1);
            jsonObject.put("alarmId", alarmId);
            httpBaseRequest.setBody(jsonObject);
            sendRequest(httpBaseRequest, jsonObject, "3");
        } catch (JSONException e) {
            dismissLoadingDialog();
            setButtonClickable(true);
            AppLogger.errorLog(TAG, "json error");
        }
    }

    /**
     * The time comes from the current fields, not the alarmTime baseline. JSONObject.put with a
     * null value removes the key, so a null alarmUrl (always the case when adding) or a null label
     * is left out. After an exception the partly filled object is still returned.
     */
    private JSONObject buildAlarmJson() {
        String alarmTime = formatAlarmTime();
        AppLogger.infoFormatted(TAG, " alarm_time_str : %{public}s", alarmTime);
        JSONObject alarmJson = new JSONObject();
        try {
            alarmJson.put("deviceId", deviceId);
            alarmJson.put("alarmType", alarmType);
            alarmJson.put("alarmTime", alarmTime);
            alarmJson.put("alarmLabel", alarmLabel);
            alarmJson.put("alarmRepeat", repeatValue);
            alarmJson.put("loopCount", loopCount);
            alarmJson.put("alarmUrl", alarmUrl);
            alarmJson.put("weather", weatherFlag);
            alarmJson.put("traffic", trafficFlag);
        } catch (JSONException e) {
            AppLogger.errorLog(TAG, "json fail");
        }
        return alarmJson;
    }

    /**
     * The analytics record carries masked user and device ids, the start time, the alarm body, the
     * operation type and the product type. The same start time goes to SendCallback. JSON or
     * argument failures restore the button and dismiss the loading dialog.
     */
    private void sendRequest(HttpBaseRequest<JSONObject, JSONObject> httpBaseRequest, JSONObject alarmJson, String operationType) {
        try {
            long currentTimeMillis = System.currentTimeMillis();
            JSONObject biRecord = new JSONObject();
            String uid = UidManager.getInstance().getUid();
            if (TextUtils.isEmpty(uid)) {
                uid = "";
            }
            biRecord.put("BI_key_user_id", CommonUtil.maskUserId(uid));
            biRecord.put("BI_key_starttimestr", String.valueOf(currentTimeMillis));
            biRecord.put("BI_key_device_product_id", CommonUtil.maskDevId(deviceId));
            biRecord.put("BI_key_alarm", alarmJson);
            biRecord.put("BI_key_operationType", operationType);
            biRecord.put("BI_key_device_product_type", deviceProductType);
            ClientManager.getInstance().send("skill", httpBaseRequest, new SendCallback(this, currentTimeMillis, biRecord));
        } catch (JSONException | IllegalArgumentException e) {
            dismissLoadingDialog();
            setButtonClickable(true);
            AppLogger.errorLog(TAG, "send failed");
        }
    }

    /**
     * Writes hour and minute without touching timePicker, so whichever of this or onTimeChanged
     * runs last decides the saved time.
     */
    public static void setTime(TimeClockActivity timeClockActivity, int hour, int minute) {
        timeClockActivity.hour = hour;
        timeClockActivity.minute = minute;
    }

    public static void onExitConfirmed(TimeClockActivity timeClockActivity, DialogInterface dialogInterface) {
        dialogInterface.dismiss();
        timeClockActivity.finish();
    }

    /**
     * Starts the same add or edit request as the ok button, then closes the confirmation. The
     * screen stays open until the response arrives.
     */
    public static void onSaveConfirmed(TimeClockActivity timeClockActivity, DialogInterface dialogInterface) {
        if (timeClockActivity.isAdd) {
            timeClockActivity.addAlarm();
        } else {
            timeClockActivity.editAlarm();
        }
        dialogInterface.dismiss();
    }

    /**
     * Expects a 1-based month, matching the month + 1 passed to DateDialogFragment. Choosing a
     * date switches the repeat to the single-date mask 0 and shows the formatted date. repeatText
     * must already be bound.
     */
    public static void setDate(TimeClockActivity timeClockActivity, int year, int monthOfYear, int dayOfMonth) {
        timeClockActivity.year = year;
        timeClockActivity.month = monthOfYear - 1;
        timeClockActivity.day = dayOfMonth;
        timeClockActivity.repeatDescription = timeClockActivity.formatDate();
        timeClockActivity.repeatValue = REPEAT_VALUES[0];
        timeClockActivity.repeatIndex = 0;
        timeClockActivity.repeatText.setText(timeClockActivity.repeatDescription);
    }

    /**
     * The loading dialog is dismissed before anything else. A null response posts
     * RequestFailedTask; otherwise TimeClockTask is posted to the UI thread unless the activity is
     * finishing.
     */
    public static void onAddEditResponse(TimeClockActivity timeClockActivity, long startTime, JSONObject params, Object objectResponse) {
        timeClockActivity.dismissLoadingDialog();
        if (objectResponse == null) {
            AppLogger.warnLog(TAG, "objectResponse is null");
            timeClockActivity.runOnUiThread(new RequestFailedTask(timeClockActivity));
            return;
        }
        AppLogger.infoLog(TAG, "get add/edit alarm clock response");
        if (!timeClockActivity.isFinishing()) {
            timeClockActivity.runOnUiThread(new TimeClockTask(timeClockActivity, startTime, params, objectResponse));
        }
    }

    /**
     * Shows the generic failure toast and re-enables ok so the user can retry.
     */
    public static void onRequestFailed(TimeClockActivity timeClockActivity) {
        ToastUtil.showShort(timeClockActivity, timeClockActivity.getString(R.string.clock_add_edit_fail_toast));
        timeClockActivity.setButtonClickable(true);
    }

    public static void handleResponse(TimeClockActivity timeClockActivity, long startTime, JSONObject params, Object object) {
        String objectResponse = object.toString();
        AppLogger.infoLog(TAG, "handleClockResult");
        timeClockActivity.dismissLoadingDialog();
        String code;
        if (objectResponse == null) {
            AppLogger.warnLog(TAG, "fail to send alarm clock");
            ToastUtil.showShort(timeClockActivity, timeClockActivity.getString(R.string.clock_add_edit_fail_toast));
            timeClockActivity.setButtonClickable(true);
            return;
        }
        try {
            long endTime = System.currentTimeMillis();
            // Stamps the end time and the duration on the analytics record. For example, a start
            // of 1000 and an end of 1450 give "450".
            params.put("BI_key_endtimestr", String.valueOf(endTime));
            params.put("BI_key_duration", String.valueOf(endTime - startTime));
            JSONObject response = JsonUtils.parseObject(objectResponse);
            if (response == null) {
                ToastUtil.showShort(timeClockActivity, timeClockActivity.getString(R.string.clock_add_edit_fail_toast));
                timeClockActivity.setButtonClickable(true);
                return;
            }
            // A response without "code" throws JSONException, which the catch below turns into the
            // generic failure toast.
            code = response.getString("code");
            int result = -1;
            int hashCode = code.hashCode();
            // Each hash test is confirmed with equals, so only the exact strings AS20000, AS40001
            // and AS40003 give results 0, 1 and 2. Any other code, including one with a colliding
            // hash, stays -1 and takes the default branch.
            if (hashCode != -17929664) {
                if (hashCode != -16082621) {
                    if (hashCode == -16082619 && code.equals("AS40003")) {
                        result = 2;
                    }
                } else if (code.equals("AS40001")) {
                    result = 1;
                }
            } else if (code.equals("AS20000")) {
                result = 0;
            }
            switch (result) {
                case 0:
                    // Success pushes an update event to the JavaScript side, reports "1" and
                    // closes the screen. Every other branch reports "2", shows a toast and
                    // re-enables ok.
                    ModuleCallJs.getInstance().push("alarm_clock_update", new LoginResult("success"));
                    params.put("BI_key_isSuccess", "1");
                    HiAnalyticsHelper.getInstance().reportEventForObject(params, "BIReportTypeAlarm");
                    timeClockActivity.finish();
                    return;
                case 1:
                    params.put("BI_key_isSuccess", "2");
                    HiAnalyticsHelper.getInstance().reportEventForObject(params, "BIReportTypeAlarm");
                    ToastUtil.showShort(timeClockActivity, timeClockActivity.getString(R.string.clock_add_too_more_toast));
                    timeClockActivity.setButtonClickable(true);
                    return;
                case 2:
                    params.put("BI_key_isSuccess", "2");
                    HiAnalyticsHelper.getInstance().reportEventForObject(params, "BIReportTypeAlarm");
                    ToastUtil.showShort(timeClockActivity, timeClockActivity.getString(R.string.clock_add_too_long_toast));
                    timeClockActivity.setButtonClickable(true);
                    return;
                default:
                    params.put("BI_key_isSuccess", "2");
                    HiAnalyticsHelper.getInstance().reportEventForObject(params, "BIReportTypeAlarm");
                    ToastUtil.showShort(timeClockActivity, timeClockActivity.getString(R.string.clock_add_edit_fail_toast));
                    timeClockActivity.setButtonClickable(true);
                    return;
            }
        } catch (JSONException e) {
            AppLogger.errorLog(TAG, "data parse fail");
            ToastUtil.showShort(timeClockActivity, timeClockActivity.getString(R.string.clock_add_edit_fail_toast));
            timeClockActivity.setButtonClickable(true);
        }
    }

    /**
     * Only dismisses the dialog. It serves as both buttons of the repeat, day and label dialogs;
     * the byte constructor just delegates to the private one.
     */
    static final class DismissClickListener implements DialogInterface.OnClickListener {
        private DismissClickListener() {
        }

        DismissClickListener(byte b) {
            this();
        }

        @Override
        public final void onClick(DialogInterface dialogInterface, int i) {
            if (dialogInterface != null) {
                dialogInterface.dismiss();
            }
        }
    }

    /**
     * Each anonymous implementation in this class fills in only the method for the dialog it is
     * given: onItemSelected for the item list, onDaysSelected for the day list and onTextSelected
     * for the label editor.
     */
    public interface SelectionListener {
        void onDaysSelected(SparseBooleanArray sparseBooleanArray);

        void onItemSelected(int i);

        void onTextSelected(String text);
    }
}
