package com.android.sns.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.android.sns.sdk.ab.entry.GlobalEntryHolder;
import com.android.sns.sdk.ab.entry.SDKResponseEntry;
import com.android.sns.sdk.activity.UserLoginActivity;
import com.android.sns.sdk.base.manager.ContextManager;
import com.android.sns.sdk.base.msg.MessageTranslator;
import com.android.sns.sdk.base.net.ProgressReport;
import com.android.sns.sdk.base.ref.ReflectHelper;
import com.android.sns.sdk.base.task.SDKTaskManager;
import com.android.sns.sdk.base.util.StringUtil;
import com.android.sns.sdk.constant.GlobalConstants;
import com.android.sns.sdk.plugs.remote.IRemoteCtrlStub;

/**
 * Singleton that passes app lifecycle events, game messages and login or exit actions to a channel
 * plugin created in bindRemoteCtrl. Every plugin call is skipped while no plugin is bound.
 */
public final class LoginPluginCtrl implements AppLifecycleListener, GameBlockNotifier {
    private static final String TAG = "LoginPlugsCtrl";
    private volatile ChannelPlugin remoteLoginPlugin;
    private String sceneId = "1007";
    private GameBlockNotifier.BlockCallback blockCallback;
    private boolean blockResultPending = false;
    private boolean blockGame = false;
    private Application application;
    private volatile boolean loginFlowStarted = false;
    private GameMessageReceiver messageReceiver = new MessageReceiver();

    public static LoginPluginCtrl getInstance() {
        return InstanceHolder.get();
    }

    /**
     * The message receiver is registered only if a plugin is already bound. bindRemoteCtrl must
     * therefore run before this, or game messages are never received.
     */
    @Override
    public void onAppCreate(Application application) {
        this.application = application;
        if (remoteLoginPlugin != null) {
            remoteLoginPlugin.onAppReady(application);
            GameMessageDispatcher.getInstance().addReceiver(messageReceiver);
        }
    }

    @Override
    public void onActivityStart(Activity activity) {
        if (remoteLoginPlugin != null) {
            remoteLoginPlugin.onActivityReady(activity);
        }
    }

    public class MessageReceiver implements GameMessageReceiver {
        private MessageReceiver() {
        }

        /**
         * Only known messages of the listed kinds are accepted. A null message and every other
         * kind return false.
         */
        @Override
        public boolean isGranted(GameMessage message) {
            if (message == null) return false;
            String msgStr = message.getMessage();
            if (!MessageTranslator.isKnownMessage(msgStr)) {
                return false;
            } else {
                MessageTranslator.DefiniteMsg msg = MessageTranslator.toDefiniteMsg(msgStr);
                switch (msg) {
                    case MORE_RECOMMEND_GAME:
                    case CHANNEL_LOGIN:
                    case APP_RECOMMEND_BTN_ID:
                    case NOT_GAME_CENTER_START:
                    case LINK_STORE_COMMENT:
                    case RETURN_FORM_FIRST_SCENE:
                    case RETURN_FORM_NORMAL_SCENE:
                    case TOAST_FULL_STAR_COMMENT:
                    case EXIT_GAME:
                        return true;

                }
                return false;
            }
        }

        @Override
        public String[] getAnswerData(GameMessage message) {
            return null;
        }

        /**
         * Handles an accepted message. A null event or a null inner message is ignored. Most
         * actions act on the current game activity from ContextManager.
         */
        @Override
        public void handleMessage(MessageDelivery delivery) {
            if (delivery == null || delivery.getMessage() == null) {
                return;
            }
            String gameMsg = delivery.getMessage().getMessage();
            MessageTranslator.DefiniteMsg msg = MessageTranslator.toDefiniteMsg(gameMsg);
            switch (msg) {

                case CHANNEL_LOGIN:
                    startLoginFlow();
                    break;
                case MORE_RECOMMEND_GAME:
                    showMoreRecommend(ContextManager.getInstance().getGameActivity());
                    break;
                case NOT_GAME_CENTER_START:
                    openGameCenter(ContextManager.getInstance().getGameActivity());
                    break;
                case LINK_STORE_COMMENT:
                    openAppStore(ContextManager.getInstance().getGameActivity());
                    break;
                // Both return messages store their own message ID as the scene ID, which exitGame
                // later compares with "1008".
                case RETURN_FORM_NORMAL_SCENE:
                case RETURN_FORM_FIRST_SCENE:
                    sceneId = msg.getMessageID();
                    break;
                case TOAST_FULL_STAR_COMMENT:
                    channelComment(ContextManager.getInstance().getGameActivity());
                    break;
                case EXIT_GAME:
                    exitGame(ContextManager.getInstance().getGameActivity());
                    break;
            }
        }

