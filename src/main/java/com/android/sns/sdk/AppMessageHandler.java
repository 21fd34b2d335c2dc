/*
 * Answers and acts on messages the game sends to the SDK. A message passes isGranted when the
 * cached response holds a GameSetEntry for it, when that response has no entry for it and its code
 * is an error status, or when it is one of a fixed list of known messages. Otherwise getAnswerData
 * returns an empty array, getAnswer returns an empty string after its first two checks, and
 * handleMessage removes the delivery from its queue. getAnswer replies with comma-separated flag
 * strings or a company JSON, getAnswerData returns the bundled logo in chunks, and handleMessage
 * shows or hides the age-rating icon, reports game events, opens toasts and the about dialog, and
 * announces SDK start-up. The age-rating icon view is the only state kept between calls.
 */
package com.android.sns.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.android.sns.sdk.ab.entry.GameSetEntry;
import com.android.sns.sdk.ab.entry.GlobalEntryHolder;
import com.android.sns.sdk.ab.entry.IBaseMessageEntry;
import com.android.sns.sdk.ab.entry.SDKResponseEntry;
import com.android.sns.sdk.base.manager.ContextManager;
import com.android.sns.sdk.base.msg.MessageTranslator;
import com.android.sns.sdk.base.msg.MessageTranslator.DefiniteMsg;
import com.android.sns.sdk.base.net.ProgressReport;
import com.android.sns.sdk.base.task.SDKTaskManager;
import com.android.sns.sdk.base.util.ResIdentify;
import com.android.sns.sdk.base.util.StringUtil;
import com.android.sns.sdk.constant.Constants;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

/**
 * 游戏与 SDK 通信的处理器
 */
public class AppMessageHandler implements GameMessageReceiver {
    private static final String TAG = "AppReceuver";

    /**
     * Created on the first VISIBLE_GAME_AGE_GRADE_ICON message and then kept, so later show and
     * hide messages reuse one view; it is null until then, which is why the hide case checks it.
     */
    private AgeGradeIconView mAgeGradeIconView = null;
    private Context mContext;

    public AppMessageHandler(Context context) {
        this.mContext = context;
    }


    @Override
    public String[] getAnswerData(GameMessage info) {
        // Only GET_LOGO_URL_ARRAY yields data, and that result is null when reading the logo
        // resource throws.
        if (!isGranted(info)) return new String[0];
        String message = info.getMessage();
        if (MessageTranslator.isKnownMessage(message)) {
            MessageTranslator.DefiniteMsg msg = MessageTranslator.toDefiniteMsg(message);
            if (MessageTranslator.DefiniteMsg.GET_LOGO_URL_ARRAY == msg) return loadLogoUrls();
        }
        return new String[0];
    }

    @Override
    public boolean isGranted(GameMessage info) {
        if (info == null) return false;
        String message = info.getMessage();
        // A GameSetEntry grants the message outright; a non-null entry of another type does not,
        // and the check falls through to the known-message list below.
        SDKResponseEntry entry = GlobalEntryHolder.getInstance().getResponseCache();
        if (entry != null) {
            IBaseMessageEntry msgEntry = entry.getMessageEntry(message);
            if (msgEntry instanceof GameSetEntry) {
                return true;
            }
            // 实体为空时, 根据状态码判定是否有权限
            else if (msgEntry == null && isErrorStatus(info.getCode())) {
                return true;
            }
        }
        // Messages in this list are granted even when no response is cached or the cache has no
        // entry for them.
        if (MessageTranslator.isKnownMessage(message)) {
            MessageTranslator.DefiniteMsg msg = MessageTranslator.toDefiniteMsg(message);
            switch (msg) {
                case CUSTOMER_SERVICE: // 客服
                case COMPENSATE_ORDER: // 补单
                case CONVERT_CODE: // 兑换码
                case PRIVACY_POLICY_CHECK_CTRL:// 隐私内容获取
                case VISIBLE_GAME_AGE_GRADE_ICON://可见并展示游戏最适龄年龄标识
                case INVISIBLE_GAME_AGE_GRADE_ICON:// 不可见
                case TOAST_PRIVACY_POLICY://隐私内容提示
                case TOAST_PROTO_POLICY ://用户协议提示
                case TOAST_ABOUT_INFO:
                case SDK_INIT:
                case POST_GAME_POINT:
                case GET_CHANNEL_ID:
                case GET_APP_COMPANY_ID:
                case GET_LOGO_URL_ARRAY:
                    return true;
            }
        }
        return false;
    }

