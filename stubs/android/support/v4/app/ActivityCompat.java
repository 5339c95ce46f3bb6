// Stand-in for the support library's android.support.v4.app.ActivityCompat (support-compat is not served here):
// only checkSelfPermission, answered by the Context.
package android.support.v4.app;

import android.content.Context;
import android.os.Process;

public class ActivityCompat {

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
