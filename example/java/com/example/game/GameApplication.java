package com.example.game;

import android.app.Application;

import zty.sdk.game.AgGameSdk;

/** The game's application: the game SDK is set up here, as the SDK asks. */
public class GameApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AgGameSdk.initInApplication(this);
    }
}