    private String[] readLogoPieces() {
        try {
            // Reads the raw resource named logo64 as UTF-8 text and cuts it into 2000-character
            // pieces; any exception is printed and null is returned.
            InputStream in = mContext.getResources().openRawResource(ResIdentify.getRawIdentify(mContext, "logo64"));
            String raw = readStream(in);
            in.close();
            return splitString(raw, 2000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    @Override
    public void handleMessage(MessageDelivery delivery) {
        // A delivery without a message is ignored and left as it is; an ungranted one is removed
        // from its queue and nothing else runs.
        if (delivery == null || delivery.getMessage() == null) return;

        GameMessage pluginInfo = delivery.getMessage();
        if (!isGranted(pluginInfo)) {
            delivery.removeFromQueue();
            return;
        }
        // The switch runs while holding the delivery's monitor, so other code synchronizing on the
        // same delivery waits until this message has been handled.
        synchronized (delivery) {
            String message = delivery.getMessage().getMessage();
            if (MessageTranslator.isKnownMessage(message)) {
                DefiniteMsg msg = MessageTranslator.toDefiniteMsg(message);
                switch (msg) {
                    case VISIBLE_GAME_AGE_GRADE_ICON://可见并展示游戏最适龄年龄标识
                        // The rating age comes from the imp preferences, key age, defaulting to
                        // 12; it is read only here, at creation, so a later change to the stored
                        // age does not reach the kept view.
                        if (mAgeGradeIconView == null) {
                            int ratingAge = SharedPrefsHelper.getInt2(mContext, "imp", "age", 12);
                            mAgeGradeIconView = new AgeGradeIconView(ContextManager.getInstance().getGameActivity(), ratingAge);
                        }
                        // The view gets the GameSetEntry cached for this message, or null when no
                        // response is cached.
                        SDKResponseEntry entry = GlobalEntryHolder.getInstance().getResponseCache();
                        if (entry != null) {
                            GameSetEntry gameSetEntry = entry.getGameSetEntry(delivery.getMessage().getMessage());
                            mAgeGradeIconView.showIcon(ContextManager.getInstance().getGameActivity(), gameSetEntry);
                        } else {
                            mAgeGradeIconView.showIcon(ContextManager.getInstance().getGameActivity(), null);
                        }
                        break;
                    case INVISIBLE_GAME_AGE_GRADE_ICON: // 不可见游戏年龄标识图标
                        if (mAgeGradeIconView != null) mAgeGradeIconView.hideIcon(ContextManager.getInstance().getGameActivity());
                        break;
                    case POST_GAME_POINT: // 上报游戏内相关数据
                        // Only a non-empty GameMSG1 extra is reported, as a gamelog custom event;
                        // other extras are ignored.
                        Bundle bundle = delivery.getMessage().getExtras();
                        if (bundle != null && StringUtil.isNotEmptyString(bundle.getString("GameMSG1"))) {
                            ProgressReport.reportCustomEvent(mContext, "gamelog", bundle.getString("GameMSG1"));
                        }
                        break;
                    case TOAST_PRIVACY_POLICY: // 隐私内容提示
                        showToast("privacy");
                        break;
                    case TOAST_PROTO_POLICY: // 用户协议提示
                        showToast("proto");
                        break;
                    case TOAST_ABOUT_INFO: // 拉起关于对话框
                        showAboutDialog(ContextManager.getInstance().getGameActivity());
                        break;
                    case SDK_INIT: // SDK初始化成功, 通知客户端
                        // Success is announced one second later; the new-game flag and the raw
                        // company message below are set and sent right away, before that delayed
                        // callback runs.
                        scheduleSdkInitSuccess(); // 发送SDK初始化成功消息
                        // bundle is the variable declared in the POST_GAME_POINT case; a switch
                        // body shares one scope, so it is reassigned here rather than redeclared.
                        bundle = delivery.getMessage().getExtras();
                        if (bundle != null && StringUtil.isNotEmptyString(bundle.getString("GameMSG1"))) {
                            GlobalEntryHolder.getInstance().setIsNewGame(true);
                        }

                        GameMessageDispatcher.getInstance().sendRawMessage(Base64Codec.decode(Constants.COMPANY_NAME));
                        break;
                }
            }
        }
    }

    private String[] loadLogoUrls() {
        return readLogoPieces();
    }

    /**
     * 发送SDK初始化成功消息
     */
    public void scheduleSdkInitSuccess() {
        // After 1000 ms on SDKTaskManager, reports the callback801 event and sends
        // SDK_INIT_SUCCESS's message id to the game.
        SDKTaskManager.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                ProgressReport.reportCustomEventNewPoint(mContext, "callback801");
                GameMessageDispatcher.getInstance().sendSimpleMessage(DefiniteMsg.SDK_INIT_SUCCESS.getMessageID());
            }
        }, 1000L);
    }