        @Override
        public String getAnswer(GameMessage message) {
            String str = AppMessageHandler.getRecommendCallback(SnsApplication.getInstance().getAppContext(), message);
            if (StringUtil.isNotEmptyString(str)) {
                return str;
            }
            if (message != null && message.getMessage().equalsIgnoreCase(MessageTranslator.DefiniteMsg.VISIBLE_GAME_AGE_GRADE_ICON.getMessageID())) {
                return "1,0,0";
            }
            return "";
        }
    }

    /**
     * response must be non-null whenever a plugin is bound.
     */
    public void initLoginPlugin(SDKResponseEntry response) {
        if (remoteLoginPlugin != null) {

            remoteLoginPlugin.initLoginPluginCtrl(response.getGlobalConfig());
        }
    }

    /**
     * Synchronized, and returns early once bound, so the plugin is created at most once. The stub
     * result is kept only if it is a ChannelPlugin. Otherwise the field stays null and a later
     * call tries again.
     */
    public void bindRemoteCtrl() {
        synchronized (this) {
            if (remoteLoginPlugin != null) {
                return;
            }
            IRemoteCtrlStub stub = (IRemoteCtrlStub) ReflectHelper.createInstanceByName(GlobalConstants.LOGIN_PLUGIN_REMOTE,
                    new Class[0], new Object[0]);
            if (stub != null) {
                Object object = stub.stub();
                if (object instanceof ChannelPlugin) {
                    this.remoteLoginPlugin = (ChannelPlugin) object;
                    remoteLoginPlugin.setListener(new PluginEventListener() {
                        @Override
                        public void onPluginEvent(boolean result) {
                            blockGame = result;
                            if (blockCallback != null) {
                                blockCallback.onResult(result);
                            } else {
                                // no callback yet, deliver once it is set
                                blockResultPending = true;
                            }
                        }

                        @Override
                        public void onPluginEvent() {
                            InterstitialExitManager.getInstance().closeAd();
                            finishGameActivities();
                        }
                    });
                }
            }
        }
    }

    private void channelComment(Activity activity) {
        if (!GlobalEntryHolder.getInstance().isSdkInitDone()) {
            return;
        }
        if (remoteLoginPlugin != null) {
            remoteLoginPlugin.channelComment(activity);
        }
    }

    private void finishGameActivities() {
        SnsApplication.getInstance().finishGameActivities();
    }

    public void channelLogin(Activity activity, LoginListener listener) {
        if (remoteLoginPlugin != null) {
            remoteLoginPlugin.channelLogin(activity, listener);
        }
    }

