package com.android.sns.sdk;

import com.android.sns.sdk.ab.entry.APCEntry;
import com.android.sns.sdk.ab.entry.AdvertEntry;
import com.android.sns.sdk.ab.entry.ApcPkgsEntry;
import com.android.sns.sdk.ab.entry.ConfigEntry;
import com.android.sns.sdk.ab.entry.StrategyEntry;
import com.android.sns.sdk.base.util.StringUtil;
import com.android.sns.sdk.base.util.TimerUtil;

import java.util.LinkedList;

public class DeeplinkAppStrategy {

  private static final String DEEPLINK_HANDLE_TAG = "DeeplinkAppStrategyHandle";
  private static final String PREFS_NAME = "dpApp";
  private String countKey = "deeplinApp";
  private AsyncInitializer packageProvider;
  private APCEntry apcEntry;
  private LinkedList<ApcPkgsEntry> pkgList;
  private int pkgIndex;
  private AdFrequencyController strategyHandler;

  public DeeplinkAppStrategy() {
    super();
    this.packageProvider = new PackageCycler();
    this.strategyHandler = new CoolingStrategy();
    this.pkgIndex = 0;
  }

  public void startStrategy(APCEntry apcEntry) {
    this.apcEntry = apcEntry;
    // Configures only once. pkgIndex is seeded from the stored count, so package cycling resumes
    // where it left off.
    if (!this.strategyHandler.isInitialized()) {
      this.strategyHandler.configure(null, null, null, apcEntry, PREFS_NAME);
      this.pkgIndex = this.strategyHandler.loadCount(this.countKey);
    }
  }

  public void updateEntry(APCEntry entry) {
    this.pkgList = entry.getPkgs();
    // Cooling is multiplied by 1000, so a value of 30 becomes 30000. pkgList must be non-empty
    // before PackageCycler runs.
    this.strategyHandler.startTimerFor(1000L * entry.getCooling(), this.countKey);
  }

  public void onReset() {
    if (this.strategyHandler != null) {
      this.strategyHandler.stopTimer();
    }
  }

  public boolean isReady() {
    // Ready only once an entry has been set and the handler reports the limit as reached.
    return this.apcEntry != null &&
        this.strategyHandler.isOverLimit(this.countKey);
  }

  public class CoolingStrategy extends AdFrequencyController {

    private CoolingStrategy() {
    }

    @Override
    public boolean checkEnable(ConfigEntry config, AdvertEntry advertEntry,
        StrategyEntry strategy, APCEntry apcEntry) {
      // Enabled only when the entry has a non-empty package list.
      return apcEntry != null && apcEntry.getPkgs() != null && apcEntry.getPkgs().size() > 0;
    }

    @Override
    public int resolveLimit(ConfigEntry config, AdvertEntry advertEntry,
        StrategyEntry strategyEntry, APCEntry apcEntry) {
      // Without an entry, the limit defaults to 1 and the interval to 10.
      return apcEntry != null ? apcEntry.getCount() : 1;
    }

    @Override
    public int resolveInterval(ConfigEntry config, AdvertEntry advertEntry,
        StrategyEntry strategyEntry, APCEntry apcEntry) {
      return apcEntry != null ? apcEntry.getCooling() : 10;
    }

    @Override
    public AsyncInitializer createCallback() {
      return DeeplinkAppStrategy.this.packageProvider;
    }

    @Override
    public void onReset() {
      // Stored PREFS_NAME preferences are cleared only on a new day.
      if (TimerUtil.isNewDay) {
        SharedPrefsHelper.clearPrefs(
            SnsApplication.getInstance().getAppContext(),
            DeeplinkAppStrategy.PREFS_NAME);
      }
    }
  }

  public class PackageCycler implements AsyncInitializer {

    private PackageCycler() {
    }

    @Override
    public void setResultListener(AsyncInitializer.ResultListener listener) {
      String pkgName;
      // Indices past the end wrap around. With 3 packages and pkgIndex 7, package 1 is used.
      // pkgIndex itself keeps growing. An empty list would divide by zero.
      if (DeeplinkAppStrategy.this.pkgIndex < DeeplinkAppStrategy.this.pkgList.size()) {
        pkgName = DeeplinkAppStrategy.this.pkgList.get(
            DeeplinkAppStrategy.this.pkgIndex).getPkg();
      } else {
        pkgName = DeeplinkAppStrategy.this.pkgList.get(
            DeeplinkAppStrategy.this.pkgIndex % DeeplinkAppStrategy.this.pkgList.size()).getPkg();
      }
      // The index advances and a deeplink launches only for a non-empty package name. The listener
      // is notified either way.
      if (StringUtil.isNotEmptyString(pkgName)) {
        ++DeeplinkAppStrategy.this.pkgIndex;
        DeeplinkHandler.launchDeeplink(pkgName, DeeplinkAppStrategy.this.pkgIndex);
      }
      listener.onResult(DeeplinkAppStrategy.this.countKey);
    }

    @Override
    public void onInit() {
      if (DeeplinkAppStrategy.this.strategyHandler != null) {
        DeeplinkAppStrategy.this.strategyHandler.stopTimer();
      }
    }
  }
}
