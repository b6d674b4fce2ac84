/*
 * Shows an alert dialog for the C++ side with up to three buttons and reports the result through
 * native callbacks keyed by the pointer given at construction. show posts all dialog work to the
 * UI thread and returns at once, and the result arrives later through rejected, accepted,
 * additional or canceled. A button whose label is null or empty is left out. When a third button
 * is present, the button row is stacked vertically on Lollipop and later.
 */
package de.cyrobex.Mobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;

public class AndroidMessageBox
{
    /**
     * Implemented natively, and each receives the pointer from the constructor. rejected maps to
     * the negative button, accepted to the positive, additional to the neutral, and canceled to a
     * cancel such as the back key.
     */
    public static native void rejected(long ptr);
    public static native void accepted(long ptr);
    public static native void additional(long ptr);
    public static native void canceled(long ptr);

    public AndroidMessageBox(Activity qtActivity, long ptr)
    {
        m_handler = ptr;
        m_qtActivity = qtActivity;
    } // constructor

    /**
     * The strings are final so the runnable can read them. title may be null, and text is passed
     * as it is. With cancelable false, the back key does not close the dialog and canceled is not
     * sent for it.
     */
    public void show (final String title, final String text, final String rejectButton, final String acceptButton, final String additionalButton, final boolean cancelable)
    {
        m_qtActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                AlertDialog.Builder dialogBuilder;

                // use the material dialog theme when available
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
                {
                    dialogBuilder = new AlertDialog.Builder(m_qtActivity,
                        android.R.style.Theme_Material_Dialog_Alert);
                }
                else
                {
                    dialogBuilder = new AlertDialog.Builder(m_qtActivity);
                }

                dialogBuilder.setCancelable(cancelable);

                if (title != null)
                {
                    dialogBuilder.setTitle(title);
                } // if title != null

                dialogBuilder.setMessage(text);

                // An empty label hides that button, so a caller can show only the accept button by
                // passing empty strings for the other two.
                if (rejectButton != null && !rejectButton.isEmpty())
                {
                    dialogBuilder.setNegativeButton(rejectButton, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            rejected(m_handler);
                        } // onClick()
                    });
                } // rejectButton != null

                if (acceptButton != null && !acceptButton.isEmpty())
                {
                    dialogBuilder.setPositiveButton(acceptButton, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            accepted(m_handler);
                        } // onClick()
                    });
                } // acceptButton != null

                if (additionalButton != null && !additionalButton.isEmpty())
                {
                    dialogBuilder.setNeutralButton(additionalButton, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            additional(m_handler);
                        } // onClick()
                    });
                } // additionalButton != null

                // Fires when the dialog is cancelled, for example by the back key. A button press
                // dismisses the dialog without cancelling it, so it does not reach this listener.
                dialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener()
                {
                    @Override
                    public void onCancel(DialogInterface dialog)
                    {
                        canceled(m_handler);
                    } // onCancel()
                });

                AlertDialog dialog = dialogBuilder.create();
                // If show throws, the error is printed and no callback will come for this request.
                try
                {
                    dialog.show();
                }
                catch (Exception e)
                {
                    System.out.println("Exception showing alert dialog");
                    e.printStackTrace(System.out);
                    return;
                }

                // stack the buttons vertically, right aligned, when there is a third button
                if (additionalButton != null && !additionalButton.isEmpty() && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
                {
                    // Buttons exist only after show, which is why this step runs afterwards. Any
                    // failure, such as the parent not being a LinearLayout, is swallowed and the
                    // default horizontal layout stays.
                    try {
                        Button aButton = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
                        LinearLayout parent = (LinearLayout) aButton.getParent();
                        parent.setOrientation(LinearLayout.VERTICAL);
                        parent.setHorizontalGravity(Gravity.RIGHT);
                    }
                    catch (Exception e)
                    {

                    }
                }
            } // run()
        });
    } // show()

    /**
     * m_handler is read in Java only to pass it back to the native callbacks.
     */
    Activity m_qtActivity;
    long m_handler;
} // class AndroidMessageBox
