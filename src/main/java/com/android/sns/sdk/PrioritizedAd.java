package com.android.sns.sdk;

/**
 * BaseAdAdapter subclasses implementing this report true from isStatefulAdapter.
 */
public interface PrioritizedAd<T> {

  int getPriority();

  void setPriority(int priority);

  void attach(T handler);

  void detach(T handler);
}
