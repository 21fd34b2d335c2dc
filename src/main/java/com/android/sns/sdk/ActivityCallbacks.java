package com.android.sns.sdk;

import com.android.sns.sdk.base.manager.ContextManager;

/**
 * The lifecycle adapter under its bare name, for the classes of this package.
 */
public class ActivityCallbacks extends ContextManager.ActivityCallbacks {
}
