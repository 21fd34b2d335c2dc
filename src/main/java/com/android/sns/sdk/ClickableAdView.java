package com.android.sns.sdk;

import android.view.View;

import com.android.sns.sdk.base.net.ProgressReport;

import org.json.JSONObject;

/**
 * A ButtonWidget with an id: a click reports the id and sends it to the game.
 */
public class ClickableAdView extends ButtonWidget {

    public ClickableAdView(JSONObject config) {
        super(config);
        // The listener is set on the inherited imageView. The click report goes out before the
        // game hears the id.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ProgressReport.reportCustomEvent(view.getContext(), "btnClick", id);
                GameMessageDispatcher.getInstance().sendSimpleMessage(id);
            }
        });
    }
}
