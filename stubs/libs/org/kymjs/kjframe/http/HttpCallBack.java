// Stands in for KJFrameForAndroid's HttpCallBack (org.kymjs.kjframe.http): the callback of a KJHttp request.
package org.kymjs.kjframe.http;

public abstract class HttpCallBack {
    public void onSuccess(byte[] t) {
    }
}