    @Override
    public String getAnswer(GameMessage pluginInfo) {
        // The age-icon query gets 1,0,0 before any grant or cache check.
        if (pluginInfo.getMessage().equalsIgnoreCase(MessageTranslator.DefiniteMsg.VISIBLE_GAME_AGE_GRADE_ICON.getMessageID())) {
            return "1,0,0";
        }

        // A non-empty reply from getRecommendCallback wins next; null or empty lets the normal
        // path continue.
        String recommendCallback = getRecommendCallback(mContext, pluginInfo);
        if (StringUtil.isNotEmptyString(recommendCallback)) {
            return recommendCallback;
        }
        if (!isGranted(pluginInfo)) return "";
        String message = pluginInfo.getMessage();
        IBaseMessageEntry entry = null;
        // entry stays null when nothing is cached, so a granted message with an error-status code
        // still answers 0,0,0.
        if (GlobalEntryHolder.getInstance().getResponseCache() != null) {
            entry = GlobalEntryHolder.getInstance().getResponseCache().getMessageEntry(message);
        }
        // 响应缓存包含指定message的实体
        if (entry instanceof GameSetEntry) {
            // Example: a cached GameSetEntry replies with its callbackInfo(); no entry with code
            // 350 replies 0,0,0; no entry with code 200 falls through, and only GET_APP_COMPANY_ID
            // then gets a non-empty reply.
            return entry.callbackInfo();
        } else /* 实体为空时, 根据状态码判定 */ if (entry == null && isErrorStatus(pluginInfo.getCode())) {
            return "0,0,0";
        }
        if (MessageTranslator.isKnownMessage(message)) {
            DefiniteMsg msg = MessageTranslator.toDefiniteMsg(message);
            switch (msg) {
                case GET_APP_COMPANY_ID:
                    return buildCompanyJson();
            }
        }
        return "";
    }

