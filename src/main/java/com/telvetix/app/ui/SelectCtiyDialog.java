/*
 * Shows a three-wheel picker for province, city and district, built from a JSON array read once
 * from the app's assets. The constructor parses the whole file, puts province names on the first
 * wheel and fills the city and district wheels for the current province. Each change of an upper
 * wheel rebuilds the adapters of the wheels below it, so the district list always belongs to the
 * selected city and province. getJsonValue reads the three current positions back through the same
 * JSON tree, and button taps are only forwarded by view id to the registered listener.
 */
package com.telvetix.app.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.telvetix.app.R;
import com.telvetix.app.widget.selectcityview.OnWheelChangedListener;
import com.telvetix.app.widget.selectcityview.WheelAdapter;
import com.telvetix.app.widget.selectcityview.WheelView;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

/**
 * 省/市/区选择：三个滚轮，数据来自 assets/province_data.json。
 * 默认显示省、市两级，showLevel(3) 再显示区；确定 btn_confirm、取消 btn_cancel。
 */
public class SelectCtiyDialog extends Dialog implements View.OnClickListener,
        OnWheelChangedListener {

    /**
     * Asset name passed to readAsset; the file must be a top-level array shaped as the field
     * comment below describes.
     */
    private static final String DATA_FILE = "province_data.json";

    /**
     * Receives the ids of the confirm and cancel buttons; it may stay null, in which case taps do
     * nothing.
     */
    private OnChangePlatformClick mListener;
    /** [{"name":省,"city":[{"name":市,"district":[{"name":区,"zipcode":邮编}]}]}] */
    private final JSONArray mProvinceDatas;
    private final WheelView mViewProvince;
    private final WheelView mViewCity;
    private final WheelView mViewDistrict;

    public SelectCtiyDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_select_city);
        mViewProvince = (WheelView) findViewById(R.id.wheel_province);
        mViewCity = (WheelView) findViewById(R.id.wheel_city);
        mViewDistrict = (WheelView) findViewById(R.id.wheel_district);
        findViewById(R.id.btn_confirm).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);

        // Parsing runs on the calling thread during construction, so a missing asset throws here;
        // readAsset wraps the IOException in a RuntimeException.
        mProvinceDatas = JSON.parseArray(readAsset(context, DATA_FILE));
        mViewProvince.setAdapter(new NameWheelAdapter(mProvinceDatas));
        // Only the province and city wheels are listened to, because a district change has no
        // wheel below it to refresh.
        mViewProvince.addChangingListener(this);
        mViewCity.addChangingListener(this);
        // Must run after the province adapter is set, since it reads the province wheel's current
        // item to pick the cities.
        updateCities();
    }

    private static String readAsset(Context context, String name) {
        try {
            InputStream in = context.getAssets().open(name);
            try {
                // The delimiter "\\A" matches only at the start of input, so next() returns the
                // whole stream as one token; an empty file makes next() throw
                // NoSuchElementException.
                return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            } finally {
                // Closes the asset stream even when reading throws; the Scanner wraps this same
                // stream.
                in.close();
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 显示第 level 级滚轮：1 省，2 市，3 区
     */
    public void showLevel(int level) {
        WheelView[] wheels = { mViewProvince, mViewCity, mViewDistrict };
        // level is 1-based: showLevel(3) uses index 2, the district wheel. Values outside 1 to 3
        // throw ArrayIndexOutOfBoundsException, and this method only ever makes a wheel visible.
        wheels[level - 1].setVisibility(View.VISIBLE);
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // A province change refreshes the cities, which in turn refreshes the districts; a city
        // change refreshes only the districts.
        if (wheel == mViewProvince) {
            updateCities();
        } else if (wheel == mViewCity) {
            updateDistricts();
        }
    }

    /** 省改变后，市回到第一项 */
    private void updateCities() {
        mViewCity.setAdapter(new NameWheelAdapter(currentCities()));
        // Runs after the new city adapter is in place, so currentDistricts indexes the new city
        // list.
        updateDistricts();
    }

    /** 市改变后，区回到第一项 */
    private void updateDistricts() {
        mViewDistrict.setAdapter(new NameWheelAdapter(currentDistricts()));
    }

    private JSONObject currentProvince() {
        // Each helper walks again from the root using the wheels' current positions, so the result
        // matches what the wheels show now and nothing is cached.
        return mProvinceDatas.getJSONObject(mViewProvince.getCurrentItem());
    }

    private JSONArray currentCities() {
        return currentProvince().getJSONArray("city");
    }

    private JSONArray currentDistricts() {
        // Example: province wheel at 2 and city wheel at 0 give the "district" array of city 0 of
        // province 2.
        return currentCities().getJSONObject(mViewCity.getCurrentItem()).getJSONArray("district");
    }

    /**
     * 当前选中的省、市、区和区的邮编
     */
    public String getJsonValue() {
        // Follows the same path as the wheels down to the district object, whose "name" and
        // "zipcode" go into the result.
        JSONObject district = currentDistricts().getJSONObject(mViewDistrict.getCurrentItem());
        JSONObject json = new JSONObject();
        // These key strings, spelled as they are, form the returned JSON, so any reader must use
        // the same names.
        json.put("mCurrentProviceName", currentProvince().getString("name"));
        json.put("mCurrentCityName", currentCities().getJSONObject(mViewCity.getCurrentItem()).getString("name"));
        json.put("mCurrentDistrictName", district.getString("name"));
        json.put("mCurrentZipCode", district.getString("zipcode"));
        return json.toJSONString();
    }

    /**
     * 点击监听接口，用于监听用户点击的控件
     */
    public static interface OnChangePlatformClick {
        /**
         * 点击监听方法，返回用户点击的控件id
         */
        void onPlatformClick(int id);
    }

    public void setOnPlatformClickListener(OnChangePlatformClick lis) {
        mListener = lis;
    }

    @Override
    public void onClick(View v) {
        // Both buttons are forwarded the same way and are told apart only by view id; the dialog
        // is not dismissed here, so the listener decides.
        if (mListener != null) {
            mListener.onPlatformClick(v.getId());
        }
    }

    /** 以各项的 "name" 为文字的滚轮适配器 */
    private static class NameWheelAdapter implements WheelAdapter {
        /**
         * Holds the array by reference, so the adapter shows the nodes of the parsed tree
         * directly.
         */
        private final JSONArray mItems;

        NameWheelAdapter(JSONArray items) {
            mItems = items;
        }

        @Override
        public int getItemsCount() {
            return mItems.size();
        }

        @Override
        public String getItem(int index) {
            return mItems.getJSONObject(index).getString("name");
        }

        @Override
        public int getMaximumLength() {
            // Longest name length in characters, found by walking every item on each call.
            int max = 0;
            for (int i = 0; i < getItemsCount(); i++) {
                max = Math.max(max, getItem(i).length());
            }
            return max;
        }
    }
}
