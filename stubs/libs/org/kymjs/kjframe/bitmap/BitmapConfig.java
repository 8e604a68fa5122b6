// Stands in for KJFrameForAndroid's BitmapConfig (org.kymjs.kjframe.bitmap): the image cache folder under the SD card.
package org.kymjs.kjframe.bitmap;

public class BitmapConfig {
    public static String CACHEPATH = "KJBitmap/cache";
}
