/*
 * Stand-in for the game engine's activity (com.unity3d.player.UnityPlayerActivity): a plain
 * activity whose content is an empty FrameLayout, so ads can attach their views.
 */
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

public class UnityPlayerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unity's own activity shows its player view here.
        setContentView(new FrameLayout(this));
    }
}
