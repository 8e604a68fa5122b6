// Stands in for afinal's FinalHttp (net.tsz.afinal): downloads a file over HTTP on a background thread.
package net.tsz.afinal;

import java.io.File;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.HttpHandler;

public class FinalHttp {

    /**
     * Downloads url into target; with isResume an existing file is continued with a Range
     * request. The callback hears onLoading / onSuccess / onFailure on the main thread.
     */
    public HttpHandler<File> download(String url, String target, boolean isResume,
            AjaxCallBack<File> callback) {
        HttpHandler<File> handler = new HttpHandler<File>(url, target, isResume, callback);
        Thread t = new Thread(handler, "FinalHttp");
        t.setDaemon(true);
        t.start();
        return handler;
    }
}
