/*
 * Fans out Android activity lifecycle events to listeners keyed by activity class name, plus a
 * shared global list. The single instance registers itself with ContextManager when it is built.
 * Each lifecycle callback then looks up the activity's class name and calls that activity's
 * listeners before the global ones. Listeners live in CopyOnWriteArrayLists inside a lazily
 * created map, and callers manage them with addListener/removeListener or the global variants.
 */
package com.android.sns.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.util.ArrayMap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.sns.sdk.base.manager.ContextManager;
import com.android.sns.sdk.base.manager.ContextManager.ActivityCallbacks;
import com.android.sns.sdk.base.util.StringUtil;

import java.util.concurrent.CopyOnWriteArrayList;

public class ActivityCallbackManager extends ContextManager.ActivityLifecycleAdapter {

    /**
     * Maps an activity class name, or SUB_ALL_KEY for global listeners, to its listeners; it stays
     * null until the first addListener call, and every lookup treats null as no listeners.
     */
    private ArrayMap<String, CopyOnWriteArrayList<ActivityCallbacks>> listenersByActivity;
    /**
     * Map key for listeners that hear every activity; calling addListener with this exact name
     * does the same as addGlobalListener.
     */
    private static final String SUB_ALL_KEY = "subAll";

    /**
     * The first call builds the instance, which also registers it for lifecycle callbacks, so no
     * events are dispatched before something calls this.
     */
    public static ActivityCallbackManager getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * Looks up listeners by the activity's component class name; a null activity or a null
     * component name yields null, which the notify methods skip.
     */
    @Nullable
    private CopyOnWriteArrayList<ActivityCallbacks> getActivityListeners(Activity activity) {
        if (activity == null || activity.getComponentName() == null) {
            return null;
        }
        String activityName = activity.getComponentName().getClassName();
        return getListeners(activityName);
    }

    /**
     * Every dispatch method keeps the same order: this activity's listeners first, then global
     * listeners, so a global listener sees each event after the activity-specific ones.
     */
    private void dispatchDestroyed(Activity activity) {
        CopyOnWriteArrayList<ActivityCallbacks> listeners = getActivityListeners(activity);
        notifyDestroyed(activity, listeners);
        notifyDestroyed(activity, getListeners(SUB_ALL_KEY));
    }

    private void dispatchResumed(Activity activity) {
        CopyOnWriteArrayList<ActivityCallbacks> listeners = getActivityListeners(activity);
        notifyResumed(activity, listeners);
        notifyResumed(activity, getListeners(SUB_ALL_KEY));
    }

    private void dispatchPaused(Activity activity) {
        CopyOnWriteArrayList<ActivityCallbacks> listeners = getActivityListeners(activity);
        notifyPaused(activity, listeners);
        notifyPaused(activity, getListeners(SUB_ALL_KEY));
    }

    private void dispatchCreated(Activity activity, Bundle savedInstanceState) {
        CopyOnWriteArrayList<ActivityCallbacks> listeners = getActivityListeners(activity);
        notifyCreated(activity, savedInstanceState, listeners);
        notifyCreated(activity, savedInstanceState, getListeners(SUB_ALL_KEY));
    }

    private void dispatchSaveInstanceState(Activity activity, Bundle outState) {
        CopyOnWriteArrayList<ActivityCallbacks> listeners = getActivityListeners(activity);
        notifySaveInstanceState(activity, outState, listeners);
        notifySaveInstanceState(activity, outState, getListeners(SUB_ALL_KEY));
    }

    private void dispatchStopped(Activity activity) {
        CopyOnWriteArrayList<ActivityCallbacks> listeners = getActivityListeners(activity);
        notifyStopped(activity, listeners);
        notifyStopped(activity, getListeners(SUB_ALL_KEY));
    }

    private void dispatchStarted(Activity activity) {
        CopyOnWriteArrayList<ActivityCallbacks> listeners = getActivityListeners(activity);
        notifyStarted(activity, listeners);
        notifyStarted(activity, getListeners(SUB_ALL_KEY));
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        dispatchCreated(activity, savedInstanceState);
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        dispatchPaused(activity);
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        dispatchResumed(activity);
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
        dispatchSaveInstanceState(activity, outState);
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        dispatchStarted(activity);
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        dispatchStopped(activity);
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        dispatchDestroyed(activity);
    }

    /**
     * Each notify method iterates over a CopyOnWriteArrayList snapshot, so a callback can add or
     * remove listeners during dispatch without an exception, and the change applies from the next
     * event; null entries, which addListener accepts, are skipped.
     */
    private void notifyCreated(Activity activity, Bundle savedInstanceState,
                               CopyOnWriteArrayList<ActivityCallbacks> list) {
        if (null != list) {
            for ( ActivityCallbacks callbacks : list) {
                if (null != callbacks) callbacks.onActivityCreated(activity, savedInstanceState);
            }
        }
    }

