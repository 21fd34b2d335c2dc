/*
 * Supplies the mi channel's name, secret and version by reading static fields through reflection.
 * The fields come from a class whose name is the app package name plus a fixed encoded suffix. A
 * single instance is created eagerly and exposed through InstanceHolder.
 */
package com.android.sns.sdk.remote.plugs.ad.proxy.mi;

import com.android.sns.sdk.AppInfo;
import com.android.sns.sdk.Base642;
import com.android.sns.sdk.ChannelInfo;
import com.android.sns.sdk.base.manager.ContextManager;
import com.android.sns.sdk.base.ref.ReflectHelper;

public class MiPluginInformation
        implements ChannelInfo {
    private int version = 1;

    public static final MiPluginInformation getInstance() {
        return InstanceHolder.getInstance();
    }

    @Override
    public String channel() {
        return "mi";
    }


    private MiPluginInformation() {
    }

    /**
     * @see ChannelInfo#name()
     */
    @Override
    public String name() {
        // Requires ContextManager to already hold an application context. The class suffix and
        // field name are Base642-encoded, and the field value is cast to String.
        return (String) ReflectHelper.Static.getFieldObject(AppInfo.getPackageName(ContextManager.getInstance().getApplicationContext())
                + Base642.decode("LaJr0WnaQszkZcbd"), Base642.decode("QTI="));
    }

    @Override
    public String secret() {
        // Unlike name and version, the field value here is also passed through Base642.decode
        // before it is returned.
        return Base642.decode((String) ReflectHelper.Static.getFieldObject(AppInfo.getPackageName(ContextManager.getInstance().getApplicationContext())
                + Base642.decode("LaJr0WnaQszkZcbd"), Base642.decode("QTE=")));
    }

    @Override
    public String version() {
        return

                (String) ReflectHelper.Static.getFieldObject(
                        AppInfo.getPackageName(ContextManager.getInstance().getApplicationContext())
                                + Base642.decode("LaJr0WnaQszkZcbd"),
                        Base642.decode("QTM="));
    }

    public static class InstanceHolder {
        /**
         * Created when the holder class loads, so getInstance never returns null and needs no
         * locking.
         */
        private static volatile MiPluginInformation instance = new MiPluginInformation();

        private InstanceHolder() {
        }

        public static MiPluginInformation getInstance() {
            return instance;
        }
    }
}
