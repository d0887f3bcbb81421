/*
 * Builds a song share placard view from a JSON object. It inflates the placard layout, loads a
 * picture from a file path, shows speaker texts for two product ids, draws a QR code for the share
 * URL and adds a title/author block sized to its text. All of this happens in the constructor.
 * start, refresh and showMessage are empty, isReady always returns false, and isBound reports
 * whether construction succeeded.
 */
package app.core;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.huawei.hilink.rnbridge.bridge.utils.BlurUtils;
import com.huawei.hilink.share.R;

import org.json.JSONException;
import org.json.JSONObject;

public class RadioPlacardItem extends QrCodeViewBase {

    /** The Constant logTag. */
    private static final String logTag = RadioPlacardItem.class.getSimpleName();

    /** The context. */
    private Context context;

    /** The root view. */
    private View rootView;

    /** The song title and author. */
    private String songTitle, songAuthor;

    /** The placard, QR code and speaker images. */
    private ImageView placardPicture, qrCodeImage, speakerIcon;

    /** The song and speaker text views. */
    private TextView songTitleView, songAuthorView, speakerName, speakerCharacteristic;

    /** The content layout. */
    private LinearLayout contentLayout, contentContainer;

    /** The inflater. */
    private LayoutInflater inflater;

    /** The width. */
    private int screenWidth;

    private ScrollView scrollView;

    private JSONObject placardData;

    public RadioPlacardItem(Context c, JSONObject jsonObject) {
        // With a null context or JSON object nothing is inflated, so getRootView returns null and
        // isBound returns false.
        if (c == null || jsonObject == null) {
            AppLogger.warnLog(logTag, "create adapter param is null");
            enabled = false;
            return;
        }
        context = c;
        placardData = jsonObject;
        inflater = LayoutInflater.from(context);
        rootView = inflater.inflate(R.layout.radio_placard_layout, null);
        placardPicture = rootView.findViewById(R.id.placard_picture);
        qrCodeImage = rootView.findViewById(R.id.image_qrc);
        speakerIcon = rootView.findViewById(R.id.speaker_icon);
        speakerName = rootView.findViewById(R.id.speaker_name);
        speakerCharacteristic = rootView.findViewById(R.id.speaker_characteristic);
        contentLayout = rootView.findViewById(R.id.content_layout);
        scrollView =  rootView.findViewById(R.id.scrollView);
        contentContainer = rootView.findViewById(R.id.content);
        screenWidth = BlurUtils.getSceenWidth(context);
        // Each getString throws JSONException on a missing key. The catch then clears enabled but
        // keeps any views already filled before the failure.
        try {
            //get title and artist
            songTitle = jsonObject.getString("title");
            songAuthor = jsonObject.getString("author");
            // pictureUrl is treated as a local file path. decodeFile returns null for a file it
            // cannot read or decode, which leaves the image empty.
            placardPicture.setImageBitmap(BitmapFactory.decodeFile(jsonObject.getString("pictureUrl")));
            String productId = jsonObject.getString("prodId");
            // Only prodId 0070 and X005 get speaker name and trait texts; any other value hides
            // the icon, name and trait views.
            if (!TextUtils.isEmpty(productId) && "0070".equals(productId)) {
                speakerName.setText(context.getString(R.string.soundx_nane));
                speakerCharacteristic.setText(context.getString(R.string.soundx_characteristic));
            } else if (!TextUtils.isEmpty(productId) && "X005".equals(productId)) {
                speakerName.setText(context.getString(R.string.babbling_thrush_nane));
                speakerCharacteristic.setText(context.getString(R.string.babbling_thrush_characteristic));
            } else {
                speakerIcon.setVisibility(View.GONE);
                speakerName.setVisibility(View.GONE);
                speakerCharacteristic.setVisibility(View.GONE);
            }
            //show qrCode
            String shareUrl = jsonObject.getString("shareUrl");
            showQrCode(qrCodeImage, shareUrl);

            View titleAuthor = inflater.inflate(R.layout.song_info_layout_style_left, null);
            songTitleView = titleAuthor.findViewById(R.id.song_title);
            songAuthorView = titleAuthor.findViewById(R.id.song_author);
            songTitleView.setText(songTitle);
            songAuthorView.setText(songAuthor);

            float titlelength =  songTitleView.getPaint().measureText(songTitle);
            float authorlength =  songAuthorView.getPaint().measureText(songAuthor);
            //Set the width of textView according to the length of text, at most 60% of the screen width
            songTitleView.getLayoutParams().width = (int) Math.min(titlelength, screenWidth * 0.6);
            songAuthorView.getLayoutParams().width = (int) Math.min(authorlength, screenWidth * 0.6);
            contentContainer.addView(titleAuthor);

            //post the scroll task when the scroll view exists
            if (scrollView != null) {
                // Handler() binds to the constructing thread's Looper, so this constructor must
                // run on a thread that has one, such as the main thread. Posting delays the scroll
                // until the current message has finished.
                new Handler().post(new ScrollToBottomTask(scrollView));
            }
        } catch (JSONException e) {
            enabled = false;
            AppLogger.errorLog(logTag, "analysis data error");
        }
    }

    @Override
    public void start() {
    }

    @Override
    public void refresh() {

    }

    @Override
    public View getRootView() {
        return rootView;
    }

    /**
     * Show message.
     *
     * @param message                                   the message
     */
    @Override
    public void showMessage(String message) {

    }

    /**
     * Gets the context.
     *
     * @return the context
     */
    @Override
    protected Context getContext() {
        return context;
    }

    /**
     * Gets the scroll container.
     *
     * @return the scroll container
     */
    @Override
    public LinearLayout getScrollContainer() {
        // Returns the outer content layout, not contentContainer, where the title block was added.
        return contentLayout;
    }

    /**
     * Checks if is ready.
     *
     * @return true, if is ready
     */
    @Override
    public boolean isReady() {
        return false;
    }

    /**
     * Checks if is bound.
     *
     * @return true, if is bound
     */
    @Override
    public boolean isBound() {
        // False after null parameters or a JSON parse failure; otherwise whatever value enabled
        // holds from the base class.
        return enabled;
    }
}
