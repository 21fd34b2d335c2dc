package com.android.sns.sdk;

import com.android.sns.sdk.plugs.ad.ErrorCode;

/**
 * BaseAdAdapter delivers these callbacks only while a listener is set.
 */
public interface AdListener {

  void onLoadSuccess(String placementId, String extra);

  void onLoadFailed(ErrorCode error, String message);

  void onAdShown();

  void onAdClosed();

  void onAdClicked();

  void onMuteChanged(boolean mute);
}
