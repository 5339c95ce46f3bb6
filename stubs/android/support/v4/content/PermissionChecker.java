// Stand-in for support-compat's PermissionChecker (not served by any registry here): asks the
// context whether this process holds the permission.
package android.support.v4.content;

import android.content.Context;
import android.os.Process;

public class PermissionChecker {
    /**
     * Unlike support-compat, app ops are not checked here.
     */
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
