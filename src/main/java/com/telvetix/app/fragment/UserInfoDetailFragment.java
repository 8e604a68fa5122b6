/*
 * Shows the current user's profile and lets the user edit it. Each resume paints the UserInfo
 * cached in AppContext, then repaints when a server fetch calls back. Row taps either open other
 * back-bar pages, passing the displayed value in a Bundle, or open dialogs that post sex or
 * birthday through GameCatApi.editBaseInfo. An avatar change is a chain: the camera or album is
 * started on the host activity, ImgActivity receives the forwarded result, the image is cropped to
 * a file, and onEvent previews and uploads it. Asynchronous callbacks later read the file paths,
 * sexTag and picked date from fields.
 */
package com.telvetix.app.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.InjectView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.telvetix.app.AppContext;
import com.telvetix.app.R;
import com.telvetix.app.api.remote.GameCatApi;
import com.telvetix.app.base.BaseFragment;
import com.telvetix.app.bean.SimpleBackPage;
import com.telvetix.app.interf.ICallbackResult;
import com.telvetix.app.ui.ChangeImgDialog;
import com.telvetix.app.ui.CustomActionBarBackActivity;
import com.telvetix.app.ui.dialog.CommonDialog;
import com.telvetix.app.ui.dialog.DialogHelper;
import com.telvetix.app.util.JsonUtil;
import com.telvetix.app.util.UIHelper;
import com.telvetix.app.widget.AvatarView;
import com.telvetix.test.ApiBean;
import com.telvetix.test.UserInfo;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.Header;

/**
 *
 * 用户信息
 */
public class UserInfoDetailFragment extends BaseFragment
{
	protected static final String TAG = UserInfoDetailFragment.class.getSimpleName();
	// 字段KEY
	public static final String BACK_CALL_TYPE = "BACK_CALL_TYPE";
	
