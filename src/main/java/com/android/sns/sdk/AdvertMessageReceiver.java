/*
 * Handles ad-related game messages and answers queries about them on behalf of an
 * AdvertPlugsManager supplied at construction. handleMessage sends recognised control codes to
 * close, hide, enable, click, report or splash-launch actions, taking the target id from the
 * "GameMSG1" extra, and passes every other code to showAdvert. isGranted decides whether a message
 * is accepted, using the cached SDK response. getAnswer returns the matching AdvertEntry's
 * callback info or an empty string.
 */
package com.android.sns.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.android.sns.sdk.ab.entry.AdvertEntry;
import com.android.sns.sdk.ab.entry.GlobalEntryHolder;
import com.android.sns.sdk.ab.entry.IBaseMessageEntry;
import com.android.sns.sdk.ab.entry.SDKResponseEntry;
import com.android.sns.sdk.base.manager.ContextManager;
import com.android.sns.sdk.base.msg.MessageTranslator;
import com.android.sns.sdk.base.util.StringUtil;

/**
 * @description 广告的消息接收
 */
public class AdvertMessageReceiver implements GameMessageReceiver {

  private static String TAG = AdvertMessageReceiver.class.getSimpleName();

  /**
   * Receives every action handleMessage performs; it is never null-checked, so the constructor
   * argument has to be non-null.
   */
  private AdvertPlugsManager advertHandler;

  public AdvertMessageReceiver(AdvertPlugsManager handler) {
    advertHandler = handler;
  }

