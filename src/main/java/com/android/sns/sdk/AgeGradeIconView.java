/*
 * Builds a clickable age-rating badge and pins it on top of an activity's content frame. Tapping
 * it loads the "appropriate" law text through LawFileLoader, then shows the law page, the stored
 * text or a fixed failure message in a dialog. The image is chosen once in the constructor.
 * showIcon, hideIcon and the dialog helpers post their view work to the UI thread with
 * runOnUiThread. The dialog activity is set only when the constructing context is itself an
 * Activity.
 */
package com.android.sns.sdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.sns.sdk.ab.entry.GameSetEntry;
import com.android.sns.sdk.ab.entry.GlobalEntryHolder;
import com.android.sns.sdk.base.util.ResIdentify;

/**
 * shows age icon on the decor view
 */
public class AgeGradeIconView implements View.OnClickListener {
    private static final String iconTag = "AgeGradeIcon";
    private Context context;
    /**
     * Stays null when the constructor gets a non-Activity context; showDetail and showDetailFailed
     * then show no dialog.
     */
    private Activity activity;
    /**
     * One ImageView per instance, reused by every showIcon call; it is detached from any old
     * parent before each add.
     */
    private final ImageView icon;

    /**
     * AgeGradeIconView
     *
     * @param context context
     * @param ratingAge ratingAge
     */
    public AgeGradeIconView(Context context, int ratingAge) {
        this.context = context;

        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }

        icon = new ImageView(context);

        // Ratings 16 and 18 share one image, and any rating other than 8, 12, 16 or 18, such as 0
        // or 14, falls back to the twelve image.
        switch (ratingAge) {
            case 8:
                // 8岁
                icon.setImageResource(ResIdentify.getMipmapIdentify(context, "eight"));
                break;
            case 12:
                // 12岁
                icon.setImageResource(ResIdentify.getMipmapIdentify(context, "twelve"));
                break;
            case 16:
            case 18:
                // 16/18岁
                icon.setImageResource(ResIdentify.getMipmapIdentify(context, "sixteen"));
                break;
            default:
                icon.setImageResource(ResIdentify.getMipmapIdentify(context, "twelve"));
                break;

        }

        // This object is the click handler, so a tap on the badge runs onClick and starts the law
        // request.
        icon.setOnClickListener(this);
    }

    private void openPage(String type) {
        DialogHelper.showLawPage(activity, type);
    }

    @Override
    public void onClick(View view) {
        requestProtocol("appropriate");
    }

    /**
     * getIcon
     *
     * @param ageGradeIconView AgeGradeIconView
     * @return ImageView
     */
    public static ImageView getIcon(AgeGradeIconView ageGradeIconView) {
        return ageGradeIconView.icon;
    }

    private void showDetail(String type) {
        if (activity != null) {
            activity.runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        // The text is read from GlobalEntryHolder only when the dialog is built,
                        // after onResult has reported success.
                        String law = GlobalEntryHolder.getInstance().getLaw(type);
                        DialogHelper.showLawContent(activity, type, law, null);
                    }
                });
        }
    }

    /**
     * showIcon
     *
     * @param targetActivity Activity
     * @param gameSetEntry GameSetEntry
     */
    public void showIcon(Activity targetActivity, GameSetEntry gameSetEntry) {
        // A null activity does nothing; otherwise the layout work is posted to the UI thread,
        // because views may only be changed there.
        if (targetActivity != null) {
            targetActivity.runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        placeIcon(targetActivity, gameSetEntry);
                    }
                });
        }
    }

    private void placeIcon(Activity unityActivity, GameSetEntry gameSetEntry) {
        if (gameSetEntry != null) {
            int positionX = gameSetEntry.getPositionX();
            int positionY = gameSetEntry.getPositionY();
            // Negative offsets count back from the right or bottom edge: on a 1080-pixel-wide
            // screen, positionX -200 becomes 880. A zero offset takes the default, 100
            // horizontally or 300 vertically.
            if (positionX < 0) {
                positionX = ScreenUtil.getScreenWidth(unityActivity) + positionX;
            } else if (positionX == 0) {
                positionX = 100;
            }
            if (positionY < 0) {
                positionY = ScreenUtil.getScreenHeight(unityActivity) + positionY;
            } else if (positionY == 0) {
                positionY = 300;
            }
            // The badge is always 48 by 60 dp, converted to pixels for this activity.
            FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(
                    ScreenUtil.dpToPx(unityActivity, 48.0f),
                    ScreenUtil.dpToPx(unityActivity, 60.0f));
            icon.setScaleType(ImageView.ScaleType.FIT_XY);
            // Position is set as a translation from the top-left of the content frame, not as
            // layout margins.
            icon.setTranslationX(positionX);
            icon.setTranslationY(positionY);
            icon.setLayoutParams(layoutParams);
            FrameLayout viewGroup =
                unityActivity.getWindow().getDecorView().findViewById(android.R.id.content);
            icon.setVisibility(View.VISIBLE);
            // Detaching first lets the same icon be shown again, since Android's addView throws if
            // the view already has a parent.
            removeFromParent(icon);
            viewGroup.addView(icon, layoutParams);
        } else {
            // Without a game-set entry the badge uses the same defaults a zero offset gives, 100
            // by 300 pixels.
            FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(
                    ScreenUtil.dpToPx(unityActivity, 48.0f),
                    ScreenUtil.dpToPx(unityActivity, 60.0f));
            icon.setScaleType(ImageView.ScaleType.FIT_XY);
            icon.setTranslationX(100.0f);
            icon.setTranslationY(300.0f);
            icon.setLayoutParams(layoutParams);
            FrameLayout viewGroup =
                unityActivity.getWindow().getDecorView().findViewById(android.R.id.content);
            icon.setVisibility(View.VISIBLE);
            removeFromParent(icon);
            viewGroup.addView(icon, layoutParams);
        }
    }

    private void showDetailFailed(String type) {
        if (activity != null) {
            activity.runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        DialogHelper.showLawContent(
                            activity, type, "网络获取用户协议失败，请退出页面重新获取", null);
                    }
                });
        }
    }

    /**
     * removeFromParent
     *
     * @param view View
     */
    public void removeFromParent(View view) {
        // Only a ViewGroup parent can remove a child, so a view with no parent, or a parent of
        // another type, stays as it is.
        if (view != null && view.getParent() != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /**
     * hideIcon
     *
     * @param unityActivity Activity
     */
    public void hideIcon(Activity unityActivity) {
        unityActivity.runOnUiThread(
            new Runnable() {
                @Override
                public void run() {
                    if (icon != null) {
                        // Hiding only sets GONE and keeps the view attached; a later showIcon
                        // detaches it and adds it again.
                        icon.setVisibility(View.GONE);
                    }
                }
            });
    }

    /**
     * Both callbacks show the failure dialog on false. A true from onComplete opens the law page
     * for the type, and a true from onResult shows the text GlobalEntryHolder holds for that type.
     */
    private void requestProtocol(String type) {
        LawFileLoader.load(
            context,
            type,
            new LawFileLoader.LoadCallback() {
                @Override
                public void onComplete(boolean enabled) {
                    if (enabled) {
                        openPage(type);
                    } else {
                        showDetailFailed(type);
                    }
                }

                @Override
                public void onResult(boolean success) {
                    if (success) {
                        showDetail(type);
                    } else {
                        showDetailFailed(type);
                    }
                }
            });
    }
}
