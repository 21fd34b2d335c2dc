/*
 * Turns an ad entry into a tracking key and into messages for the game. buildExposureKey joins the
 * zero-padded ad ID and exposure style with the CryptoUtil.md5Half result of a string built from
 * those, each channel's position and old-ap values, and the current millis. reportAdvertEvent maps
 * the exposure style to a 20x code and sends extra simple messages for some code and event pairs.
 * It then always sends one game message carrying the ID, code and event.
 */
package com.android.sns.sdk;

import com.android.sns.sdk.ab.entry.AdvertEntry;
import com.android.sns.sdk.ab.entry.ChannelEntry;
import com.android.sns.sdk.base.msg.MessageTranslator;

public class AdvertReporter {

    /**
     * The 20x codes are what mapExposureStyle returns; the one-digit public codes are event values
     * that reportAdvertEvent compares with.
     */
    private final static String CODE_201 = "201";
    private final static String CODE_203 = "203";
    public final static String CODE_3 = "3";
    private final static String CODE_204 = "204";
    private final static String CODE_205 = "205";
    private final static String CODE_210 = "210";
    public final static String CODE_1 = "1";
    public final static String CODE_7 = "7";
    public final static String CODE_2 = "2";
    private final static String CODE_200 = "200";
    public final static String CODE_5 = "5";
    private final static String CODE_202 = "202";
    public final static String CODE_4 = "4";
    public final static String CODE_6 = "6";


    public static String buildExposureKey(AdvertEntry advertEntry) {
        StringBuilder key = new StringBuilder();
        if (advertEntry != null) {
            // Example: ID 12 and exposure style 3 give the prefix "00123"; String.format pads to
            // four characters with spaces, which replace turns into zeros.
            key.append(String.format("%4s", advertEntry.getID()).replace(' ', '0')).append(advertEntry.getExposureStyle());
            StringBuilder buffer = new StringBuilder();
            buffer.append(String.format("%4s", advertEntry.getID()).replace(' ', '0')).append(advertEntry.getExposureStyle()).append("|");
            if (advertEntry.getChannelList() != null && advertEntry.getChannelList().size() > 0) {
                for (ChannelEntry channelEntry : advertEntry.getChannelList()) {
                    buffer.append(channelEntry.getChannelPosID()).append("_").append(channelEntry.getChannelOldAp()).append("|");
                }
            }
            // Adding the current millis makes the key differ on every call, even for the same
            // entry and channels.
            buffer.append(System.currentTimeMillis());
            key.append(CryptoUtil.md5Half(buffer.toString()));
        } else {
            return null;
        }
        return key.toString();
    }


    public static void reportAdvertEvent(String event, AdvertEntry advertEntry) {
        if (advertEntry != null) {
            String code = mapExposureStyle(advertEntry.getExposureStyle());
            // Exposure style 4 maps to 205: event "5" sends the ad ID and event "3" sends the
            // resume-game message ID, both before the general game message below.
            if (code.equalsIgnoreCase(CODE_205)) {
                if (event.equalsIgnoreCase(CODE_5)) {
                    GameMessageDispatcher.getInstance().sendSimpleMessage(advertEntry.getID());
                }
                if (event.equalsIgnoreCase(CODE_3)) {
                    GameMessageDispatcher.getInstance().sendSimpleMessage(MessageTranslator.DefiniteMsg.SDK_RESUME_GAME.getMessageID());
                }
            }
            if (code.equalsIgnoreCase(CODE_203)) {
                if (event.equalsIgnoreCase(CODE_3)) {
                    GameMessageDispatcher.getInstance().sendSimpleMessage(advertEntry.getID());
                }
            }
            GameMessageDispatcher.getInstance().sendGameMessage(advertEntry.getID(), code, event);
        }
    }

    /**
     * Styles 2 and 6 share 201; 5, 0, negatives and any other unlisted value fall to 200.
     */
    private static String mapExposureStyle(int exposureStyle) {
        switch (exposureStyle) {
            case 1:
                return CODE_202;
            case 2:
            case 6:
                return CODE_201;
            case 3:
                return CODE_203;
            case 4:
                return CODE_205;
            case 7:
                return CODE_210;
            default:
                return CODE_200;
        }
    }


}
