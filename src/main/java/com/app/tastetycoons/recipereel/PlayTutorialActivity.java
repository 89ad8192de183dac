/*
 * Shows the play tutorial screen by setting its layout on top of the common base activity setup.
 */
package com.app.tastetycoons.recipereel;

import android.os.Bundle;

import com.app.tastetycoons.utils.BaseActivity;

public class PlayTutorialActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial_play_next);
    }
}
