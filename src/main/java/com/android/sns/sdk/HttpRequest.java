/*
 * Holds the URL, method, body, header map and cache and retry flags of one HTTP request, and sends
 * nothing itself. The constructor seeds a Content-Encoding header from BaseJniConstants, and both
 * flags start false.
 */
package com.android.sns.sdk;

import android.util.ArrayMap;

import com.android.sns.sdk.base.constants.BaseJniConstants;

public class HttpRequest {

    private final String TAG = "HttpRequest";

    public static final String METHOD_GET = "GET";

    public static final String METHOD_POST = "POST";

    public static final String METHOD_DOWNLOAD = "DOWNLOAD";

    /**
     * method is final, so only url, body, headers and the flags can change after construction.
     */
    private final String method;

    private String url;

    private String body;

    private boolean cacheEnabled = false;

    private boolean retryEnabled = false;

    private ArrayMap<String, String> headers = new ArrayMap<>();

    public HttpRequest(String url, String method) {
        this.url = url;
        this.method = method;
        headers.put("Content-Encoding", BaseJniConstants.HEADER_CONTENT_ENCODING);
    }

    /**
     * Merges the given entries; a key already present, Content-Encoding included, is overwritten.
     */
    public void addHeaders(ArrayMap<String, String> headers) {
        if (this.headers != null) {
            this.headers.putAll(headers);
        }
    }

    public ArrayMap<String, String> getHeaders() {
        return headers;
    }

    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    public boolean isRetryEnabled() {
        return retryEnabled;
    }

    public String getMethod() {
        return method;
    }

    public void logRequest() {
    }

    public String getUrl() {
        return url;
    }

    /**
     * Clears first, so the seeded Content-Encoding header is lost unless the new map contains it.
     */
    public void setHeaders(ArrayMap<String, String> headers) {
        if (this.headers != null) {
            this.headers.clear();
            this.headers.putAll(headers);
        }
    }

    public String getBody() {
        return body;
    }

    public void setBody(String json) {
        body = json;
    }

    public void setRetryEnabled(boolean retryEnabled) {
        this.retryEnabled = retryEnabled;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }
}
