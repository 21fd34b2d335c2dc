/*
 * Sends HTTP requests for the SDK and turns every outcome into an SdkError that carries either a
 * status code with the response text or a failure kind. execute checks the network first, then
 * routes by request method to a GET, POST or download path. GET and POST build their connection
 * through createConnection, read the body and, when caching is off for the request, run it through
 * decodeUrl. GET follows 301 and 302 itself, recursing with a hop counter. One shared instance is
 * reached through a static holder.
 */
package com.android.sns.sdk;

import android.content.Context;

import com.android.sns.sdk.base.net.ErrorCode;
import com.android.sns.sdk.base.net.ProgressReport;
import com.android.sns.sdk.base.util.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.Map;

import org.apache.http.conn.ConnectTimeoutException;

public class HttpClient {

    private final String className;

    /**
     * Lazy holder: the instance is built when this nested class is first initialized, which
     * happens on the first getInstance call.
     */
    public static class InstanceHolder {
        private static volatile HttpClient instance = new HttpClient();

        private InstanceHolder() {
        }

        public static HttpClient getInstance() {
            return instance;
        }
    }

    /**
     * Delegates to the holder, so every caller shares one HttpClient.
     */
    public static HttpClient getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Header read on a 301 or 302 to find where the GET path should go next.
     */
    private final String LOCATION_HEADER = "Location";
    /**
     * Cap on redirect hops followed by the GET path, compared against the recursion's redirects
     * argument.
     */
    private static final int MAX_REDIRECTS = 20;

    private HttpClient() {
        className = this.getClass().getName();
    }

    /**
     * The network check runs before the request is looked at. Methods are matched
     * case-insensitively, and anything other than GET, POST or DOWNLOAD yields the
     * unacceptable-method error.
     */
    public SdkError execute(final Context context, final HttpRequest httpRequest) {

        if (!NetworkUtil.isNetworkAvailable(context)) {
            return SdkError.getInvalidNetwork();
        }

        if (HttpRequest.METHOD_GET.equalsIgnoreCase(httpRequest.getMethod())) {
            return doGetRequest(context, httpRequest);
        }

        if (HttpRequest.METHOD_POST.equalsIgnoreCase(httpRequest.getMethod())) {
            return doPostRequest(context, httpRequest);
        }

        if (HttpRequest.METHOD_DOWNLOAD.equalsIgnoreCase(httpRequest.getMethod())) {
            return downloadFile(context, httpRequest);
        }

        return SdkError.getUnacceptableMethod();
    }

    /**
     * Defaults are set before the caller's headers, so a header with the same name in the request
     * replaces Content-Type or the charset values. Automatic redirects are off, so a GET handles
     * 3xx itself and a POST reports it as a plain status code.
     */
    private HttpURLConnection createConnection(HttpRequest httpRequest, final String method) throws IOException {
        URL url = new URL(httpRequest.getUrl());
        final HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(NetworkConstants.READ_TIMEOUT);
        connection.setRequestProperty("Charset", NetworkConstants.CHARSET_NAME);
        connection.setRequestProperty("Content-Type", "Application/json");
        connection.setRequestProperty("Accept-CharSet", NetworkConstants.CHARSET_NAME);
        setHeaders(connection, httpRequest.getHeaders());
        connection.setRequestMethod(method);
        connection.setInstanceFollowRedirects(false);

        return connection;
    }

