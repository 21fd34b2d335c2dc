/*
 * Stand-in for the channel's ad SDK (com.xiaomi.ad.mediation): the reward handed to onAdReward.
 */
package com.xiaomi.ad.mediation.rewardvideoad;

public class MMAdReward {

    public MMAdReward() {
    }
}
