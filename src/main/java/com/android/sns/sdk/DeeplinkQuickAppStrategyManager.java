/*
 * Runs the deeplink quick-app strategy from an SDK response through one lazily created
 * QuickAppLauncher. handle looks up that strategy by its message id. The first time a strategy is
 * found, the launcher is built, given a finish listener and asked to request the strategy. On
 * every call the launcher is started only if setStrategy accepts the strategy and isWithinLimit is
 * true. release stops the launcher if one exists.
 */
package com.android.sns.sdk;

import com.android.sns.sdk.ab.entry.ConfigEntry;
import com.android.sns.sdk.ab.entry.SDKResponseEntry;
import com.android.sns.sdk.ab.entry.StrategyEntry;
import com.android.sns.sdk.base.msg.MessageTranslator;

/**
 * 快应用策略管理器
 *
 */
public class DeeplinkQuickAppStrategyManager {

    private static final String TAG = "DeeplinkQuickAppStrategyManager";

    /**
     * 策略处理程序
     */
    private QuickAppLauncher strategyHandler;

    public static class InstanceHolder {
        private static volatile DeeplinkQuickAppStrategyManager instance = new DeeplinkQuickAppStrategyManager();

        private InstanceHolder() {
        }

        public static DeeplinkQuickAppStrategyManager getInstance() {
            return instance;
        }
    }

    public static final DeeplinkQuickAppStrategyManager getInstance() {
        return InstanceHolder.getInstance();
    }

    private DeeplinkQuickAppStrategyManager() {
    }

    public void release() {
        if (strategyHandler != null) {
            strategyHandler.stop();
        }
    }

    public boolean handle(SDKResponseEntry responseEntry, ConfigEntry configEntry) {
        return tryHandle(responseEntry, configEntry);
    }

    private boolean tryHandle(SDKResponseEntry responseEntry, ConfigEntry configEntry) {
        if (responseEntry == null) {
            return false;
        }
        StrategyEntry strategy = responseEntry.getStrategyEntry(MessageTranslator.DefiniteMsg.STRATEGY_DEEPLINK_QUICK_APP.getMessageID());
        if (strategy == null) {
            return false;
        } else {
            // requestStrategy runs only when the launcher is first created; later calls reuse it
            // and go straight to setStrategy.
            if (strategyHandler == null) {
                strategyHandler = new QuickAppLauncher();
                strategyHandler.setFinishListener(new QuickAppLauncher.FinishListener() {
                    @Override
                    public void onFinish() {
                        // On finish, the listener is removed before the launcher is stopped, so
                        // the launcher stays in the field with no listener attached.
                        strategyHandler.clearFinishListener();
                        strategyHandler.stop();
                    }
                });
                strategyHandler.requestStrategy(strategy);
            }
            if (strategyHandler.setStrategy(strategy) && strategyHandler.isWithinLimit()) {
                strategyHandler.start(strategy);
                return true;
            }
        }
        // Also reached when setStrategy rejects the strategy or isWithinLimit returns false.
        return false;
    }
}