    /**
     * A null or empty map leaves only the default headers.
     */
    private void setHeaders(HttpURLConnection httpUrlConnection, final Map<String, String> headers) {
        if (headers != null && headers.size() > 0) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                httpUrlConnection.setRequestProperty(entry.getKey(), entry.getValue());
            }
        }
    }


    /**
     * Uses a plain URLConnection with none of createConnection's defaults or caller headers, and
     * returns the saved file path as the message of an HTTP_OK result. Any IOException ends in the
     * unexpected error.
     */
    public SdkError downloadFile(final Context context, HttpRequest httpRequest) {
        if (httpRequest == null || !StringUtil.isNotEmptyString(httpRequest.getUrl())) {
            return SdkError.getUnacceptableUrl();
        }
        try {
            URL url = new URL(httpRequest.getUrl());
            URLConnection connection = url.openConnection();
            connection.setReadTimeout(NetworkConstants.READ_TIMEOUT);
            connection.setConnectTimeout(5000);
            connection.setRequestProperty("Charset", NetworkConstants.CHARSET_NAME);
            InputStream inputStream = connection.getInputStream();
            String name = CryptoUtil.md5(httpRequest.getUrl());
            // The file name comes from CryptoUtil.md5 of the URL, so the same URL always maps to
            // the same path under the cache's temp folder.
            String resourcePath = context.getCacheDir() + "/temp/" + name;
            IoUtil.writeToFile(inputStream, resourcePath);
            return new SdkError(ErrorCode.HTTP_OK, resourcePath);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return SdkError.getUnexpected();
    }

    /**
     * Public entry point; the redirect count starts at zero.
     */
    public SdkError doGetRequest(final Context context, HttpRequest httpRequest) {
        return doGetRequest(context, httpRequest, 0);
    }

    private SdkError doGetRequest(final Context context, HttpRequest httpRequest, final int redirects) {
        HttpURLConnection connection = null;
        // Both strings are declared outside the try so the StringIndexOutOfBounds handler can
        // report the raw body.
        String response = "";
        String respToDecode = "";
        if (httpRequest == null || !StringUtil.isNotEmptyString(httpRequest.getUrl())) {
            return SdkError.getUnacceptableUrl();
        }
        httpRequest.logRequest();
        try {
            connection = createConnection(httpRequest, HttpRequest.METHOD_GET);
            connection.connect();
            int responseCode = connection.getResponseCode();
            switch (responseCode) {
                case HttpURLConnection.HTTP_OK:
                    response = IoUtil.readString(connection.getInputStream());
                    // Only requests with caching off are decoded; cached requests return the raw
                    // body unchanged.
                    if (!httpRequest.isCacheEnabled()) {
                        respToDecode = response;
                        response = decodeUrl(respToDecode);
                    }
                    // An empty result, whether from an empty body or from decodeUrl returning an
                    // empty string, becomes a decode error.
                    if (StringUtil.isNotEmptyString(response)) {
                        return new SdkError(ErrorCode.HTTP_OK, response);
                    }
                    return SdkError.getDecodeError();
                case HttpURLConnection.HTTP_NO_CONTENT:
                    return SdkError.getNoContent();
                case HttpURLConnection.HTTP_MOVED_TEMP:
                case HttpURLConnection.HTTP_MOVED_PERM:
                    String redirectUrl = connection.getHeaderField(LOCATION_HEADER);
                    // Trace: the first call has redirects 0, and each hop adds 1. A 3xx seen with
                    // redirects already at 20 stops here, so at most 20 redirects are followed. A
                    // missing Location header also returns the status code as the message.
                    if (redirectUrl == null || redirects >= MAX_REDIRECTS) {
                        return SdkError.ofMessage("" + responseCode);
                    }
                    URL currentUrl = connection.getURL();
                    URL targetUrl = new URL(currentUrl, redirectUrl);
                    String targetProtocol = targetUrl.getProtocol();
                    boolean supported = "https".equalsIgnoreCase(targetProtocol)
                            || "http".equalsIgnoreCase(targetProtocol);
                    // Only http and https targets are followed, and a hop from https to a
                    // non-https target is refused.
                    if (!supported || ("https".equalsIgnoreCase(currentUrl.getProtocol())
                            && !"https".equalsIgnoreCase(targetProtocol))) {
                        return SdkError.ofMessage("" + responseCode);
                    }
                    // Rewrites the caller's request, so after a followed redirect it holds the
                    // final URL.
                    httpRequest.setUrl(targetUrl.toString());
                    // The recursive call runs inside this try, so this connection is disconnected
                    // only after the deeper calls return.
                    return doGetRequest(context, httpRequest, redirects + 1);
                default:
                    return SdkError.ofMessage("" + responseCode);
            }

        } catch (StringIndexOutOfBoundsException e) {
            // Decoding errors are reported as a custom event with the URL, request body and raw
            // response, then the method falls through to the unexpected error.
            e.printStackTrace();
            if (httpRequest != null) {
                ProgressReport.reportCustomEvent(context, "OUTOFINDEX", " url " + httpRequest.getUrl()
                        + " req " + httpRequest.getBody() + " resp " + respToDecode);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (ConnectTimeoutException e) {
            e.printStackTrace();
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }

        // Reached only after one of the caught exceptions.
        return SdkError.getUnexpected();
    }

    /**
     * Same flow as GET, except that the body is written first and redirects are not followed.
     */
    public SdkError doPostRequest(final Context context, final HttpRequest httpRequest) {
        HttpURLConnection httpUrlConnection = null;
        OutputStream out = null;
        String response = "";
        String respToDecode = "";
        if (httpRequest == null || !StringUtil.isNotEmptyString(httpRequest.getUrl())) {
            return SdkError.getUnacceptableUrl();
        }
        httpRequest.logRequest();
        try {
            httpUrlConnection = createConnection(httpRequest, HttpRequest.METHOD_POST);
            httpUrlConnection.setDoOutput(true);
            out = httpUrlConnection.getOutputStream();
            // The body is encoded with the configured charset before the response is read.
            out.write(httpRequest.getBody().getBytes(NetworkConstants.CHARSET_NAME));
            httpUrlConnection.connect();
            int responseCode = httpUrlConnection.getResponseCode();
            switch (responseCode) {
                case HttpURLConnection.HTTP_OK:
                    response = IoUtil.readString(httpUrlConnection.getInputStream());
                    if (!httpRequest.isCacheEnabled()) {
                        respToDecode = response;
                        response = decodeUrl(respToDecode);
                    }
                    if (StringUtil.isNotEmptyString(response)) {
                        return new SdkError(ErrorCode.HTTP_OK, response);
                    }
                    return SdkError.getDecodeError();
                case HttpURLConnection.HTTP_NO_CONTENT:
                    return SdkError.getNoContent();
                default:
                    // This also covers 3xx codes, because redirects are disabled on the
                    // connection.
                    return SdkError.ofMessage("" + responseCode);
            }

        } catch (StringIndexOutOfBoundsException e) {
            e.printStackTrace();
            if (httpRequest != null) {
                ProgressReport.reportCustomEvent(context, "OUTOFINDEX", " url " + httpRequest.getUrl()
                        + " req " + httpRequest.getBody() + " resp " + respToDecode);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (ConnectTimeoutException e) {
            e.printStackTrace();
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (httpUrlConnection != null) {
                httpUrlConnection.disconnect();
            }
            if (out != null) {
                // A failure while closing is only printed, so it never replaces the result already
                // returned.
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return SdkError.getUnexpected();
    }

    // Base64-decodes the payload, then URL-decodes the result.
    private String decodeUrl(String body) throws StringIndexOutOfBoundsException {
        // Null or empty input, or an unsupported charset, yields an empty string, which callers
        // turn into a decode error. A StringIndexOutOfBoundsException is passed on to the caller's
        // handler.
        if (StringUtil.isNotEmptyString(body)) {
            try {
                return URLDecoder.decode(Base642.decode(body), NetworkConstants.CHARSET_NAME);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return "";
    }
}
