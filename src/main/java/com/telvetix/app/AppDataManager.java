/*
 * Manages APK downloads by starting and restarting transfers through FinalHttp and tracking each
 * running transfer by package name in an in-memory map. It persists the list of queued games as
 * JSON under one key in the appdata settings file. The list is cached in gameList, loaded lazily
 * from that file, and every change rewrites the whole list. Files are saved under
 * DEFAULT_SAVE_FILE_PATH as packageName.apk. When the user has a token, the server is first told
 * about the download through GameCatApi.taskDownload, and the transfer starts only if it answers
 * with an OK code.
 */
package com.telvetix.app;

import android.content.Context;
import android.net.ConnectivityManager;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.telvetix.app.api.remote.GameCatApi;
import com.telvetix.app.interf.ICallbackResult;
import com.telvetix.app.util.FileUtil;
import com.telvetix.app.util.JsonUtil;
import com.telvetix.app.util.TDevice;
import com.telvetix.test.ApiBean;
import com.telvetix.test.GameItem;
import com.telvetix.test.GameItemList;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.HttpHandler;

import org.apache.http.Header;

/**
 * 
 * 下载管理器
 *
 */
public class AppDataManager {

	private Context mContext;
	private static AppDataManager appDataManager;
	private FinalHttp fHttp;
	/**
	 * Keyed by package name; holds the callback and handler of each transfer started in this
	 * process, and is not persisted.
	 */
	private Map<String,DownInfo> downMap;


	/**
	 * The single key under which the JSON of the whole game list is stored.
	 */
	private static String DOWNLOAD_FILES_KEY = "download.files";
	
	
	/**
	 * The first context is kept, and the save directory is created only on this first call.
	 */
	public static AppDataManager getAppDataManager(Context context){
		if(appDataManager == null) {
			appDataManager = new AppDataManager();
			appDataManager.mContext = context;
			File mfile = new File(AppConfig.DEFAULT_SAVE_FILE_PATH);
			if(!mfile.exists()) {
				FileUtil.mkDir(mfile);
			}
		}
		return appDataManager;
	}
	/**
	 * Pairs a transfer's callback with its HttpHandler so the transfer can later be stopped or
	 * restarted.
	 */
	class DownInfo{
		
		private AjaxCallBack<File> callback;
		private HttpHandler<?> handler;
		public AjaxCallBack<File> getCallback() {
			return callback;
		}
		public void setCallback(AjaxCallBack<File> val) {
			this.callback = val;
		}
		public HttpHandler<?> getHandler() {
			return handler;
		}
		public void setHandler(HttpHandler<?> val) {
			this.handler = val;
		}
	}
	public AppDataManager(){
		fHttp = new FinalHttp();
		downMap = new HashMap<String, DownInfo>();

	}
	/**
	 * @param mbean
	 * @return 返回最后文件存储的完整文件路径
	 */
	public String getStoreFilePath(GameItem mbean ) {
		// For package name a.b this yields DEFAULT_SAVE_FILE_PATH followed by a.b.apk.
		String fileName = mbean.getPackageName();
		fileName = fileName+".apk";
		return getPackageNamePath(fileName);
	}
	/**
	 * @param fileName 文件名，没有.apk时自动补上
	 * @return 返回最后文件存储的完整文件路径
	 */
	public String getPackageNamePath(String fileName) {
		// The check is contains, not endsWith, so a name holding .apk anywhere gets no suffix. The
		// prefix is joined directly, so DEFAULT_SAVE_FILE_PATH has to end with a separator.
		if(!fileName.contains(".apk")) {
			fileName = fileName+".apk";
		}
		return AppConfig.DEFAULT_SAVE_FILE_PATH+fileName;
	}
	/**
	 * Null entries are collected first and removed afterwards, because removing while indexing
	 * would skip elements; each remove(null) drops one null.
	 */
	private void cleanList() {
		if(gameList == null) {return;}
		List<GameItem> tmplist = gameList.getGameList();
		List<GameItem> nullItems = new ArrayList<GameItem>();
		for(int i=0;i<tmplist.size();i++){
			if(tmplist.get(i)==null) {
				nullItems.add(tmplist.get(i));
			}
		}
		for(GameItem value : nullItems) {
			tmplist.remove(value);
		}
	}
	/**
	 * Loads from the settings file on first use; a null parse result becomes an empty list.
	 */
	private GameItemList getGameItemList() {
		if(gameList == null){
			gameList = this.getDownloadFiles();
			gameList = (gameList == null)?new GameItemList():gameList;
		}
		return gameList;
	}
	/**
	 * Lowercases the name, drops .apk, and matches package names ignoring case. It works only on
	 * the cached list, so that list must already be loaded.
	 */
	public void saveDownloadFinishFile(String fileName) {
		fileName = fileName.toLowerCase();
		if(fileName.contains(".apk")) {
			fileName = fileName.replace(".apk", "");
		}
		
		GameItemList gamelist = this.getCacheDownloadFiles();
		for(GameItem mitem : gamelist.getGameList()) {
			if(mitem.getPackageName().equalsIgnoreCase(fileName)){
				mitem.setDownloadFinish(true);
				break;
			}
		}
		saveDownloadFiles(gamelist);
	}

