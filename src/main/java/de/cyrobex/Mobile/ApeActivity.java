package de.cyrobex.Mobile;

import org.qtproject.qt5.android.bindings.QtActivity;

/**
 * The app's launcher activity; its screens are the Qt program's.
 */
public class ApeActivity extends QtActivity
{
} // class ApeActivity extends QtActivity
