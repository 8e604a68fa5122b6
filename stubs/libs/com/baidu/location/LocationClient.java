// Stands in for Baidu's location SDK LocationClient (com.baidu.location): a plain location device whose position comes from settings.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * After start() the registered listeners hear, on the main thread, the position given by the
 * system properties location.province / .city / .district / .latitude / .longitude (default
 * 广东省 深圳市 南山区). stop() drops a result not yet delivered.
 */
public class LocationClient {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
    /** 定位成功（GPS 结果）的类型码 */
    private static final int LOC_TYPE_GPS = 61;

    private final Runnable mAnswer = new Runnable() {
        @Override
        public void run() {
            BDLocation location = new BDLocation(LOC_TYPE_GPS,
                    System.getProperty("location.province", "广东省"),
                    System.getProperty("location.city", "深圳市"),
                    System.getProperty("location.district", "南山区"),
                    Double.parseDouble(System.getProperty("location.latitude", "22.5333")),
                    Double.parseDouble(System.getProperty("location.longitude", "113.9304")));
            for (BDLocationListener l : new ArrayList<BDLocationListener>(mListeners)) {
                l.onReceiveLocation(location);
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        mListeners.add(listener);
    }

    /**
     * The options are dropped in this stub, unlike Baidu's SDK, where they set how the client
     * locates; the constructor's context is ignored too.
     */
    public void setLocOption(LocationClientOption option) {
    }

    public void start() {
        mHandler.post(mAnswer);
    }

    public void stop() {
        mHandler.removeCallbacks(mAnswer);
    }
}
