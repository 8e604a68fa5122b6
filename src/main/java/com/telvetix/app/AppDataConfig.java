/*
 * Keeps key/value settings in a properties file named appdata inside the app's private config
 * directory, shared through one lazily created instance. Every write reads the whole file, merges
 * the change into it and rewrites the file, so keys that are not being set keep their values.
 */
package com.telvetix.app;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

public class AppDataConfig {
	
	private static final String APP_DATA="appdata";
	private Context mContext;
	private static AppDataConfig appDataConfig; 
	/**
	 * The context from the first call is kept for the life of the instance; later calls return
	 * that same instance and ignore their own context.
	 */
	public static AppDataConfig getAppDataConfig(Context context) {
		
		if(appDataConfig == null) {
			appDataConfig = new AppDataConfig();
			appDataConfig.mContext = context;
		}
		return appDataConfig;
	}
	
	public String get(String key){
		Properties props = get();
		return (props!=null)?props.getProperty(key):null;
	}
	
	/**
	 * Returns an empty Properties when the file does not exist yet or cannot be read, since any
	 * exception while opening or loading is dropped.
	 */
	public Properties get(){
		FileInputStream fis = null;
		Properties props = new Properties();
		try{
			//读取config目录下的appdata
			File dirConf = mContext.getDir("config", Context.MODE_PRIVATE);
			fis = new FileInputStream(dirConf.getPath()+File.separator+APP_DATA);
			
        	props.load(fis);
		}catch(Exception e){
		}finally{
			try {
				fis.close();
			} catch (Exception e) {}
		}
		return props;
	}
	
	/**
	 * Overwrites the whole file with p; a failed write is only printed, so callers get no signal.
	 */
	private void setProps(Properties p){
		FileOutputStream fos = null;
		try{
			//把appdata建在config目录下
			File dirConf = mContext.getDir("config", Context.MODE_PRIVATE);
			File conf = new File(dirConf,APP_DATA);
			fos = new FileOutputStream(conf);

			p.store(fos, null);
			fos.flush();
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			try { fos.close();} catch (Exception e) {}
		}
	}
	
	/**
	 * Entries in ps replace stored entries with the same keys, and all other stored keys stay.
	 */
	public void set(Properties ps){
		Properties props = get();
		props.putAll(ps);
		setProps(props);
	}

	public void set(String key,String value){
		Properties props = get();
		props.setProperty(key, value);
		setProps(props);
	}
}
