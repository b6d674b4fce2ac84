// Stand-in for Qt for Android's QtApplication, which is not served by any registry: a plain
// Application.
package org.qtproject.qt5.android.bindings;

import android.app.Application;

public class QtApplication extends Application
{
}
