package com.mob;

import android.app.Application;

/**
 * Stand-in for MobSDK's Application base class: a plain Application, since the share service it
 * sets up is not here.
 */
public class MobApplication extends Application {
}
