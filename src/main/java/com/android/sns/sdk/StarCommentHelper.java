/*
 * Shows a rate-the-game dialog until the user accepts it once, remembering acceptance in a
 * shared-preferences flag. The yes button goes to the callback's onShow and the cancel button to
 * its onError.
 */
package com.android.sns.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.android.sns.sdk.base.util.ResIdentify;
import com.android.sns.sdk.constant.Constants;
import com.android.sns.sdk.decompose.SNSGameApi;

public class StarCommentHelper {
    public static void showStarComment(Activity activity) {
        // The flag is set only on acceptance. Cancel reaches the no-op onError, so the dialog
        // appears again on the next call.
        boolean flag = SharedPrefsHelper.getBoolean2(activity.getApplicationContext(), "imp", "fscs");
        if (!flag) {
            showCommentDialog(activity, new NoOpCallback() {
                @Override
                public void onShow() {
                    // Records acceptance first. It then notifies the game only when
                    // Constants.DECOMPOSE is on, and always opens the channel store.
                    super.onShow();
                    SharedPrefsHelper.putBoolean(activity.getApplicationContext(), "imp", "fscs", true);
                    if (Constants.DECOMPOSE) {
                        SNSGameApi.notifyGame5StarComment();
                    }
                    SNSGameApi.jumpToChannelStore();
                }
            });
        }
    }

    private static void showCommentDialog(Activity activity, NoOpCallback callback) {
        final Dialog dialog = new Dialog(activity, ResIdentify.getStyleIdentify(activity.getApplicationContext(), "qc_dialog"));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(ResIdentify.getLayoutIdentify(activity.getApplicationContext(), "comment_star_layout"));
        // Back presses and outside taps do not dismiss the dialog, so only the two buttons close
        // it.
        dialog.setCancelable(false);
        dialog.show();
        // Each button runs the callback before dismissing the dialog.
        Button yesButton = dialog.findViewById(ResIdentify.getIDIdentify(activity.getApplicationContext(), "commet_star_yes"));
        Button cancelButton = dialog.findViewById(ResIdentify.getIDIdentify(activity.getApplicationContext(), "commet_star_cancel"));
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onShow();
                dialog.dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onError();
                dialog.dismiss();
            }
        });
    }
}
