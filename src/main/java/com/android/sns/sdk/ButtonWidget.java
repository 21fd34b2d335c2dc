/*
 * Shows a config-driven ImageView over the current activity's content frame and removes it on
 * hide. show does all its work on the UI thread. It loads the drawable named by btn_name through
 * Glide and moves the view into the activity's content FrameLayout if that frame has changed. It
 * then sizes the view from the scaled width and height and places it with translations computed
 * from x and y. container remembers the last frame the view was added to, and hide removes the
 * view from that frame.
 */
package com.android.sns.sdk;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.sns.sdk.base.util.ResIdentify;
import com.bumptech.glide.Glide;

import org.json.JSONObject;

public class ButtonWidget {

    private final String btnNameKey = "btn_name";
    private final String widthKey = "width";
    private final String heightKey = "height";
    private final String xKey = "x";
    private final String yKey = "y";
    private final String idKey = "id";
    private final String closeKey = "close";

    public final ImageView imageView;
    /**
     * Read from the config's id key at construction; it is public and can be reassigned.
     */
    public String id;

    private final JSONObject config;

    private FrameLayout container;

    public ButtonWidget(JSONObject config) {
        this.config = config;
        this.id = JsonHelper.getString(config, idKey);
        // Built from the application context rather than an activity, so the same view is
        // re-parented into whichever activity show is given.
        imageView = createImageView(config);
    }

    public void show(final Activity activity) {
        if (imageView != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 设置icon
                    String iconName = JsonHelper.getString(ButtonWidget.this.config, btnNameKey);
                    Glide.with(activity)
                            .load(ResIdentify.getDrawableIdentify(activity, iconName))
                            .into(imageView);
                    // 确定container
                    FrameLayout frameLayout = activity.getWindow().getDecorView().findViewById(android.R.id.content);
                    // When the activity has changed, the view is first detached from the old
                    // frame, because an Android view can have only one parent.
                    if (frameLayout != container) {
                        if (container != null) {
                            container.removeView(imageView);
                        }
                        container = frameLayout;
                    }
                    // 算好尺寸
                    int width = (int) ScreenUtil.scaleWidth(activity, JsonHelper.getDouble(config, widthKey, 0));
                    int height = (int) ScreenUtil.scaleHeight(activity, JsonHelper.getDouble(config, heightKey, 0));
                    FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(width, height);
                    // 先移出, 保证不会重复添加
                    container.removeView(imageView);
                    // 添加到当前页面
                    container.addView(imageView, param);
                    // 设置使用坐标
                    float translationX = (float) ScreenUtil.clampedX(activity, JsonHelper.getDouble(config, xKey, 0), width);
                    imageView.setTranslationX(translationX);
                    float translationY = (float) ScreenUtil.clampedY(activity, JsonHelper.getDouble(config, yKey, 0), height);
                    imageView.setTranslationY(translationY);
                }
            });
        }
    }

    private ImageView createImageView(JSONObject config) {
        return new ImageView(SnsApplication.getInstance().getAppContext());
    }

    public void hide(Activity activity) {
        if (container != null && imageView != null) {
            container.removeView(imageView);
        }
    }

    /**
     * Returns false when config is null; otherwise returns the config's close flag.
     */
    public boolean isClose() {
        return config != null && JsonHelper.getBoolean(config, closeKey);
    }
}
