package core;

import android.app.Application;

/**
 * The application class that the app's own application builds on.
 */
public abstract class BaseApplication extends Application {
}
