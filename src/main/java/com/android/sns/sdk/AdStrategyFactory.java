/*
 * Creates strategy objects and a view wrapper from class names held in GlobalConstants, loading
 * each with Class.forName and building it reflectively. Every method catches any Throwable, so a
 * class that is absent, cannot be built or has the wrong type gives a fallback. Most getters then
 * return null, the close strategy returns a new AdCloseController, and wrapContentView returns the
 * view unwrapped. Nothing is cached, so each getter call builds a fresh object.
 */
package com.android.sns.sdk;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.sns.sdk.ab.strategy.IAdCloseStrategy;
import com.android.sns.sdk.ab.strategy.IAdGuideStrategy;
import com.android.sns.sdk.ab.strategy.IAdPickStrategy;
import com.android.sns.sdk.ab.strategy.IAdViewStrategy;
import com.android.sns.sdk.constant.GlobalConstants;

public class AdStrategyFactory {

    private static final String TAG = "OutPackageMethodManager";

    private AdStrategyFactory() {
    }

    public static final AdStrategyFactory getInstance() {
        return AdStrategyFactoryHolder.getInstance();
    }

    /**
     * INSTANCE is built once, when the JVM initialises this holder on the first getInstance call.
     */
    public static class AdStrategyFactoryHolder {
        private static volatile AdStrategyFactory INSTANCE = new AdStrategyFactory();

        private AdStrategyFactoryHolder() {
        }

        public static AdStrategyFactory getInstance() {
            return INSTANCE;
        }
    }


    /**
     * 广告处理策略
     */
    public IAdPickStrategy getPickStrategy() {
        try {
            Class<?> clazz = Class.forName(GlobalConstants.AD_PICK_STRATEGY);
            if (clazz != null) {
                Object obj = clazz.getDeclaredConstructor().newInstance();
                if (obj != null) {
                    return (IAdPickStrategy) obj;
                }
            }
        } catch (Throwable e) {
        }
        return null;
    }

    public IAdViewStrategy getViewStrategy() {
        try {
            Class<?> clazz = Class.forName(GlobalConstants.AD_VIEW_STRATEGY);
            if (clazz != null) {
                Object obj = clazz.getDeclaredConstructor().newInstance();
                if (obj != null) {
                    return (IAdViewStrategy) obj;
                }
            }
        } catch (Throwable e) {
        }
        return null;
    }


    /**
     * Returns only the Class, not an instance, or null when it cannot be loaded.
     */
    public Class<?> getAdContentsClass() {
        try {
            return Class.forName(GlobalConstants.AD_CONTENTS);
        } catch (Throwable e) {
        }
        return null;
    }

    /**
     * 关闭策略
     */
    public IAdCloseStrategy getCloseStrategy() {
        try {
            Class<?> clazz = Class.forName(GlobalConstants.AD_CLOSE_STRATEGY);
            if (clazz != null) {
                Object obj = clazz.getDeclaredConstructor().newInstance();
                if (obj != null) {
                    return (IAdCloseStrategy) obj;
                }
            }
        } catch (Throwable e) {
        }
        return new AdCloseController();
    }

    /**
     * 组合view
     */
    public View wrapContentView(View ad) {
        try {
            Class<?> clazz = Class.forName(GlobalConstants.GET_CONTENT_VIEW);
            if (clazz != null) {
                Object obj = clazz.getDeclaredConstructor(Context.class).newInstance(ad.getContext());
                if (obj != null) {
                    FrameLayout fl = (FrameLayout) obj;
                    fl.addView(ad, new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    return fl;
                }
            }
        } catch (Throwable e) {
        }
        return ad;
    }

    /**
     * 获取广告工作策略
     */
    public IAdGuideStrategy getGuideStrategy(int type) {
        try {
            Class<?> clazz = null;
            if (type == 0){
                clazz = Class.forName(GlobalConstants.AD_BANNER_STRATEGY);
            }else if (type == 1){
                clazz = Class.forName(GlobalConstants.AD_NATIVE_STRATEGY);
            }
             if (clazz != null) {
                Object obj = clazz.getDeclaredConstructor().newInstance();
                if (obj != null) {
                    return (IAdGuideStrategy) obj;
                }
            }
        } catch (Throwable e) {
        }
        return null;
    }

}
