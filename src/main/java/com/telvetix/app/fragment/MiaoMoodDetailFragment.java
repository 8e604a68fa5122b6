/*
 * Builds a compose screen where the user writes text and attaches up to three images, then
 * publishes them to a circle. Tapping the flag icon or an empty image slot opens a camera/album
 * dialog and registers ImgActivity on the host activity, which receives the result and hands a
 * file path to onEvent. onEvent stores the path in the first free slot of mlistMap through
 * saveFileNameTag and redraws the views with showImages, which puts each stored path into an
 * ImageView tag. The action-bar publish button checks the input with prepareHairDynamics, sends
 * the text and the three tags, and PostHandler reports the outcome and closes the screen after a
 * delay.
 */
package com.telvetix.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.telvetix.app.AppConfig;
import com.telvetix.app.AppContext;
import com.telvetix.app.R;
import com.telvetix.app.api.remote.GameCatApi;
import com.telvetix.app.base.BaseFragment;
import com.telvetix.app.ui.ChangeImgDialog;
import com.telvetix.app.ui.CustomActionBarBackActivity;
import com.telvetix.app.util.FileUtil;
import com.telvetix.app.util.JsonUtil;
import com.telvetix.app.util.SimpleTextWatcher;
import com.telvetix.app.util.StringUtils;
import com.telvetix.app.util.TDevice;
import com.telvetix.app.widget.DefaultKJBitmap;
import com.telvetix.test.ApiBean;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.Header;

public class MiaoMoodDetailFragment extends BaseFragment {
	protected static final String TAG = MiaoMoodDetailFragment.class
			.getSimpleName();
	private EditText mEtContent;
	private TextView tv_content_input;
	private ImageView iv_img_flag;
	private TextView tv_image_count;
	private ImageView iv_img1_status,iv_img2_status,iv_img3_status;
	private ImageView iv_img1,iv_img2,iv_img3;
	public final static String BUNDLE_KEY_MIAO_CIRCLE_ID = "BUNDLE_KEY_MIAO_CIRCLE_ID";
	public static final int REQUEST_CODE_INIT = 0;
	/**
	 * Stays "" when no fragment arguments or no circle-id entry are supplied.
	 */
	private String miaoCircleId = "";
	public final static int REQUEST_CODE_CAMERA = 0x110;
	public final static int REQUEST_CODE_ALBUM = 0x111;
	public final static int REQUEST_CODE_CROP = 0x112;
	/**
	 * Three image slots keyed 0, 1 and 2, where "" marks an empty slot; initViews seeds the keys
	 * in that order, so the LinkedHashMap always iterates slot 0, 1, 2.
	 */
	Map<Integer,String> mlistMap = new LinkedHashMap<Integer,String>();
	/**
	 * Set by openCamera when it picks the default capture file; read again when the camera result
	 * arrives.
	 */
	private String photoFileSavePath;
	/**
	 * Set by cropImage when it is given no target path, then read when the crop result arrives.
	 */
	private String croppedFileSavePath;
	
