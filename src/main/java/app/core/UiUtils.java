/*
 * Static UI helpers for themed toasts, the dialog theme choice, and opening this app's settings
 * page. Also included are a permission-refused dialog that links to that page, and window tweaks
 * for display cutouts and the status bar. The settings and cutout helpers log failures and carry
 * on.
 */
package app.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.android.os.BuildEx;

public final class UiUtils {
    /**
     * Evaluated once, when the class loads.
     */
    public static final boolean IS_HONEYCOMB_OR_LATER = (Build.VERSION.SDK_INT >= 11);

    public static void showToast(Context context, String data) {
        // hasClass is checked first and && short-circuits, so BuildEx is not touched where that
        // class is absent.
        if (!(ClientInfo.hasClass("com.huawei.android.os.BuildEx") && BuildEx.VERSION.EMUI_SDK_INT >= 9)) {
            int dialogThemeId = getEmuiThemeId(context);
            // getIdentifier returns 0 when no such style exists, so the theme is applied only when
            // found. Doing so changes the theme of the caller's context.
            if (dialogThemeId != 0) {
                context.setTheme(dialogThemeId);
            }
        }
        Toast.makeText(context, data, 1).show();
    }

    public static int getDialogThemeId(Context context) {
        // A null context, API level below 16, or a missing style all give 3; otherwise the result
        // is 0.
        if (context == null) {
            LogFacade.logIfEnabled("UIUtil", "getDialogThemeId, context is null", true);
            return 3;
        }
        int emuiId = getEmuiThemeId(context);
        if (Build.VERSION.SDK_INT < 16 || emuiId == 0) {
            return 3;
        }
        return 0;
    }

    private static int getEmuiThemeId(Context context) {
        int theme;
        // Debug builds look up the dark variant of the style.
        if (AppState.isDebug()) {
            theme = context.getResources().getIdentifier("androidhwext:style/Theme.Emui.Dark", null, null);
        } else {
            theme = context.getResources().getIdentifier("androidhwext:style/Theme.Emui", null, null);
        }
        return theme;
    }

    public static void openAppSettings(Context context) {
        if (context == null) {
            return;
        }
        try {
            Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
            // The package URI points the settings screen at this app's own details page.
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
            context.startActivity(intent);
        } catch (RuntimeException e) {
            LogFacade.logWarn("UIUtil", "RuntimeException");
        } catch (Exception e) {
            LogFacade.logWarn("UIUtil", "Exception");
        }
    }

    public static void showToastRes(Context context, int resId) {
        // The context must be non-null here, unlike in openAppSettings.
        showToast(context, context.getString(resId));
    }

    public static AlertDialog.Builder createRefusePermissionDialog(Context context, String title, String msg) {
        LogFacade.logIfEnabled("UIUtil", "createRefusePermissionBuild", true);
        AlertDialog.Builder builder = new AlertDialog.Builder(context, getDialogThemeId(context));
        // The layout, view ids and button string are looked up by name at run time through
        // ResourceIds.
        View createView = View.inflate(context, ResourceIds.getResId(context, "layout", "cloudsetting_refuse_permission_dialog"), null);
        ((TextView) createView.findViewById(ResourceIds.getResId(context, "id", "text1"))).setText(title);
        ((TextView) createView.findViewById(ResourceIds.getResId(context, "id", "text2"))).setText(msg);
        // The positive button opens this app's settings; the negative button has no listener and
        // just closes the dialog. The caller must create and show the dialog from the returned
        // builder.
        builder.setView(createView).setPositiveButton(ResourceIds.getResId(context, "string", "CS_go_settings"), new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int which) {
                UiUtils.openAppSettings(context);
            }
        }).setNegativeButton(android.R.string.cancel, null);
        return builder;
    }

    public static void enableCutoutMode(Activity activity) {
        try {
            // The field is set by reflection on the window's attribute object. Where the field
            // does not exist the lookup throws, and the catch only logs the exception's simple
            // class name.
            activity.getWindow().getAttributes().getClass().getDeclaredField("layoutInDisplayCutoutMode").set(activity.getWindow().getAttributes(), Integer.valueOf(1));
        } catch (RuntimeException e) {
            StringBuilder sb = new StringBuilder();
            sb.append("RuntimeException: ");
            sb.append(e.getClass().getSimpleName());
            LogFacade.logWarn("UIUtil", sb.toString());
        } catch (Exception e) {
            StringBuilder sb = new StringBuilder();
            sb.append("Exception: ");
            sb.append(e.getClass().getSimpleName());
            LogFacade.logWarn("UIUtil", sb.toString());
        }
    }

    public static void enableDialogCutoutMode(Dialog dialog) {
        // Runs only when EmuiUtil.isCutoutSupported reports support; otherwise the dialog is left
        // as is.
        if (EmuiUtil.isCutoutSupported()) {
            try {
                dialog.getWindow().getAttributes().getClass().getDeclaredField("layoutInDisplayCutoutMode").set(dialog.getWindow().getAttributes(), Integer.valueOf(1));
            } catch (RuntimeException e) {
                StringBuilder sb = new StringBuilder();
                sb.append("RuntimeException: ");
                sb.append(e.getClass().getSimpleName());
                LogFacade.logWarn("UIUtil", sb.toString());
            } catch (Exception e) {
                StringBuilder sb = new StringBuilder();
                sb.append("Exception: ");
                sb.append(e.getClass().getSimpleName());
                LogFacade.logWarn("UIUtil", sb.toString());
            }
        }
    }

    public static void setEmui10StatusBarColor(Activity activity) {
        if (EmuiUtil.isEmui10()) {
            LogFacade.logIfEnabled("UIUtil", "setEMUI10StatusBarColor start.", true);
            Window window = activity.getWindow();
            // The new flag is ORed into the current visibility, so existing flags are kept.
            int systemUiVisibility = activity.getWindow().getDecorView().getSystemUiVisibility() | 8192;
            window.clearFlags(201326592);
            window.getDecorView().setSystemUiVisibility(systemUiVisibility | 1024 | 256);
            window.addFlags(Integer.MIN_VALUE);
            window.setStatusBarColor(0);
            // The content view's first child is made to fit system windows, so it is laid out
            // clear of the system bars. A content view with no child is skipped.
            View childAt = ((ViewGroup) activity.getWindow().findViewById(android.R.id.content)).getChildAt(0);
            if (childAt != null) {
                childAt.setFitsSystemWindows(true);
            }
        }
    }
}
