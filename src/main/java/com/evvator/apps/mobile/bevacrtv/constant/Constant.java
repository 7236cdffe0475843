package com.evvator.apps.mobile.bevacrtv.constant;

import com.evvator.apps.mobile.bevacrtv.bean.VideoBean;

import java.util.ArrayList;

/**
 * 常量类<br/>
 * 全局参数
 */
public class Constant {

	/**
	 * 视频实体bean
	 */
	public static ArrayList<VideoBean> videos = new ArrayList<VideoBean>();
	
	/**
	 * 包ID
	 */
	public static String PKG_ID = "28";
	
	/**
	 * 广告图片链接
	 */
	public static String AD_ICON_URL = "";
	
	/**
	 * 广告apk下载链接
	 */
	public static String AD_APK_URL = "";
}
