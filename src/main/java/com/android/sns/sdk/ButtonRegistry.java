/*
 * Builds on-screen button widgets by name from the JSON section config.icon.<name>.ag1 and caches
 * each one it builds. Later createButton or getButton calls for the same name return the cached
 * instance, and the config passed on those calls is ignored.
 */
package com.android.sns.sdk;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 按钮管理器
 *
 */
public class ButtonRegistry {

    private Map<String, ButtonWidget> buttons;

    public static class InstanceHolder {
        private static volatile ButtonRegistry instance = new ButtonRegistry();

        private InstanceHolder() {
        }

        public static ButtonRegistry getInstance() {
            return instance;
        }
    }

    public static ButtonRegistry getInstance() {
        return InstanceHolder.getInstance();
    }

    private ButtonRegistry() {
        buttons = new HashMap<String, ButtonWidget>();
    }

    // 创建按钮
    public ButtonWidget createButton(String btnName, JSONObject config) {
        // A cache hit wins, so a changed config for an already built name has no effect.
        ButtonWidget widget = getButton(btnName);
        if (widget != null) {
            return widget;
        }
        JSONObject iconConfig = JsonHelper.getJsonObject(config, "icon");
        JSONObject btnConfig = JsonHelper.getJsonObject(iconConfig, btnName);
        if (btnConfig != null) {
            JSONObject agConfig = JsonHelper.getJsonObject(btnConfig, "ag1");
            if (agConfig != null) {
                // If the ag1 object has an id key, a ClickableAdView is built; otherwise a plain
                // ButtonWidget is built.
                if (agConfig.has("id")) {
                    widget = new ClickableAdView(agConfig);
                    buttons.put(btnName, widget);
                    return widget;
                } else {
                    widget = new ButtonWidget(agConfig);
                    buttons.put(btnName, widget);
                    return widget;
                }
            }
        }
        // When no entry or ag1 object is found for the name, null is returned and nothing is
        // cached, so a later call tries again.
        return null;
    }

    // 获取按钮
    public ButtonWidget getButton(String btnName) {
        // Null or empty names return null without looking in the map.
        if (btnName == null || btnName.length() <= 0) {
            return null;
        }
        return buttons.get(btnName);
    }
}
