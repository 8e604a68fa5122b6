// Stands in for Umeng's UmengUpdateListener (com.umeng.update): hears the result of an update check.
package com.umeng.update;

public interface UmengUpdateListener {
    /** updateStatus: 0 有更新, 1 没有更新, 2 无 wifi, 3 超时 */
    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
