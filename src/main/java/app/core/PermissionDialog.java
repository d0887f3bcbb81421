/*
 * Base dialog for a yes/no permission prompt. Subclasses supply the layout, and title, yesText,
 * noText and listener must be set before creation, because they are read in onCreate. onCreate
 * inflates the layout, makes the dialog non-cancelable, finds the buttons and title, applies any
 * non-empty texts, and then wires the button handlers.
 */
package app.core;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.hilink.common.R;

public abstract class PermissionDialog extends Dialog {
  String noText;
  
  String title;
  
  OnButtonClickListener listener;
  
  String yesText;
  
  private Button yesButton;
  
  private Button noButton;
  
  private TextView titleView;
  
  public PermissionDialog(@NonNull Context context) {
    super(context, R.style.permissionDialog);
  }
  
  @Override
  protected void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    setContentView(getLayoutId());
    setCancelable(false);
    setCanceledOnTouchOutside(false);
    // initViews must run after setContentView and before bindData, since bindData writes into the
    // views it finds.
    initViews();
    bindData();
    if (listener != null && !"".equals(listener) && !"null".equals(listener)) {
      this.yesButton.setOnClickListener(new PositiveClickListener(this));
      this.noButton.setOnClickListener(new NegativeClickListener(this));
    } 
  }
  
  public interface OnButtonClickListener {
    void onYes(DialogInterface dialog);
    
    void onNo(DialogInterface dialog);
  }
  
  protected abstract int getLayoutId();
  
  public void initViews() {
    this.yesButton = (Button)findViewById(R.id.permission_dlg_yes);
    this.noButton = (Button)findViewById(R.id.permission_dlg_no);
    this.titleView = (TextView)findViewById(R.id.permission_dlg_title);
  }
  
  public void bindData() {
    // A null or empty text leaves the layout's own text in place.
    if (!TextUtils.isEmpty(this.title))
      this.titleView.setText(this.title); 
    if (!TextUtils.isEmpty(this.yesText))
      this.yesButton.setText(this.yesText); 
    if (!TextUtils.isEmpty(this.noText))
      this.noButton.setText(this.noText); 
  }
}
