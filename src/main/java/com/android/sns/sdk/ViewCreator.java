package com.android.sns.sdk;

import android.app.Activity;
import android.view.View;

/**
 * Interface for view rendering
 */
public interface ViewCreator {

  /**
   * BaseAdAdapter subclasses implementing this report true from isViewAdapter.
   */
  View createView(Activity activity, int adType);
}
