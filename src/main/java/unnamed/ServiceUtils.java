/*
 * Asks ActivityManager for the running services the system reports and answers whether one of them
 * has the given class's name.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;

public class ServiceUtils {

    /** Whether the system lists a running service of this class for the app. */
    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for all services, so no result limit can hide a match.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            // Only the class name is compared, not the component's package name.
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
