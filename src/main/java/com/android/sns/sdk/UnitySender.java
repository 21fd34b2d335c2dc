/*
 * Sends string messages to Unity by reflection; the four senders differ only in the target method
 * name and message format.
 */
package com.android.sns.sdk;

import com.android.sns.sdk.base.constants.BaseJniConstants;
import com.android.sns.sdk.base.ref.ReflectHelper;

public class UnitySender {
    private static final String TAG = "com.android.sns.sdk.oo0O00O";

    private UnitySender() {
    }

    public static void sendMessage(String message) {
        invokeUnity(BaseJniConstants.UNITY_DEAL_CLASS_NAME, BaseJniConstants.UNITY_DEAL_METHOD_NAME, message);
    }

    public static void sendFormattedMessage(String id, String code, String event) {
        // Joins the parts with underscores: id "7", code "1" and event "show" give "7_1_show".
        invokeUnity(BaseJniConstants.UNITY_DEAL_CLASS_NAME, BaseJniConstants.UNITY_DEAL_METHOD_NAME_NEW,
                String.format("%s_%s_%s", id, code, event));
    }

    public static void sendMessageToMethod(String methodName, String message) {
        invokeUnity(BaseJniConstants.UNITY_DEAL_CLASS_NAME, methodName, message);
    }

    public static void sendCompanyMessage(String message) {
        invokeUnity(BaseJniConstants.UNITY_DEAL_CLASS_NAME, BaseJniConstants.UNITY_DEAL_METHOD_NAME_COMPANY, message);
    }

    public static void invokeUnity(String objectName, String methodName, String message) {
        // Calls a static method on the Unity player class with three String arguments: the
        // receiving object name, its method name and the message.
        ReflectHelper.Static.invokeMethod(BaseJniConstants.UNITY_PLAYER_CLASS,
                BaseJniConstants.UNITY_PLAYER_METHOD_NAME, new Class[] { String.class, String.class, String.class }, objectName,
                methodName, message);
    }
}
