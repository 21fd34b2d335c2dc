/*
 * Stand-in for the channel's ad SDK (com.xiaomi.ad.mediation): the init result listener.
 */
package com.xiaomi.ad.mediation.internal.config;

public interface IMediationConfigInitListener {

    void onFailed(int code);

    void onSuccess();
}