  /**
   * Shows a short toast on the UI thread for video messages only, and only when the game activity
   * exists and is not finishing; other message types produce nothing.
   */
  private void showNoVideoToast(GameMessage info) {
    if (info instanceof MessageTranslator.VideoMessage) {
      final Activity activity = ContextManager.getInstance().getGameActivity();
      if (activity == null || activity.isFinishing()) return;
      activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          Toast.makeText(activity, "没有可播放的视频.", Toast.LENGTH_SHORT).show();
        }
      });
    }
  }

  @Override
  public void handleMessage(MessageDelivery delivery) {
    // A null delivery or a null message is ignored entirely, so showAdvert is never reached for
    // it.
    if (null != delivery && delivery.getMessage() != null) {
      String code = delivery.getMessage().getMessage();
      // Known codes that match a case below return early; known codes without a case fall through
      // the default branch to showAdvert, as unknown codes do.
      if (MessageTranslator.isKnownMessage(code)) {
        //内部特定消息
        MessageTranslator.DefiniteMsg definiteMsg = MessageTranslator.toDefiniteMsg(code);
        switch (definiteMsg) {
          case INVISIBLE_BANNER_VIEW:
            // When PlacementIds.isPrimaryAppInstalled() reports true, the banner close request is
            // dropped without any call to the handler.
            if (PlacementIds.isPrimaryAppInstalled()) {
              return;
            }
            Bundle bundle = delivery.getMessage().getExtras();
            // A missing or empty "GameMSG1" still closes, with an empty id. The poster cases
            // below instead ignore messages that carry no id.
            if (null != bundle && StringUtil.isNotEmptyString(bundle.getString("GameMSG1"))) {
              String id = delivery.getMessage().getExtras().getString("GameMSG1");
              advertHandler.closeAdvert(id);
            } else {
              advertHandler.closeAdvert("");
            }
            return;
          case CLOSE_NATIVE_FRAME_ADVERT:
            bundle = delivery.getMessage().getExtras();
            if (null == bundle || !StringUtil.isNotEmptyString(bundle.getString("GameMSG1"))) {
              advertHandler.hideAdvert("");
            } else {
              String id = delivery.getMessage().getExtras().getString("GameMSG1");
              advertHandler.hideAdvert(id);
            }

            return;
          case INVISIBLE_POSTER_VIEW:
            bundle = delivery.getMessage().getExtras();
            if (null != bundle && StringUtil.isNotEmptyString(bundle.getString("GameMSG1"))) {
              String id = delivery.getMessage().getExtras().getString("GameMSG1");
              // Only the exact string "1" enables; "0", any other value or a missing GameMSG2
              // disables the ad with that id.
              boolean enable = "1".equals(delivery.getMessage().getExtras().getString("GameMSG2"));
              advertHandler.setAdEnabled(id, enable);
            }
            return;
          case FIRST_SPLASH:
          case SPLASH_IN_GAMING:
          case SEC_SPLASH:
            // All three splash codes open the proxy activity from the current game activity and
            // pass the code's message id; the delivery's extras are not used.
            ActivityLauncher.startProxyActivity(ContextManager.getInstance().getGameActivity(), "game", definiteMsg.getMessageID(), null);
            return;
          case U3D_CTRL_POSTER_CLICK:
            bundle = delivery.getMessage().getExtras();
            if (null != bundle && StringUtil.isNotEmptyString(bundle.getString("GameMSG1"))) {
              String id = delivery.getMessage().getExtras().getString("GameMSG1");
              advertHandler.onPosterClick(id);
            }
            return;
          case U3D_CTRL_POSTER_CLOSE:
            bundle = delivery.getMessage().getExtras();
            if (null != bundle && StringUtil.isNotEmptyString(bundle.getString("GameMSG1"))) {
              String id = delivery.getMessage().getExtras().getString("GameMSG1");
              advertHandler.hideAdvert(id);
            }
            return;
          case GET_AND_RE:
            bundle = delivery.getMessage().getExtras();
            // Unlike the close cases, an absent or empty id here means no report is made.
            if (null != bundle) {
              String id = bundle.getString("GameMSG1");
              if (StringUtil.isNotEmptyString(id))
                advertHandler.reportAdState(id);
            }
            return;
          default:
            break;
        }
      }
      advertHandler.showAdvert(code, delivery);
    }
  }

  @Override
  public boolean isGranted(GameMessage info) {
    if (null == info) return false;

    // 任务、礼包、货币、视频消息不再过滤, 直接跳过校验.
    if (info instanceof MessageTranslator.TaskMessage) {
      return true;
    }
    if (info instanceof MessageTranslator.VideoMessage) {
      return true;
    }
    if (info instanceof MessageTranslator.GiftMessage) {
      return true;
    }
    if (info instanceof MessageTranslator.CurrencyMessage) {
      return true;
    }

    String code = info.getMessage();
    SDKResponseEntry responseEntry = GlobalEntryHolder.getInstance().getResponseCache();
    // A code is granted when the cache maps it to an AdvertEntry, or otherwise when it is one of
    // the known control codes listed below; anything else is refused.
    if (null != responseEntry) {
      IBaseMessageEntry baseMessageEntry = responseEntry.getMessageEntry(code);
      // 广告过滤
      if (baseMessageEntry instanceof AdvertEntry) {
        return true;
      }
      // 特殊消息的过滤
      else if (MessageTranslator.isKnownMessage(code)) {
        MessageTranslator.DefiniteMsg definiteMsg = MessageTranslator.toDefiniteMsg(code);
        switch (definiteMsg) {
          case INVISIBLE_BANNER_VIEW:
          case CLOSE_NATIVE_FRAME_ADVERT:
          case INVISIBLE_POSTER_VIEW:
          case FIRST_SPLASH:
          case SPLASH_IN_GAMING:
          case SEC_SPLASH:
          case BOTTOM_BANNER_ON:
          case INTERSTITIAL_CANCEL_PAYMENT:
          case INTERSTITIAL_GAME_PAUSE_105:
          case INTERSTITIAL_GAME_PAUSE_121:
          case INTERSTITIAL_GAME_SUMMARY:
          case INTERSTITIAL_GIVE_UP_REBORN:
          case INTERSTITIAL_LOADING_SCENE:
          case INTERSTITIAL_MAIN_SCENE_107:
          case INTERSTITIAL_MAIN_SCENE_120:
          case INTERSTITIAL_NEXT_SCENE:
          case INTERSTITIAL_RESERVE_01:
          case INTERSTITIAL_RESERVE_02:
          case INTERSTITIAL_RESERVE_03:
          case INTERSTITIAL_SCENE_PASS:
          case INTERSTITIAL_SCENE_PASS_FAIL:
          case INTERSTITIAL_SELECT_SCENE:
          case SEC_50_INTERSTITIAL:
          case TOP_BANNER_ON:
          case U3D_CTRL_POSTER_CLICK:
          case U3D_CTRL_POSTER_CLOSE:
          case GET_AND_RE:
            return true;
          default:
            return false;
        }
      } else {
        return false;
      }
    } else {
      // With no cached response, a config reload is requested with true and the message is refused
      // this time; the request repeats on every call while the cache stays empty.
      GlobalConfigManager.getInstance().loadConfig(true);
      return false;
    }
  }

  @Override
  public String getAnswer(GameMessage info) {
    // isGranted runs first and may request a config reload itself; a granted video message whose
    // code has no AdvertEntry, or that arrives with no cache at all, gets the toast and an empty
    // answer.
    if (isGranted(info)) {
      String code = info.getMessage();
      SDKResponseEntry responseEntry = GlobalEntryHolder.getInstance().getResponseCache();
      if (null != responseEntry) {
        IBaseMessageEntry baseMessageEntry = responseEntry.getMessageEntry(code);
        if (baseMessageEntry instanceof AdvertEntry) {
          return baseMessageEntry.callbackInfo();
        } else {
          showNoVideoToast(info);
        }
      } else {
        showNoVideoToast(info);
      }
    }
    return "";
  }

  @Override
  public String[] getAnswerData(GameMessage info) {
    // Returns no data array for any message, so callers always get null here.
    return null;
  }
}
