/*
 * Hook that receives the Application; SnsApplication calls it once preloaded configuration is
 * loaded.
 */
package com.android.sns.sdk;

import android.app.Application;

public interface AppCreateListener {
    void onAppCreate(Application application);
}
