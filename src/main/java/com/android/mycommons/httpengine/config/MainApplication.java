/*
 * Application subclass with no overrides; behaves as the default Application.
 */
package com.android.mycommons.httpengine.config;

import android.app.Application;

public class MainApplication extends Application{

}
