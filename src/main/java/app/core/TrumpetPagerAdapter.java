/*
 * ViewPager adapter that inflates one item_trumpet_detail page per TrumpetData entry and fills its
 * image, title and description. The page object is the View itself, so isViewFromObject compares
 * identity and destroyItem removes that same view from the container.
 */
package app.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.huawei.hilink.networkconfig.R;
import com.huawei.hilink.networkconfig.entity.TrumpetData;

import java.util.List;

/**
 * TrumpetData列表的ViewPager适配器<br>
 */
public final class TrumpetPagerAdapter extends PagerAdapter {
    private Context context;

    private List<TrumpetData> items;

    public TrumpetPagerAdapter(Context context, List<TrumpetData> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return items == null ? 0 : items.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object instanceof View) {
            container.removeView((View) object);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = View.inflate(context, R.layout.item_trumpet_detail, null);
        ImageView spakerImage = view.findViewById(R.id.spakerImage);
        TextView title = view.findViewById(R.id.title);
        TextView description = view.findViewById(R.id.description);

        // If the position is out of range, the inflated page stays unfilled but is still added to
        // the container.
        if (items != null && position >= 0 && items.size() > position) {
            TrumpetData item = items.get(position);
            // An image resource of 0 means no image, so the layout's default image is kept.
            if (item.getImageRes() != 0) {
                spakerImage.setImageResource(item.getImageRes());
            }
            title.setText(item.getTitle());
            description.setText(item.getDescription());
        }

        container.addView(view);

        return view;
    }
}
