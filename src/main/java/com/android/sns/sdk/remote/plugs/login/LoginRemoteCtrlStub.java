package com.android.sns.sdk.remote.plugs.login;

import com.android.sns.sdk.CustomLoginDelegate;
import com.android.sns.sdk.plugs.remote.IRemoteCtrlStub;

/**
 * Entry stub of the login plugin, created by name from GlobalConstants.LOGIN_PLUGIN_REMOTE.
 */
public class LoginRemoteCtrlStub implements IRemoteCtrlStub {
    /**
     * Each stub owns its own delegate, so two stubs give two different delegates.
     */
    private final CustomLoginDelegate delegate = new CustomLoginDelegate();

    public LoginRemoteCtrlStub() {
    }

    /**
     * Returns this stub's CustomLoginDelegate, the same one on every call.
     */
    @Override
    public Object stub() {
        return delegate;
    }
}
