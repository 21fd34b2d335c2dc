package com.android.sns.sdk;

import android.content.Context;

import com.android.sns.sdk.base.net.ErrorCode;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Fetches the law texts and keeps them as filesDir/proto/&lt;type&gt;, where
 * GlobalEntryHolder.getLaw reads them.
 */
public final class LawFileLoader {

    /**
     * load calls only onResult; onComplete is never called by this class.
     */
    public interface LoadCallback {
        void onComplete(boolean enabled);

        void onResult(boolean success);
    }

    private LawFileLoader() {
    }

    /**
     * Fetches the user agreement ("proto") and the privacy policy ("privacy").
     */
    public static void loadAll(Context context) {
        // No callback: the two fetches run independently and their results are not reported.
        load(context, "proto", null);
        load(context, "privacy", null);
    }

    /**
     * Fetches one text: "appropriate" is the age page, any other type a law document. The
     * callback's onResult tells whether the text was stored.
     */
    public static void load(Context context, final String type, final LoadCallback callback) {
        // The application context is kept so the download callback holds no activity.
        final Context appContext = context.getApplicationContext();
        String url = "appropriate".equals(type)
                ? RequestUrlBuilder.buildAgeUrl(appContext) : RequestUrlBuilder.buildProtoUrl(type);
        StringDownloader.downloadString(appContext, url, new StringDownloader.DownloadCallback() {
            @Override
            public void onSuccess(String filePath) {
                boolean stored = store(appContext, type, filePath);
                if (callback != null) {
                    callback.onResult(stored);
                }
            }

            @Override
            public void onError(ErrorCode code) {
                if (callback != null) {
                    callback.onResult(false);
                }
            }
        });
    }

    /**
     * Copies the downloaded file; true when a non-empty text is stored.
     */
    private static boolean store(Context context, String type, String downloadPath) {
        // Every type, "appropriate" included, is stored under its own name in the same proto
        // directory.
        File target = new File(new File(context.getFilesDir(), "proto"), type);
        try {
            IoUtil.writeToFile(new FileInputStream(downloadPath), target.getPath());
        } catch (IOException e) {
            return false;
        }
        // An empty download reports false even though the copy succeeded.
        return target.length() > 0;
    }
}
