/*
 * Application class that keeps Qt's own setup and then installs MultiDex once the base context is
 * attached, so classes split over several dex files can load.
 */
package de.cyrobex.Mobile;

import android.content.Context;
import android.support.multidex.MultiDex;

import org.qtproject.qt5.android.bindings.QtApplication;

public class ApeApplication extends QtApplication  {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        MultiDex.install(this);
    }
}; // class ApeApplication extends QtApplication
