/*
 * Shows and edits the logged-in user's delivery address. Loading is split across base-class hooks:
 * sendRequestData fetches, parseData maps the JSON to UserAddress, and executeOnLoadDataSuccess
 * fills the form through fillUI. A city picker dialog replaces the region text and zip code, while
 * province, city and district are kept in separate fields. Saving validates the form in
 * prepareHold, then posts every value and reports the outcome through HoldHandler.
 */
package com.telvetix.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.telvetix.app.AppContext;
import com.telvetix.app.R;
import com.telvetix.app.api.remote.GameCatApi;
import com.telvetix.app.base.BaseDetailFragment;
import com.telvetix.app.bean.Entity;
import com.telvetix.app.ui.SelectCtiyDialog;
import com.telvetix.app.ui.empty.EmptyLayout;
import com.telvetix.app.util.JsonUtil;
import com.telvetix.app.util.StringUtils;
import com.telvetix.app.util.TDevice;
import com.telvetix.test.ApiBean;
import com.telvetix.test.UserAddress;

import java.io.ByteArrayInputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

/**
 * 我的地址
 * 
 * 
 */
public class UserAddressFragment extends BaseDetailFragment {

	protected static final String TAG = UserAddressFragment.class.getSimpleName();
	public static final int REQUEST_CODE_INIT = 0x00;
	private static final String ADDRESS_CACHE_KEY = "userAddress_";
	private UserAddress mUserAddress;
	TextView tv_goods_name, tv_phone, tv_zip_code, tv_geography, tv_address, tv_deal;
	Button btn_hold;
	private String goodsName, phone, zipCode, geography, address;
	/**
	 * Kept apart because the geography text only shows the three parts joined; these separate
	 * values are what gets saved.
	 */
	private String m_provice = "", m_city = "", m_district = "";

	@Override
	protected String getCacheKey() {
		// Appending the login token gives each user's address its own cache entry.
		return ADDRESS_CACHE_KEY + AppContext.getInstance().getToKen();
	}

