package com.android.sns.sdk.plugs.ad.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The frame an ad adapter puts its ad view in.
 */
public class SnsFrameView extends FrameLayout {

    public SnsFrameView(Context context) {
        super(context);
    }

    /**
     * The two-argument constructor is the one used when the view is inflated from an XML layout.
     */
    public SnsFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
