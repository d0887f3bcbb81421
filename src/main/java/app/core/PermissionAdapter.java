/*
 * Shows PermissionItem entries as title and effect rows. It inflates the given layout when no view
 * is recycled and caches the two TextViews in a ViewHolder stored as the view's tag. isEnabled
 * returns false for every position, so rows are display-only and cannot be selected or clicked.
 */
package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.hilink.common.R;

import java.util.List;

public final class PermissionAdapter extends ArrayAdapter<PermissionItem> {
    private int layoutResId;

    public PermissionAdapter(@NonNull Context context, @LayoutRes int layoutResId, @NonNull List<PermissionItem> list) {
        super(context, layoutResId, list);
        this.layoutResId = layoutResId;
    }

    @Override
    @NonNull
    public final View getView(int position, @Nullable View view, @NonNull ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view != null && !"".equals(view) && !"null".equals(view)) {
            Object tag = view.getTag();
            // A recycled view whose tag is not a ViewHolder gets its holder built and attached
            // here, so later binds of that view skip findViewById.
            if (!(tag instanceof ViewHolder)) {
                viewHolder = new ViewHolder();
                viewHolder.title = view.findViewById(R.id.message_permission_title);
                viewHolder.effect = view.findViewById(R.id.message_permission_effect);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) tag;
            }
        } else {
            // Inflating with a null parent means the layout root's layout params from XML are not
            // applied.
            view = LayoutInflater.from(getContext()).inflate(this.layoutResId, (ViewGroup) null);
            viewHolder = new ViewHolder();
            viewHolder.title = view.findViewById(R.id.message_permission_title);
            viewHolder.effect = view.findViewById(R.id.message_permission_effect);
            view.setTag(viewHolder);
        }
        // Out-of-range positions and null items return the view without setting any text.
        if (position < 0 || position > getCount()) {
            return view;
        }
        PermissionItem item = getItem(position);
        if (!(item != null && !"".equals(item) && !"null".equals(item))) {
            return view;
        }
        viewHolder.title.setText(item.title);
        viewHolder.effect.setText(item.effect);
        return view;
    }

    @Override
    public final boolean isEnabled(int position) {
        return false;
    }

    /**
     * Holds the findViewById results, so each rebind only sets text.
     */
    static final class ViewHolder {
        TextView effect;
        TextView title;
    }
}
