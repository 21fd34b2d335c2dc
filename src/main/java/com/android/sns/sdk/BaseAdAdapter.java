package com.android.sns.sdk;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.sns.sdk.ab.entry.AdvertEntry;
import com.android.sns.sdk.ab.entry.BtnLocEntry;
import com.android.sns.sdk.ab.entry.ChannelEntry;
import com.android.sns.sdk.ab.entry.ConfigEntry;
import com.android.sns.sdk.ab.entry.ViewLocEntry;
import com.android.sns.sdk.ab.inter.ICustomAdAdapter;
import com.android.sns.sdk.base.manager.ContextManager;
import com.android.sns.sdk.plugs.ad.ErrorCode;
import com.android.sns.sdk.plugs.ad.view.SnsFrameView;

/**
 * Abstract Base Adapter
 */
public abstract class BaseAdAdapter implements ICustomAdAdapter {

  private final String adapterName = "ICustomAdapter";
  /**
   * With a limit of 1, retryPreload restarts loading at most once between two successful loads.
   */
  private final int maxRetryCount = 1;
  public final ChannelEntry channelEntry;
  /**
   * The retry limit above counts against retryCount, which only handleLoadSuccess resets to zero.
   */
  private int retryCount = 0;
  /**
   * Epoch milliseconds, read by isCacheValid. The default of 0 makes any window shorter than the
   * current time count as expired.
   */
  public long cacheTime;

  public FrameLayout frameLayout;
  public int frameIndex;
  /**
   * Starts at -1 until setStatus is called. Callers give meaning to the values.
   */
  private int status = -1;
  public SnsFrameView frameView;
  public BtnLocEntry btnLocEntry;
  public String tag = "";
  public AdListener listener;
  public AdvertEntry advertEntry;
  public ViewLocEntry viewLocEntry;
  public ConfigEntry configEntry;
  public Activity activity;
  public AdapterLoadCallback loadCallback;
  private boolean rewarded = false;

  public BaseAdAdapter(Activity activity, ChannelEntry entry) {
    this.activity = activity;
    this.channelEntry = entry;
  }

  /**
   * Adapters implementing neither ViewCreator nor ITemplateAd ignore this call.
   */
  @Override
  public void mewTrigger() {
    if (this instanceof ViewCreator) {
      triggerAd();
    } else if (this instanceof ITemplateAd) {
      triggerAd();
    }
  }

  public void setFrameView(SnsFrameView frameView) {
    this.frameView = frameView;
  }

  public void setTpPerC(float tpPerC) {
    this.channelEntry.setTpPerC(tpPerC);
  }

  public void setLoadCallback(AdapterLoadCallback loadCallback) {
    this.loadCallback = loadCallback;
  }

  /**
   * Only a GameEventListener is notified, and it gets onCancel. A plain AdListener receives
   * nothing.
   */
  public void notifyReward() {
    if (this.listener != null) {
      if (this.listener instanceof GameEventListener) {
        ((GameEventListener) this.listener).onCancel();
      }
    }
  }

  public void setStatus(int status) {
    this.status = status;
  }

  public int getStatus() {
    return status;
  }

  public ChannelEntry getChannelEntry() {
    return channelEntry;
  }

  /**
   * The activity is resolved and the load restarted through updateActivity, so the same fallback
   * applies.
   */
  public void retryPreload(Activity activity) {
    if (this.retryCount < maxRetryCount) {
      updateActivity(activity);
      this.retryCount++;
    }
  }

  /**
   * Does nothing for a null or detached view. The cast requires the parent to be a ViewGroup.
   */
  public void removeFromParent(View v) {
    if (v == null) {
      return;
    } else if (v.getParent() == null) {
      return;
    }
    ((ViewGroup) v.getParent()).removeView(v);
  }

  /**
   * Fallback order is the given activity if it is alive, then the active activity, then the game
   * activity. startLoad receives null if all three are missing.
   */
  public void updateActivity(Activity activity) {
    this.activity = activity;
    if (activity == null || activity.isDestroyed()) {
      this.activity = ContextManager.getInstance().getActiveActivity();
      if (this.activity == null) {
        this.activity = ContextManager.getInstance().getGameActivity();
      }
    }
    startLoad(this.activity);
  }

  public abstract void startLoad(Activity activity);

  public abstract void preload(Activity activity);

  public abstract boolean isAdAvailable();

  public abstract boolean isReady();

  public boolean isViewAdapter() {
    return this instanceof ViewCreator;
  }

  public View getAdView() {
    return null;
  }

  public boolean isStatefulAdapter() {
    return this instanceof PrioritizedAd;
  }

  /**
   * Unlike isViewAdapter, this excludes adapters that also implement ITemplateAd.
   */
  public boolean isViewCreator() {
    return (this instanceof ViewCreator) && !(this instanceof ITemplateAd);
  }

