/*
 * Row view for clock settings lists that keeps a checked flag through the Checkable contract and
 * shows it on an optional selection icon. Subclasses inflate their own layout and assign
 * selectedIcon and nameText. Until they do, setChecked only records the flag and setItemName
 * returns without effect.
 */
package com.huawei.hilink.rnbridge.skill.clock;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class BaseItemClockView extends RelativeLayout implements Checkable {

    protected boolean checked;

    protected ImageView selectedIcon;

    protected TextView nameText;

    public BaseItemClockView(Context context) {
        this(context, null);
    }

    public BaseItemClockView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setChecked(boolean checked) {
        // The flag is stored before the null check, so isChecked and toggle stay correct even when
        // no icon is bound. The icon shows the state through its selected state.
        this.checked = checked;
        if (selectedIcon != null) {
            selectedIcon.setSelected(checked);
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    public void setItemName(String modelName) {
        if (nameText == null) {
            return;
        }
        // Null and empty names both clear the label, so a reused row never keeps its previous
        // text.
        if (!TextUtils.isEmpty(modelName)) {
            nameText.setText(modelName);
        } else {
            nameText.setText("");
        }
    }
}
