package com.android.sns.sdk.remote.plugs.ad;

import com.android.sns.sdk.AdvertManager;
import com.android.sns.sdk.plugs.remote.IRemoteCtrlStub;

/**
 * Entry of the advert plugin, named by GlobalConstants.ADVERT_PLUGIN_REMOTE and built by
 * reflection with its no-argument constructor.
 */
public class AdvertRemoteCtrlStub implements IRemoteCtrlStub {

    /**
     * This public no-argument constructor must stay, since the stub is created by name.
     */
    public AdvertRemoteCtrlStub() {
    }

    /**
     * The advert controller, an SdkListener.
     */
    @Override
    public Object stub() {
        // Every stub returns the same AdvertManager singleton.
        return AdvertManager.getInstance();
    }
}
