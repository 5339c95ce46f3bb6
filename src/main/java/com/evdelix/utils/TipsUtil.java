/*
 * Builds and shows a title-less dialog from a layout found by name at run time. It loads a URL
 * into its web view, sets the message and button text, and hands the button click and the
 * dismissal to the caller's listeners.
 */
package com.evdelix.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

public class TipsUtil {

    /**
     * The install dialog (layout tips_dialog_web): the page at url, the message and the button.
     * The button does not close it; dismissing it reaches onDismiss.
     */
    public static void showDialog(Activity activity, String url, String buttonText, String message, boolean cancelable,
                                   View.OnClickListener onClick, DialogInterface.OnDismissListener onDismiss) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The layout and the ids page, msg and button are looked up by name, so they must exist in
        // the host app's resources under these names.
        dialog.setContentView(activity.getResources().getIdentifier("tips_dialog_web", "layout", activity.getPackageName()));
        WebView page = dialog.findViewById(id(activity, "page"));
        page.loadUrl(url);
        TextView msg = dialog.findViewById(id(activity, "msg"));
        msg.setText(message);
        Button button = dialog.findViewById(id(activity, "button"));
        button.setText(buttonText);
        button.setOnClickListener(onClick);
        // This only governs the back key and taps outside; a dismiss() call from code still closes
        // the dialog and reaches onDismiss.
        dialog.setCancelable(cancelable);
        dialog.setOnDismissListener(onDismiss);
        dialog.show();
    }

    private static int id(Activity activity, String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }
}
