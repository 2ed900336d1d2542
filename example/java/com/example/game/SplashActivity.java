package com.example.game;

import android.app.Activity;

import zty.sdk.activity.GameSplashActivity;
import zty.sdk.activity.Permission;

/**
 * The game's launcher: the game SDK's splash (assets/artgame_splash_0.png), consent and
 * permissions, then the game's own screen.
 */
public class SplashActivity extends GameSplashActivity {

    @Override
    protected Permission[] onAddNeedRequestPermissions() {
        return null;
    }

    @Override
    protected Class<? extends Activity> getGameMainActivity() {
        return MainActivity.class;
    }
}