    private void showAboutDialog(Activity activity) {
        // Builds the text on the given activity's UI thread, though the dialog itself is given
        // ContextManager's game activity.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                StringBuilder sb = new StringBuilder();
                sb.append("游戏名称").append(':').append(AppInfo.getGameName(activity.getApplicationContext())).append("\n");
                sb.append("公司名称").append(':').append(Base64Codec.decode(Constants.COMPANY_NAME)).append("\n");
                // The phone line is left out when the companyID meta-data equals 9489, ignoring
                // case.
                if(!AppInfo.getMetaData(activity.getApplicationContext(), "companyID").equalsIgnoreCase("9489")){
                    sb.append("客服电话").append(':').append("4001234567");
                }
                new DialogHelper.Builder().setCallback(new NoOpCallback() {
                    @Override
                    public void onClick(String value) {
                        super.onClick(value);
                        showToast(value);
                    }
                }).setTitle("关于").setMessage(sb.toString()).setActivity(ContextManager.getInstance().getGameActivity()).show();
            }
        });
    }

    private void showToast(String msg) {
        DialogHelper.showToast(ContextManager.getInstance().getGameActivity(), msg);
    }

    private String buildCompanyJson() {
        // Keys and values pair by position, so a new field must go into both arrays at the same
        // index.
        JSONObject jsonObject = JsonHelper.toJsonObject(
                new String[]{"CPID", "APPID", "GAMENAME", "ZZQR", "RZDJNum", "CBDW", "SPWH",
                        "CBWH", "AGEURL", "LOGOURL"},
                new String[]{AppInfo.getMetaData(mContext, "companyID"),
                        AppInfo.getMetaData(mContext, "appID"),
                        AppInfo.getGameName(mContext), Constants.COPYRIGHT, Constants.REGISTRATION,
                        Constants.PUBLISHER, Constants.APPROVE, Constants.PUBLICATION,
                        FormatUtil.buildAgeRequestUrl(mContext), Constants.LOGO_URL});
        return jsonObject == null ? "" : jsonObject.toString();
    }

    private String[] splitString(String str, int unit) {
        // A string up to unit characters long, the empty string included, comes back as a single
        // piece.
        if (str.length() <= unit) {
            return new String[]{str};
        }
        if (str == null || str.equals("")) {
            return null;
        }
        if (unit <= 0) {
            return null;
        }
        // Rounds up: with unit 2000, a 4500-character string gives (4500 + 1999) / 2000 = 3
        // pieces, covering 0–2000, 2000–4000 and 4000–4500; only the last may be shorter.
        int size = (str.length() + unit - 1) / unit;
        String[] split = new String[size];

        for (int i = 0; i < size; i++) {
            if (i < size - 1) {
                split[i] = str.substring(i * unit, (i + 1) * unit);
            } else {
                split[i] = str.substring(i * unit);
            }
        }
        return split;
    }

    private String readStream(InputStream in) {
        InputStreamReader inputStreamReader = null;

        try {
            inputStreamReader = new InputStreamReader(in, "utf-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
        String line = "";
        StringBuffer resultBuffer = new StringBuffer("");
        try {
            // readLine drops line endings, so each line gets a newline appended; an IOException
            // stops reading and what was read so far is returned.
            while ((line = bufferedReader.readLine()) != null) {
                resultBuffer.append(line);
                resultBuffer.append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return resultBuffer.toString();
    }

    /**
     * Returns null when feature "9606" is off or the message is not MORE_RECOMMEND_GAME. Null
     * tells getAnswer to carry on. Otherwise the reply is "0,0,0" when config "sg" is "true" or
     * useThirdLogin() is 1, else "1,0,0".
     */
    public static String getRecommendCallback(Context context, GameMessage pluginInfo) {
        if (!AppInfo.isFeatureEnabled(context, "9606")) {
            return null;
        }
        if (pluginInfo.getMessage().equalsIgnoreCase(DefiniteMsg.MORE_RECOMMEND_GAME.getMessageID())) {
            PropertyConfig config = PropertyConfig.getInstance();
            if (config != null && "true".equals(config.getString("sg"))) {
                return "0,0,0";
            }
            if (GlobalEntryHolder.getInstance().useThirdLogin() == 1) {
                return "0,0,0";
            }
            return "1,0,0";
        }
        return null;
    }

    private boolean isErrorStatus(int code) {
        // Errors are 300 to 400 inclusive, or exactly 100, 902 or 904; for example 350 and 904
        // count, 200 and 401 do not.
        return code >= 300 && code <= 400 || code == 100 || code == 902 || code == 904;
    }
}
