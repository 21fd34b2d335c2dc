package com.android.sns.sdk.base.util;

import android.content.Context;

/**
 * Looks resources up by name in the host package; a missing resource gives 0.
 */
public class ResIdentify {

    private ResIdentify() {
    }

    public static int getStyleIdentify(Context ctx, String name) {
        return getIdentify(ctx, name, "style");
    }

    public static int getLayoutIdentify(Context ctx, String name) {
        return getIdentify(ctx, name, "layout");
    }

    public static int getIDIdentify(Context ctx, String name) {
        return getIdentify(ctx, name, "id");
    }

    public static int getRawIdentify(Context ctx, String name) {
        return getIdentify(ctx, name, "raw");
    }

    public static int getDrawableIdentify(Context ctx, String name) {
        return getIdentify(ctx, name, "drawable");
    }

    public static int getMipmapIdentify(Context ctx, String name) {
        return getIdentify(ctx, name, "mipmap");
    }

    private static int getIdentify(Context ctx, String name, String type) {
        // A null context or an empty name returns 0 without touching resources.
        if (ctx == null || !StringUtil.isNotEmptyString(name)) {
            return 0;
        }
        // Resources are looked up under the context's own package name. getIdentifier returns 0
        // when nothing matches, and 0 is never a valid resource id.
        return ctx.getResources().getIdentifier(name, type, ctx.getPackageName());
    }
}
