/*
 * Application subclass with no members, so it keeps Android's default Application behaviour
 * unchanged.
 */
package app.application;

import android.app.Application;

public class MainApplication extends Application {
}