	@Override
	public int getCommentCount() {
		return 0;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view built by super is discarded; only this fragment's layout, inflated with no
		// parent, is returned.
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fragment_user_receiving_address, null);
		initViews(view);
		return view;
	}

	@Override
	protected void requestData(boolean refresh) {
		// Always asks the base class for a refreshed load, whatever value of refresh is passed in.
		super.requestData(true);
	}

	private void initViews(View view) {
		// mEmptyLayout is inherited, and it must be set here before sendRequestData uses it.
		mEmptyLayout = (EmptyLayout) view.findViewById(R.id.error_layout);
		tv_goods_name = (TextView) view.findViewById(R.id.tv_goods_name);
		tv_goods_name.setOnClickListener(this);
		tv_phone = (TextView) view.findViewById(R.id.tv_phone);
		tv_phone.setOnClickListener(this);
		tv_zip_code = (TextView) view.findViewById(R.id.tv_zip_code);
		tv_zip_code.setOnClickListener(this);
		tv_geography = (TextView) view.findViewById(R.id.tv_geography);
		tv_geography.setOnClickListener(this);
		tv_address = (TextView) view.findViewById(R.id.tv_address);
		tv_address.setOnClickListener(this);
		btn_hold = (Button) view.findViewById(R.id.btn_hold);
		btn_hold.setOnClickListener(this);
		tv_deal = (TextView) view.findViewById(R.id.tv_deal);
		tv_deal.setOnClickListener(this);
		View ll_geography = view.findViewById(R.id.ll_geography);
		ll_geography.setOnClickListener(this);
	}

	@Override
	public void initData() {

	}

	@Override
	protected void sendRequestData() {
		// Shows the loading state, then fetches the address with the inherited mHandler.
		mEmptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
		GameCatApi.get_MyAddress(mHandler);
	}

	@Override
	protected Entity parseData(String mdata) throws Exception {
		return JSON.parseObject(mdata, UserAddress.class);
	}

	@Override
	protected Entity readData(Serializable seri) {
		return null;
	}

	@Override
	protected void executeOnLoadDataSuccess(Entity entity) {
		super.executeOnLoadDataSuccess(entity);
		mUserAddress = (UserAddress) entity;
		fillUI();
	}

	/**
	 * Copies the loaded address into the form and also stores the three region parts, so an
	 * unchanged address can be saved again; StringBuilder writes any null part as the text null.
	 */
	private void fillUI() {
		tv_goods_name.setText(mUserAddress.getUserRealName());
		tv_phone.setText(mUserAddress.getMobile());
		tv_zip_code.setText(mUserAddress.getZipCode());
		m_provice = mUserAddress.getProvince();
		m_city = mUserAddress.getCity();
		m_district = mUserAddress.getArea();
		String txt_context = new StringBuilder().append(m_provice).append(m_city).append(m_district).toString();
		tv_geography.setText(txt_context);
		tv_address.setText(mUserAddress.getDetailAddr());
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		switch (id) {
		case R.id.tv_geography:
		case R.id.ll_geography:
			// The same picker opens from the text or from its row, with all three levels enabled.
			final SelectCtiyDialog select_dialog = new SelectCtiyDialog(getActivity());
			select_dialog.showLevel(1);
			select_dialog.showLevel(2);
			select_dialog.showLevel(3);
			select_dialog.setCancelable(true);
			select_dialog.setCanceledOnTouchOutside(true);
			select_dialog.setOnPlatformClickListener(new SelectCtiyDialog.OnChangePlatformClick() {

				@Override
				public void onPlatformClick(int id) {
					switch (id) {
					case R.id.btn_confirm:
						// The picker hands back its choice as a JSON object; the four values are
						// read by these key names, and a missing key yields null.
						String mjson = select_dialog.getJsonValue();
						@SuppressWarnings("unchecked")
						Map<String, String> map = JSON.parseObject(mjson, HashMap.class);
						String mCurrentProviceName = map.get("mCurrentProviceName");
						String mCurrentCityName = map.get("mCurrentCityName");
						String mCurrentDistrictName = map.get("mCurrentDistrictName");
						String mCurrentZipCode = map.get("mCurrentZipCode");
						setCity(mCurrentProviceName, mCurrentCityName, mCurrentDistrictName,mCurrentZipCode);
						break;
					}
					// Any button closes the picker; only confirm applies the choice.
					select_dialog.dismiss();
				}
			});
			select_dialog.show();

			break;
		case R.id.btn_hold:
			handleHold();
			break;

		}

	}

	/**
	 * Updates the visible region and zip code together and stores the parts for saving; a zip code
	 * typed earlier is replaced by the picker's value.
	 */
	private void setCity(String provice, String city, String district, String zipCode) {
		String txt_context = new StringBuilder().append(provice).append(city).append(district).toString();
		tv_geography.setText(txt_context);
		tv_zip_code.setText(zipCode);
		m_provice = provice;
		m_city = city;
		m_district = district;
	}

	/**
	 * Form values are read and sent only after validation passes; the region parts come from the
	 * m_ fields, not from the joined geography text.
	 */
	private void handleHold() {

		if (prepareHold()) {
			goodsName = tv_goods_name.getText().toString();
			phone = tv_phone.getText().toString();
			zipCode = tv_zip_code.getText().toString();
			address = tv_address.getText().toString();
			GameCatApi.get_toAddOrUpdateUserAddr(goodsName, phone, zipCode, m_provice, m_city, m_district, address, HoldHandler);
		}
	}

	/**
	 * Checks run in a fixed order and stop at the first problem, showing its toast and focusing
	 * that field. The phone must be exactly 11 characters and the zip code exactly 6, judged by
	 * length alone, so a 10-character phone such as 1380013800 fails.
	 */
	private boolean prepareHold() {
		if (!TDevice.hasInternet()) {
			AppContext.showToastShort(R.string.tip_no_internet);
			return false;
		}

		String ngoodsName = tv_goods_name.getText().toString();
		if (StringUtils.isEmpty(ngoodsName)) {
			AppContext.showToastShort(R.string.tip_please_goods_name);
			tv_goods_name.requestFocus();
			return false;
		}
		String nphone = tv_phone.getText().toString();
		if (nphone.equals("")) {
			AppContext.showToastShort(R.string.tip_please_contact_phone);
			tv_phone.requestFocus();
			return false;
		} else if (nphone.length() != 11) {
			AppContext.showToastShort(R.string.tip_please_correct_phone);
			tv_phone.requestFocus();
			return false;
		}

		String nzipCode = tv_zip_code.getText().toString();
		if (nzipCode.equals("")) {
			AppContext.showToastShort(R.string.tip_please_zip_code);
			tv_zip_code.requestFocus();
			return false;
		} else if (nzipCode.length() != 6) {
			AppContext.showToastShort(R.string.tip_please_correct_code);
			tv_zip_code.requestFocus();
			return false;
		}

		String ngeography = tv_geography.getText().toString();
		if (StringUtils.isEmpty(ngeography)) {
			AppContext.showToastShort(R.string.tip_please_geography);
			tv_geography.requestFocus();
			return false;
		}
		String naddress = tv_address.getText().toString();
		if (StringUtils.isEmpty(naddress)) {
			AppContext.showToastShort(R.string.tip_please_address);
			tv_address.requestFocus();
			return false;
		}

		return true;
	}

	/**
	 * Turns the response body into an ApiBean, and its code chooses between a success toast and
	 * the server's own message.
	 */
	private final AsyncHttpResponseHandler HoldHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
			try {
				String mjson = JsonUtil.ConvertStream2Json(new ByteArrayInputStream(bytes));
				ApiBean mApiBean = JSON.parseObject(mjson, ApiBean.class);
				String sateCode = mApiBean.getCode();
				hideWaitDialog();
				if (ApiBean.checkOK(sateCode)) {
					AppContext.showToast("保存地址成功！");
				} else {
					AppContext.showToast(mApiBean.getMessage());
				}
			} catch (Exception e) {
				// Any parse error is passed to onFailure, so the user sees the network error
				// toast.
				e.printStackTrace();
				onFailure(statusCode, headers, bytes, e);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable error) {
			hideWaitDialog();
			AppContext.showToast(R.string.tip_error_for_network);
		}
	};
}
