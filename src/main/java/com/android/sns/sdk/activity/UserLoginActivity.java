package com.android.sns.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.android.sns.sdk.LoginListener;
import com.android.sns.sdk.LoginPluginCtrl;

/**
 * Login screen opened after the configured delay when no switch starts the login directly. It runs
 * the channel login and closes itself once the login completes or is cancelled.
 */
public class UserLoginActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Success, failure and cancel all finish this activity. The login gets this activity so
        // that activities it starts report back here.
        LoginPluginCtrl.getInstance().channelLogin(this, new LoginListener() {
            @Override
            public void onLoginComplete() {
                finish();
            }

            @Override
            public void onLoginComplete(boolean success) {
                finish();
            }

            @Override
            public void onLoginCancel() {
                finish();
            }
        });
    }

    /**
     * Results of activities the channel login started are handed back to the channel.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base result handling runs first, then the channel gets the same request and result
        // codes.
        super.onActivityResult(requestCode, resultCode, data);
        LoginPluginCtrl.getInstance().channelLoginResult(this, requestCode, resultCode, data);
    }
}
