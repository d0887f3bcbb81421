/*
 * Row for repeat options that inflates layout_repeat_item into itself and binds the inherited name
 * label and selection icon from it. The inherited setChecked and setItemName then act on those
 * widgets.
 */
package com.huawei.hilink.rnbridge.skill.clock;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.hilink.rnbridge.R;

public class HolidayItemView extends BaseItemClockView {

    public HolidayItemView(Context context) {
        this(context, null);
    }

    public HolidayItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating must come before the findViewById calls, because those search only this view's
        // children.
        LayoutInflater.from(context).inflate(R.layout.layout_repeat_item, this);
        nameText = (TextView) findViewById(R.id.modify_repeat_name);
        selectedIcon = (ImageView) findViewById(R.id.rb_selected_repeat);
    }

}
