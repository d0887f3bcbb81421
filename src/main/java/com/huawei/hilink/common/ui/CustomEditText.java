/*
 * Lets users edit text but blocks the select-all, cut and copy actions of the context menu.
 * Returning false marks those actions as unhandled, so the text and the clipboard stay unchanged,
 * and every other action, such as paste, reaches EditText as normal.
 */
package com.huawei.hilink.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 自定义EditView组件
 */
public class CustomEditText extends EditText {
    public CustomEditText(Context context) {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        if (id == android.R.id.selectAll) {
            // 选择全部
            return false;
        } else if (id == android.R.id.cut) {
            // 剪切
            return false;
        } else if (id == android.R.id.copy) {
            // 复制
            return false;
        }
        return super.onTextContextMenuItem(id);
    }
}
