package com.android.sns.sdk.base.msg;

import android.os.Bundle;

import com.android.sns.sdk.GameMessage;

/**
 * Maps message-ID strings from the game to DefiniteMsg and builds the message objects the
 * dispatcher hands to receivers.
 */
public class MessageTranslator {

    /**
     * Every message ID the SDK knows. Some IDs are also advert or strategy IDs.
     */
    public enum DefiniteMsg {
        // Adverts
        TOP_BANNER_ON("101"),
        /**
         * IDs are unique across the enum, so toDefiniteMsg matches at most one constant.
         */
        BOTTOM_BANNER_ON("102"),
        FIRST_SPLASH("120"),
        SPLASH_IN_GAMING("121"),
        SEC_SPLASH("122"),
        INTERSTITIAL_CANCEL_PAYMENT("201"),
        INTERSTITIAL_GAME_SUMMARY("202"),
        INTERSTITIAL_GIVE_UP_REBORN("203"),
        INTERSTITIAL_LOADING_SCENE("204"),
        INTERSTITIAL_GAME_PAUSE_105("205"),
        INTERSTITIAL_NEXT_SCENE("206"),
        INTERSTITIAL_MAIN_SCENE_107("207"),
        INTERSTITIAL_SCENE_PASS("208"),
        INTERSTITIAL_SCENE_PASS_FAIL("209"),
        INTERSTITIAL_SELECT_SCENE("210"),
        INTERSTITIAL_RESERVE_01("211"),
        INTERSTITIAL_RESERVE_02("212"),
        INTERSTITIAL_RESERVE_03("213"),
        INTERSTITIAL_MAIN_SCENE_120("220"),
        INTERSTITIAL_GAME_PAUSE_121("221"),
        SEC_50_INTERSTITIAL("250"),
        INTERSTITIAL_EXIT_GAME("260"),
        SEC_50_REWARD_VIDEO("301"),
        // Login and channel
        CHANNEL_LOGIN("500"),
        APP_RECOMMEND_BTN_ID("501"),
        NOT_GAME_CENTER_START("502"),
        LINK_STORE_COMMENT("503"),
        TOAST_FULL_STAR_COMMENT("504"),
        EXIT_GAME("505"),
        MORE_RECOMMEND_GAME("506"),
        RETURN_FORM_NORMAL_SCENE("1007"),
        RETURN_FORM_FIRST_SCENE("1008"),
        // Advert control
        INVISIBLE_BANNER_VIEW("601"),
        CLOSE_NATIVE_FRAME_ADVERT("602"),
        INVISIBLE_POSTER_VIEW("603"),
        U3D_CTRL_POSTER_CLICK("604"),
        U3D_CTRL_POSTER_CLOSE("605"),
        GET_AND_RE("606"),
        // App
        CUSTOMER_SERVICE("701"),
        COMPENSATE_ORDER("702"),
        CONVERT_CODE("703"),
        PRIVACY_POLICY_CHECK_CTRL("704"),
        VISIBLE_GAME_AGE_GRADE_ICON("705"),
        INVISIBLE_GAME_AGE_GRADE_ICON("706"),
        TOAST_PRIVACY_POLICY("707"),
        TOAST_PROTO_POLICY("708"),
        TOAST_ABOUT_INFO("709"),
        POST_GAME_POINT("710"),
        GET_CHANNEL_ID("711"),
        GET_APP_COMPANY_ID("712"),
        GET_LOGO_URL_ARRAY("713"),
        // SDK to game
        SDK_INIT("800"),
        SDK_INIT_SUCCESS("801"),
        SDK_RESUME_GAME("802"),
        SCREEN_REST_RETURN_GAME("803"),
        // Strategies
        STRATEGY_DEEPLINK_QUICK_APP("2001");

        /**
         * All IDs are digit strings, so the case-insensitive match behaves like equals.
         */
        private final String messageID;

        DefiniteMsg(String messageID) {
            this.messageID = messageID;
        }

        public String getMessageID() {
            return messageID;
        }
    }

    private MessageTranslator() {
    }

    /**
     * The DefiniteMsg whose ID equals id, ignoring case, or null.
     */
    public static DefiniteMsg toDefiniteMsg(String id) {
        if (id == null) {
            return null;
        }
        // No trimming happens here, unlike createMessage: " 101" matches nothing.
        for (DefiniteMsg msg : DefiniteMsg.values()) {
            if (msg.messageID.equalsIgnoreCase(id)) {
                return msg;
            }
        }
        return null;
    }

    public static boolean isKnownMessage(String id) {
        return toDefiniteMsg(id) != null;
    }

    /**
     * Builds the message kind for id: VideoMessage for 300-399, TaskMessage 900-929, GiftMessage
     * 930-959, CurrencyMessage 960-999, otherwise a PlainMessage. The extras hold "GameMSG1"
     * and "GameMSG2"; the code is 0.
     */
    public static PlainMessage createMessage(String id, String msg1, String msg2) {
        // Both keys are always present, even when their values are null.
        Bundle extras = new Bundle();
        extras.putString("GameMSG1", msg1);
        extras.putString("GameMSG2", msg2);
        int number = -1;
        try {
            // A null or non-numeric ID, or one outside int range, leaves -1, which falls in no
            // range and gives a PlainMessage. Example: " 305 " parses to 305 and gives a
            // VideoMessage, but the message keeps the untrimmed ID.
            number = Integer.parseInt(id == null ? "" : id.trim());
        } catch (NumberFormatException e) {
            // Not a number: a plain game message.
        }
        // The ranges do not overlap, so their order does not matter. 301 (SEC_50_REWARD_VIDEO)
        // becomes a VideoMessage, and 2001 stays a PlainMessage.
        if (number >= 300 && number <= 399) {
            return new VideoMessage(id, 0, extras);
        }
        if (number >= 900 && number <= 929) {
            return new TaskMessage(id, 0, extras);
        }
        if (number >= 930 && number <= 959) {
            return new GiftMessage(id, 0, extras);
        }
        if (number >= 960 && number <= 999) {
            return new CurrencyMessage(id, 0, extras);
        }
        return new PlainMessage(id, 0, extras);
    }

    /**
     * A message from the game: its ID, a code and the extras.
     */
    public static class PlainMessage implements GameMessage {
        /**
         * Holds the message ID, not display text.
         */
        private final String message;
        private final int code;
        private final Bundle extras;

        public PlainMessage(String message, int code, Bundle extras) {
            this.message = message;
            this.code = code;
            // The Bundle reference is kept as passed, so later changes to it show through
            // getExtras.
            this.extras = extras;
        }

        @Override
        public Bundle getExtras() {
            return extras;
        }

        @Override
        public int getCode() {
            return code;
        }

        @Override
        public String getMessage() {
            return message;
        }
    }

    /**
     * A video request; granted without config.
     */
    public static class VideoMessage extends PlainMessage {
        public VideoMessage(String message, int code, Bundle extras) {
            super(message, code, extras);
        }
    }

    /**
     * A task message; granted without config.
     */
    public static class TaskMessage extends PlainMessage {
        public TaskMessage(String message, int code, Bundle extras) {
            super(message, code, extras);
        }
    }

    /**
     * A gift message; granted without config.
     */
    public static class GiftMessage extends PlainMessage {
        public GiftMessage(String message, int code, Bundle extras) {
            super(message, code, extras);
        }
    }

    /**
     * A currency message; granted without config.
     */
    public static class CurrencyMessage extends PlainMessage {
        public CurrencyMessage(String message, int code, Bundle extras) {
            super(message, code, extras);
        }
    }
}
