/*
 * Supplies one shared Baidu LocationClientOption and re-applies the GPS, service name, address
 * type, priority and cache settings on every call.
 */
package com.telvetix.app.util;

import com.baidu.location.LocationClientOption;

public class LocationUtils
{
	private static LocationClientOption option = new LocationClientOption();;

	public static LocationClientOption getClientOption()
	{
		option.setOpenGps(true);
		// 设置定位服务名
		option.setServiceName("com.baidu.location.service_v2.2");
		// 设置返回结果的地址类型
		option.setAddrType("all");
		// The next setPriority call overwrites this value, so GpsFirst is the priority that
		// remains.
		option.setPriority(LocationClientOption.NetWorkFirst);
		option.setPriority(LocationClientOption.GpsFirst);
		option.disableCache(true);
		return option;
	}
}
