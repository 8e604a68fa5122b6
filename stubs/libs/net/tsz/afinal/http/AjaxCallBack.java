// Stands in for afinal's AjaxCallBack (net.tsz.afinal.http): progress and result of a FinalHttp download, called on the main thread.
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {
    /** count: 文件总长度（未知时为 -1），current: 已下载长度 */
    public void onLoading(long count, long current) {
    }

    public void onSuccess(T t) {
    }

    /** errorNo: HTTP 状态码，网络或文件错误时为 0 */
    public void onFailure(int errorNo, String strMsg) {
    }
}
