package com.android.sns.sdk.base.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.android.sns.sdk.base.constants.BaseJniConstants;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Process singleton holding the Application and tracking live activities: the active one (the
 * last resumed, kept while it lives, so launches from the background still have an activity), the
 * top one and the game activity.
 */
public class ContextManager {

    /**
     * Holder idiom: the instance is created lazily on first getInstance, and class initialisation
     * makes that creation thread-safe.
     */
    private static final class Holder {
        private static final ContextManager INSTANCE = new ContextManager();
    }

    /**
     * The activity fields are volatile so unsynchronized readers see what init and the tracker
     * write.
     */
    private volatile Application application;

    /**
     * Live activities, oldest first; the last one is the top activity.
     */
    private final List<Activity> activities = new CopyOnWriteArrayList<>();

    private volatile Activity activeActivity;

    private volatile Activity gameActivity;

    private ContextManager() {
    }

    public static ContextManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Keeps the application and starts tracking its activities. Calling it again with the same
     * application does nothing; a new application replaces the old one and resets the tracking.
     */
    public synchronized void init(Application app) {
        // Returning for the same application stops a second tracker from being registered. A
        // second tracker would double every move and reset.
        if (app == null || app == application) {
            return;
        }
        application = app;
        activities.clear();
        activeActivity = null;
        gameActivity = null;
        // Registered after the reset, so tracking starts from empty state. A tracker registered on
        // an earlier application stays registered there.
        app.registerActivityLifecycleCallbacks(new ActivityTracker());
    }

    /**
     * The Application object itself (callers may pass it on as an Application), or null before
     * init.
     */
    public Context getApplicationContext() {
        return application;
    }

    public Application getApplication() {
        return application;
    }

    /**
     * The live game activity, or null.
     */
    public Activity getGameActivity() {
        return gameActivity;
    }

    /**
     * The last resumed activity, kept while it lives (also after it is paused), or null.
     */
    public Activity getActiveActivity() {
        return activeActivity;
    }

    /**
     * The most recently created or resumed live activity, or null.
     */
    public Activity getTopActivity() {
        // Size and get are separate reads, so the list can shrink between them; the catch covers
        // that.
        int size = activities.size();
        try {
            return size == 0 ? null : activities.get(size - 1);
        } catch (IndexOutOfBoundsException e) {
            // The list shrank meanwhile.
            return null;
        }
    }

    /**
     * True when the activity's class name equals BaseJniConstants.UNITY_ACTIVITY_NAME, ignoring case.
     */
    public boolean isGameActivity(Activity activity) {
        return activity != null
                && activity.getClass().getName().equalsIgnoreCase(BaseJniConstants.UNITY_ACTIVITY_NAME);
    }

    /**
     * Stops tracking the activity; it is no longer the active, top or game activity.
     */
    public void removeActiveActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        // moveToTop keeps each activity at most once, so one remove drops it fully.
        activities.remove(activity);
        if (activeActivity == activity) {
            activeActivity = null;
        }
        if (gameActivity == activity) {
            gameActivity = null;
        }
    }

    public int getActiveActivitysSize() {
        return activities.size();
    }

    public boolean hasActiveActivitys() {
        return !activities.isEmpty();
    }

    /**
     * Finishes every tracked activity and stops tracking them.
     */
    public void finishAll() {
        // The copy-on-write list iterates a snapshot, so removing entries inside this loop does
        // not disturb it. Activities already finishing are only untracked.
        for (Activity activity : activities) {
            removeActiveActivity(activity);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * Registers the callbacks on the application; ignored before init.
     */
    public void registerActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callbacks) {
        // Read once into a local so a concurrent init cannot change it between the null check and
        // the call.
        Application app = application;
        if (app != null && callbacks != null) {
            app.registerActivityLifecycleCallbacks(callbacks);
        }
    }

    /**
     * Keeps the activity list and the active, top and game activities up to date.
     */
    private final class ActivityTracker extends ActivityCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // Creation and resume both move an activity to the end. Example: A created, B created,
            // A resumed gives [B, A], with A on top.
            moveToTop(activity);
            if (isGameActivity(activity)) {
                gameActivity = activity;
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            moveToTop(activity);
            // Set only on resume and not cleared on pause; only destruction clears it.
            activeActivity = activity;
            if (isGameActivity(activity)) {
                gameActivity = activity;
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            removeActiveActivity(activity);
        }

        /**
         * Remove before add, so an activity already in the list moves instead of appearing twice.
         */
        private void moveToTop(Activity activity) {
            activities.remove(activity);
            activities.add(activity);
        }
    }

    /**
     * Empty adapter of Application.ActivityLifecycleCallbacks; subclasses override what they need
     * and may call super.
     */
    public static class ActivityCallbacks implements Application.ActivityLifecycleCallbacks {

        public ActivityCallbacks() {
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }

    /**
     * Empty adapter that also forwards pause to onPaused and stop to onStopped.
     */
    public static class ActivityLifecycleAdapter extends ActivityCallbacks {

        /**
         * A subclass that overrides onActivityPaused or onActivityStopped without calling super no
         * longer gets onPaused or onStopped.
         */
        @Override
        public void onActivityPaused(Activity activity) {
            onPaused(activity);
        }

        @Override
        public void onActivityStopped(Activity activity) {
            onStopped(activity);
        }

        public void onPaused(Activity activity) {
        }

        public void onStopped(Activity activity) {
        }
    }
}
