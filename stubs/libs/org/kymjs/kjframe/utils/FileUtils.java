// Stands in for KJFrameForAndroid's FileUtils (org.kymjs.kjframe.utils): the SD card path.
package org.kymjs.kjframe.utils;

import android.os.Environment;

public class FileUtils {
    public static String getSDCardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