  /**
   * runOnUiThread is called on the resolved activity, so the fallback chain must produce one.
   */
  public void showAd(Activity activity, final int exposureStyle) {
    this.activity = activity;
    if (activity == null || activity.isDestroyed()) {
      this.activity = ContextManager.getInstance().getActiveActivity();
      if (this.activity == null) {
        this.activity = ContextManager.getInstance().getGameActivity();
      }
    }
    this.activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if (frameLayout != null) {
          frameLayout.setVisibility(ViewGroup.VISIBLE);
        }
        // The container is made visible before doShow, on the UI thread.
        doShow(BaseAdAdapter.this.activity, exposureStyle);
      }
    });
  }

  /**
   * The activity must be non-null. Hiding and re-requesting are posted to the UI thread, but
   * onAdClosed fires synchronously, so it can run before the container is hidden.
   */
  public void closeAd(final Activity activity) {
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if (frameLayout != null) {
          frameLayout.setVisibility(ViewGroup.GONE);
        }
        requestAd(activity);
      }
    });
    if (listener != null) {
      this.listener.onAdClosed();
    }
  }

  public abstract void requestAd(Activity activity);

  public abstract void doShow(Activity activity, int exposureStyle);

  public abstract void triggerAd();

  public void setContainer(FrameLayout container, int index) {
    this.frameLayout = container;
    this.frameIndex = index;
  }

  public void setTag(String tag) {
    this.tag = tag;
  }

  public void notifyAdClicked() {
    if (listener != null) {
      listener.onAdClicked();
    }
  }

  public boolean notifyAdShown() {
    if (listener != null) {
      listener.onAdShown();
      return true;
    }
    return false;
  }

  public void notifyAdClosed() {
    if (listener != null) {
      listener.onAdClosed();
    }
  }

  public void handleLoadSuccess(String channelId, String message) {
    // Clearing the counter lets a later failed load be retried again.
    this.retryCount = 0;
    if (this.loadCallback != null) {
      this.loadCallback.onAdapterLoaded(this, channelId, message);
    }
  }

  public void notifyLoadSuccess(String channelId, String message) {
    // The loadCallback is told before the listener, for both success and failure.
    handleLoadSuccess(channelId, message);
    if (listener != null) {
      listener.onLoadSuccess(channelId, message);
    }
  }

  public void notifyLoadFailed(ErrorCode code, String message) {
    handleLoadFailure(code, message);
    if (listener != null) {
      listener.onLoadFailed(code, message);
    }
  }

  private void handleLoadFailure(ErrorCode code, String message) {
    if (this.loadCallback != null) {
      this.loadCallback.onAdapterLoadFailed(this, code, message);
    }
  }

  public void notifyAudioState(boolean muted) {
    if (listener != null) {
      listener.onMuteChanged(muted);
    }
  }

  /**
   * Each notify method below reaches only a GameEventListener, and each maps to a differently
   * named callback. For example, notifyAdHidden calls onStart. Keep the pairings when changing
   * either side.
   */
  public void notifyAdEvent(String eventName) {
    if (listener != null) {
      if (listener instanceof GameEventListener) {
        ((GameEventListener) listener).onError(eventName);
      }
    }
  }

  public void notifyAdHidden() {
    if (listener != null) {
      if (listener instanceof GameEventListener) {
        ((GameEventListener) listener).onStart();
      }
    }
  }

  public void notifyAdProgress(long progress) {
    if (listener != null) {
      if (listener instanceof GameEventListener) {
        ((GameEventListener) listener).onProgress(progress);
      }
    }
  }

  public void notifyAdReady() {
    if (listener != null) {
      if (listener instanceof GameEventListener) {
        ((GameEventListener) listener).onComplete();
      }
    }
  }

  public void notifyAdCompleted() {
    if (listener != null) {
      if (listener instanceof GameEventListener) {
        ((GameEventListener) listener).onTimeout();
      }
    }
  }

  public void notifyRewardVerified() {
    if (listener != null) {
      if (listener instanceof GameEventListener) {
        ((GameEventListener) listener).onReady();
      }
    }
  }

  /**
   * Stays true until resetRewarded.
   */
  public void markRewarded() {
    rewarded = true;
  }

  public void setListener(AdListener listener) {
    this.listener = listener;
  }

  public void setCacheTime(long cacheTime) {
    this.cacheTime = cacheTime;
  }

  public long getCacheTime() {
    return this.cacheTime;
  }

  /**
   * True while fewer than validMillis ms have passed since cacheTime. With cacheTime 10000, a
   * current time of 12000 and a window of 5000, 2000 < 5000 means the cache is valid.
   */
  public boolean isCacheValid(long validMillis) {
    return System.currentTimeMillis() - this.cacheTime < validMillis;
  }

  public boolean isRewarded() {
    return this.rewarded;
  }

  public void resetRewarded() {
    this.rewarded = false;
  }

  public void setEntries(AdvertEntry advertEntry, ConfigEntry configEntry) {
    this.advertEntry = advertEntry;
    this.configEntry = configEntry;
  }

  public void setLocations(ViewLocEntry viewLocEntry, BtnLocEntry btnLocEntry) {
    this.viewLocEntry = viewLocEntry;
    this.btnLocEntry = btnLocEntry;
  }

}