    private void notifyDestroyed(Activity activity, CopyOnWriteArrayList<ActivityCallbacks> list) {
        if (null != list) {
            for (ActivityCallbacks callbacks : list) {
                if (null != callbacks) callbacks.onActivityDestroyed(activity);
            }
        }
    }

    private void notifyPaused(Activity activity, CopyOnWriteArrayList<ActivityCallbacks> list) {
        if (null != list) {
            for (ActivityCallbacks callbacks : list) {
                if (null != callbacks) callbacks.onActivityPaused(activity);
            }
        }
    }

    private void notifyResumed(Activity activity, CopyOnWriteArrayList<ActivityCallbacks> list) {
        if (null != list) {
            for (ActivityCallbacks callbacks : list) {
                if (null != callbacks) callbacks.onActivityResumed(activity);
            }
        }
    }

    private void notifySaveInstanceState(Activity activity, Bundle outState,
                                         CopyOnWriteArrayList<ActivityCallbacks> list) {
        if (null != list) {
            for (ActivityCallbacks callbacks : list) {
                if (null != callbacks) callbacks.onActivitySaveInstanceState(activity, outState);
            }
        }
    }

    private void notifyStarted(Activity activity, CopyOnWriteArrayList<ActivityCallbacks> list) {
        if (null != list) {
            for (ActivityCallbacks callbacks : list) {
                if (null != callbacks) callbacks.onActivityStarted(activity);
            }
        }
    }

    private void notifyStopped(Activity activity, CopyOnWriteArrayList<ActivityCallbacks> list) {
        if (null != list) {
            for (ActivityCallbacks callbacks : list) {
                if (null != callbacks) callbacks.onActivityStopped(activity);
            }
        }
    }

    /**
     * 添加全局监听
     */
    public void addGlobalListener(ActivityCallbacks callbacks) {
        addListener(SUB_ALL_KEY, callbacks);
    }

    /**
     * 移除全局监听
     */
    public void removeGlobalListener(ActivityCallbacks callbacks) {
        removeListener(SUB_ALL_KEY, callbacks);
    }

    /**
     * Registers callbacks under the given class name, creating the map and that name's list on
     * demand; the contains check keeps one entry per listener, e.g. two calls with name N and
     * listener L leave N mapped to [L].
     */
    public void addListener(String activityName, ActivityCallbacks callbacks) {
        if (null == listenersByActivity) {
            listenersByActivity = new ArrayMap<>();
        }

        if (null != listenersByActivity) {
            CopyOnWriteArrayList<ActivityCallbacks> list = listenersByActivity.get(activityName);

            if (null == list) {
                list = new CopyOnWriteArrayList<>();
            }

            if (!list.contains(callbacks)) {
                list.add(callbacks);
            }

            // Putting the list back matters only when it was just created; for an existing list it
            // stores the same reference again.
            listenersByActivity.put(activityName, list);
        }
    }

    /**
     * Removes callbacks from the name's list; an empty or unregistered name, or callbacks not in
     * the list, does nothing. The emptied list stays in the map, so later dispatches simply
     * iterate nothing.
     */
    public void removeListener(String activityName, ActivityCallbacks callbacks) {
        if (!StringUtil.isNotEmptyString(activityName)) return;

        if (null == listenersByActivity || !listenersByActivity.containsKey(activityName)) return;

        CopyOnWriteArrayList<ActivityCallbacks> activityListeners = listenersByActivity.get(activityName);

        if (null == activityListeners || !activityListeners.contains(callbacks)) return;

        activityListeners.remove(callbacks);
    }

    /**
     * Returns the live list stored in the map, not a copy, or null for an empty key or a key that
     * was never registered.
     */
    @Nullable
    private CopyOnWriteArrayList<ActivityCallbacks> getListeners(String key) {
        if (!StringUtil.isNotEmptyString(key)) return null;
        if (null == listenersByActivity || !listenersByActivity.containsKey(key)) return null;
        return listenersByActivity.get(key);
    }

    /**
     * Holds the eagerly created instance; the JVM initialises this nested class on its first use,
     * so the instance and its lifecycle registration appear on the first getInstance call.
     */
    public static class SingletonHolder {
        private static volatile ActivityCallbackManager INSTANCE = new ActivityCallbackManager();

        private SingletonHolder() {}

        public static ActivityCallbackManager getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Passing this instance to ContextManager.registerActivityLifecycleCallbacks is what routes
     * the onActivity overrides here; the private constructor leaves SingletonHolder as the only
     * creator.
     */
    private ActivityCallbackManager() {
        ContextManager.getInstance().registerActivityLifecycleCallbacks(this);
    }

}
