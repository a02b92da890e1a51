package com.alrodex.model;

import java.io.Serializable;

/**
 * Serializable bid request. Most fields are plain get/set pairs with no validation.
 */
public final class BidRequest implements Serializable {

    /**
     * appId is null on a new request until setAppId is called.
     */
    private String appId = null;

    /** 版本号 */
    private int sdkVersion = 0;

    /** Android OS 版本 */
    private int osVersion = 0;

    /** 1表示Android */
    private int deviceType = 0;

    /** 广告位宽高 如414x60 */
    private String adSize = null;

    /**
     * 应用名
     */
    private String appName = null;

    /**
     * 语言 地区 [例如en-US, zh-CN]
     */
    private String language = null;

    /**
     * 用户的IP地址
     */
    private String ip = null;

    /**
     * HTTP请求机器的User-Agent
     */
    private String userAgent = null;

    /**
     * 引荐的网址
     */
    private String bundleId = null;

    /**
     * 屏幕方向 0:portrait(竖向) 1:landscape(横向)
     */
    private int screenOrientation = 0;

    /**
     * 广告出价标识
     */
    private int bidFlags = 0;

    /**
     * 广告版位标识
     */
    private String tagId = null;

    /**
     * 手机唯一编码
     */
    private String uuid = null;

    /**
     * 广告推广计划id
     */
    private String placementId = null;

    /**
     * 时间戳
     */
    private String time = null;

    /**
     * 一次广告请求的标识符
     */
    private String sessionId = null;

    /**
     * 广告竞标最大超时
     */
    private int timeoutMs = -1;

    /**
     * 分辨率 如720*1280
     */
    private String resolution = null;

    /**
     * 竞得广告数
     */
    private int bidCount = 0;

    /**
     * 网络类型 wifi 2g 3g 4g
     */
    private String netType = null;

    /**
     * 手机 品牌 三星，联想
     */
    private String deviceBrand = null;

    /**
     * 手机 型号 三星S5，联想
     */
    private String deviceModel = null;

    /**
     * IMEI
     */
    private String imei = null;

    /**
     * 广告格式 1开屏图片，2开屏视频，3banner，4插屏图片，5插屏视频，6原生信息流，7 Feed流视频，8小图片，9动画，10Lighbox，11移动版动图，12内容锁定【012】
     */
    private int adFormat = 1;
    
    /**
     * 请求发送次数
     */
    private int requestCount = 1;
    

    public final String getNetType() {
        return netType;
    }

    public final void setImei(final String imei) {
        this.imei = imei;
    }

    public final String getDeviceBrand() {
        return deviceBrand;
    }

    public final void setResolution(final String resolution) {
        this.resolution = resolution;
    }

    public final String getImei() {
        return imei;
    }

    public final void setTime(final String time) {
        this.time = time;
    }

    public final String getResolution() {
        return resolution;
    }

    public final void setSessionId(final String sessionId) {
        this.sessionId = sessionId;
    }

    public final String getSessionId() {
        return sessionId;
    }

    public final void setPlacementId(final String placementId) {
        this.placementId = placementId;
    }

    public final String getPlacementId() {
        return placementId;
    }

    public final void setTagId(final String tagId) {
        this.tagId = tagId;
    }

    public final String getTagId() {
        return tagId;
    }

    public final void setUuid(final String uuid) {
        this.uuid = uuid;
    }

    /**
     * The field comment writes adSize as width x height, such as 414x60, while resolution uses
     * "*", as in 720*1280. Neither format is checked here.
     */
    public final String getAdSize() {
        return adSize;
    }

    public final void setAdFormat(final int adFormat) {
        this.adFormat = adFormat;
    }

    /**
     * Returns 1 on a new request until the format is set.
     */
    public final int getAdFormat() {
        return adFormat;
    }

    public final int getBidCount() {
        return bidCount;
    }

    public final void setBidCount(final int bidCount) {
        this.bidCount = bidCount;
    }

    public final String getAppId() {
        return appId;
    }

    public final String getAppName() {
        return appName;
    }

    public final String getTime() {
        return time;
    }

    public final String getUuid() {
        return uuid;
    }

    /**
     * Starts at -1 on a new request, not 0. The field comment names it the maximum bid timeout.
     */
    public final int getTimeoutMs() {
        return timeoutMs;
    }

    public final void setTimeoutMs(final int timeoutMs) {
        this.timeoutMs = timeoutMs;
    }

    public final int getScreenOrientation() {
        return screenOrientation;
    }

    /**
     * Per the field comment, 0 is portrait and 1 is landscape. Any other int is stored as given.
     */
    public final void setScreenOrientation(final int screenOrientation) {
        this.screenOrientation = screenOrientation;
    }

    public final int getBidFlags() {
        return bidFlags;
    }

    public final void setBidFlags(final int bidFlags) {
        this.bidFlags = bidFlags;
    }

    public final int getOsVersion() {
        return osVersion;
    }

    public final void setOsVersion(final int osVersion) {
        this.osVersion = osVersion;
    }

    public final int getDeviceType() {
        return deviceType;
    }

    /**
     * Per the field comment, 1 means Android. The default 0 is stored unchanged if this is never
     * called.
     */
    public final void setDeviceType(final int deviceType) {
        this.deviceType = deviceType;
    }

    public final int getSdkVersion() {
        return sdkVersion;
    }

    public final void setSdkVersion(final int sdkVersion) {
        this.sdkVersion = sdkVersion;
    }
    
    /**
     * Starts at 1, so a fresh request already counts as one send.
     */
    public final int getRequestCount() {
		return requestCount;
	}

	public final void setRequestCount(int requestCount) {
		this.requestCount = requestCount;
	}    

    public final void setAdSize(String adSize){
        this.adSize = adSize;
    }

	/**
	 * Copies into a new String. A null appId throws NullPointerException here instead of storing
	 * null.
	 */
	public final void setAppId(String appId){
		this.appId = new String(appId);
	}

    public final void setAppName(final String appName) {
        this.appName = appName;
    }

    public final void setLanguage(final String language){
        this.language = language;
    }

    public final void setIp(final String ip){
        this.ip = ip;
    }

    public final String getLanguage() {
        return language;
    }

    public final void setUserAgent(final String userAgent){
        this.userAgent = userAgent;
    }

    public final String getIp() {
        return ip;
    }

    public final void setBundleId(final String bundleId) {
        this.bundleId = bundleId;
    }

    public final String getUserAgent() {
        return userAgent;
    }

    public final void setDeviceModel(final String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public final String getBundleId() {
        return bundleId;
    }

    /**
     * The field comment lists wifi, 2g, 3g and 4g. The string is not checked.
     */
    public final void setNetType(final String netType) {
        this.netType = netType;
    }

    public final String getDeviceModel() {
        return deviceModel;
    }

    public final void setDeviceBrand(final String deviceBrand){
        this.deviceBrand = deviceBrand;
    }
}
