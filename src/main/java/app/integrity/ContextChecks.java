/*
 * Returns true only when the debuggable bit is clear in the app's ApplicationInfo flags, which
 * ReflectBridge.appInfo reads from the context.
 */
package app.integrity;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * The environment half of IntegrityChecker's check.
 */
public class ContextChecks {

    // Fails when the app is debuggable.
    public static boolean verify(Context ctx) {
        return (ReflectBridge.appInfo(ctx).flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0;
    }

}
