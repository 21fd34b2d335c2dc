package com.android.sns.sdk.base.net;

import android.content.Context;

import com.android.sns.sdk.HttpClient;
import com.android.sns.sdk.HttpRequest;
import com.android.sns.sdk.ServerUrlManager;
import com.android.sns.sdk.base.manager.ContextManager;
import com.android.sns.sdk.base.task.SDKTaskManager;
import com.android.sns.sdk.base.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fire-and-forget event reports: each one is a JSON body POSTed to serverUrl + "/report" on the
 * SDK worker. Nothing here throws, and nothing is sent while the server URL is empty.
 */
public class ProgressReport {

    /**
     * Set on the worker while a report is being sent, so that a report raised by that send (for
     * example HttpClient's "OUTOFINDEX") is dropped instead of looping.
     */
    private static final ThreadLocal<Boolean> SENDING = new ThreadLocal<>();

    /**
     * Static methods only; no instance is made.
     */
    private ProgressReport() {
    }

    /**
     * Body: {"kind":"custom","event":eventId,"value":value}; value may be null.
     */
    public static void reportCustomEvent(Context ctx, String eventId, String value) {
        try {
            JSONObject body = new JSONObject();
            body.put("kind", "custom");
            body.put("event", orNull(eventId));
            body.put("value", orNull(value));
            send(ctx, body);
        } catch (Throwable e) {
            // Reporting never fails its caller.
        }
    }

    /**
     * Body: {"kind":"point","event":point}.
     */
    public static void reportCustomEventNewPoint(Context ctx, String point) {
        try {
            JSONObject body = new JSONObject();
            body.put("kind", "point");
            body.put("event", orNull(point));
            send(ctx, body);
        } catch (Throwable e) {
            // Reporting never fails its caller.
        }
    }

    /**
     * Body: {"kind":"ad","event":eventId,"sceneId","eventId","strargs","eventCode","adType"}.
     */
    public static void reportAdEvent(Context ctx, String sceneId, String eventId, String strargs,
                                     String eventCode, String adType) {
        try {
            send(ctx, buildAdBody(sceneId, eventId, strargs, eventCode, adType));
        } catch (Throwable e) {
            // Reporting never fails its caller.
        }
    }

    /**
     * Same as reportAdEvent, with the bid price added as "ecpm".
     */
    public static void reportAdEventWithBid(Context ctx, String sceneId, String eventId, String strargs,
                                            String eventCode, String adType, int ecpm) {
        try {
            JSONObject body = buildAdBody(sceneId, eventId, strargs, eventCode, adType);
            // Added as a JSON number, e.g. 150 becomes "ecpm":150.
            body.put("ecpm", ecpm);
            send(ctx, body);
        } catch (Throwable e) {
            // Reporting never fails its caller.
        }
    }

    private static JSONObject buildAdBody(String sceneId, String eventId, String strargs,
                                          String eventCode, String adType) throws JSONException {
        JSONObject body = new JSONObject();
        body.put("kind", "ad");
        // "event" and "eventId" both carry eventId.
        body.put("event", orNull(eventId));
        body.put("sceneId", orNull(sceneId));
        body.put("eventId", orNull(eventId));
        body.put("strargs", orNull(strargs));
        body.put("eventCode", orNull(eventCode));
        body.put("adType", orNull(adType));
        return body;
    }

    private static Object orNull(String value) {
        // org.json's put with a null value removes the key. JSONObject.NULL keeps the key and
        // writes it as JSON null.
        return value == null ? JSONObject.NULL : value;
    }

    /**
     * Queues the POST on the SDK worker. The URL is fixed now; the application context is used so
     * no Activity is kept.
     */
    private static void send(Context ctx, JSONObject body) {
        // The server URL and the body text are fixed on the caller's thread. Later changes to
        // serverUrl or to the JSON object do not affect a report already queued.
        String server = ServerUrlManager.serverUrl;
        // A report raised inside HttpClient.execute runs on the worker thread with SENDING set, so
        // it stops here. Reports from other threads are still sent.
        if (!StringUtil.isNotEmptyString(server) || Boolean.TRUE.equals(SENDING.get())) {
            return;
        }
        // The application context is preferred. If it is null, ctx itself is used, and a null ctx
        // falls back to ContextManager's Application.
        Context appContext = ctx == null ? null : ctx.getApplicationContext();
        if (appContext == null) {
            appContext = ctx != null ? ctx : ContextManager.getInstance().getApplicationContext();
        }
        if (appContext == null) {
            return;
        }
        final Context context = appContext;
        // Example: a base URL "B" posts to "B/report". BaseJniConstants drops one trailing slash
        // from its copy of the server property, so "B/" there does not give "B//report".
        final HttpRequest request = new HttpRequest(server + "/report", HttpRequest.METHOD_POST);
        request.setBody(body.toString());
        SDKTaskManager.getInstance().executeWorkTask(new Runnable() {
            @Override
            public void run() {
                // Set just before the request and removed in finally, so the flag does not leak
                // into the next task run on the same worker thread.
                SENDING.set(Boolean.TRUE);
                try {
                    HttpClient.getInstance().execute(context, request);
                } catch (Throwable e) {
                    // A failed report is dropped.
                } finally {
                    SENDING.remove();
                }
            }
        });
    }
}
