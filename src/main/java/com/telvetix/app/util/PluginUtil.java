/*
 * Keeps a lazily filled, process-wide list of installed packages and answers whether a package
 * name is in it. The singleton holds the first Context it was given. The list is loaded from
 * PackageManager by the first lookup or initPackageList call made while it is empty, and it is
 * reloaded only when it is empty again.
 */
package com.telvetix.app.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询已安装应用的工具类
 */
public class PluginUtil {
	
	/**
	 * Once this is set, later getInstance calls ignore their Context argument.
	 */
	private static PluginUtil instance;
	private Context context;
	private List<PackageInfo> packList = new ArrayList<PackageInfo>();
	
	private PluginUtil(Context context) {
		this.context = context;
	}
	
	public static PluginUtil getInstance(Context context){
		if(instance==null) {
			instance = new PluginUtil(context);
		}
		return instance;
	}
	
	/**
	 * 获得安装的所有应用
	 */
	private void addAllList() {
		packList.clear();
		// GET_UNINSTALLED_PACKAGES also returns packages that were removed but kept their data.
		@SuppressWarnings("deprecation") List<PackageInfo> pkgs = context
				.getPackageManager().getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
		for (PackageInfo pkg : pkgs) {
			packList.add(pkg);
		}
	}
	
  public boolean isExistPackageName( String mPackageName) {

      if (packList.size() == 0) {
          addAllList();
      }
      return isExistPackageName(mPackageName,packList);
  }
  
  /**
   * A null list falls back to the cached one. If the cache was never loaded it is still empty, so
   * the result is false.
   */
  public boolean isExistPackageName(String mPackageName,List<PackageInfo> mlist) {
		boolean isExist = false;
		List<PackageInfo> source = mlist != null ? mlist : packList;
        for (PackageInfo pkg : source) {
            if (pkg.packageName.equals(mPackageName)) {
               isExist = true;
                break;
            }
        }
        return isExist;
    }

    public void initPackageList()
    {
        if (packList.size() == 0) {
            addAllList();
        }
    }

    /**
     * Returns the live cached list, not a copy, and it stays empty until a lookup or
     * initPackageList loads it.
     */
    public List<PackageInfo> getPackageList()
    {
        return  packList;
    }

      }
