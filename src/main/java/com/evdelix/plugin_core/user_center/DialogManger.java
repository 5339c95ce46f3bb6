/*
 * A static holder for one user-center dialog reference, plus a helper that shows a given logout
 * dialog.
 */
package com.evdelix.plugin_core.user_center;

/**
 * 持有当前的用户中心弹窗，并弹出注销确认框
 */
public class DialogManger {
    private static UserCenterDialog sUserCenterDialog;

    public static UserCenterDialog getUserCenterDialog() {
        return sUserCenterDialog;
    }

    public static void setUserCenterDialog(UserCenterDialog dialog) {
        // Overwrites any earlier dialog; passing null clears it.
        sUserCenterDialog = dialog;
    }

    public static void showLogoutDialog(LogoutDialog logoutDialog) {
        logoutDialog.show();
    }
}
