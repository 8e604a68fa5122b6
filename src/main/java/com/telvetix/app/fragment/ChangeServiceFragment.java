/*
 * Lets the user choose which backend URL the app talks to from a fixed set of buttons. initView
 * finds six buttons, makes this fragment their click listener and maps each button to a URL.
 * initData reads the stored API URL and highlights the button whose URL matches it. A click looks
 * up that button's URL in the same map, saves it through AppContext and re-runs initData so the
 * highlight moves.
 */
package com.telvetix.app.fragment;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.telvetix.app.AppContext;
import com.telvetix.app.R;
import com.telvetix.app.api.ApiHttpClient;
import com.telvetix.app.base.BaseFragment;
import com.telvetix.app.util.CustomDrawable;

import java.util.HashMap;
import java.util.Map;

public class ChangeServiceFragment extends BaseFragment {
    Button btn_relase_service;
    Button btn_test_service;
    Button btn_dev_service;
    Button btn_zhangxj_service;
    Button btn_xiaoli_service;
    Button btn_yanxs_service;
    /**
     * Both the highlighting and the click handling read this map, so adding a server needs a
     * button, an entry here and a case in onClick.
     */
    Map<Button, String> mlistMap = new HashMap<>();

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_changer_service, container, false);
        // initView must run first because initData iterates mlistMap, which stays empty until
        // initView fills it.
        initView(view);
        initData();
        return view;
    }

    @Override
    public void initView(View view) {
        btn_relase_service = (Button) view.findViewById(R.id.btn_relase_service);
        btn_test_service = (Button) view.findViewById(R.id.btn_test_service);
        btn_dev_service = (Button) view.findViewById(R.id.btn_dev_service);
        btn_zhangxj_service = (Button) view.findViewById(R.id.btn_zhangxj_service);
        btn_xiaoli_service = (Button) view.findViewById(R.id.btn_xiaoli_service);
        btn_yanxs_service = (Button) view.findViewById(R.id.btn_yanxs_service);

        // All six buttons call onClick below, which tells them apart by view id.
        btn_relase_service.setOnClickListener(this);
        btn_test_service.setOnClickListener(this);
        btn_dev_service.setOnClickListener(this);
        btn_zhangxj_service.setOnClickListener(this);
        btn_xiaoli_service.setOnClickListener(this);
        btn_yanxs_service.setOnClickListener(this);

        // The keys are the Button objects themselves, so lookups only work with the same instances
        // found above, and a HashMap does not iterate in this insertion order.
        mlistMap.put(btn_relase_service, "https://release.example/apppinteracerpc/appmainuc.app");
        mlistMap.put(btn_test_service, "https://192.168.50.3:28550/apppinteracerpc/appmainuc.app");
        mlistMap.put(btn_dev_service, "https://dev.example/apppinteracerpc/appmainuc.app");
        mlistMap.put(btn_zhangxj_service, "https://192.168.50.208:8088/apppinteracerpc/appmainuc.app");
        mlistMap.put(btn_xiaoli_service, "https://staging-b.example:8088/apppinteracerpc/appmainuc.app");
        mlistMap.put(btn_yanxs_service, "https://workstation-c.example:8080");
    }

    @Override
    public void initData() {
        // This is the URL saved by an earlier click, and the loop below compares each button's URL
        // against it.
        String apiUrl = AppContext.getApiURL(ApiHttpClient.DEFAULT_API_URL);
        int color = Color.parseColor("#787984");
        GradientDrawable background = CustomDrawable.getDrawable(color);
        for (Map.Entry<Button, String> entry : mlistMap.entrySet()) {
            entry.getKey().setBackground(background);
            entry.getKey().setTextColor(color);
            if (entry.getValue().equalsIgnoreCase(apiUrl)) {
                int selectColor = Color.parseColor("#ED7020");
                entry.getKey().setTextColor(selectColor);
                GradientDrawable selectBackground = CustomDrawable.getDrawable(selectColor);
                entry.getKey().setBackground(selectBackground);
            }
        }

    }

    @Override
    public void onClick(View v) {
        // If the id matches no case, apiUrl stays empty and that empty value is saved.
        String apiUrl = "";
        switch (v.getId()) {
            case R.id.btn_relase_service:
                apiUrl = mlistMap.get(btn_relase_service);
                break;
            case R.id.btn_test_service:
                apiUrl = mlistMap.get(btn_test_service);
                break;
            case R.id.btn_dev_service:
                apiUrl = mlistMap.get(btn_dev_service);
                break;
            case R.id.btn_zhangxj_service:
                apiUrl = mlistMap.get(btn_zhangxj_service);
                break;
            case R.id.btn_xiaoli_service:
                apiUrl = mlistMap.get(btn_xiaoli_service);
                break;
            case R.id.btn_yanxs_service:
                apiUrl = mlistMap.get(btn_yanxs_service);
                break;
        }
        // The URL is saved before initData runs, so the highlight moves at once. The toast then
        // asks the user to quit and restart the app.
        AppContext.setApiURL(apiUrl);
        initData();
        AppContext.showToast("设置成功，请退出程序重新启动");
    }
}
