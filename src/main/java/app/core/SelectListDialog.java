/*
 * List picker shown in a CenteredDialog. It displays a RecyclerView with the given adapter, capped
 * at 60% of screen height, plus cancel and confirm buttons that report to a StatusCallback and
 * close the dialog. View lookup happens inside the super constructor through initViews, so the
 * constructor body only attaches the adapter and sets the size afterwards.
 */
package app.core;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hilink.rnbridge.bridge.utils.BlurUtils;
import com.huawei.hilink.share.R;

public class SelectListDialog extends CenteredDialog implements View.OnClickListener {
    public static final String logTag = SelectListDialog.class.getSimpleName();
    public RecyclerView recyclerView;
    private int screenHeight;
    private RecyclerView.Adapter<SelectLyricAdapter.LyricViewHolder> adapter;
    private Button cancelButton;
    private Button confirmButton;
    private StatusCallback listener;

    public SelectListDialog(Context context, RecyclerView.Adapter<SelectLyricAdapter.LyricViewHolder> adapter, StatusCallback listener) {
        super(context);
        this.adapter = adapter;
        this.listener = listener;
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        // recyclerView and screenHeight were set by initViews during super(). They keep those
        // values only because they have no field initializers, which would run after super() and
        // overwrite them.
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(this.adapter);
        // For example, a 2000px screen height gives a fixed list height of 1200px.
        int maxHeight = (int)(screenHeight * 0.6);
        recyclerView.getLayoutParams().height = maxHeight;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.select_list_layout;
    }

    @Override
    protected void setupWindow(View rootView, int height) {
        // Ignores the WRAP_CONTENT height passed in and asks CenteredDialog for MATCH_PARENT
        // instead.
        super.setupWindow(rootView, WindowManager.LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void initViews(View rootView) {
        recyclerView = rootView.findViewById(R.id.recycler_view);
        cancelButton = rootView.findViewById(R.id.cancel);
        confirmButton = rootView.findViewById(R.id.confirm);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        screenHeight = BlurUtils.getSceenHeight(getContext());
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        int id = view.getId();
        // Cancel calls onStop and confirm calls onStart before dismissing; with a null listener
        // the dialog simply closes.
        if (id == R.id.cancel) {
            if (listener != null) {
                listener.onStop();
            }
            dismiss();
        } else if (id == R.id.confirm) {
            if (listener != null) {
                listener.onStart();
            }
            dismiss();
        } else {
            AppLogger.infoLog(logTag, "onClick cant find");
        }
    }


}