	/**
	 * Only the first item with an exactly equal package name is removed; the loop breaks before
	 * the removal can disturb its iteration.
	 */
	public void removeDownload(String packageName) {
		GameItemList gamelist = this.getGameItemList();
		List<GameItem> mlist = gamelist.getGameList();
		for(GameItem mitem : mlist){
			if(mitem.getPackageName().equals(packageName)){
				this.removeDownload(mitem);
				break;
			}
		}
	}
	/**
	 * 删除内存中的任务和已下载的文件
	 * 
	 * @param pack
	 */
	public void removeDownload(GameItem pack) {
		// With a null argument the call only strips null entries and saves the list; no transfer
		// or file is touched.
		if(pack == null){
			this.cleanList();
		}
		if (gameList != null) {
			gameList.getGameList().remove(pack);
			this.saveDownloadFiles(gameList);
		}
		if(pack != null) {
			if(downMap.containsKey(pack.getPackageName())){
				// A download still running is stopped, so it does not write the deleted file again.
				downMap.remove(pack.getPackageName()).getHandler().stop();
			}
			
			// The finished file is deleted first.
			String	storeFilePath = pack.getPackageName()+".apk";
			FileUtil.deleteFileWithPath( this.getPackageNamePath(storeFilePath) );
			// getPackageNamePath appends .apk to this name as well, giving packageName.tmp.apk.
			storeFilePath = pack.getPackageName()+".tmp";
			FileUtil.deleteFileWithPath( this.getPackageNamePath(storeFilePath) );
		}
	}

	private DownInfo getController(String packageName) {
		return downMap.get(packageName);
	}

	/**
	 * Returns null when no transfer for the package was started in this process.
	 */
	public HttpHandler<?> getHttpHandler(String packageName) {
		DownInfo downInfo = this.getController(packageName);
		return (downInfo == null) ? null : downInfo.handler;
	}
	/**
	 * 开始下载
	 * @param mbean
	 * @param callback
	 * @param goOn 是否是从断点继续下载
	 */
	public void download(GameItem mbean, AjaxCallBack<File> callback,boolean goOn) {
		this.download_post(mbean, callback, goOn);
	}

	/**
	 * 开始下载
	 * 
	 * @param mbean
	 */
	public void download(GameItem mbean, AjaxCallBack<File> callback, ICallbackResult mcallback) {
		// Without a token the transfer starts at once and success is reported; with a token the
		// server must approve it first.
		if(AppContext.getInstance().getToKen().isEmpty()){
			this.download(mbean, callback, false);
			if(mcallback != null)
				mcallback.OnBackResult(true);
		}else{
			DownloadPostApiInfo(mbean,callback,false,mcallback);
		} 
	}

	/**
	 * Builds a GameItem from the raw fields and then goes through the same token check.
	 */
	public void download(String gameId, String Name, String LogoImUrl, String packageName,
			String url, AjaxCallBack<File> callback, ICallbackResult mcallback) {
		GameItem mbean = new GameItem();
		mbean.setMId(gameId);
		mbean.setName(Name);
		mbean.setLogoImgUrl(LogoImUrl);
		mbean.setPackageName(packageName);
		mbean.setDownloadUrl(url);
		this.download(mbean, callback, mcallback);
	}
	
