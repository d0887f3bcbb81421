/*
 * Shows a three-page swipeable introduction, where each page has an image, a title and a detail
 * text, under a row of three dot indicators that mark the current page. onCreate builds the page
 * list, gives it to the pager adapter, and registers a page listener that recolours the dots.
 * Callers open the screen through start, which uses request code 1000. The screen returns result
 * code 2000 both on back press and through finishWithResult. A status-bar placeholder view is
 * resized to the device status bar height when that height can be read.
 */
package com.huawei.hilink.networkconfig.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.huawei.hilink.common.util.SafeIntent;
import com.huawei.hilink.networkconfig.R;
import com.huawei.hilink.networkconfig.entity.TrumpetData;

import java.util.ArrayList;
import java.util.List;

import app.core.AppLogger;
import app.core.CommonUtil;
import app.core.MiniTrumpetDetailClickListener;
import app.core.TrumpetPagerAdapter;

public class PhoenixMiniTrumpetDetailActivity extends NetworkActivity {
    private static final String TAG = PhoenixMiniTrumpetDetailActivity.class.getSimpleName();

    private View statusBarView;

    private ImageView backButton;

    private ViewPager viewPager = null;

    private TrumpetPagerAdapter pagerAdapter;

    /**
     * Holds exactly three entries, one for each indicator dot. The list index is the pager
     * position used in onPageSelected.
     */
    private List<TrumpetData> trumpetList;

    ImageView pointIndexOne;

    ImageView pointIndexTwo;

    ImageView pointIndexThree;

    /**
     * Uses startActivityForResult with request code 1000, so the calling Activity receives result
     * code 2000 in onActivityResult when this screen closes by back press or finishWithResult.
     */
    public static void start(Activity context) {
        Intent intent = new Intent(context, PhoenixMiniTrumpetDetailActivity.class);
        context.startActivityForResult(new SafeIntent(intent), 1000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phoenix_mini_trumpet_detail);
        // Insertion order sets page order: trumpet_one is position 0, trumpet_two is position 1,
        // trumpet_three is position 2.
        trumpetList = new ArrayList<>(3);
        trumpetList.add(
                new TrumpetData(R.drawable.trumpet_one, getString(R.string.trumpet_title_one),
                        getString(R.string.trumpet_detail_one)));
        trumpetList.add(new TrumpetData(R.drawable.trumpet_two, getString(R.string.trumpet_title_two),
                        getString(R.string.trumpet_detail_two)));
        trumpetList.add(new TrumpetData(R.drawable.trumpet_three, getString(R.string.trumpet_title_three),
                        getString(R.string.trumpet_detail_three)));

        // The adapter is created only after all three entries are added, so it sees the full list.
        pagerAdapter = new TrumpetPagerAdapter(this, trumpetList);
        statusBarView = findViewById(R.id.status_bar);
        backButton = findViewById(R.id.btn_back);
        viewPager = findViewById(R.id.viewPager);

        pointIndexOne = findViewById(R.id.pointIndexOne);
        pointIndexTwo = findViewById(R.id.pointIndexTwo);
        pointIndexThree = findViewById(R.id.pointIndexThree);

        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Each position from 0 to 2 turns exactly one dot blue and the others grey. For
                // example, swiping to position 1 colours only pointIndexTwo blue. Any position
                // above 2 falls to default and leaves the dots unchanged, so a fourth page would
                // also need a fourth case and dot.
                switch (position) {
                    case 0:
                        pointIndexOne.setImageResource(R.drawable.blue_point_shape);
                        pointIndexTwo.setImageResource(R.drawable.grey_point_shape);
                        pointIndexThree.setImageResource(R.drawable.grey_point_shape);
                        break;
                    case 1:
                        pointIndexOne.setImageResource(R.drawable.grey_point_shape);
                        pointIndexTwo.setImageResource(R.drawable.blue_point_shape);
                        pointIndexThree.setImageResource(R.drawable.grey_point_shape);
                        break;
                    case 2:
                        pointIndexOne.setImageResource(R.drawable.grey_point_shape);
                        pointIndexTwo.setImageResource(R.drawable.grey_point_shape);
                        pointIndexThree.setImageResource(R.drawable.blue_point_shape);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // The listener is registered before this call, so any later page change recolours the
        // dots.
        viewPager.setCurrentItem(0);
        backButton.setOnClickListener(new MiniTrumpetDetailClickListener(this));

        // A height of 0 means the height could not be read. In that case the placeholder keeps its
        // layout height, and only the resize is skipped because the listeners are already set.
        int statusBarHeight = CommonUtil.getStatusBarHeight(this);
        if (statusBarHeight == 0) {
            AppLogger.infoFormatted(TAG, "can't get status bar height");
            return;
        }

        AppLogger.infoFormatted(TAG, "statusBar height %{public}d", statusBarHeight);
        // Changes the existing layout params and sets them back so the view is laid out again with
        // the new height.
        ViewGroup.LayoutParams layoutParams = statusBarView.getLayoutParams();
        layoutParams.height = statusBarHeight;
        statusBarView.setLayoutParams(layoutParams);
    }

    /**
     * Lets code that holds an instance close it with the same result code 2000 that a back press
     * returns.
     */
    public static void finishWithResult(PhoenixMiniTrumpetDetailActivity instance) {
        instance.setResult(2000);
        instance.finish();
    }

    @Override
    public void onBackPressed() {
        // Must run before super.onBackPressed finishes the activity. Otherwise the caller would
        // get the default cancelled result instead of 2000.
        setResult(2000);
        super.onBackPressed();
    }
}
