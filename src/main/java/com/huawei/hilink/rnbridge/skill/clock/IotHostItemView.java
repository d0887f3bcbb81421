/*
 * Row for locations or rooms that inflates layout_modify_location_room_item into itself and binds
 * the inherited name label and selection icon. It then checks and names items exactly like the
 * other rows built on the same base class.
 */
package com.huawei.hilink.rnbridge.skill.clock;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.hilink.rnbridge.R;

public class IotHostItemView extends BaseItemClockView {

    public IotHostItemView(@NonNull Context context) {
        this(context, null);
    }

    public IotHostItemView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout is attached to this view, so the lookups below find its children. If an id is
        // absent the field stays null and the base methods skip it.
        LayoutInflater.from(context).inflate(R.layout.layout_modify_location_room_item, this);
        nameText = (TextView) findViewById(R.id.modify_device_room_name);
        selectedIcon = (ImageView) findViewById(R.id.rb_selected_location);
    }

}
