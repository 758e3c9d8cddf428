/*
 * Thin wrappers over the API 33 PackageManager calls that take ComponentInfoFlags.
 * toComponentInfoFlags turns a long bitmask into the flags object that getServiceInfo passes to
 * the lookup, which throws NameNotFoundException for an unknown component.
 */
package unnamed;

import androidx.annotation.RequiresApi;

import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Build;

@RequiresApi(Build.VERSION_CODES.TIRAMISU)
public class ComponentServices {
    public static PackageManager.ComponentInfoFlags toComponentInfoFlags(long flags) {
        return PackageManager.ComponentInfoFlags.of(flags);
    }

    public static ServiceInfo getServiceInfo(PackageManager packageManager, ComponentName componentName, PackageManager.ComponentInfoFlags componentInfoFlags) throws PackageManager.NameNotFoundException {
        return packageManager.getServiceInfo(componentName, componentInfoFlags);
    }
}
