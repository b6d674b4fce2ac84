/*
 * Checks and requests Android runtime permissions given by their short name, adding the
 * android.permission prefix to each one. granted and shouldShowRationale answer at once, while
 * requestPermission only starts the system prompt.
 */
package de.cyrobex.Mobile;

import android.app.Activity;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class AndroidPermission
{
    AndroidPermission (Activity qtActivity, long hash)
    {
        m_qtActivity = qtActivity;
        m_handler = hash;
    } // constructor

    public boolean granted(String permission)
    {
        String perm = permissionString(permission);

        if (ContextCompat.checkSelfPermission(m_qtActivity, perm) == android.content.pm.PackageManager.PERMISSION_GRANTED)
        {
            return true;
        }
        else
        {
            return false;
        }
    } // granted()

    public boolean shouldShowRationale(String permission)
    {
        String perm = permissionString(permission);

        return ActivityCompat.shouldShowRequestPermissionRationale(m_qtActivity, perm);

    } // shouldShowRationale()

    /**
     * hash becomes the request code. The result arrives later at the activity's
     * onRequestPermissionsResult with that same code.
     */
    public void requestPermission(String permission, int hash)
    {
        String perm = permissionString(permission);

        ActivityCompat.requestPermissions(m_qtActivity, new String[]{perm}, hash);
    } // requestPermission()

    private String permissionString(String permission)
    {
        // For example, "CAMERA" becomes "android.permission.CAMERA".
        return "android.permission." + permission;
    }
    private Activity m_qtActivity;
    private long m_handler;
} // AndroidPermission
