/*
 * Shows native date and time dialogs for C++ code and reports the user's choice back through the
 * native methods, each call carrying the pointer given at construction. Every show and hide method
 * posts its work to the UI thread, so a caller on the Qt thread returns before the dialog exists.
 * The current dialogs are kept in two fields, so a hide call dismisses only the most recent dialog
 * of each kind. Months cross this boundary 1-based, while Android's dialog counts them from 0.
 */
package de.cyrobex.Mobile;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.TimePicker;

public class AndroidDatePicker
{
    /**
     * Implemented on the native side, where ptr identifies the C++ object to notify. The month is
     * 1-based and the hour runs from 0 to 23.
     */
    public static native void dateSet(long ptr, int year, int month, int day);
    public static native void timeSet(long ptr, int hour, int minute);
    public static native void rejected(long ptr);

    /**
     * ptr is opaque here and is only passed back unchanged in every callback.
     */
    public AndroidDatePicker(long ptr, Activity qtActivity)
    {
        m_handler = ptr;
        m_qtActivity = qtActivity;
    } // constructor

    /**
     * minimumDate and maximumDate are epoch milliseconds, and 0 or less leaves that bound open.
     * title must not be null, since isEmpty is called on it.
     */
    public void showDatePicker(String title, int year, int month, int day, long minimumDate, long maximumDate)
    {
        m_qtActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    // The caller's 1-based month is shifted down when the dialog is built; for
                    // example 3 becomes 2, which is the value the dialog expects for March.
                    m_datePicker = new DatePickerDialog(m_qtActivity, new DatePickerDialog.OnDateSetListener()
                    {
                        @Override
                        public void onDateSet(DatePicker view, int year, int month, int day)
                        {
                            // Android reports a 0-based month, so adding 1 gives the native side 3
                            // for March.
                            AndroidDatePicker.dateSet(m_handler, year, month+1, day);
                        }
                    }, year, month-1, day);
                }
                catch (Exception e)
                {
                    System.out.println("Exception while creating date picker");
                    e.printStackTrace(System.out);
                    // If the dialog cannot be built, nothing is shown and no callback is sent.
                    return;
                }

                m_datePicker.setOnCancelListener(new DialogInterface.OnCancelListener()
                {
                    @Override
                    public void onCancel(DialogInterface dialog)
                    {
                        rejected(m_handler);
                    } // onCancel()
                });

                // Android dismisses the dialog on every close, so this fires after a cancel, after
                // a date is set, and on hideDatePicker. The native side can therefore receive
                // rejected after dateSet, and again after the cancel listener's own rejected call.
                m_datePicker.setOnDismissListener(new DialogInterface.OnDismissListener()
                {
                    @Override
                    public void onDismiss(DialogInterface dialog)
                    {
                        rejected(m_handler);
                    } // onDismiss()
                });

                // An empty title keeps the dialog's default header.
                if (!title.isEmpty())
                {
                    m_datePicker.setTitle(title);
                }

                DatePicker picker = m_datePicker.getDatePicker();

                // setMinDate or setMaxDate can throw on bounds the picker rejects. The exception
                // is printed, and the dialog still opens with whatever bounds were applied.
                try
                {
                    if (minimumDate > 0)
                    {
                        picker.setMinDate(minimumDate);
                    }

                    if (maximumDate > 0)
                    {
                        picker.setMaxDate(maximumDate);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace(System.out);
                }

                m_datePicker.show();
            } // run()
        });
    } // showDatePicker()

    /**
     * Does nothing when no date dialog is held. Otherwise, dismissing it triggers the dismiss
     * listener and so a rejected callback.
     */
    public void hideDatePicker()
    {
        m_qtActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (m_datePicker != null)
                {
                    m_datePicker.dismiss();
                    m_datePicker = null;
                }
            } // run()
        });
    } // hideDatePicker()

    /**
     * hourOfDay runs from 0 to 23 whatever is24HourView says, because that flag only changes how
     * the dialog displays the time. title must not be null.
     */
    public void showTimePicker(String title, int hourOfDay, int minute, boolean is24HourView)
    {
        m_qtActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                m_timePicker = new TimePickerDialog(m_qtActivity, new TimePickerDialog.OnTimeSetListener()
                {
                    @Override
                    public void onTimeSet(TimePicker view, int hour, int minute)
                    {
                        AndroidDatePicker.timeSet(m_handler, hour, minute);
                    }
                }, hourOfDay, minute, is24HourView);

                m_timePicker.setOnCancelListener(new DialogInterface.OnCancelListener()
                {
                    @Override
                    public void onCancel(DialogInterface dialog)
                    {
                        rejected(m_handler);
                    } // onCancel()
                });

                // As with the date dialog, rejected also follows a chosen time and a cancel.
                m_timePicker.setOnDismissListener(new DialogInterface.OnDismissListener()
                {
                    @Override
                    public void onDismiss(DialogInterface dialog)
                    {
                        rejected(m_handler);
                    } // onDismiss()
                });

                if (!title.isEmpty())
                {
                    m_timePicker.setTitle(title);
                }

                m_timePicker.show();
            } // run()
        });
    } // showTimePicker()

    public void hideTimePicker()
    {
        m_qtActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (m_timePicker != null)
                {
                    m_timePicker.dismiss();
                    m_timePicker = null;
                }
            } // run()
        });
    } // hideTimePicker()


    /**
     * Set once in the constructor and then read from the UI-thread runnables.
     */
    Activity m_qtActivity;
    long m_handler;
    /**
     * Both dialog fields are touched only on the UI thread, from the show and hide runnables, so
     * no locking is used.
     */
    private TimePickerDialog m_timePicker;
    private DatePickerDialog m_datePicker;
} // class AndroidDatePicker