    public void channelLoginResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (remoteLoginPlugin != null) {
            remoteLoginPlugin.channelLoginActivityResult(activity, requestCode, resultCode, data);
        }
    }

    @Override
    public void onComplete(GameBlockNotifier.BlockCallback callback) {
        blockCallback = callback;
        if (blockResultPending) {
            notifyBlockCallback(blockGame);
        }
    }

    private void notifyBlockCallback(boolean result) {
        if (blockCallback != null) {
            blockCallback.onResult(result);
        }
    }

    /**
     * Runs once per process, unless the game has returned since the last run. In that case the
     * returned flag is cleared and the flow runs again.
     */
    private void startLoginFlow() {
        if (loginFlowStarted && !SnsApplication.returnedFromGame) {
            return;
        }
        if (SnsApplication.returnedFromGame) {
            SnsApplication.returnedFromGame = false;
        }
        loginFlowStarted = true;
        ProgressReport.reportCustomEventNewPoint(application, "游戏发送500");
        boolean isLoginEnable = AppInfo.isFeatureEnabled(application, "9606");
        boolean priUrlEnable = AppInfo.isFeatureEnabled(application, "9489");
        boolean loginSignBtn = AppInfo.isFeatureEnabled(application, "9600");
        // The first or second switch starts the protocol login. The first or third switch starts
        // the channel login at once. Without either of those, the login activity opens after a
        // delay.
        if (isLoginEnable || priUrlEnable) {
            ThirdLoginHelper.loginWithProtocols();
        }
        if (isLoginEnable || loginSignBtn) {
            channelLogin(ContextManager.getInstance().getGameActivity(), null);
        } else {
            scheduleLoginDelayed();
        }
    }

    /**
     * The delay is the configured login time times 1000, so 3 gives 3000 ms. Without a cached
     * global config the task is posted with zero delay.
     */
    private void scheduleLoginDelayed() {
        long delayMillis = 0;
        if (GlobalEntryHolder.getInstance().getResponseCache() != null && GlobalEntryHolder.getInstance().getResponseCache().getGlobalConfig() != null) {
            delayMillis = 1000 * GlobalEntryHolder.getInstance().getResponseCache().getGlobalConfig().getLoginTS();
        }
        Runnable task = new Runnable() {
            @Override
            public void run() {
                ActivityLauncher.startActivityByClass(ContextManager.getInstance().getGameActivity(), UserLoginActivity.class);
            }
        };
        SDKTaskManager.getInstance().postDelayed(task, delayMillis);
    }

    /**
     * Runs on the UI thread. If the channel's own exit returns false, a confirm dialog is shown,
     * and the game activities are finished once the user confirms it.
     */
    private void exitWithConfirm(Activity activity) {
        if (remoteLoginPlugin != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!remoteLoginPlugin.channelExit(activity)) {
                        DialogHelper.showConfirmDialog(activity, new NoOpCallback() {
                            @Override
                            public void onShow() {
                                super.onShow();
                                finishGameActivities();
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Does nothing before SDK init is done, or when the scene ID equals "1008" ignoring case.
     * Otherwise the exit ad is shown before the exit flow starts.
     */
    public void exitGame(Activity activity) {
        if (!GlobalEntryHolder.getInstance().isSdkInitDone()) {
            return;
        }
        if (sceneId != null && sceneId.equalsIgnoreCase("1008")) {
            return;
        }
        InterstitialExitManager.getInstance().showExitAd(activity);
        exitWithConfirm(activity);
    }

    /**
     * Like showMoreRecommend and openGameCenter, this is ignored until SDK init is done and while
     * no plugin is bound.
     */
    public void openAppStore(Activity activity) {
        if (!GlobalEntryHolder.getInstance().isSdkInitDone()) {
            return;
        }
        if (remoteLoginPlugin != null) {
            remoteLoginPlugin.toChannelAppStore(activity);
        }
    }

    public void showMoreRecommend(Activity activity) {
        if (!GlobalEntryHolder.getInstance().isSdkInitDone()) {
            return;
        }
        if (remoteLoginPlugin != null) {
            remoteLoginPlugin.showMoreRecommend(activity);
        }
    }

    public void openGameCenter(Activity activity) {
        if (!GlobalEntryHolder.getInstance().isSdkInitDone()) {
            return;
        }
        if (remoteLoginPlugin != null) {
            remoteLoginPlugin.toGameCenter(activity);
        }
    }

    /**
     * The instance is created when this holder class is first initialized, which happens on the
     * first getInstance call.
     */
    public static class InstanceHolder {
        private static volatile LoginPluginCtrl INSTANCE = new LoginPluginCtrl();

        private InstanceHolder() {
        }

        public static LoginPluginCtrl get() {
            return INSTANCE;
        }
    }

    private LoginPluginCtrl() {
    }
}