	/**
	 * Default for the BACK_CALL_TYPE argument. When the argument is absent or 0, initViews makes
	 * the back button open the main activity.
	 */
	public static final int REQUEST_CODE_INIT = 0;
	/**
	 * These values are matched in ImgActivity.onActivityResult, so they must stay distinct for
	 * each result to reach its own branch.
	 */
	public static final int REQUEST_CODE_CAMERA = 0x110;
	public static final int REQUEST_CODE_ALBUM = 0x111;
	public static final int REQUEST_CODE_CROP = 0x112;
	/**
	 * Set only when openCamera builds its default path; the camera branch of ImgActivity reads it
	 * after the capture returns.
	 */
	private String photoFileSavePath;
	/**
	 * Stays null until the first cropImage call stores its default path. Later crops reuse that
	 * path, so every crop overwrites the same file.
	 */
	private String croppedFileSavePath;
	/**
	 * While true, camera and album results go through cropImage before upload instead of straight
	 * to onEvent.
	 */
	private boolean isCrop = true;
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// initViews must run here, before onResume calls requestData, because updateUI writes into
		// the view fields it assigns.
		View view = inflater.inflate(R.layout.fragment_user_info_detail, container, false);
		initViews(view);
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setHasOptionsMenu(true);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloading on every resume lets edits made on the pages opened from onClick show up when
		// the user returns here.
		requestData();
	}
	
	/**
	 * Paints the cached info at once, then asks AppContext to fetch again. The callback ignores
	 * its result and repaints from AppContext's copy.
	 */
	protected void requestData() {
		UserInfo curUserInfo = AppContext.getInstance().getUserInfo();
		updateUI(curUserInfo);
		AppContext.getInstance().getApiUserInfoData(new ICallbackResult()
		{
			@Override
			public void OnBackResult(Object result) {
				UserInfo curUserInfo = AppContext.getInstance().getUserInfo();
				updateUI(curUserInfo);
			}
		});
	}
	
	private void updateUI(UserInfo mInfo) {

		// A null UserInfo leaves every view showing what it showed before.
		if( mInfo != null )
		{
			iv_avatar.setAvatarUrl(mInfo.getUserHead(), true);
			iv_avatar.setAvatarUrl(mInfo.getUserHead());
			tv_userName.setText(mInfo.getUserName());
			tv_safeMobile.setText(mInfo.getSafeMobile());
			tv_safeEmail.setText(mInfo.getSafeEmail());
			tv_account.setText(mInfo.getAccount());
			tv_sex.setText(mInfo.getSex());
			tv_date_birth.setText(mInfo.getUserAge());
		}
	}
	
	@InjectView(R.id.rl_secure_mailbox) RelativeLayout rl_secure_mailbox;// 绑定邮箱
	@InjectView(R.id.rl_user_sex) RelativeLayout rl_user_sex;
	@InjectView(R.id.rl_date_of_birth) RelativeLayout rl_date_of_birth;
	@InjectView(R.id.rl_nickname) RelativeLayout rl_nickname;
	@InjectView(R.id.rl_secure_mobile_phone) RelativeLayout rl_secure_mobile_phone; // 手机号码
	@InjectView(R.id.rl_change_password) RelativeLayout rl_change_password;  //密码
	
	View rl_head_change_img;
	View rl_pop_layout;
	AvatarView iv_avatar;
	TextView tv_userName;
	TextView tv_account;
	TextView tv_safeMobile;
	TextView tv_safeEmail;
	TextView tv_date_birth;
	TextView tv_sex;
	/**
	 * Looks up every view and registers this fragment as the click listener, so all taps arrive in
	 * onClick and are dispatched by view id.
	 */
	private void initViews(View view)
	{

		iv_avatar = (AvatarView)view.findViewById(R.id.iv_avatar);
		tv_userName = (TextView)view.findViewById(R.id.tv_userName);
		tv_safeMobile = (TextView)view.findViewById(R.id.tv_safeMobile);
		tv_safeEmail = (TextView)view.findViewById(R.id.tv_safeEmail);
		tv_account = (TextView)view.findViewById(R.id.tv_account);
		tv_sex = (TextView)view.findViewById(R.id.tv_sex);
		tv_date_birth = (TextView)view.findViewById(R.id.tv_date_birth);

		rl_user_sex = (RelativeLayout)view.findViewById(R.id.rl_user_sex);
		rl_user_sex.setOnClickListener(this);

		rl_head_change_img = view.findViewById(R.id.rl_head_change_img);
		rl_head_change_img.setOnClickListener(this);
		rl_pop_layout = view.findViewById(R.id.rl_pop_layout);
		rl_pop_layout.setOnClickListener(this);
		rl_nickname = (RelativeLayout)view.findViewById(R.id.rl_nickname);
		rl_nickname.setOnClickListener(this);
		rl_date_of_birth = (RelativeLayout)view.findViewById(R.id.rl_date_of_birth);
		rl_date_of_birth.setOnClickListener(this);
		rl_secure_mobile_phone = (RelativeLayout)view.findViewById(R.id.rl_secure_mobile_phone);
		rl_secure_mobile_phone.setOnClickListener(this);
		rl_secure_mailbox = (RelativeLayout)view.findViewById(R.id.rl_secure_mailbox);
		rl_secure_mailbox.setOnClickListener(this);
		rl_change_password = (RelativeLayout)view.findViewById(R.id.rl_change_password);
		rl_change_password.setOnClickListener(this);
		tv_date_birth = (TextView)view.findViewById(R.id.tv_date_birth);
		tv_date_birth.setOnClickListener(this);
	
		// 挂接back事件
		Bundle args = getArguments();
		// With no arguments, or BACK_CALL_TYPE missing or 0, the back button opens the main
		// activity. Any other value, for example 1, leaves the button as the activity set it.
		if( args == null || args.getInt(BACK_CALL_TYPE, REQUEST_CODE_INIT) == 0 )
		{
			// The cast requires the host to be a CustomActionBarBackActivity; the avatar branch of
			// onClick relies on the same cast.
			CustomActionBarBackActivity mActivity = (CustomActionBarBackActivity)getActivity();
			ImageButton btnBack = mActivity.getBtnBack();
			btnBack.setOnClickListener(new View.OnClickListener()
			{
				@Override public void onClick(View v)
				{
					UIHelper.showMainActivity(getActivity());
				}
			});
		}
	}


	@Override
	public void onClick(View v) {
		// A fresh Bundle per click carries the currently displayed value to the page being opened.
		super.onClick(v);
		int id = v.getId();
		Bundle bundle = new Bundle();
		switch( id )
		{
			case R.id.rl_head_change_img:
				final ChangeImgDialog dialog = new ChangeImgDialog(getActivity());
				dialog.setCancelable(true);
				dialog.setCanceledOnTouchOutside(true);
				CustomActionBarBackActivity mActivity = (CustomActionBarBackActivity)getActivity();
				// The camera and album intents are started on the activity, so their results reach
				// the activity. This handler must be registered before either intent starts, so
				// those results are forwarded back here.
				mActivity.setOnActivityEvent(new ImgActivity());
				dialog.setOnPlatformClickListener(new ChangeImgDialog.OnChangePlatformClick()
				{
					@Override public void onPlatformClick(int id)
					{
						switch( id )
						{
							case R.id.btn_take_photo:
								openCamera(null);
								break;
							case R.id.btn_pick_photo:
								openAlbum();
								break;
							default:
								break;
						}
						// The dialog closes after any choice, including an id that matches neither
						// button.
						dialog.dismiss();
					}
				});
				dialog.show();
				break;
			case R.id.rl_nickname: // 昵称
				bundle.putString("BUNDLE_KEY_USER_NAME", tv_userName.getText().toString());
				UIHelper.showCustomActionBarBack(getActivity(), SimpleBackPage.USER_NAME, bundle);
				break;
			case R.id.rl_user_sex:  //  性别选择
				updateSex();
				break;
			case R.id.rl_date_of_birth: // 设置日期
				birthday_date();
				break;
			case R.id.rl_secure_mobile_phone: // 手机号码
				// The old number is put in the bundle every time, but the bundle is passed only
				// when a number is shown.
				bundle.putString("BUNDLE_KEY_OLD_PHONE", tv_safeMobile.getText().toString());

				// 没绑手机时打开绑定页（不带旧号码），否则打开更换页
				if(TextUtils.isEmpty(tv_safeMobile.getText())){
					UIHelper.showCustomActionBarBack(getActivity(), SimpleBackPage.SET_PHONE);
				}else{
					UIHelper.showCustomActionBarBack(getActivity(), SimpleBackPage.REPLACEMENT2_PHONE, bundle);
				}
				break;
			case R.id.rl_secure_mailbox://  绑定邮箱
				String safemail=tv_safeEmail.getText().toString();
				// Either empty text or this placeholder text counts as no bound email. The page
				// then opens without BUNDLE_KEY_OLD_EMAIL; otherwise the old address goes along.
				if (safemail.equals("")||safemail.equals("未设置")){
					UIHelper.showCustomActionBarBack(getActivity(), SimpleBackPage.BINGDING_MAILBOX);
				}else {
					bundle.putString("BUNDLE_KEY_OLD_EMAIL", safemail);
					UIHelper.showCustomActionBarBack(getActivity(), SimpleBackPage.BINGDING_MAILBOX,bundle);
				}

				break;
			case R.id.rl_change_password: // 修改密码
				UIHelper.showCustomActionBarBack(getActivity(), SimpleBackPage.SET_PASSWORD);
				break;
			default:
				break;
		}

	}

	/**
	 * 打开相机
	 */
	private void openCamera(String filePath) {
		try {
			// Only the default path is stored in photoFileSavePath, which is the path the camera
			// branch of ImgActivity later reads. Every capture overwrites the same file.
			if( filePath == null )
			{
				filePath = getActivity().getExternalFilesDir(null) + "/tmpcamera.png";
				this.photoFileSavePath = filePath;
			}
			Uri uri = Uri.fromFile(new File(filePath));
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// With EXTRA_OUTPUT the camera app writes the image to this file, so the result
			// Intent's data is never read for the camera case.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			getActivity().startActivityForResult(intent, REQUEST_CODE_CAMERA);
		}
		catch( Exception e ) {
			// Any failure, such as no app handling the intent, is only printed; the user sees no
			// message and nothing is uploaded.
			e.printStackTrace();
		}
	}
	/**
	 * 打开相册
	 */
	private void openAlbum() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		// The pick returns a content URI, which ImgActivity resolves to a file path through the
		// MediaStore DATA column.
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		getActivity().startActivityForResult(intent, REQUEST_CODE_ALBUM);
	}
	/**
	 * Carries a finished image path to onEvent, which reads only filePath; the two codes are
	 * stored but not used there.
	 */
	public class TakePhotoOutputEvent {
		public int requestCode;
		public int resultCode;
		public String filePath;
		
		public TakePhotoOutputEvent(int requestCode, int resultCode, String filePath){
			this.requestCode = requestCode;
			this.resultCode = resultCode;
			this.filePath = filePath;
		}
	}
	/**
	 * Returns quietly on a null event or empty path. Otherwise it shows a preview decoded at about
	 * 300 pixels wide, then uploads the full file at that path, not the preview bitmap. The wait
	 * dialog stays up until modifyHeadHandler ends.
	 */
	public void onEvent(TakePhotoOutputEvent event){
		if( event == null || TextUtils.isEmpty(event.filePath))
		{
			return;
		}
		Bitmap bitmap = decodeSampledBitmapFromResource(event.filePath, 300);
		UserInfo mUserInfo=AppContext.getInstance().getUserInfo();
		iv_avatar.setAvatarUrl(mUserInfo.getUserHead(), true);
		// The local preview replaces whatever the URL load shows until requestData repaints with
		// the server's avatar.
		iv_avatar.setImageBitmap(bitmap);
		File mfile=new File(event.filePath);
		String token = AppContext.getInstance().getToKen();
		showWaitDialog(R.string.progress_submit);
		GameCatApi.modifyUseHead(token,mfile,modifyHeadHandler);
	}
	// 修改图片
	final AsyncHttpResponseHandler modifyHeadHandler = new AsyncHttpResponseHandler(){
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
			String mjson= JsonUtil.ConvertStream2Json(new ByteArrayInputStream(bytes));
			ApiBean mApiBean= JSON.parseObject(mjson,ApiBean.class);
			String sateCode=mApiBean.getCode();
			if (ApiBean.checkOK(sateCode)){
				AppContext.getInstance().getApiUserInfo(true,new ICallbackResult(){
					@Override
					public void OnBackResult(Object result){
						requestData();
						hideWaitDialog();
					}
				});
			}else{
				hideWaitDialog();
				AppContext.showToast(mApiBean.getMessage());
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			hideWaitDialog();
			AppContext.showToast(R.string.tip_error_for_network);
		}
	};
	/**
	 * 剪切图片
	 */
	public void cropImage(String originFilePath, String croppedFilePath) {
		File originFile = new File(originFilePath);
		// A missing source file ends the whole avatar flow: nothing is cropped or uploaded, and no
		// message is shown.
		if( originFile == null || !originFile.exists() )
		{
			return;
		}
		try {
			if( croppedFilePath == null )
			{
				croppedFilePath = getActivity().getExternalFilesDir(null) + "/tmpcropped.png";
				this.croppedFileSavePath = croppedFilePath;
			}
			
			Uri originUri = Uri.fromFile(new File(originFilePath));
			Uri croppedFileUri = Uri.fromFile(new File(croppedFilePath));
			
			// If no app handles this action, the exception is caught below and printed, and the
			// avatar stays as it was.
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(originUri, "image/*");
			intent.putExtra("crop", true);
			
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 120);
			intent.putExtra("outputY", 120);
			// Because no data comes back in the Intent, the crop branch of ImgActivity reads the
			// result from croppedFileSavePath.
			intent.putExtra("return-data", false);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, croppedFileUri);
			
			getActivity().startActivityForResult(intent, REQUEST_CODE_CROP);
		}
		catch( Exception e ) {
			e.printStackTrace();
		}
	}
	/**
	 * Only width is considered, and the ratio is rounded. BitmapFactory rounds inSampleSize down
	 * to a power of two.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth) {
		// Raw width of image
		final int width = options.outWidth;
		// Worked values with reqWidth 300: width 1000 gives 3.33, rounded to 3; width 450 gives
		// 1.5, rounded to 2; width 320 gives 1.07, rounded to 1. A width of 300 or less keeps 1.
		int inSampleSize = 1;
		
		if( width > reqWidth )
		{
			
			// Calculate ratio of width to requested width
			final int widthRatio = Math.round((float)width / (float)reqWidth);
			
			inSampleSize = widthRatio;
		}
		return inSampleSize;
	}
	
	/**
	 * 根据目标宽度计算出一个最合适的采样率inSampleSize，然后解析一个被采样过的位图。
	 */
	public static Bitmap decodeSampledBitmapFromResource(String pathName, int reqWidth) {
		
		// 首先解析图片尺寸
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass only fills outWidth and outHeight without allocating pixels. The flag
		// must be cleared before the second decode, or that call would again return no bitmap.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(pathName, options);
		
		// 计算采样率inSampleSize
		options.inSampleSize = calculateInSampleSize(options, reqWidth);
		
		// 解析位图到内存中
		options.inJustDecodeBounds = false;
		// Returns null when the file cannot be decoded.
		return BitmapFactory.decodeFile(pathName, options);
	}

	/**
	 * 修改用户姓别
	 *
	 */
	private void updateSex() {
		// Sends the tapped row's position as userSex and records it in sexTag for the response
		// handler. The positions in R.array.sex_option must line up with the two-label array in
		// updateUserSexHandler, which indexes by the same number.
		final CommonDialog dialog = DialogHelper.getPinterestDialogCancelable(getActivity());
		dialog.setTitle("选择操作");
		dialog.setNegativeButton(R.string.cancle, null);
		dialog.setItemsWithoutChk(getResources().getStringArray(R.array.sex_option), new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showWaitDialog(R.string.progress_submit);
				RequestParams params = new RequestParams();
				params.put("userSex", position);
				showWaitDialog(R.string.progress_submit);
				GameCatApi.editBaseInfo(params, updateUserSexHandler);
				// Setting sexTag after the request starts is still in time, because the handler
				// reads it only in a later callback.
				sexTag = position;
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Position last chosen in the sex dialog; 0 or 1 selects the label shown after a successful
	 * save.
	 */
	int sexTag = 0;
	/**
	 * Same response pattern as modifyHeadHandler. The label is set locally from sexTag, and only
	 * when the refresh callback's result is true.
	 */
	final AsyncHttpResponseHandler updateUserSexHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable error) {
			hideWaitDialog();
			AppContext.showToast(R.string.tip_error_for_network);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
			String mjson = JsonUtil.ConvertStream2Json(new ByteArrayInputStream(bytes));
			ApiBean mApiBean = JSON.parseObject(mjson,ApiBean.class);
			String sateCode = mApiBean.getCode();
			if (ApiBean.checkOK(sateCode)){
				AppContext.getInstance().getApiUserInfo(true, new ICallbackResult() {
					@Override
					public void OnBackResult(Object result) {
						hideWaitDialog();
						String[] sex = {"男","女"};
						// The refresh callback must deliver a Boolean here; a null would fail when
						// unboxed.
						Boolean ok = (Boolean) result;
						if(ok){
							tv_sex.setText(sex[sexTag]);
						}
					}
				});
			}else{
				hideWaitDialog();
				AppContext.showToast(mApiBean.getMessage());
			}
		}
	};

	/**
	 * Starting values for the picker, which uses 0-based months like Calendar, so the first dialog
	 * opens at 1995-02-01. After a confirmed pick these hold the chosen date, and the next dialog
	 * opens there.
	 */
	private int mYear = 1995, mMonth = 1 ,mDay = 1;
	private void birthday_date(){

		final DatePickerDialog dateDialog = new DatePickerDialog(getActivity(),
				new DatePickerDialog.OnDateSetListener() {
					// Left empty: the picked date is read in clickListener, which the two
					// setButton calls attach to both buttons.
					public void onDateSet(DatePicker view, int year,
										  int monthOfYear, int dayOfMonth) {

					}
				}, mYear, mMonth, mDay);

		DialogInterface.OnClickListener clickListener=new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Only the positive button acts; the negative button matches no case, and the
				// dialog simply closes.
				switch (which) {
					case DialogInterface.BUTTON_POSITIVE:
						mYear=dateDialog.getDatePicker().getYear();
						mMonth=dateDialog.getDatePicker().getMonth();
						mDay=dateDialog.getDatePicker().getDayOfMonth();
						// Only the year, month and day are replaced on the current time.
						Calendar mCalendar=Calendar.getInstance();
						mCalendar.set(Calendar.YEAR,mYear);
						// Both APIs count months from 0, so the value passes straight through.
						// Example: 5 March 2000 gives month 2 and formats as "2000-03-05".
						mCalendar.set(Calendar.MONTH,mMonth);
						mCalendar.set(Calendar.DAY_OF_MONTH,mDay);
						Date fdate=mCalendar.getTime();
						SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
						// Declared final so the nested success callback can show the same text it
						// sent as userAge.
						final String mbrithDay=formatter.format(fdate);

						RequestParams params=new RequestParams();
						params.put("userAge",mbrithDay); //修改生日

						showWaitDialog(R.string.progress_submit);
						// On an OK code a forced refresh runs, and the label changes only if it
						// reports true. A non-OK code shows the server's message, and a transport
						// failure shows change_failed.
						GameCatApi.editBaseInfo(params, new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
								String mjson = JsonUtil.ConvertStream2Json(new ByteArrayInputStream(bytes));
								ApiBean mApiBean = JSON.parseObject(mjson,ApiBean.class);
								String sateCode = mApiBean.getCode();
								if (ApiBean.checkOK(sateCode)){
									AppContext.getInstance().getApiUserInfo(true,new ICallbackResult(){
										@Override
										public void OnBackResult(Object result){
											hideWaitDialog();
											Boolean ok = (Boolean) result;
											if(ok){
												tv_date_birth.setText(mbrithDay);
											}
										}
									});
								}else{
									hideWaitDialog();
									AppContext.showToast(mApiBean.getMessage());
								}
							}

							@Override
							public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable error) {
								hideWaitDialog();
								AppContext.showToast(R.string.change_failed);
							}
						});
						break;
				}
			}
		};

		dateDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", clickListener);
		// Both buttons route to clickListener, so confirming reads the date from the picker
		// itself.
		dateDialog.setButton(DialogInterface.BUTTON_POSITIVE, "确认", clickListener);
		dateDialog.show();
	}
	/**
	 * Receives results forwarded by the host activity. Camera and album images go to cropImage
	 * while isCrop is set, and the crop result goes to onEvent for upload. A result without
	 * RESULT_OK, or with another request code, is ignored, and any exception is only printed.
	 */
	private class ImgActivity implements CustomActionBarBackActivity.OnActivity
    {

        @Override public void onActivityResult(int requestCode, int resultCode, Intent data)
        {
            try
            {
                if( requestCode == REQUEST_CODE_CAMERA && resultCode == Activity.RESULT_OK )
                {
                    if( isCrop )
                    {
                        cropImage(photoFileSavePath, croppedFileSavePath);
                    }
                    else
                    {
                        onEvent(new TakePhotoOutputEvent(requestCode, resultCode, photoFileSavePath));
                    }
                }
                else if( requestCode == REQUEST_CODE_ALBUM && resultCode == Activity.RESULT_OK )
                {
                    try
                    {
                        // The picked content URI is turned into a file path by querying its DATA
                        // column. The cursor is closed in finally, even if reading the column
                        // fails.
                        Uri selectedImage = data.getData();
                        String[] filePathColumn = { MediaStore.Images.Media.DATA };
                        Cursor cursor = getActivity().getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                        String picPath;
                        try {
                            cursor.moveToFirst();
                            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                            picPath = cursor.getString(columnIndex);
                        } finally {
                            cursor.close();
                        }
                        if( isCrop )
                        {
                            cropImage(picPath, croppedFileSavePath);
                        }
                        else
                        {
                            onEvent(new TakePhotoOutputEvent(requestCode, resultCode, picPath));
                        }
                    }
                    catch( Exception e )
                    {
                        e.printStackTrace();
                    }
                }
                else if( requestCode == REQUEST_CODE_CROP && resultCode == Activity.RESULT_OK )
                {
                    // The cropped image was written to croppedFileSavePath through EXTRA_OUTPUT,
                    // so that path is what gets uploaded.
                    onEvent(new TakePhotoOutputEvent(requestCode, resultCode, croppedFileSavePath));
                }
            }
            catch( Exception e ) {
                e.printStackTrace();
            }
        }
    }
}
