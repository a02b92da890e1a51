/*
 * Serializable bean that collects the device, app, location, network and ad-slot values sent with
 * one bid request. Each value has a plain getter and setter pair. Defaults mark values that are
 * still unset: strings start null, most ints start 0, adSpaceType starts -1, and adFormat and
 * requestCount start 1. Only setAppId does more than assign: it builds a new String from its
 * argument, so a null app id throws NullPointerException instead of being stored.
 */
package com.alrodex.model;

import java.io.Serializable;

public final class BidRequest implements Serializable {

    /**
     * Written only through setAppId, which stores a new String built from the caller's value
     * rather than the same reference.
     */
    private String appId = null;

    /** 测试模式 1:是 0:否 */
    private int testMode = 0;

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
     * Android ID
     */
    private String androidId = null;

    /**
     * Google广告Id
     */
    private String gpid = null;

    /**
     * HTTP请求机器的User-Agent
     */
    private String userAgent = null;

    /**
     * 纬度
     */
    private String latitude = null;

    /**
     * sdk版本号
     */
    private int sdkVersion = 0;

    /**
     * 广告出价标识
     */
    private int bidFlags = 0;

    /**
     * 应用包名
     */
    private String packageName = null;

    /**
     * 手机唯一编码
     */
    private String uuid = null;

    /**
     * sim卡的运营商标识
     */
    private String simOperator = null;

    /**
     * 时间戳
     */
    private String time = null;

    /**
     * 一次广告请求的标识符
     */
    private String sessionId = null;

    /**
     * 广告位类型 0:插屏 1:横幅
     */
    private int adSpaceType = -1;

    /**
     * 分辨率 如720*1280
     */
    private String resolution = null;

    /**
     * 是否为pad的屏幕 1:是 0:否
     */
    private int tabletScreen = 0;

    /**
     * 网络类型 wifi 2g 3g 4g
     */
    private String netType = null;

    /**
     * 手机 型号
     */
    private String deviceModel = null;

    /**
     * 经度
     */
    private String longitude = null;

    /**
     * 手机制造商
     */
    private String manufacturer = null;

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

    public final void setManufacturer(final String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public final String getDeviceModel() {
        return deviceModel;
    }

    /**
     * The resolution is kept as a raw string such as 720*1280. No parsing or format check is done
     * here.
     */
    public final void setResolution(final String resolution) {
        this.resolution = resolution;
    }

    public final String getManufacturer() {
        return manufacturer;
    }

    /**
     * The timestamp is a free-form string, so its format is whatever the caller passes.
     */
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

    public final void setSimOperator(final String simOperator) {
        this.simOperator = simOperator;
    }

    public final String getSimOperator() {
        return simOperator;
    }

    public final void setPackageName(final String packageName) {
        this.packageName = packageName;
    }

    public final String getPackageName() {
        return packageName;
    }

    public final void setUuid(final String uuid) {
        this.uuid = uuid;
    }

    public final String getAdSize() {
        return adSize;
    }

    /**
     * Accepts any int. Nothing keeps it within the listed format codes, and the default 1 remains
     * until this is called.
     */
    public final void setAdFormat(final int adFormat) {
        this.adFormat = adFormat;
    }

    public final int getAdFormat() {
        return adFormat;
    }

    public final int getTabletScreen() {
        return tabletScreen;
    }

    /**
     * Stores the flag as given. Values other than 1 or 0 are kept as they are.
     */
    public final void setTabletScreen(final int tabletScreen) {
        this.tabletScreen = tabletScreen;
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
     * Starts at -1 on a new request, not 0.
     */
    public final int getAdSpaceType() {
        return adSpaceType;
    }

    /**
     * Accepts any int. Nothing enforces the 0 or 1 slot types, so -1 stays until this is called.
     */
    public final void setAdSpaceType(final int adSpaceType) {
        this.adSpaceType = adSpaceType;
    }

    public final int getSdkVersion() {
        return sdkVersion;
    }

    public final void setSdkVersion(final int sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public final int getBidFlags() {
        return bidFlags;
    }

    /**
     * The bid flag is stored as a plain int with no range check.
     */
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

    public final void setDeviceType(final int deviceType) {
        this.deviceType = deviceType;
    }

    public final int getTestMode() {
        return testMode;
    }

    /**
     * Like tabletScreen, only 1 and 0 carry a meaning, but any int is stored.
     */
    public final void setTestMode(final int testMode) {
        this.testMode = testMode;
    }
    
    public final int getRequestCount() {
		return requestCount;
	}

	/**
	 * Replaces the count, which starts at 1. Nothing in this class increments it, so each new
	 * value must be set by the caller.
	 */
	public final void setRequestCount(int requestCount) {
		this.requestCount = requestCount;
	}    

    /**
     * Takes the size as a raw string such as 414x60. The width and height are not parsed or
     * checked here.
     */
    public final void setAdSize(String adSize){
        this.adSize = adSize;
    }

	/**
	 * new String(appId) dereferences its argument, so passing null fails here instead of clearing
	 * the field.
	 */
	public final void setAppId(String appId){
		this.appId = new String(appId);
	}

    public final void setAppName(final String appName) {
        this.appName = appName;
    }

    public final void setAndroidId(final String androidId){
        this.androidId = androidId;
    }

    public final void setGpid(final String gpid){
        this.gpid = gpid;
    }

    public final String getAndroidId() {
        return androidId;
    }

    public final void setUserAgent(final String userAgent){
        this.userAgent = userAgent;
    }

    public final String getGpid() {
        return gpid;
    }

    /**
     * Latitude and longitude are kept as strings, so no numeric range or format is checked.
     */
    public final void setLatitude(final String latitude) {
        this.latitude = latitude;
    }

    public final String getUserAgent() {
        return userAgent;
    }

    public final void setLongitude(final String longitude) {
        this.longitude = longitude;
    }

    public final String getLatitude() {
        return latitude;
    }

    public final void setNetType(final String netType) {
        this.netType = netType;
    }

    public final String getLongitude() {
        return longitude;
    }

    public final void setDeviceModel(final String deviceModel){
        this.deviceModel = deviceModel;
    }
}
