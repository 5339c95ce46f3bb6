/*
 * Confirmation dialog for logging out. Its style, layout and two text views are found by resource
 * name at construction, and an analytics view event is sent then, not when the dialog is shown.
 * Confirm logs an event, calls UserCenterCallback.logout, then dismisses itself and the
 * user-center dialog from DialogManger. Cancel logs an event, dismisses, and makes the activity
 * visible again.
 */
package com.evdelix.plugin_core.user_center;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evdelix.plugin_core.common.analysis.UmengProxyImpl;

public class LogoutDialog extends AlertDialog {
    public final String VIEW_LOGOUT = "view_logout";
    public final String CLICK_LOGOUT_CANCEL = "click_logout_cancel";
    public final String CLICK_LOGOUT_CONFIRM = "click_logout_confirm";
    private final View view;
    private Activity mActivity;
    private TextView tv_comfir;
    private TextView tv_cancel;

    public LogoutDialog(Context context) {
        super(context, context.getResources().getIdentifier("logoutDialog", "style", context.getPackageName()));
        // The context must be an Activity; any other context makes this cast throw
        // ClassCastException.
        mActivity = (Activity) context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(context.getResources()
                .getIdentifier("evdelix_uc_dialog_logout", "layout", context.getPackageName()), null);
        tv_comfir = view.findViewById(context.getResources()
                .getIdentifier("tv_comfir", "id", context.getPackageName()));
        tv_cancel = view.findViewById(context.getResources()
                .getIdentifier("tv_cancel", "id", context.getPackageName()));
        UmengProxyImpl.newInstance().onEvent(mActivity, VIEW_LOGOUT, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view was inflated and searched in the constructor; it is attached here, so the text
        // views found earlier belong to it.
        setContentView(view);
        setCanceledOnTouchOutside(false);
        tv_comfir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UmengProxyImpl.newInstance()
                        .onEvent(mActivity, CLICK_LOGOUT_CONFIRM, null);
                // Order matters: logout runs first, then this dialog closes, then the user-center
                // dialog, which must not be null at this point.
                UserCenterCallback.logout(mActivity, "注销成功");
                LogoutDialog.this.dismiss();
                DialogManger.getUserCenterDialog()
                        .dismiss();
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UmengProxyImpl.newInstance()
                        .onEvent(mActivity, CLICK_LOGOUT_CANCEL, null);
                LogoutDialog.this.dismiss();
                // Cancel shows the activity again.
                mActivity.setVisible(true);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
