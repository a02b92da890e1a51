/*
 * Serializable bean that holds one ad's content, links and tracking strings, along with its type,
 * status, count and size numbers. Each value is set and read through a plain accessor with no
 * validation. In the adbid package, BidWebViewClient and BidTouchListener read getAdStatus and act
 * on clicks only when it is 4. The reserved setters keep nothing, and the reserved getters always
 * return null.
 */
package com.alrodex.model;

import java.io.Serializable;

public final class AdDetail implements Serializable {

	/**
	 * 广告Id
	 */
	private String adId = null;

	private String adText = null;

	/**
	 * 广告落地页链接
	 */
	private String adLink = null;

	/**
	 * 广告内容大图
	 */
	private String adImage = null;

	/**
	 * 广告Icon
	 */
	private String adIcon = null;

	/**
	 * 广告主按钮跳转信息
	 */
	private String adExtra = null;
	/**
	 * 广告标题
	 */
	private String adTitle = null;

	/**
	 * 广告文字介绍
	 */
	private String adInfo = null;

	/**
	 * 广告内容格式 1：搜索直跳; 2：普通推广; 3：链接点击; 4: 广告详情；5：视频；
	 */
	private int adType = 0;

	/**
	 * 广告文字描述
	 */
	private String adDesc = null;

	/**
	 * 广告的来源名称
	 */
	private String adSource = null;

	/**
	 * 广告信息 JSON 格式
	 */
	private String adSlot = null;

	/**
	 * 品牌信息
	 */
	private String adBrand = null;

	/**
	 * 推广类别信息
	 */
	private String adCategory = null;

	/**
	 * 广告投放的优惠券，一般只针对落地页形式有效 0 没有 1 有
	 */
	private String adCoupon = null;

	/**
	 * 广告信息 JSON 格式 <br>
	 * {"icon_view_width":"86","icon_view_height":"86","min_qmoney":"0.0","layout_style":"1","download_form":null,"art_style":"2"
	 * ,"download_title":"腾讯应用宝"}<br>
	 */
	private String adCover = null;

	/**
	 * setAdCount stores any int, negatives included, with no bounds check.
	 */
	private int adCount = 0;

	private String adTarget = null;

	/**
	 * Starts at 0. The adbid click paths act only on 4, so any other value leaves link encoding
	 * and tap reporting off.
	 */
	private int adStatus = 0;

	private String adPreview = null;

	private String adVideo = null;


	private String adPixel = null;

	private String adTrack = null;

	private String adPlacement = null;

	/**
	 * Height and width default to 50 and 320, so an ad whose size is never set reports itself as
	 * 320 wide by 50 high.
	 */
	private int adHeight = 50;

	private int adWidth = 320;

	public final String getAdPlacement() {
		return adPlacement;
	}
	public final void setAdHeight(int adHeight) {
		this.adHeight = adHeight;
	}

	public final void setAdPlacement(String adPlacement) {
		this.adPlacement = adPlacement;
	}

	public final String getAdPixel() {
		return adPixel;
	}

	public final void setAdWidth(int adWidth) {
		this.adWidth = adWidth;
	}

	public final void setAdPixel(String adPixel) {
		this.adPixel = adPixel;
	}

	public final String getAdTrack() {
		return adTrack;
	}

	public final void setAdTrack(String adTrack) {
		this.adTrack = adTrack;
	}

	public final void setAdCount(int adCount) {
		this.adCount = adCount;
	}
	
	public final int getAdCount() {
		return adCount;
	}

	/**
	 * The argument is dropped, because no field stores it and no getter returns it.
	 * setReservedFlag and setReservedRef behave the same way.
	 */
	public final void setReservedText(String reservedText) {
	}

	public final void setAdStatus(int adStatus) {
		this.adStatus = adStatus;
	}

	public final String getAdTarget() {
		return adTarget;
	}

	public final int getAdStatus() {
		return adStatus;
	}

	public final void setAdTarget(String adTarget) {
		this.adTarget = adTarget;
	}

	public final void setReservedFlag(int reservedFlag) {
	}

	public final String getAdPreview() {
		return adPreview;
	}
	public final String getAdVideo() {
		return adVideo;
	}

	public final void setAdPreview(String adPreview) {
		this.adPreview = adPreview;
	}

	public final String getAdExtra() {
		return adExtra;
	}

	public final void setAdVideo(String adVideo) {
		this.adVideo = adVideo;
	}

	public final String getAdCover() {
		return adCover;
	}

	public final void setAdExtra(String adExtra) {
		this.adExtra = adExtra;
	}

	public final String getAdId() {
		return adId;
	}

	public final void setAdCover(String adCover) {
		this.adCover = adCover;
	}

	public final String getAdLink() {
		return adLink;
	}

	public final void setAdId(String adId) {
		this.adId = adId;
	}

	public final String getAdImage() {
		return adImage;
	}

	public final void setAdLink(String adLink) {
		this.adLink = adLink;
	}

	public final String getAdIcon() {
		return adIcon;
	}

	public final void setAdImage(String adImage) {
		this.adImage = adImage;
	}

	public final String getAdTitle() {
		return adTitle;
	}

	public final void setAdIcon(String adIcon) {
		this.adIcon = adIcon;
	}

	public final String getAdInfo() {
		return adInfo;
	}

	public final void setAdTitle(String adTitle) {
		this.adTitle = adTitle;
	}

	public final String getAdDesc() {
		return adDesc;
	}

	public final void setAdInfo(String adInfo) {
		this.adInfo = adInfo;
	}

	/**
	 * There is no backing field, so this always returns null. getReservedR, getReservedS and
	 * getReservedT do the same.
	 */
	public final String getReservedQ() {
		return null;
	}

	public final void setAdDesc(String adDesc) {
		this.adDesc = adDesc;
	}

	public final String getReservedR() {
		return null;
	}

	public final void setReservedRef(String reservedRef) {
	}

	public final String getReservedS() {
		return null;
	}

	public final void setAdSource(String adSource) {
		this.adSource = adSource;
	}

	public final void setAdText(String adText) {
		this.adText = adText;
	}

	/**
	 * Stores any int. Nothing limits the value to the 1 to 5 formats listed on the field.
	 */
	public final void setAdType(int adType) {
		this.adType = adType;
	}

	public final String getReservedT() {
		return null;
	}

	public final String getAdSource() {
		return adSource;
	}

	public final String getAdText() {
		return adText;
	}

	public final int getAdType() {
		return adType;
	}

	public final int getAdHeight() {
		return adHeight;
	}

	public final int getAdWidth() {
		return adWidth;
	}
}
