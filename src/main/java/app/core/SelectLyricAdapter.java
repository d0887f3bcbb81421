/*
 * Turns a JSON array of lyric entries, each with "txt" and "lyricTime", into display lines. Text
 * is split at line separators, then wrapped so each piece fits within 70% of the screen width,
 * breaking at the last space where possible. Widths are measured with the row layout's TextView
 * paint. When currentTime is positive, parsing pre-selects one line near that time. Clicks go
 * through itemClickListener, which toggles the selection, updates selectCount and redraws the
 * list.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hilink.rnbridge.bridge.utils.BlurUtils;
import com.huawei.hilink.share.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Shows lyric lines wrapped to the screen, each with a checkbox. LyricLine.tempSelected marks a line as
 * selected.
 */
public class SelectLyricAdapter extends RecyclerView.Adapter {
    static final String TAG = SelectLyricAdapter.class.getSimpleName();
    /**
     * Index of the pre-selected line as set by selectLastLyric; it stays 0 when nothing was
     * pre-selected.
     */
    int firstSelectPosition = 0;
    /**
     * Starts at 0 and counts the pre-selected line, if any. With the cap of 30 checked before
     * adding, at most 30 lines can be selected.
     */
    int selectCount = 0;
    List<LyricLine> lyricLines;
    private Context context;
    private LayoutInflater inflater;
    private int layoutResId = R.layout.select_lyric_item;
    /**
     * Playback time, compared against each entry's lyricTime. Only a positive value turns on
     * pre-selection.
     */
    private int currentTime;
    /**
     * Out-of-range positions are ignored. A click toggles tempSelected, and adding is refused with a
     * toast once the count reaches 30.
     */
    OnItemClickListener itemClickListener = (position) -> {
        if (context == null || lyricLines == null || (lyricLines.size() <= position || position < 0)) {
            AppLogger.warnLog(TAG,"mLyricInfos cant get position");
            return;
        }
        LyricLine lyricInfo = lyricLines.get(position);
        if (lyricInfo == null) {
            AppLogger.warnLog(TAG,"item click lyricInfo is null");
            return;
        }
        boolean isAdd = !lyricInfo.tempSelected;
        if (isAdd) {
            if (selectCount >= 30) {
                ToastUtil.showLongRes(context, R.string.select_lyric_max_hint);
                return;
            }
            lyricInfo.tempSelected = true;
            selectCount += 1;
        } else {
            lyricInfo.tempSelected = false;
            selectCount -= 1;
        }
        // Rebinds every row so that each checkbox drawable matches the new tempSelected value.
        notifyDataSetChanged();
    };
    private int screenWidth;
    /**
     * The single space at which wrapped lines are broken. Text without it is cut at the measured
     * width instead.
     */
    private String wordSeparator = " ";

    /**
     * A null context returns early, so lyricLines stays null and nothing is parsed.
     */
    public SelectLyricAdapter(Context context, JSONArray jsonArray, int currentTime) {
        if (context == null) {
            AppLogger.warnLog(TAG,"SelectLyricAdapter context is null");
            return;
        }
        this.context = context;
        lyricLines = new ArrayList<>();
        inflater = LayoutInflater.from(context);
        screenWidth = BlurUtils.getSceenWidth(context);
        this.currentTime = currentTime;
        parseLyrics(jsonArray);
    }

