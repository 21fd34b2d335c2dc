package com.android.sns.sdk;

/**
 * BaseAdAdapter subclasses implementing this report true from isStatefulAdapter.
 */
public interface PrioritizedAd<T> {

  int getBidPrice();

  void setBidPrice(int price);

  void attach(T handler);

  void detach(T handler);
}
