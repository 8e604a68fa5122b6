/*
 * A screen for creating a new meow circle or editing an existing one, with the mode chosen by the
 * fragment arguments. In create mode it starts a one-shot location lookup to fill province and
 * city, and it shows the create button. In edit mode it hides that button, loads the stored circle
 * through the base class pipeline (sendRequestData, parseData or readData, then
 * executeOnLoadDataSuccess and fillUI), and puts a save action in the action bar. Both modes end
 * in createmeow, which validates the two text fields, sends them with the chosen icon file, and
 * lets CreateMeowHandler react to the reply. Icon picking goes from camera or album through an
 * optional crop, and ImgActivity on the host activity routes the results back to onEvent, which
 * sets headFile.
 */
package com.telvetix.app.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.telvetix.app.AppConfig;
import com.telvetix.app.AppContext;
import com.telvetix.app.R;
import com.telvetix.app.api.remote.GameCatApi;
import com.telvetix.app.base.BaseDetailFragment;
import com.telvetix.app.bean.Entity;
import com.telvetix.app.bean.SimpleBackPage;
import com.telvetix.app.ui.ChangeImgDialog;
import com.telvetix.app.ui.CustomActionBarBackActivity;
import com.telvetix.app.ui.SelectCtiyDialog;
import com.telvetix.app.ui.dialog.CommonDialog;
import com.telvetix.app.ui.dialog.DialogHelper;
import com.telvetix.app.ui.empty.EmptyLayout;
import com.telvetix.app.util.JsonUtil;
import com.telvetix.app.util.LocationUtils;
import com.telvetix.app.util.StringUtils;
import com.telvetix.app.util.TDevice;
import com.telvetix.app.util.UIHelper;
import com.telvetix.app.widget.DefaultKJBitmap;
import com.telvetix.test.ApiBean;
import com.telvetix.test.MeowRingItem;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.http.HttpCallBack;

public class CreateMeowFragment extends BaseDetailFragment {

