package com.android.sns.sdk;

import android.app.Activity;
import android.view.View;

/**
 * Tag of template (native) channel adapters. It is a type of its own, not a ViewCreator, so
 * BaseAdAdapter can tell the two apart.
 */
public interface ITemplateAd {

    /**
     * The caller chooses adType; this interface sets no range for it.
     */
    View createView(Activity activity, int adType);
}
