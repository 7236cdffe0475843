/*
 * Turns a server JSON response into a list of VideoBean objects. It goes down through data and the
 * package entry keyed by Constant.PKG_ID, and stores the first recommend entry's picture and link
 * in static Constant fields. It then builds one bean per entry of contents, reading id, name, icon
 * URL, mp4 URL and fee type. A JSONException stops parsing and is only printed, so callers may get
 * null or a partial list.
 */
package com.evvator.apps.mobile.bevacrtv.json;

import android.util.Log;

import com.evvator.apps.mobile.bevacrtv.bean.VideoBean;
import com.evvator.apps.mobile.bevacrtv.constant.Constant;
import com.evvator.apps.mobile.bevaframework.base.BaseJSONHandler;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoJSONHandler extends BaseJSONHandler {

	private String TAG = VideoJSONHandler.class.getSimpleName();

	@Override
	public ArrayList<VideoBean> parseJSON(JSONObject jObjAll) {
		Log.i(TAG, "parseJSON--start");
		// Stays null when getJSONObject or getJSONArray throws on a missing data, package or
		// recommend key before the list is created.
		ArrayList<VideoBean> mVideoList = null;
		try {
			JSONObject jData = jObjAll.getJSONObject("data");
			Log.i(TAG, "data parsed");
			if (jData != null) {
				JSONObject jPackage = jData.getJSONObject(Constant.PKG_ID);
				if (jPackage != null) {
					Log.i(TAG, "package parsed");
					JSONArray jAdArray = jPackage.getJSONArray("recommend");
					if (jAdArray != null) {
						// optJSONObject returns null for an empty array or a non-object first
						// element, so the static ad fields are then left unchanged.
						JSONObject jAd = jAdArray.optJSONObject(0);
						if (jAd != null) {
							Constant.AD_ICON_URL = jAd.getString("recommend_pic");
							Constant.AD_APK_URL = jAd.getString("recommend_href");
						}
					}
					VideoBean bean;
					mVideoList = new ArrayList<VideoBean>();
					JSONObject jContents = jPackage.getJSONObject("contents");
					// If any field in an entry is missing, the loop ends and the method returns
					// the beans added before that entry.
					Iterator<String> names = jContents.keys();
					Log.i(TAG, "Loop starts");
					while (names.hasNext()) {
						JSONObject video = jContents.getJSONObject(names.next());
						bean = new VideoBean();

						String id = video.getString("id");
						bean.setId(id);

						String name = video.getString("name");
						bean.setName(name);

						JSONObject jPictureURL = video
								.getJSONObject("icon_108x81");
						String iconUrl = jPictureURL.getString("url");
						bean.setIconUrl(iconUrl);

						JSONObject jDownloadURL = video
								.getJSONObject("mp4_720p");
						String mp4Url = jDownloadURL.getString("bcsurl");
						bean.setMp4Url(mp4Url);

						String type = video.getString("fee_type");
						bean.setFee_type(type);

						mVideoList.add(bean);
					}
					Log.i(TAG, "Loop ends");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.i(TAG, "parseJSON--end");
		return mVideoList;
	}

}
