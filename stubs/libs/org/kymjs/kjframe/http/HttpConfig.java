// Stands in for KJFrameForAndroid's HttpConfig (org.kymjs.kjframe.http): the cookie sent with its requests (KJBitmap's image loads).
package org.kymjs.kjframe.http;

public class HttpConfig {
    public static String sCookie;
}
