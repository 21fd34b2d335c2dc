package com.android.sns.sdk.plugs.remote;

/**
 * Entry stub of a remote plugin, created by name with a no-arg constructor.
 */
public interface IRemoteCtrlStub {

    /**
     * The plugin's controller.
     */
    Object stub();
}