    protected static final String TAG = CreateMeowFragment.class.getSimpleName();
    /**
     * Loads the server icon in fillUI. The cache entry for that URL is removed first, so an icon
     * replaced under the same URL is fetched again.
     */
    private final KJBitmap kjb = new DefaultKJBitmap(0f, DefaultKJBitmap.DrawableType.FULL);
    private String gameId = "";
    private String defaultGameIconUrl = AppConfig.DEFAULT_SAVE_IMAGE_PATH;
    private String gameName = "";
    /**
     * Read by CreateMeowHandler to decide between the success dialog and a toast, so it reflects
     * the launch mode and not the argument that was passed to createmeow.
     */
    private boolean isCreate = true;
    /**
     * Identifies the circle in edit mode. While it is empty no detail request is sent, and it also
     * forms the cache key.
     */
    private String mainId = "";
    TextView tv_game_name;
    ImageView iv_circle_icon;
    EditText et_name;
    EditText et_slogan;
    TextView tv_name_number;
    TextView tv_slogan_number;
    Button btn_create;
    View rl_location;
    View tv_change_city;
    TextView tv_city;
    TextView tv_province;
    ProgressBar loading_postion_Progress;
    /**
     * A new client is made on each lookup. It is stopped on the first callback or in onDestroy.
     */
    private LocationClient mLocClient;
    /**
     * Holds the last loaded or cached circle details, which fillUI copies into the views.
     */
    private MeowRingItem mMeowRingItem;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The base view is not returned; this fragment inflates and returns its own layout.
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.list_cell_create_meow, null);
        initViews(view);
        return view;
    }

    /**
     * A null part leaves its label unchanged, so a result with a province but no city keeps
     * whatever city text was already shown.
     */
    private void setCity(String province, String city) {

        if (province != null) {
            tv_province.setText(province);
        }
        if (city != null) {
            tv_city.setText(city);
        }
    }

    /**
     * Shows the spinner and asks for a single location fix, then writes its province and city into
     * the labels.
     */
    private void onClickLocation() {

        loading_postion_Progress.setVisibility(View.VISIBLE);
        mLocClient = new LocationClient(getActivity());
        mLocClient.registerLocationListener(new BDLocationListener() {

            @Override
            public void onReceiveLocation(BDLocation location) {
                // Stopping on the first callback means only one result is applied. The spinner is
                // hidden even when the location is null.
                mLocClient.stop();
                loading_postion_Progress.setVisibility(View.GONE);
                if (location != null) {
                    int locType = location.getLocType();
                    String province = location.getProvince();
                    String city = location.getCity();
                    String district = location.getDistrict();
                    double latitude = location.getLatitude();
                    double longitude = location.getLongitude();

                    // Of the values read above, only province and city reach the screen.
                    setCity(province, city);
                }
            }
        });
        // The listener is registered before start so that the first result has a receiver.
        LocationClientOption option = LocationUtils.getClientOption();
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

    private void initViews(View view) {

        tv_province = (TextView) view.findViewById(R.id.tv_province);
        tv_city = (TextView) view.findViewById(R.id.tv_city);
        // Both labels start blank, so in create mode they stay empty until a fix arrives or the
        // user picks a city.
        tv_province.setText("");
        tv_city.setText("");
        loading_postion_Progress = (ProgressBar) view.findViewById(R.id.loading_postion_Progress);

        // The base class field that sendRequestData switches to its loading state.
        mEmptyLayout = (EmptyLayout) view.findViewById(R.id.error_layout);
        tv_game_name = (TextView) view.findViewById(R.id.tv_game_name);
        tv_game_name.setOnClickListener(this);
        iv_circle_icon = (ImageView) view.findViewById(R.id.iv_circle_icon);
        iv_circle_icon.setOnClickListener(this);
        et_name = (EditText) view.findViewById(R.id.et_name);
        et_name.addTextChangedListener(mTextName);
        tv_name_number = (TextView) view.findViewById(R.id.tv_name_number);
        tv_name_number.setOnClickListener(this);
        et_slogan = (EditText) view.findViewById(R.id.et_slogan);
        et_slogan.addTextChangedListener(mTextSlogan);
        tv_slogan_number = (TextView) view.findViewById(R.id.tv_slogan_number);
        tv_slogan_number.setOnClickListener(this);
        btn_create = (Button) view.findViewById(R.id.btn_create);
        btn_create.setOnClickListener(this);
        rl_location = view.findViewById(R.id.rl_location);
        tv_change_city = view.findViewById(R.id.tv_change_city);
        tv_change_city.setOnClickListener(this);

        // With no arguments the defaults stay in place: create mode with an empty game id, no
        // location lookup, and the warning row left as the layout defines it.
        Bundle args = getArguments();
        if (args != null) {
            gameId = args.getString(BUNDLE_KEY_GAME_ID, "");
            gameName = args.getString(BUNDLE_KEY_GAME_NAME, "");
            // Wraps the name in Chinese title marks, so "Foo" is shown as 《Foo》.
            tv_game_name.setText("《" + gameName + "》");
            // A literal key, the same one the success dialog writes when it opens the new circle.
            mainId = args.getString("BUNDLE_KEY_MID", "");
            isCreate = args.getBoolean(BUNDLE_KEY_TYPE_CREATE, true);
            View rl_warning = view.findViewById(R.id.rl_warning);
            // Edit mode has no create button and no city change, and it saves through the action
            // bar instead.
            if (!isCreate) {
                initActionBarLayout();
                btn_create.setVisibility(View.GONE);
                tv_change_city.setVisibility(View.GONE);
                rl_warning.setVisibility(View.GONE);
            } else {
                onClickLocation();
                rl_warning.setVisibility(View.VISIBLE);
            }
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 使fragment有菜单事件回调
        setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // 离开页面时还没定位到，停止定位
        if (mLocClient != null)
            mLocClient.stop();
        super.onDestroy();
    }

    @Override
    protected void requestData(boolean refresh) {
        // Always asks for a refresh, whatever the caller passed.
        super.requestData(true);
    }

    @Override
    protected void sendRequestData() {
        // In create mode mainId is empty, so nothing is loaded and the form stays blank.
        if (!TextUtils.isEmpty(mainId)) {
            mEmptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
            GameCatApi.get_web_detailCatMall(mainId, mHandler);
        }
    }
    @Override
    protected com.telvetix.app.bean.Entity parseData(String json) throws Exception {
        hideWaitDialog();
        // The parsed item is also kept in the field and returned, so the base class receives the
        // same object.
        mMeowRingItem = JSON.parseObject(json, MeowRingItem.class);
        return mMeowRingItem;
    }

    @Override
    protected com.telvetix.app.bean.Entity readData(java.io.Serializable seri) {
        // Turns a cached object back into the item. This only works if the cache under getCacheKey
        // holds a MeowRingItem.
        return (MeowRingItem) seri;
    }

    @Override
    protected void executeOnLoadDataSuccess(com.telvetix.app.bean.Entity entity) {
        super.executeOnLoadDataSuccess(entity);
        mMeowRingItem = (MeowRingItem) entity;
        // The base class runs first and then the views are filled from the loaded item.
        fillUI();
    }

    /**
     * Overwrites the editable fields with the server values. Setting the EditText text fires the
     * watchers, so both counters update as well.
     */
    private void fillUI() {
        if (mMeowRingItem != null) {
            tv_game_name.setText("《" + mMeowRingItem.getGameName() + "》");
            if (!TextUtils.isEmpty(mMeowRingItem.getIconUrl())) {
                kjb.removeCache(mMeowRingItem.getIconUrl());
                kjb.display(iv_circle_icon, mMeowRingItem.getIconUrl());
            }
            et_name.setText(mMeowRingItem.getName());
            et_slogan.setText(mMeowRingItem.getDeclaration());
            tv_province.setText(mMeowRingItem.getProvince());
            tv_city.setText(mMeowRingItem.getCity());
        }
    }

    private void initActionBarLayout() {
        // Assumes the host is a CustomActionBarBackActivity; any other host fails at this cast.
        CustomActionBarBackActivity mActivity = (CustomActionBarBackActivity) getActivity();
        View actionbarLayout = mActivity.actionbarLayout;
        // Without this action bar type edit mode has no way to save.
        if (actionbarLayout != null && mActivity.getCurDisplayType() == CustomActionBarBackActivity.DISPLAY_DEFAULT_METHOD_NAME) {
            TextView tv_custom_method = (TextView) mActivity.getCustomMethodView();
            // The label means "Save". Its click sends an update rather than a create.
            tv_custom_method.setText("保存");
            tv_custom_method.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    createmeow(false);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // The base class sees every click before this fragment's own cases.
        super.onClick(v);
        int id = v.getId();
        switch (id) {
            case R.id.tv_change_city:
            case R.id.rl_location:
                // Only the spinner is hidden here. mLocClient keeps running, and its first fix
                // still calls setCity.
                if (loading_postion_Progress != null)
                    loading_postion_Progress.setVisibility(View.GONE);
                final SelectCtiyDialog select_dialog = new SelectCtiyDialog(getActivity());
                select_dialog.setCancelable(true);
                select_dialog.setCanceledOnTouchOutside(true);
                select_dialog.setOnPlatformClickListener(new SelectCtiyDialog.OnChangePlatformClick() {

                    @Override
                    public void onPlatformClick(int id) {
                        switch (id) {
                            case R.id.btn_confirm:
                                String mjson = select_dialog.getJsonValue();
                                // The dialog reports its selection as JSON with the keys read
                                // below. A missing key yields null, which setCity ignores.
                                Map<String, String> map = JSON.parseObject(mjson, HashMap.class);
                                String mCurrentProviceName = map.get("mCurrentProviceName");
                                String mCurrentCityName = map.get("mCurrentCityName");
                                String districtName = map.get("mCurrentDistrictName");
                                String zipCode = map.get("mCurrentZipCode");
                                // District and zip code are read, but only province and city are
                                // shown.
                                setCity(mCurrentProviceName, mCurrentCityName);
                                break;

                            default:
                                break;
                        }
                        // Runs for any button, so cancelling also closes the dialog.
                        select_dialog.dismiss();
                    }
                });
                select_dialog.show();
                break;
            case R.id.iv_circle_icon:
                actionChangeIcon = true;
                final ChangeImgDialog dialog = new ChangeImgDialog(getActivity());
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                CustomActionBarBackActivity mActivity = (CustomActionBarBackActivity) getActivity();
                // The camera, album and crop screens are started on the host activity, so their
                // results arrive there and are forwarded to this handler. It is registered before
                // either source is opened.
                mActivity.setOnActivityEvent(new ImgActivity());
                dialog.setOnPlatformClickListener(new com.telvetix.app.ui.ChangeImgDialog.OnChangePlatformClick() {

                    @Override
                    public void onPlatformClick(int id) {
                        switch (id) {
                            case R.id.btn_take_photo:
                                // A null path makes openCamera use its default file and remember
                                // it in photoFileSavePath.
                                openCamera(null);
                                break;
                            case R.id.btn_pick_photo:
                                openAlbum();
                                break;
                            default:
                                break;
                        }
                        dialog.dismiss();
                    }
                });
                dialog.show();
                break;
            case R.id.btn_create:
                createmeow(true);
                break;
            default:
                break;
        }
    }
    /**
     * The parameter chooses the request. A create sends gameId, province and city as shown in the
     * labels, while an update sends mainId and no location. headFile is null until an icon has
     * been picked.
     */
    private void createmeow(boolean isCreate) {
        if (prepareCreateMeow()) {
            String mName = et_name.getText().toString();
            String mSlogan = et_slogan.getText().toString();
            // Closed again in CreateMeowHandler, on success and on failure.
            showWaitDialog();
            if (isCreate) {
                String province = tv_province.getText().toString();
                String city = tv_city.getText().toString();
                GameCatApi.get_creatCatMall(gameId, mName, mSlogan, headFile, province,
                        city, CreateMeowHandler);
            } else {
                GameCatApi.get_updateCatMall(mainId, mName, mSlogan, headFile,
                        CreateMeowHandler);
            }
        }
    }
    //创建喵圈回调
    private final AsyncHttpResponseHandler CreateMeowHandler = new AsyncHttpResponseHandler() {
        public void onSuccess(int statusCode, Header[] headers, byte[] result) {

            hideWaitDialog();
            try {
                // The raw body is turned into a string and read as an ApiBean. A code that passes
                // checkOK counts as success, and any other code shows the server message.
                String mjson = JsonUtil.ConvertStream2Json(new ByteArrayInputStream(result));
                ApiBean mApiBean = JSON.parseObject(mjson, ApiBean.class);
                final String sateCode = mApiBean.getCode();
                if (ApiBean.checkOK(sateCode)) {
                    // On success the data field carries the id of the circle, which the enter
                    // button passes on.
                    final String circleId = mApiBean.getData();
                    CommonDialog dialog = DialogHelper.getPinterestColorDialogCancelable(getActivity());
                    String mName = et_name.getText().toString();
                    // The name is read from the field when the response arrives, and it is shown
                    // highlighted in the message.
                    String m_context = "恭喜你成功创建<font color='#ED7020'>" + mName + "</font>喵圈";
                    dialog.setMessage(
                            Html.fromHtml(m_context));
                    dialog.setNegativeButton(
                            "返回首页",
                            new android.content.DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Goes to the main screen with 1 and closes this one.
                                    UIHelper.showMainActivity(CreateMeowFragment.this.getActivity(), 1);
                                    CreateMeowFragment.this.getActivity().finish();
                                }
                            });
                    dialog.setPositiveButton(
                            "进入喵圈",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Bundle args = new Bundle();
                                    args.putString("BUNDLE_KEY_MID", circleId);
                                    UIHelper.showCustomImgActionBarBack(
                                            getActivity(),
                                            SimpleBackPage.ONE_MIAO_CIRCLE,
                                            args);
                                    getActivity().finish();
                                }
                            });
                    // In edit mode no dialog is shown, only a toast confirming the change.
                    if (isCreate) {
                        dialog.show();
                    } else {
                        Bundle args = new Bundle();
                        args.putString("BUNDLE_KEY_MID", circleId);
                        AppContext.showToast(R.string.tip_meow_modify_success);

                    }

                } else {
                    AppContext.showToast(mApiBean.getMessage());
                }
            } catch (Exception e) {
                hideWaitDialog();
                e.printStackTrace();
                // A parse error is handled like a failed request, so the user sees the network
                // error toast.
                onFailure(statusCode, headers, result, e);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] result, Throwable error) {
            hideWaitDialog();
            AppContext.showToast(R.string.tip_error_for_network);

        }

    };

    /**
     * Checks run in order and stop at the first failure, which shows a toast, focuses the field
     * and returns false. Lengths are counted in Java chars: a 13-char name or a 21-char slogan is
     * rejected.
     */
    private boolean prepareCreateMeow() {
        boolean valid = false;
        // Network is checked first, so when offline no field is validated.
        boolean netWorkIsOk = TDevice.hasInternet();
        if (!netWorkIsOk) {
            AppContext.showToastShort(R.string.tip_no_internet);
            return valid;
        }
        String eName = et_name.getText().toString();
        if (StringUtils.isEmpty(eName)) {
            AppContext.showToastShort(R.string.tip_please_meow_ring);
            et_name.requestFocus();
            return valid;
        }
        int meowRingLength = eName.length();
        // 12 matches the limit shown by the name counter.
        if (meowRingLength > 12) {
            AppContext.showToastShort(R.string.tip_please_meow_number);
            et_name.requestFocus();
            return valid;
        }
        String eSlogan = et_slogan.getText().toString();
        if (StringUtils.isEmpty(eSlogan)) {
            AppContext.showToastShort(R.string.tip_please_meow_slogan);
            et_slogan.requestFocus();
            return valid;
        }
        int eSloganLength = eSlogan.length();
        // 20 matches the limit shown by the slogan counter.
        if (eSloganLength > 20) {
            AppContext.showToastShort(R.string.tip_please_slogan_number);
            et_slogan.requestFocus();
            return valid;
        }
        valid = true;
        return valid;
    }

    @Override
    public int getCommentCount() {
        return 0;
    }

    @Override
    protected String getCacheKey() {
        // For example, mainId "42" gives "createMeow_42". In create mode every screen shares
        // "createMeow_".
        return "createMeow_" + mainId;
    }

    /**
     * Shows the current name length against 12 with the count coloured, for example "5/12" after
     * five chars.
     */
    TextWatcher mTextName = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String content = et_name.getText().toString();
            String m_context = "<font color='#ED7020'>" + content.length() + "</font>/12";

            tv_name_number.setText(
                    Html.fromHtml(m_context));
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    /**
     * The same counter for the slogan, shown against its 20-char limit.
     */
    TextWatcher mTextSlogan = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String content = et_slogan.getText().toString();
            String m_context = "<font color='#ED7020'>" + content.length() + "</font>/20";
            tv_slogan_number.setText(
                    Html.fromHtml(m_context));
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    public void initData() {

    }

    public static final String BUNDLE_KEY_GAME_NAME = "BUNDLE_KEY_GAME_NAME";
    public static final String BUNDLE_KEY_GAME_ID = "BUNDLE_KEY_GAME_ID";
    public static final String BUNDLE_KEY_GAME_ICON_URL = "BUNDLE_KEY_GAME_ICON_URL";
    public static final String BUNDLE_KEY_TYPE_CREATE = "BUNDLE_KEY_TYPE_CREATE";
    public static final int REQUEST_CODE_CREATE = 0;

    private boolean actionChangeIcon = false;

    private String tmpLocalFile;

    /**
     * The icon file sent by createmeow. Only onEvent sets it, after a photo is taken or picked.
     */
    private File headFile;
    /**
     * Set by openCamera when the default path is used. It is read when the camera result arrives.
     */
    private String photoFileSavePath;
    /**
     * Stays null until cropImage fills in its default path, and is then reused for later crops.
     */
    private String croppedFileSavePath;

    private class saveCallBack extends HttpCallBack {
        @Override
        public void onSuccess(byte[] t) {
        }
    }

    /**
     * Routes results by request code. A camera or album result goes to cropping while isCrop is
     * set, and a crop result becomes an event for the cropped file. Every exception is printed and
     * swallowed, so a failure leaves the icon unchanged.
     */
    private class ImgActivity implements CustomActionBarBackActivity.OnActivity {
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            try {
                // Example: camera OK with isCrop true calls cropImage on tmpcamera.png. On the
                // first crop croppedFileSavePath is null, so cropImage picks
                // tmp_miao_circle_img.png and stores it.
                if (requestCode == REQUEST_CODE_CAMERA && resultCode == Activity.RESULT_OK) {
                    if (isCrop) {
                        cropImage(photoFileSavePath, croppedFileSavePath);
                    } else {
                        onEvent(new TakePhotoOutputEvent(requestCode, resultCode, photoFileSavePath));
                    }
                } else if (requestCode == REQUEST_CODE_ALBUM && resultCode == Activity.RESULT_OK) {
                    Cursor cursor = null;
                    try {
                        Uri selectedImage = data.getData();
                        String[] filePathColumn = {MediaStore.Images.Media.DATA};
                        // Asks the media store for the file path of the picked item. Null data or
                        // an empty cursor throws, and the catch closes the cursor.
                        cursor = getActivity().getContentResolver().query(
                                selectedImage, filePathColumn, null, null, null);
                        cursor.moveToFirst();
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        String picPath = cursor.getString(columnIndex);
                        cursor.close();
                        if (isCrop) {
                            cropImage(picPath, croppedFileSavePath);
                        } else {
                            onEvent(new TakePhotoOutputEvent(requestCode, resultCode, picPath));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (cursor != null)
                            cursor.close();
                    }
                } else if (requestCode == REQUEST_CODE_CROP && resultCode == Activity.RESULT_OK) {
                    try {
                        // The cropped image is read from the path saved beforehand, not from the
                        // returned intent.
                        onEvent(new TakePhotoOutputEvent(requestCode, resultCode, croppedFileSavePath));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * The three codes are distinct, so ImgActivity can tell which step returned.
     */
    public static final int REQUEST_CODE_CAMERA = 272;
    public static final int REQUEST_CODE_ALBUM = 273;
    public static final int REQUEST_CODE_CROP = 274;

    /**
     * Without a path the photo goes to tmpcamera.png in the app's external files dir. That same
     * file is overwritten on each shot.
     */
    private void openCamera(String localFilePath) {
        try {
            if (localFilePath == null) {
                localFilePath = getActivity().getExternalFilesDir(null) + "/"
                        + "tmpcamera.png";
                photoFileSavePath = localFilePath;
            }
            Uri uri = Uri.fromFile(new File(localFilePath));

            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            // EXTRA_OUTPUT makes the camera write the full image to that file, and the file is
            // read once the result comes back.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            getActivity().startActivityForResult(intent, REQUEST_CODE_CAMERA);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Always true here, so both photo sources pass through the crop step.
     */
    private boolean isCrop = true;

    private void openAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        // Limits the picker to images in external media storage. The result comes back as
        // REQUEST_CODE_ALBUM.
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        getActivity().startActivityForResult(intent, REQUEST_CODE_ALBUM);
    }

    public void onEvent(TakePhotoOutputEvent event) {
        // An event with an empty path is ignored, so the current icon and headFile stay as they
        // are.
        if (event != null && !TextUtils.isEmpty(event.filePath)) {
            // Decodes at roughly 300 px wide to limit memory. If decoding fails the bitmap is null
            // and the image view is cleared, but headFile is still set.
            Bitmap bitmap = decodeSampledBitmapFromResource(event.filePath, 300);
            iv_circle_icon.setImageBitmap(bitmap);
            headFile = new File(event.filePath);
        }
    }


    /**
     * Carries a result to onEvent. Of its fields, onEvent reads only filePath.
     */
    public class TakePhotoOutputEvent {
        public int resultCode;
        public int requestCode;
        public String filePath;

        public TakePhotoOutputEvent(int requestCode, int resultCode, String filePath) {
            this.requestCode = requestCode;
            this.resultCode = resultCode;
            this.filePath = filePath;
        }
    }

    /**
     * 裁剪图片
     */
    public void cropImage(String filePath, String savePath) {
        File file = new File(filePath);
        // If the source file does not exist, nothing is started and no event follows.
        if (file != null && file.exists()) {
            try {
                // A null save path selects a fixed file, which is remembered for the crop result.
                if (savePath == null) {
                    savePath = getActivity().getExternalFilesDir(null) + "/"
                            + "tmp_miao_circle_img.png";
                    croppedFileSavePath = savePath;
                }
                Uri uri = Uri.fromFile(new File(filePath));
                Uri uriSave = Uri.fromFile(new File(savePath));
                Intent intent = new Intent("com.android.camera.action.CROP");
                intent.setDataAndType(uri, "image/*");
                intent.putExtra("crop", true);
                // aspectX aspectY 是宽高的比例
                intent.putExtra("aspectX", 1);
                intent.putExtra("aspectY", 1);
                // outputX outputY 是裁剪图片宽高
                intent.putExtra("outputX", 120);
                intent.putExtra("outputY", 120);
                // The result handler ignores any returned data and reads the file at savePath.
                intent.putExtra("return-data", true);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uriSave);
                getActivity().startActivityForResult(intent, REQUEST_CODE_CROP);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uses only width and rounds the ratio: 1000 wide for 300 gives 3.33, so 3. 450 wide gives
     * 1.5, so 2. Widths up to reqWidth give 1. The decoder may round this down to a power of two.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth) {
        // 源图片的宽度
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (width > reqWidth) {
            // 计算出实际宽度和目标宽度的比率
            inSampleSize = Math.round((float) width / (float) reqWidth);
        }
        return inSampleSize;
    }

    /**
     * Two passes: the first reads only the bounds to size the sample, and the second decodes the
     * pixels at that reduced scale.
     */
    public static Bitmap decodeSampledBitmapFromResource(String filepath, int reqWidth) {
        // 第一次解析将inJustDecodeBounds设置为true，来获取图片大小
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filepath, options);
        // 调用上面定义的方法计算inSampleSize值
        options.inSampleSize = calculateInSampleSize(options, reqWidth);
        // 使用获取到的inSampleSize值再次解析图片
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filepath, options);
    }
}
