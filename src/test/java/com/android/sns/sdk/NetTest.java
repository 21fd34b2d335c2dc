package com.android.sns.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.android.sns.sdk.ab.entry.PreConfigEntry;
import com.android.sns.sdk.base.entry.NormalStringEntry;
import com.android.sns.sdk.base.net.ErrorCode;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import java.io.File;
import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.concurrent.atomic.AtomicReference;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import standin.SnsServer;

/** HttpClient, DataFetchTask, StringDownloader and PreloadConfigRequest against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class NetTest {
    /**
     * Started once for the class and shared by all methods.
     */
    private static SnsServer server;
    private static String url;
    private Application app;

    @BeforeClass
    public static void server() throws Exception {
        server = SdkHost.startServer();
        url = server.getUrl();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The network check before every request needs this permission.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        // The server is shared; reset a fail code an earlier method may have left.
        server.setFailCode(0);
    }

    private SdkError run(String path, String method, boolean cached) {
        // Paths starting with "/" go to the test server; anything else, such as an https URL or
        // "", is used as given.
        HttpRequest request = new HttpRequest(path.startsWith("/") ? url + path : path, method);
        request.setCacheEnabled(cached);
        // The same body for every method; the report check below finds it for the POST.
        request.setBody("{\"kind\":\"custom\",\"event\":\"net\"}");
        return HttpClient.getInstance().execute(app, request);
    }

    @Test
    public void getPostAndDownload() throws Exception {
        String proto = new String(Files.readAllBytes(new File("example/server/law/proto.txt").toPath()), "UTF-8");
        SdkError get = run("/law/1000/proto", "GET", true);
        assertEquals(ErrorCode.HTTP_OK, get.getCode());
        // the body is read line by line, without the line breaks
        assertEquals(proto.replace("\n", ""), get.getMessage());
        // not cached: the body is Base642 + URL decoded
        SdkError post = run("/report", "post", false);
        assertEquals(ErrorCode.HTTP_OK, post.getCode());
        assertEquals("ok", post.getMessage());
        assertTrue(server.getReports().contains("{\"kind\":\"custom\",\"event\":\"net\"}"));
        SdkError download = run("/law/1000/proto", "DOWNLOAD", false);
        assertEquals(ErrorCode.HTTP_OK, download.getCode());
        // DOWNLOAD answers with the path of a file that holds the body unchanged, line breaks
        // kept.
        assertEquals(proto, new String(Files.readAllBytes(new File(download.getMessage()).toPath()), "UTF-8"));
        // Methods other than GET, POST and DOWNLOAD are refused.
        assertEquals(ErrorCode.UNACCEPTABLE_METHOD, run("/report", "PUT", false).getCode());
    }

    @Test
    public void errorCodes() {
        // A 404 comes back with the status code as the message.
        assertEquals("404", run("/nothing", "GET", true).getMessage());
        server.setFailCode(500);
        SdkError error = run("/report", "POST", false);
        assertEquals(ErrorCode.HTTP_ERROR, error.getCode());
        assertEquals("500", error.getMessage());
        // A 204 gets its own error code, not HTTP_ERROR.
        server.setFailCode(204);
        assertEquals(ErrorCode.HTTP_NO_CONTENT, run("/law/1000/proto", "GET", true).getCode());
        server.setFailCode(0);
        // An empty URL is refused before any request is sent.
        assertEquals(ErrorCode.UNACCEPTABLE_URL, run("", "GET", false).getCode());
        // A failed download reports UNEXPECTED, not the HTTP status.
        assertEquals(ErrorCode.UNEXPECTED, run("/nothing", "DOWNLOAD", false).getCode());
        // no network: refused before the method is looked at
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
        assertEquals(ErrorCode.NETWORK_INVALID, run("/report", "PUT", false).getCode());
    }

    @Test
    public void redirectsUpToTwenty() {
        // hop/19 stays within the redirect limit: the request ends up holding the final URL.
        HttpRequest request = new HttpRequest(url + "/hop/19?to=/law/1000/privacy", "GET");
        request.setCacheEnabled(true);
        SdkError ok = HttpClient.getInstance().execute(app, request);
        assertEquals(ErrorCode.HTTP_OK, ok.getCode());
        assertEquals(url + "/law/1000/privacy", request.getUrl());
        // One hop more is refused, and the last 302 becomes the message.
        SdkError tooMany = run("/hop/20?to=/law/1000/privacy", "GET", true);
        assertEquals(ErrorCode.HTTP_ERROR, tooMany.getCode());
        assertEquals("302", tooMany.getMessage());
        // A redirect to a scheme other than HTTP is not followed; the 302 itself is the result.
        assertEquals("302", run("/hop/0?to=ftp://127.0.0.1/x", "GET", true).getMessage());
    }

    @Test
    public void httpsNeverRedirectsToHttp() throws Exception {
        File keys = File.createTempFile("sns", ".p12");
        // Only a free file name is wanted: keytool must create the keystore itself.
        keys.delete();
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-keyalg", "RSA", "-dname", "CN=localhost", "-storetype", "PKCS12", "-keystore", keys.getPath(),
                "-storepass", "secret1", "-keypass", "secret1").inheritIO().start();
        assertEquals(0, keytool.waitFor());
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(new FileInputStream(keys), "secret1".toCharArray());
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, "secret1".toCharArray());
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(store);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
        HttpsURLConnection.setDefaultHostnameVerifier((host, session) -> true);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        // Every path answers with a 302 to the plain-http server.
        https.createContext("/", exchange -> {
            exchange.getResponseHeaders().set("Location", url + "/law/1000/proto");
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
        });
        https.start();
        try {
            String secure = "https://127.0.0.1:" + https.getAddress().getPort() + "/";
            // The http server must get no request: the redirect from https to http is not followed
            // and the 302 is returned.
            int asked = server.getRequests().size();
            assertEquals("302", run(secure, "GET", true).getMessage());
            assertEquals(asked, server.getRequests().size());
        } finally {
            https.stop(0);
        }
    }

    @Test
    public void tasksReportResults() throws Exception {
        // Set before the preload, so that it asks this server.
        ServerUrlManager.serverUrl = url;
        // Each pass runs all three requests, once with good answers and once with every answer a
        // 500.
        for (int fail : new int[]{0, 500}) {
            server.setFailCode(fail);
            AtomicReference<Object[]> fetched = new AtomicReference<>();
            HttpRequest request = new HttpRequest(url + "/law/1000/proto", "GET");
            request.setCacheEnabled(true);
            new DataFetchTask(app, request).setCallback(new ResultCallback<NormalStringEntry>() {
                @Override
                public void onResult(NormalStringEntry entry, ErrorCode error) {
                    fetched.set(new Object[]{entry == null ? null : entry.getMessage(), error});
                }
            }).run();
            AtomicReference<String> download = new AtomicReference<>();
            StringDownloader.downloadString(app, url + "/law/1000/privacy", new StringDownloader.DownloadCallback() {
                @Override
                public void onSuccess(String filePath) {
                    download.set(filePath);
                }

                @Override
                public void onError(ErrorCode code) {
                    download.set(code.name());
                }
            });
            AtomicReference<Object[]> pre = new AtomicReference<>();
            PreloadConfigRequest.preloadConfig(app, entry -> pre.set(new Object[]{entry}));
            // The wait's result is not asserted; after a timeout pre.get() is null and the next
            // line fails.
            SdkHost.waitFor(() -> download.get() != null && pre.get() != null);
            PreConfigEntry entry = (PreConfigEntry) pre.get()[0];
            if (fail == 0) {
                assertTrue(((String) fetched.get()[0]).startsWith("User Agreement"));
                assertTrue(new File(download.get()).length() > 0);
                assertEquals("online", entry.getPreConfig().optString("network"));
            } else {
                assertEquals(ErrorCode.HTTP_ERROR, fetched.get()[1]);
                assertNull(fetched.get()[0]);
                assertEquals("UNEXPECTED", download.get());
                assertNull(entry);
            }
        }
    }
}
