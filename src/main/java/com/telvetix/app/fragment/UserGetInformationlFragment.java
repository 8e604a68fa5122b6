/*
 * Shows the user-information screen, a layout inflated here whose name row, account button and
 * tv_text view get this fragment as their click handler. When the host activity shows its default
 * custom action-bar view, that view gets a label and opens the replace-phone page on click. A
 * click on tv_text sends that text with the stored token through GameCatApi.bangding; on an OK
 * code the replace-phone page opens, otherwise the server message or a network-error string is
 * toasted.
 */
package com.telvetix.app.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.telvetix.app.AppContext;
import com.telvetix.app.R;
import com.telvetix.app.api.remote.GameCatApi;
import com.telvetix.app.base.BaseFragment;
import com.telvetix.app.bean.SimpleBackPage;
import com.telvetix.app.ui.CustomActionBarBackActivity;
import com.telvetix.app.util.JsonUtil;
import com.telvetix.app.util.UIHelper;
import com.telvetix.test.ApiBean;

import java.io.ByteArrayInputStream;

import org.apache.http.Header;

public class UserGetInformationlFragment extends BaseFragment {
	protected static final String TAG = UserGetInformationlFragment.class.getSimpleName();
	public static final int REQUEST_CODE_INIT = 0;
	private static final String BUNDLE_KEY_REQUEST_CODE = "BUNDLE_KEY_REQUEST_CODE";
	/**
	 * Final and set to REQUEST_CODE_INIT, so it holds 0 for the fragment's whole life.
	 */
	private final int requestCode= REQUEST_CODE_INIT;
	/**
	 * Written only in the action-bar click handler, from the name view's text at that moment.
	 */
	private String nickName;
	private boolean stopCountdown=false;
	
	@InjectView(R.id.tv_user_name)
	TextView tv_user_name;
	@InjectView(R.id.ll_nickname)
	LinearLayout ll_nickname;
	@InjectView(R.id.bu_account_information)
	Button bu_account_information;
	@InjectView(R.id.tv_text)
	TextView tv_text;

	
    @Override  
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,  
                              @Nullable Bundle savedInstanceState) {  
    	super.onCreateView(inflater, container, savedInstanceState);
    	// attachToRoot is false because the fragment machinery adds the returned view to container
    	// itself.
    	View view = inflater.inflate(R.layout.fragment_user_information, container, false);
		// Must run before return, so the fields and listeners exist once the view is shown.
		initViews(view);
		
        return view;  
    }
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}
    
	private void initViews(View view) {
		initActionBarLayout();
		// Looks each view up by id in the inflated tree and assigns the field, so it is set before
		// its listener is added and the click switch can read it.
		tv_text = (TextView) view.findViewById(R.id.tv_text);
		tv_text.setOnClickListener(this);
		bu_account_information = (Button) view.findViewById(R.id.bu_account_information);
		bu_account_information.setOnClickListener(this);
		ll_nickname = (LinearLayout) view.findViewById(R.id.ll_nickname);
		ll_nickname.setOnClickListener(this);
		// Read only for its text and never given a click listener.
		tv_user_name = (TextView) view.findViewById(R.id.tv_user_name);
	}
	private void initActionBarLayout() {
		// The cast fails if the fragment is hosted by any other activity type.
		CustomActionBarBackActivity mActivity = (CustomActionBarBackActivity) getActivity();
		View actionbarLayout = mActivity.actionbarLayout;
		// Relabels the custom view only when the activity has an action-bar layout and is in its
		// default display type; otherwise that view is left as is.
		if (actionbarLayout != null && mActivity.getCurDisplayType() == CustomActionBarBackActivity.DISPLAY_DEFAULT_METHOD_NAME) {
			TextView tv_unbundling = (TextView) mActivity.getCustomMethodView();
			tv_unbundling.setText("继续解绑");
			tv_unbundling.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					UIHelper.showCustomActionBarBack(getActivity(), SimpleBackPage.REPLANEW_PHONE);
					// Captures the name text after starting navigation; the page change does not
					// depend on it.
					nickName = tv_user_name.getText().toString();
					AppContext.getInstance().getToKen();
				}
			});
		}
	}
	
	@Override
	public void onClick(View v) {
		// Calls the base handler first, then handles only tv_text; other ids, including the button
		// and name row, fall through to the empty default.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_text:
			String text = tv_text.getText().toString();
			String token = AppContext.getInstance().getToKen();
			GameCatApi.bangding(text, token, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
					// Turns the raw response bytes into a JSON string and maps it to ApiBean,
					// whose code decides between a toast and navigation.
					String mjson=JsonUtil.ConvertStream2Json(new ByteArrayInputStream(bytes));
					ApiBean mApiBean= JSON.parseObject(mjson, ApiBean.class);
					String sateCode=mApiBean.getCode();
					boolean reOK=ApiBean.checkOK(sateCode);
					if(!reOK){
						AppContext.showToast(mApiBean.getMessage());
					}else{//API返回成功
						UIHelper.showCustomActionBarBack(getActivity(), SimpleBackPage.REPLANEW_PHONE);
					}
				}
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					AppContext.showToast(R.string.tip_error_for_network);
				}
			});
			
			break;
		default:
			break;
		}
	}

}
