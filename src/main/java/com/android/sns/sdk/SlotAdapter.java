package com.android.sns.sdk;

import android.app.Activity;

import com.android.sns.sdk.ab.entry.ChannelEntry;

public abstract class SlotAdapter<T> extends BaseAdAdapter implements PrioritizedAd<T> {

  /**
   * Public and never assigned here.
   */
  public int slotIndex;

  public SlotAdapter(Activity activity, ChannelEntry entry) {
    super(activity, entry);
  }
}
