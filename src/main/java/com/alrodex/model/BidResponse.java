/*
 * Serializable bean for one bid server reply. It holds string fields for the request id, landing
 * page, sign, token, message and nonce, and int fields for the result, error type, status code,
 * retry count and poll interval. Every string except nonce starts as an empty string, so those
 * getters never return null unless a setter stores null. nonce starts null and the ints start at
 * 0. The reserved setters store nothing.
 */
package com.alrodex.model;

import java.io.Serializable;

public final class BidResponse implements Serializable {

    /**
     * request id
     */
    private String	requestId	= "";

    /**
     * landing page url
     */
    private String	pageUrl		= "";

    /**
     * callback url sign
     */
    private String	sign		= "";

    /**
     * token for online adsdk authentication
     */
    private String	token		= "";

    /**
     * server msg
     */
    private String	msg			= "";

    /**
     * Whether currently succeed, 1 for success
     */
    private int			result		= 0;

    /**
     * alternative filed for returning parameter in onlinead's response
     */
    private String nonce = null;

    /**
     * 错误类型 0 正常
     */
    private int errorType = 0;

    /**
     * Has no initializer, so Java's default of 0 applies until setStatusCode is called.
     */
    private int statusCode;

    /**
     * 请求轮询次数
     */
    private int	retryCount	= 0;

    /**
     * 轮训报告间隔 ms
     */
    private int	pollInterval	= 0;

    public final String getNonce() {
        return this.nonce;
    }

    public final void setNonce(final String nonce) {
        this.nonce = nonce;
    }

    public final String getPageUrl() {
        return pageUrl;
    }

    /**
     * Does nothing. The value is discarded, and setReservedN, setReservedR and setReservedS behave
     * the same way.
     */
    public final void setReservedK(final String reserved) {}

    public final String getSign() {
        return sign;
    }

    public final void setPageUrl(final String pageUrl) {
        this.pageUrl = pageUrl;
    }

    /**
     * Reads the msg field, so the accessor name and the field name differ.
     */
    public final String getMessage() {
        return this.msg;
    }

    public final void setSign(String sign) {
        this.sign = sign;
    }

    public final void setReservedN(final String reserved) {
    }

    public final void setMessage(final String msg) {
        this.msg = msg;
    }

    public final void setErrorType(final int err) {
        this.errorType = err;
    }

    public final int getErrorType() {
        return errorType;
    }

    /**
     * Returns whatever setResult stored, with 0 by default. The field comment gives 1 as success.
     */
    public final int getResult() {
        return result;
    }

    public final String getRequestId() {
        return requestId;
    }

    public final void setRequestId(final String requestId) {
        this.requestId = requestId;
    }

    public final String getToken() {
        return token;
    }

    public final void setToken(final String token) {
        this.token = token;
    }

    /**
     * Both the poll interval and the retry count default to 0 and accept any int, negatives
     * included.
     */
    public final int getPollInterval() {
        return pollInterval;
    }

    public final void setPollInterval(final int pollInterval) {
        this.pollInterval = pollInterval;
    }

    public final int getRetryCount() {
        return retryCount;
    }

    public final void setRetryCount(final int count) {
        this.retryCount = count;
    }

    public final int getStatusCode() {
        return this.statusCode;
    }

    public final void setStatusCode(final int statusCode) {
        this.statusCode = statusCode;
    }

    public final void setReservedR(final int reserved) {
    }

    public final void setReservedS(final int reserved) {
    }

    public final void setResult(final int result) {
        this.result = result;
    }
}
