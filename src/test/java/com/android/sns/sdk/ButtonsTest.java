package com.android.sns.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;

import com.android.sns.sdk.base.manager.ContextManager;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** ButtonRegistry / ButtonWidget / ClickableAdView on an activity, and ClickableSpanHelper. */
@RunWith(RobolectricTestRunner.class)
public class ButtonsTest {

    @Test
    public void buttonShowsItsDrawableWhereConfigured() throws Exception {
        ContextManager.getInstance().init(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        JSONObject config = new JSONObject("{\"icon\":{\"gift\":{\"ag1\":{\"btn_name\":\"com.android.sns.sdk:mipmap/eight\","
                + "\"width\":40,\"height\":30,\"x\":12,\"y\":100000,\"id\":\"9001\"}},"
                + "\"plain\":{\"ag1\":{\"btn_name\":\"x\"}},\"empty\":{}}}");
        ButtonRegistry registry = ButtonRegistry.getInstance();
        ButtonWidget button = registry.createButton("gift", config);
        assertTrue(button instanceof ClickableAdView);
        assertSame(button, registry.createButton("gift", null));
        assertSame(button, registry.getButton("gift"));
        assertFalse(registry.createButton("plain", config) instanceof ClickableAdView);
        assertNull(registry.createButton("empty", config));
        assertNull(registry.getButton("empty"));

        button.show(activity);
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertSame(content, button.imageView.getParent());
        float density = ScreenUtil.getDensity(activity);
        assertEquals((int) (40 * density), button.imageView.getLayoutParams().width);
        assertEquals((int) (30 * density), button.imageView.getLayoutParams().height);
        assertEquals(12 * density, button.imageView.getTranslationX(), 0.5);
        // kept on screen
        assertEquals(ScreenUtil.getScreenHeight(activity) - (int) (30 * density), button.imageView.getTranslationY(), 0.5);
        // Glide decodes on its own threads and hands the drawable over on the main looper
        assertTrue(SdkHost.waitFor(() -> button.imageView.getDrawable() != null));

        UnityPlayer.clearSentMessages();
        button.imageView.performClick();
        assertEquals("9001", UnityPlayer.getSentMessages().get(0)[2]);
        button.hide(activity);
        assertNull(button.imageView.getParent());
        button.show(activity);
        assertSame(content, button.imageView.getParent());
    }

    @Test
    public void linkSpansCoverTheirText() {
        SpannableString text = ClickableSpanHelper.createClickableText("Read Terms and Privacy",
                link("Terms"), link("Privacy"));
        ClickableSpanHelper.LinkSpan[] spans = text.getSpans(0, text.length(), ClickableSpanHelper.LinkSpan.class);
        assertEquals(2, spans.length);
        assertEquals(5, text.getSpanStart(spans[0]));
        assertEquals(10, text.getSpanEnd(spans[0]));
        assertEquals("Privacy", text.subSequence(text.getSpanStart(spans[1]), text.getSpanEnd(spans[1])).toString());
        TextPaint paint = new TextPaint();
        spans[1].updateDrawState(paint);
        assertEquals(Color.parseColor("#FF8800"), paint.getColor());
        assertFalse(paint.isUnderlineText());
    }

    private static ClickableSpanHelper.LinkSpan link(String text) {
        return new ClickableSpanHelper.LinkSpan(text, "#FF8800") {
            @Override
            public void onClick(View widget) {
            }
        };
    }
}
