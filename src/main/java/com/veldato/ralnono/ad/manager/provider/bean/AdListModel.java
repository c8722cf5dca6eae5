/*
 * Plain bean with string ad fields (type, time, URL, id, content type, position) and a numeric
 * putId, each reached through a getter and a setter. putId starts at -1, and every string field
 * starts null.
 */
package com.veldato.ralnono.ad.manager.provider.bean;

public class AdListModel {

	private String adType;
	private String adTime;
	private String adUrl;
	private String adId;
	private String adContentType;
	private String adPostion;
	/**
	 * Stays -1 on a fresh instance until setPutId stores another value.
	 */
	private long putId = -1;

	public String getAdContentType() {
		return adContentType;
	}

	public String getAdId() {
		return adId;
	}

	public String getAdPostion() {
		return adPostion;
	}

	public String getAdTime() {
		return adTime;
	}

	public String getAdType() {
		return adType;
	}

	public String getAdUrl() {
		return adUrl;
	}

	public long getPutId() {
		return putId;
	}

	public void setAdContentType(String adContentType) {
		this.adContentType = adContentType;
	}

	public void setAdId(String adId) {
		this.adId = adId;
	}

	public void setAdPostion(String adPostion) {
		this.adPostion = adPostion;
	}

	public void setAdTime(String adTime) {
		this.adTime = adTime;
	}

	public void setAdType(String adType) {
		this.adType = adType;
	}

	public void setAdUrl(String adUrl) {
		this.adUrl = adUrl;
	}

	public void setPutId(long putId) {
		this.putId = putId;
	}

	@Override
	public String toString() {
		// Prints putId first, then the string fields, all under the label AdModel.
		return
				"AdModel{" +
						"putId='" + putId + '\'' +
						"adType='" + adType + '\'' +
						", adTime='" + adTime + '\'' +
						", adUrl='" + adUrl + '\'' +
						", adId='" + adId + '\'' +
						", adContentType='" + adContentType + '\'' +
						", adPostion='" + adPostion + '\'' +
						'}';
	}

}
