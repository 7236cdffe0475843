/*
 * Runs once at process start, before any activity is created. It reads the app's version into
 * static fields and publishes the shared DavikActivityManager that every base activity reaches
 * through getActivityManager. It also configures the global ImageLoader singleton before any
 * screen uses it.
 */
package com.evvator.apps.mobile.bevaframework.base;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.evvator.apps.mobile.bevaframework.net.AsyncHttpClient;
import com.evvator.apps.mobile.bevaframework.util.DavikActivityManager;

import java.io.File;

public class BaseApplication extends Application {
	private static final String TAG = "BaseApplication";
	// 当前版本名
	public static String mVersionName;
	// 当前版本号
	public static int mVersionCode;

	// 网络状态
	public static int mNetWorkState;

	// 当前广告显示时间
	public static int ad_show_interval;
	public static int download_limit;
	// 当前app的名字
	public static final String mAppName = "beva";
	public static String mDownloadPath = "/";
	/**
	 * activity的管理者
	 */
	public static DavikActivityManager activityManager = null;

	@Override
	public void onCreate() {
		// 初始化本地版本名及版本号
		initLocalVersion();
		activityManager = DavikActivityManager.getScreenManager();
		// The folder is beva/image_cache under the app's own cache location, created with mkdirs
		// when absent.
		File cacheDir = StorageUtils.getOwnCacheDirectory(
				getApplicationContext(), mAppName + "/image_cache");
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
		// 初始化loader
		// Create global configuration and initialize ImageLoader with this
		// config
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext()).threadPoolSize(5)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory().memoryCacheSize(2 * 1024 * 1024)
				.discCacheSize(10 * 1024 * 1024).build();

		// The config above gives five loader threads at priority NORM_PRIORITY - 2, which is 5 - 2
		// = 3. It sets a 2 * 1024 * 1024 = 2,097,152 byte memory cache keeping one size per image,
		// and a 10 * 1024 * 1024 = 10,485,760 byte disc cache.
		ImageLoader.getInstance().init(config);
		new AsyncHttpClient();
		Log.i(TAG, "onCreate");
	}

	/**
	 * 初始化App本地版本名及版本号
	 */
	public void initLocalVersion() {
		try {
			PackageInfo pinfo = getPackageManager().getPackageInfo(
					getPackageName(), PackageManager.GET_CONFIGURATIONS);
			// If the package lookup fails, mVersionCode stays 0 and mVersionName stays null.
			mVersionCode = pinfo.versionCode;
			mVersionName = pinfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取activity管理者
	 * 
	 * @return activity管理者
	 */
	public DavikActivityManager getActivityManager() {
		return activityManager;
	}

}