    private void parseLyrics(JSONArray jsonArray) {
        AppLogger.infoFormatted(TAG,"get initData mCurrentTime:%{public}d", currentTime);
        if (jsonArray == null) {
            AppLogger.warnLog(TAG,"get initData is null");
            return;
        }
        // The item layout is inflated unattached only to borrow a TextView whose paint matches the
        // rows, so measured widths match what is displayed.
        View inflate = inflater.inflate(layoutResId, null);
        TextView textView = inflate.findViewById(R.id.lyric_tv);
        boolean hasHighlight = false;
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                // A missing "txt" or "lyricTime" throws JSONException. The catch ends parsing, but
                // lines added before the bad entry are kept.
                String lyricText = jsonArray.getJSONObject(i).getString("txt");
                int lyricTime = jsonArray.getJSONObject(i).getInt("lyricTime");
                if (!TextUtils.isEmpty(lyricText)) {
                    // Each part between line separators is wrapped on its own, so every part
                    // starts a new line.
                    if (lyricText.contains(System.lineSeparator())) {
                        String[] split = lyricText.split(System.lineSeparator());
                        for (String txt : split) {
                            splitLyricLine(txt, textView);
                        }
                    } else {
                        splitLyricLine(lyricText, textView);
                    }
                }
                // The check runs after this entry's lines were added, so it selects the last line
                // added so far. With times 0, 5000 and 9000 and currentTime 6000, the last wrapped
                // line of the 9000 entry is chosen. If that entry's text is empty, the previous
                // entry's last line is chosen instead.
                if ((currentTime > 0 && !hasHighlight) && lyricTime >= currentTime) {
                    selectLastLyric();
                    hasHighlight = true;
                }
            }
        } catch (JSONException e) {
            AppLogger.errorLog(TAG,"get lyric exception");
        }
        // If no entry reached currentTime, the last line of the whole lyric is selected.
        if (currentTime > 0 && !hasHighlight) {
            selectLastLyric();
        }
        AppLogger.infoFormatted(TAG,"get lyric:%{public}d", lyricLines.size());
    }

    private void selectLastLyric() {
        if (lyricLines != null && lyricLines.size() > 0) {
            // Takes the most recently appended line. The tempSelected check keeps selectCount from
            // being counted twice for the same line.
            firstSelectPosition = lyricLines.size() - 1;
            if (firstSelectPosition < lyricLines.size()) {
                LyricLine lyricInfo = lyricLines.get(firstSelectPosition);
                if (!lyricInfo.tempSelected) {
                    lyricInfo.tempSelected = true;
                    selectCount += 1;
                }
            }
        }
    }

    private void splitLyricLine(String txt, TextView textView) {
        while (!TextUtils.isEmpty(txt.trim())) {
            // For example, a 1080 px screen gives 756 px per line.
            int width = (int) (screenWidth * 0.7);
            float textWidth = textView.getPaint().measureText(txt);
            if (textWidth > width) {
                // Estimates the cut assuming evenly wide characters. With 40 characters measuring
                // 1512 px and a width of 756, it gives 756*40/1512 = 20 characters. The piece may
                // still be slightly wider or narrower than the limit.
                int subIndex = (int) (width * txt.length() / textWidth);
                String subText = txt.substring(0, subIndex);
                // A cut that contains a space is handed to splitAtSeparator to end at a word
                // boundary. A cut without one, such as text with no spaces, is added as a hard
                // break.
                if (subText.contains(wordSeparator)) {
                    splitAtSeparator(txt, textView, subText);
                    return;
                } else {
                    lyricLines.add(new LyricLine(subText));
                    txt = txt.substring(subIndex);
                }
            } else {
                lyricLines.add(new LyricLine(txt));
                return;
            }
        }
        AppLogger.warnLog(TAG,"lyric is empty");
    }

    private void splitAtSeparator(String txt, TextView textView, String subText) {
        // "hello world again" cut to "hello world ag" breaks at index 11 and gives the line "hello
        // world". The remainder " again" is wrapped again with its leading space kept, so a final
        // piece that fits keeps that space.
        int lastSpaceIndex = subText.lastIndexOf(wordSeparator);
        if (lastSpaceIndex > 0) {
            int startIndex = txt.startsWith(wordSeparator) ? 1 : 0;
            subText = txt.substring(startIndex, lastSpaceIndex);
            lyricLines.add(new LyricLine(subText));
            txt = txt.substring(lastSpaceIndex);
            splitLyricLine(txt, textView);
        } else {
            // Here the only space in the cut is at index 0, so that one character is dropped and
            // the rest is wrapped again.
            txt = txt.substring(lastSpaceIndex + 1);
            splitLyricLine(txt, textView);
        }
    }

    @Override
    public int getItemCount() {
        return lyricLines.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        return new LyricViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        LyricViewHolder viewHolder = (LyricViewHolder) holder;
        // Guards against positions outside the list.
        if (position >= getItemCount() || viewHolder == null || position < 0) {
            return;
        }
        LyricLine lyricInfo = lyricLines.get(position);
        viewHolder.lyricText.setText(lyricInfo.text);
        if (lyricInfo.tempSelected) {
            viewHolder.checkBox.setBackgroundResource(R.drawable.checkbox_select);
        } else {
            viewHolder.checkBox.setBackgroundResource(R.drawable.checkbox_unselect);
        }
        // The listener captures the position from this bind. Each change calls
        // notifyDataSetChanged, so rows are rebound with fresh positions.
        viewHolder.itemView.setOnClickListener(v -> {
            itemClickListener.onItemClick(position);
        });
    }

    public final class LyricViewHolder extends RecyclerView.ViewHolder {
        ImageView checkBox;
        TextView lyricText;

        public LyricViewHolder(View view) {
            super(view);
            // A null view leaves checkBox and lyricText null.
            if (view == null) {
                return;
            }
            this.checkBox = view.findViewById(R.id.checkbox);
            this.lyricText = view.findViewById(R.id.lyric_tv);
        }
    }
}