	/**
	 * The mobile-network notice appears only when AppContext.getLoadImage is true and the network
	 * type is not Wi-Fi.
	 */
	private void NotWIFIWarning(){
		if(AppContext.getLoadImage()){
			if(TDevice.getNetworkType()!= ConnectivityManager.TYPE_WIFI){  //不是wifi现在标示移动网络
				AppContext.showToast("正在使用移动网络下载");
			}
		}
	}
	private void DownloadPostApiInfo(final GameItem mbean, final AjaxCallBack<File> callback, final boolean goOn, final ICallbackResult mcallback){
		
		// The transfer starts only on an OK code. A non-OK answer shows the server's message, and
		// an HTTP failure shows the generic network error; both report false.
		GameCatApi.taskDownload(mbean.getMId(), new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// Parses the whole body as an ApiBean; only its code and message are used.
				String mjson = JsonUtil.ConvertStream2Json(new ByteArrayInputStream(responseBody));
				ApiBean mApiBean = JSON.parseObject(mjson, ApiBean.class);
				String sateCode = mApiBean.getCode();
				if(ApiBean.checkOK(sateCode)){
					AppDataManager.this.download_post(mbean, callback, goOn);
					if(mcallback!= null) mcallback.OnBackResult(true);
				}else{
					if(mcallback!= null) mcallback.OnBackResult(false);
					AppContext.showToast(mApiBean.getMessage());
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				if(mcallback!= null) mcallback.OnBackResult(false);
				AppContext.showToast(R.string.tip_error_for_network);	
			}
		});
	}
	
	/**
	 * 开始下载
	 * @param mbean
	 * @param callback
	 * @param goOn 是否是从断点继续下载
	 */
	public void download_post(GameItem mbean, AjaxCallBack<File> callback,boolean goOn) {
		this.NotWIFIWarning();
		String url = mbean.getDownloadUrl();
		String storeFilePath = this.getStoreFilePath(mbean);
		String packageName = mbean.getPackageName();
		HttpHandler<?> handler = null;
		// An unknown package gets a new DownInfo holding this callback. A known one keeps its
		// stored callback, even though the new callback is the one passed to fHttp.
		DownInfo downInfo = this.getController(packageName);
		if (downInfo == null) {
			downInfo = new DownInfo();
			downInfo.setCallback(callback);
		}
		handler = downInfo.getHandler();
		// A missing handler means a fresh transfer. If a handler exists and goOn is false, nothing
		// happens, so repeated calls do not start duplicate transfers.
		if (handler == null) { // new download task
			handler = fHttp.download(url, storeFilePath, true, callback);
			downInfo.setHandler(handler);
			gameList = this.getGameItemList(); 
			// The game is appended and saved only when no listed item has this package name, so
			// restarting a known game does not duplicate it.
			if(isNewDownload(gameList.getGameList(),mbean.getPackageName())) {
				gameList.getGameList().add(mbean);
				this.cleanList();
				this.saveDownloadFiles(gameList); //start download
			}
			downMap.put(packageName, downInfo);
		} else if (goOn) { // 重新下载
			if (!handler.isStop()) {
				handler.stop();
				// Waits on the calling thread, polling every 500 ms. icount 5 allows at most six
				// sleeps, about 3 s, before the restart goes ahead anyway.
				int icount = 5;
				while (!handler.isStop()) {
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					if (icount <= 0) {
						break;
					}
					icount--;
				}
			}
			handler = fHttp.download(url, storeFilePath, true, callback);
			downInfo.setHandler(handler);
			// Re-registers the same DownInfo, now holding the new handler.
			downMap.remove(packageName);
			downMap.put(packageName, downInfo);
		}
	}

	private boolean isNewDownload(List<GameItem> mlist,String packageName) {
		boolean result= true;
		for(GameItem mitem : mlist){
			if(mitem.getPackageName().equals(packageName)) {
				result = false;
				break;
			}
		}
		return result;
	}

	public void setProperties(Properties ps){
		AppDataConfig.getAppDataConfig(mContext).set(ps);
	}
	
	private GameItemList gameList;
	/**
	 * 保持下载游戏文件队列
	 * @param gameList
	 */
	public void saveDownloadFiles(GameItemList gameList){
		// Serializes the entire list and merges it into the file through AppDataConfig; the cache
		// is then pointed at the saved list.
		final String  mjson = JSON.toJSONString(gameList);
		this.setProperties(new Properties(){
			{
				setProperty(DOWNLOAD_FILES_KEY, mjson);
			}
		});
		this.gameList = gameList;
	}
	/**
	 * Returns the cache without loading it; it stays null until a download, save or
	 * getDownloadFiles sets it.
	 */
	public GameItemList getCacheDownloadFiles(){
		return gameList;
	}
	/**
	 * 获取下载游戏列表
	 * @return GameItemList
	 */
	public GameItemList getDownloadFiles(){
		// getProperty turns a missing key into an empty string, so empty means nothing has been
		// saved yet. This reload replaces the cached list.
		String mjson = this.getProperty(DOWNLOAD_FILES_KEY);
		if(mjson.equals("")) {
			gameList = new GameItemList();
		}else{
			gameList = JSON.parseObject(mjson,GameItemList.class);
		}
		this.cleanList();
		return gameList;
	}
	/**
	 * 保存到APPDATA配置文件
	 * @param key
	 * @param value
	 */
	public void setProperty(String key,String value) {
		AppDataConfig.getAppDataConfig(mContext).set(key, value);
	}
	/**
	 * 从APPDATA获取配置信息
	 * @param key
	 * @return
	 */
	public String getProperty(String key){
		// A missing key and an unreadable file both come back as an empty string instead of null.
		String res = AppDataConfig.getAppDataConfig(mContext).get(key);
		if(res == null) {
			res = "";
		}
		return res;
	}
	/**
	 * The same FinalHttp instance serves every transfer started here.
	 */
	public FinalHttp getFinalHttp() {
		return fHttp;
	}
	
}
