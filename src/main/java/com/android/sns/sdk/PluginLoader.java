/*
 * Singleton that holds one PluginListener and forwards string results to it; setListener replaces
 * any earlier listener and returns the loader for chaining.
 */
package com.android.sns.sdk;

/**
 * 插件加载管理器
 *
 */
public final class PluginLoader {

    private static final String TAG = "PluginLoader";

    private PluginListener listener;

    private DoneCallback noopCallback = new DoneCallback() {
        @Override
        public void onDone() {
            // do nothing
        }
    };

    public static class InstanceHolder {

        private static volatile PluginLoader instance = new PluginLoader();

        private InstanceHolder() {
        }

        public static PluginLoader getInstance() {
            return instance;
        }
    }

    public static PluginLoader getInstance() {
        return InstanceHolder.getInstance();
    }

    private PluginLoader() {
        // do nothing, just for blank
    }

    public interface PluginListener {
        void onResult(String... args);
    }

    public interface DoneCallback {
        void onDone();
    }

    /**
     * Passing null clears the listener, so later notifications are dropped.
     */
    public PluginLoader setListener(PluginListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Nothing happens when no listener is set; otherwise the varargs array is passed on to the
     * listener as given.
     */
    public void notifyListener(String... values) {
        if (listener != null) {
            listener.onResult(values);
        }
    }

}
