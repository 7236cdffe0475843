/*
 * Plain holder for one catalogue video, every field a string that starts null; id and fee_type can
 * only be written, while name, iconUrl and mp4Url are read back.
 */
package com.evvator.apps.mobile.bevacrtv.bean;

/**
 * 视频实体
 */
public class VideoBean {

	private String id;
	private String name;
	private String iconUrl;
	private String mp4Url;
	private String fee_type;

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getMp4Url() {
		return mp4Url;
	}

	public void setMp4Url(String mp4Url) {
		this.mp4Url = mp4Url;
	}

	public void setFee_type(String fee_type) {
		this.fee_type = fee_type;
	}
}
