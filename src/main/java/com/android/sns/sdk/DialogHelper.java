package com.android.sns.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.android.sns.sdk.ab.entry.GlobalEntryHolder;

/**
 * Dialogs of the compliance screens: law texts, the About dialog and the exit confirmation. Every
 * dialog is shown on the activity's UI thread.
 */
public final class DialogHelper {

    private DialogHelper() {
    }

    /**
     * Shows the stored law text named by type ("privacy", "proto", ...).
     */
    public static void showToast(Activity activity, String type) {
        // Same as showLawPage; it shows a dialog, not a toast.
        showLawPage(activity, type);
    }

    public static void showLawPage(Activity activity, String type) {
        // When getLaw gives null, nothing is shown.
        showLawContent(activity, type, GlobalEntryHolder.getInstance().getLaw(type), null);
    }

    /**
     * Shows content in a dialog titled with the document type; nothing when activity or content
     * is null. The last argument is not used.
     */
    public static void showLawContent(Activity activity, String type, String content, Object ignored) {
        if (content != null) {
            // Without a callback the dialog has only the OK button; a null activity is handled in
            // show().
            new Builder().setActivity(activity).setTitle(type).setMessage(content).show();
        }
    }

    /**
     * A confirm dialog whose OK button is reported through callback.onShow(); cancel only closes it.
     */
    public static void showConfirmDialog(final Activity activity, final NoOpCallback callback) {
        // activity and callback must not be null. The dialog is built on the UI thread, so callers
        // may be on any thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog dialog = new AlertDialog.Builder(activity)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface d, int which) {
                                // onShow here means the OK click, not the dialog appearing.
                                callback.onShow();
                            }
                        }).setNegativeButton("取消", null).create();
                dialog.show();
            }
        });
    }

    /**
     * A dialog with title and message. With a callback it reports onShow and onClose (OK), and
     * offers the privacy policy and user agreement, reported as onClick("privacy"/"proto").
     */
    public static class Builder {
        private Activity activity;
        private String title;
        private String message;
        private StatusCallback callback;

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setCallback(StatusCallback callback) {
            this.callback = callback;
            return this;
        }

        public void show() {
            // A null activity shows nothing and calls no callback.
            if (activity == null) {
                return;
            }
            // Fields are read when the runnable runs, so setters called after show() but before it
            // runs still apply.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface d, int which) {
                                    // Without a callback, OK only closes the dialog.
                                    if (callback != null) {
                                        callback.onClose();
                                    }
                                }
                            });
                    // The two document buttons appear only with a callback. Like every AlertDialog
                    // button, they also close the dialog after reporting.
                    if (callback != null) {
                        builder.setNeutralButton("隐私政策", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface d, int which) {
                                callback.onClick("privacy");
                            }
                        });
                        builder.setNegativeButton("用户协议", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface d, int which) {
                                callback.onClick("proto");
                            }
                        });
                    }
                    AlertDialog dialog = builder.create();
                    if (callback != null) {
                        // The show listener must be set before dialog.show(), or onShow would be
                        // missed.
                        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                            @Override
                            public void onShow(DialogInterface d) {
                                callback.onShow();
                            }
                        });
                    }
                    dialog.show();
                }
            });
        }
    }
}