	/**
	 * Host-activity callback: openCamera, openAlbum and cropImage start their intents on the
	 * activity, so results reach the activity rather than this fragment and are forwarded here.
	 */
	private class ImgActivity implements CustomActionBarBackActivity.OnActivity {
		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			// 拍照
			try {
				if (requestCode == REQUEST_CODE_CAMERA
						&& resultCode == Activity.RESULT_OK) {
					// 裁剪
					if (isCrop) {
						cropImage(photoFileSavePath,croppedFileSavePath);
						return;
					}
					
					// The camera writes to the EXTRA_OUTPUT file, so the path comes from
					// openCamera's stored value rather than from the result intent.
					onEvent(new TakePhotoOutputEvent(requestCode,resultCode,photoFileSavePath));
				} else if (requestCode == REQUEST_CODE_ALBUM
						&& resultCode == Activity.RESULT_OK) {
					//相册
					Uri selectedImage = data.getData();
					Cursor cursor = null;
					try{
					String[] filePathColumn = { MediaStore.Images.Media.DATA };

					// Resolves the picked content URI to a file path through the MediaStore DATA
					// column.
					cursor = getActivity().getContentResolver().query(
							selectedImage, filePathColumn, null, null, null);
					cursor.moveToFirst();

					int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
					String picPath = cursor.getString(columnIndex);
					cursor.close();
					// 裁剪
					if (isCrop) {
						cropImage(picPath,croppedFileSavePath);
						return;
					}
					onEvent(new TakePhotoOutputEvent(requestCode,resultCode,picPath));
					}catch(Exception e){
						e.printStackTrace();
						if (cursor != null)
							cursor.close();
					}
				}else if(requestCode == REQUEST_CODE_CROP && resultCode == Activity.RESULT_OK){
					// The cropper wrote its output to croppedFileSavePath, so that file is what
					// gets attached.
					onEvent(new TakePhotoOutputEvent(requestCode,resultCode,croppedFileSavePath));
				}
			} catch (Exception e) {
				e.printStackTrace();
				
			}
			
			
		}
	}
	private final TextWatcher contentWatcher = new SimpleTextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Shows the current length against 200, with the count coloured; for example 15
			// characters become "15/200".
			String m_content = "<font color='#ED7020'>"+s.length()+"</font>/200";
			tv_content_input.setText(Html.fromHtml(m_content));
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		Bundle args = getArguments();
		if (args != null) {
			miaoCircleId = args.getString(BUNDLE_KEY_MIAO_CIRCLE_ID, "");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Inflated with no parent, so the returned view is attached by the framework.
		View view = inflater.inflate(R.layout.fragment_miao_mood_post, null);
		initViews(view);
		// Makes sure the image directory exists before the camera or cropper is asked to write
		// into it.
		initSavePath();
		return view;
	}
	

	private void initViews(View view) {
		initActionBarLayout();
		tv_content_input = (TextView)view.findViewById(R.id.tv_content_input);
		mEtContent = (EditText) view.findViewById(R.id.et_content);
		mEtContent.addTextChangedListener(contentWatcher);
		String m_content = "<font color='#ED7020'>0</font>/200";
		tv_content_input.setText(Html.fromHtml(m_content));
		
		iv_img_flag = (ImageView)view.findViewById(R.id.iv_img_flag);
		iv_img_flag.setOnClickListener(this);
		tv_image_count = (TextView)view.findViewById(R.id.tv_image_count);
		
		iv_img1_status = (ImageView)view.findViewById(R.id.iv_img1_status);
		iv_img2_status = (ImageView)view.findViewById(R.id.iv_img2_status);
		iv_img3_status = (ImageView)view.findViewById(R.id.iv_img3_status);
		
		iv_img1 = (ImageView)view.findViewById(R.id.iv_img1);
		iv_img2 = (ImageView)view.findViewById(R.id.iv_img2);
		iv_img3 = (ImageView)view.findViewById(R.id.iv_img3);
		
		initImages();
		
		// Insertion order here fixes the iteration order used by every slot loop below.
		mlistMap.put(0, "");
		mlistMap.put(1, "");
		mlistMap.put(2, "");
	}

	/**
	 * The publish button is wired only when the host has an action bar layout in the default
	 * display type; otherwise nothing is set up.
	 */
	private void initActionBarLayout(){
		CustomActionBarBackActivity mActivity = (CustomActionBarBackActivity) getActivity();
		View actionbarLayout = mActivity.actionbarLayout;
		if (actionbarLayout == null
				|| mActivity.getCurDisplayType() != CustomActionBarBackActivity.DISPLAY_DEFAULT_METHOD_NAME)
			return;
		TextView tv_custom_method = (TextView) mActivity.getCustomMethodView();
		tv_custom_method.setText("发表");
		tv_custom_method.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (prepareHairDynamics()) {
					showWaitDialog();
					// Each tag holds a stored path or "" (set by initImages), so all three image
					// arguments are always sent, empty ones as "".
					GameCatApi.get_addCatMallMood(miaoCircleId, mEtContent.getText().toString(), iv_img1.getTag().toString(), iv_img2.getTag().toString(), iv_img3.getTag().toString(), PostHandler);
				}
			}
		});
	}
	
	/**
	 * Returns true only when the device is online and either the text is non-empty or at least one
	 * image is attached; for example empty text with two images falls to the last branch and
	 * succeeds.
	 */
	private boolean prepareHairDynamics() {
		boolean success = false;
		if (!TDevice.hasInternet()) {
			AppContext.showToastShort(R.string.tip_no_internet);
		} else {
			String eContent = mEtContent.getText().toString();
			if (StringUtils.isEmpty(eContent)&&getImagesSize()<1) {
				AppContext.showToastShort(R.string.tip_please_hair_dynamics);
			} else if (!StringUtils.isEmpty(eContent)) {
				success = true;
				mEtContent.requestFocus();
			}else if (getImagesSize()>=1) {
				success = true;
			}
		}
		return success;
	}

	private final AsyncHttpResponseHandler PostHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			try {
				String mjson = JsonUtil.ConvertStream2Json(new ByteArrayInputStream(responseBody));
				ApiBean mApiBean = JSON.parseObject(mjson, ApiBean.class);
				String sateCode = mApiBean.getCode();
				// Hidden before branching so both the success and the error-message paths close
				// the dialog.
				hideWaitDialog();
				if (ApiBean.checkOK(sateCode)) {
					String data = mApiBean.getData();
					// The data field is parsed as a map; a non-zero "exp" value is shown in the
					// success toast, zero shows nothing.
					HashMap<String, Integer> map = JSON.parseObject(data, HashMap.class);
					int exp = map.get("exp");
					if (exp != 0) {
						AppContext.showToast(String.format("发表动态成功！经验+%s", exp));
					}
					handleDynamicsSuccess();
				} else {
					AppContext.showToast(mApiBean.getMessage());
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Parse errors are routed to onFailure, which hides the dialog and shows the
				// generic network message.
				onFailure(statusCode, headers, responseBody, e);
			}
		}
		
		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable e) {
			hideWaitDialog();
			AppContext.showToast(R.string.tip_error_for_network);
		}
	};
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.iv_img_flag:
			case R.id.iv_img1:
			case R.id.iv_img2:
			case R.id.iv_img3:
				// At most three images; getImagesSize counts the filled slots in mlistMap.
				if(getImagesSize()>=3){
					AppContext.showToast(R.string.tip_miao_mood_add_image_nomore);
				}else{
					final ChangeImgDialog dialog = new ChangeImgDialog(getActivity());
					dialog.setCancelable(true);
					dialog.setCanceledOnTouchOutside(true);
					CustomActionBarBackActivity mActivity = (CustomActionBarBackActivity) getActivity();
					// Registered before the dialog opens so the camera or album result is routed
					// to this fragment's handler.
					mActivity.setOnActivityEvent(new ImgActivity());
					dialog.setOnPlatformClickListener(new ChangeImgDialog.OnChangePlatformClick() {
						@Override
						public void onPlatformClick(int id) {
							switch (id) {
							case R.id.btn_take_photo:
								// null makes openCamera use its default temporary file.
								openCamera(null);
								break;
							case R.id.btn_pick_photo:
								openAlbum();
								break;
							}
							dialog.dismiss();
						}
					});
					dialog.show();
				}
				break;
			case R.id.iv_img1_status:
				// The status icon is visible only on filled views, so the tag here is the stored
				// path of that image.
				removeImg(iv_img1.getTag().toString());
				break;
			case R.id.iv_img2_status:
				removeImg(iv_img2.getTag().toString());
				break;
			case R.id.iv_img3_status:
				removeImg(iv_img3.getTag().toString());
				break;
		}
	}
	
	/**
	 * Finishes the host 2000 ms later; getActivity is checked because the fragment may be detached
	 * by then.
	 */
	private void handleDynamicsSuccess() {
		mEtContent.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (getActivity() != null)
					getActivity().finish();
			}
		}, 2000);
	}
	
	@Override
	public void initData() {
	}
	
	/**
	 * Clears the first slot whose path matches; keys stay put, so {0:a, 1:b, 2:c} minus b becomes
	 * {0:a, 1:"", 2:c}, and showImages then draws a and c side by side.
	 */
	private void removeImg(String localUrl){
		for (Map.Entry<Integer, String> entry:mlistMap.entrySet()) {
			if(entry.getValue().equals(localUrl)){
				entry.setValue("");
				break;
			}
		}
		showImages();
	}
	
	private int getImagesSize(){
		int icount = 0;
		for (Map.Entry<Integer, String> entry:mlistMap.entrySet()){
			if(!TextUtils.isEmpty(entry.getValue())){
				icount++;
			}
		}
		return icount;
	}
	
	/**
	 * Fills the first empty slot; if every slot is taken, nothing is stored.
	 */
	private void saveFileNameTag(File mfile){
		String path = mfile.getAbsolutePath();
		String localcache = AppConfig.DEFAULT_SAVE_IMAGE_PATH;
		for (Map.Entry<Integer, String> entry:mlistMap.entrySet()){
			if(TextUtils.isEmpty(entry.getValue())){
				if(path.contains(localcache)){
					// The slot key is prefixed to the file name, for example slot 1 and
					// tmpcamera.png give 1tmpcamera.png, so a later capture that reuses the
					// temporary name leaves this image's file untouched.
					String renameFilePath = mfile.getParent() + File.separatorChar+entry.getKey()+mfile.getName();
					File renameFile = new File(renameFilePath);
					// The re-encoded copy is written only when the source is at least 1024 bytes;
					// the slot still gets the renamed path either way.
					if( FileUtil.getFileSize(mfile.getAbsolutePath()) >= 1024){
						Bitmap mbitmap = DefaultKJBitmap.getImage(mfile.getAbsolutePath());
						DefaultKJBitmap.saveBitmap(renameFile.getAbsolutePath(), mbitmap);
						FileUtil.getFileSize(renameFile.getAbsolutePath());
					}
					path = renameFilePath;
				}
				entry.setValue(path);
				break;
			}
		}
	}
	
	/**
	 * Resets every view to the placeholder with an empty tag and its click listener, hides all
	 * status icons, and leaves only the first view visible.
	 */
	private void initImages(){
		iv_img1.setVisibility(View.VISIBLE);
		iv_img2.setVisibility(View.GONE);
		iv_img3.setVisibility(View.GONE);
		iv_img1.setTag("");
		iv_img2.setTag("");
		iv_img3.setTag("");
		
		iv_img1.setImageResource(R.drawable.miao_addpicture);
		iv_img2.setImageResource(R.drawable.miao_addpicture);
		iv_img3.setImageResource(R.drawable.miao_addpicture);
		iv_img1.setOnClickListener(this);
		iv_img2.setOnClickListener(this);
		iv_img3.setOnClickListener(this);
		
		iv_img1_status.setVisibility(View.GONE);
		iv_img2_status.setVisibility(View.GONE);
		iv_img3_status.setVisibility(View.GONE);
		iv_img1_status.setOnClickListener(this);
		iv_img2_status.setOnClickListener(this);
		iv_img3_status.setOnClickListener(this);
	}
	
	/**
	 * Rebuilds all three views from the slots; the nth filled slot goes to the nth view, so gaps
	 * are closed up.
	 */
	private void showImages(){
		int icount = 0;
		initImages();
		for (Map.Entry<Integer, String> entry:mlistMap.entrySet()){
			if(!TextUtils.isEmpty(entry.getValue())){
				String picturePath = entry.getValue();
				// Each filled view makes the next one visible, so one empty placeholder follows
				// the last image unless all three are filled.
				switch (icount) {
				case 0:
					iv_img1.setImageBitmap(decodeSampledBitmapFromResource(picturePath, 300));
					iv_img1.setTag(picturePath);
					iv_img1.setVisibility(View.VISIBLE);
					// A filled image no longer opens the picker; removal goes through its status
					// icon instead.
					iv_img1.setOnClickListener(null);
					iv_img1_status.setVisibility(View.VISIBLE);
					iv_img2.setVisibility(View.VISIBLE);
					break;
					
				case 1:
					iv_img2.setImageBitmap(decodeSampledBitmapFromResource(picturePath, 300));
					iv_img2.setTag(picturePath);
					iv_img2.setVisibility(View.VISIBLE);
					iv_img2.setOnClickListener(null);
					iv_img2_status.setVisibility(View.VISIBLE);
					iv_img3.setVisibility(View.VISIBLE);
					break;
				case 2:
					iv_img3.setImageBitmap(decodeSampledBitmapFromResource(picturePath, 300));
					iv_img3.setTag(picturePath);
					iv_img3.setVisibility(View.VISIBLE);
					iv_img3.setOnClickListener(null);
					iv_img3_status.setVisibility(View.VISIBLE);
					break;
				}
				icount++;
			}
		}
		// Shows the number of drawn images against 3, for example "2/3".
		String m_content = "<font color='#ED7020'>"+icount+"</font>/3";
		tv_image_count.setText(Html.fromHtml(m_content));
	}
	/**
	 * 拍照或者选择照片完成之后
	 * 
	 * @param event
	 *            拍照事件
	 */
	@SuppressWarnings("unused")
	public void onEvent(TakePhotoOutputEvent event) {
		// Null events and empty paths are ignored, leaving slots and views unchanged.
		if (event == null)
			return;
		if (!TextUtils.isEmpty(event.filePath)) {
			File mfile = new File(event.filePath);
			saveFileNameTag(mfile);
			showImages();
		}
	}

	/**
	 * Chooses whether camera and album results go through cropImage before being added; when true,
	 * the image is added later from the REQUEST_CODE_CROP result.
	 */
	private boolean isCrop = false;

	/**
	 * 拍照或者选择照片事件
	 */
	public class TakePhotoOutputEvent {
		/**
		 * 拍照或者选择 文件路径
		 */
		public String filePath;
		/**
		 * requestCode
		 */
		public int requestCode;
		/**
		 * resultCode
		 */
		public int resultCode;

		/**
		 * 拍照或者选择照片事件
		 * 
		 * @param _requestCode
		 *            requestCode
		 * @param _resultCode
		 *            resultCode
		 * @param _filePath
		 *            文件路径
		 */
		public TakePhotoOutputEvent(int _requestCode, int _resultCode,
				String _filePath) {
			this.requestCode = _requestCode;
			this.resultCode = _resultCode;
			this.filePath = _filePath;
		}
	}
	
	private void initSavePath(){
		File file = new File(AppConfig.DEFAULT_SAVE_IMAGE_PATH);
		if(!file.exists()){
			file.mkdirs();
		}
	}

	private void openCamera(String filePath) {
		try {
			// 拍照
			if (filePath == null) {
				// A fixed name, so every capture overwrites the same file; saveFileNameTag copies
				// it under a slot-prefixed name.
				filePath = AppConfig.DEFAULT_SAVE_IMAGE_PATH + "tmpcamera" + ".png";
				photoFileSavePath = filePath;
			}
			Uri uri = Uri.fromFile(new File(filePath));
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			// Started on the activity, so the result comes back through the ImgActivity registered
			// in onClick.
			getActivity().startActivityForResult(intent, REQUEST_CODE_CAMERA);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void openAlbum() {
		Intent i = new Intent(Intent.ACTION_PICK,
				android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		// 设置数据和类型
		i.setDataAndType(
				android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		// 打开系统自带的相册
		getActivity().startActivityForResult(i, REQUEST_CODE_ALBUM);
	}
	
	/**
	 * 裁剪照片
	 */
	public void cropImage(String originFilePath,String croppedFilePath) {
		// If the source file does not exist, no crop is started and no image is added.
		File croppedFile = new File(originFilePath);
		if (croppedFile != null && croppedFile.exists()) {
			try {
				if (croppedFilePath == null) {
					croppedFilePath = AppConfig.DEFAULT_SAVE_IMAGE_PATH + "tmpcropped" + ".png";
					croppedFileSavePath = croppedFilePath;
				}
				Uri uri = Uri.fromFile(new File(originFilePath));
				Uri outUri = Uri.fromFile(new File(croppedFilePath));
				// Asks for a square 1:1 crop scaled to 120 by 120, written to outUri.
				Intent intent = new Intent("com.android.camera.action.CROP");
				intent.setDataAndType(uri, "image/*");
				intent.putExtra("crop", true);
				intent.putExtra("aspectX", 1);// 裁剪框比例
				intent.putExtra("aspectY", 1);
				intent.putExtra("outputX", 120);// 输出图片大小
				intent.putExtra("outputY", 120);
				intent.putExtra("return-data", true);
				intent.putExtra("output", outUri);
				getActivity().startActivityForResult(intent, REQUEST_CODE_CROP);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Uses only the width: 1000 wide with reqWidth 300 gives round(3.33) = 3, 450 wide gives
	 * round(1.5) = 2, and 300 or less gives 1.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth) {
		final int width = options.outWidth;
		int inSampleSize = 1;
		if (width > reqWidth) {
			inSampleSize = Math.round((float) width / (float) reqWidth);
		}

		return inSampleSize;
	}

	public static Bitmap decodeSampledBitmapFromResource(String pathName,
			int reqWidth) {
		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// This first pass fills options.outWidth without loading pixels, so the sample size can be
		// chosen before the full decode.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(pathName, options);

		// Calculate inSampleSize
		options.inSampleSize = calculateInSampleSize(options, reqWidth);

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		// The second pass decodes the pixels, downsampled by the computed factor.
		return BitmapFactory.decodeFile(pathName, options);
	}
}
