/*
 * Singleton holding a channel id read once from the "mi" property config, and an enabled flag that
 * starts false and is set by callers.
 */
package com.android.sns.sdk;

public class MiMoInfo {
    private boolean enabled = false;
    private final String channelId;

    public static MiMoInfo getInstance() {
        return InstanceHolder.getInstance();
    }

    public String getChannelId() {
        return this.channelId;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    private MiMoInfo() {
        // A missing config yields an empty channel id; otherwise the "mimo" value is used as
        // returned.
        PropertyConfig config = PropertyConfig.getInstanceFor("mi");
        if (config != null) {
            this.channelId = config.getString("mimo");
        } else {
            this.channelId = "";
        }

    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public static class InstanceHolder {
        private static volatile MiMoInfo mimoInfo = new MiMoInfo();

        private InstanceHolder() {
        }

        public static MiMoInfo getInstance() {
            return mimoInfo;
        }
    }
}
