/*
 * Drives the date, time and message dialogs of AndroidDatePicker and AndroidMessageBox under
 * Robolectric and checks which native callback each user action reaches. The two shadow classes
 * replace the classes' static native callbacks with recorders that append to the shared calls
 * list, so a test reads the callbacks in the order they fired. Each test launches the app first
 * and uses the running Qt activity as the dialogs' owner. It then shows a dialog, fetches it as
 * the latest dialog, acts on it through press or cancel and compares calls.
 */
package de.cyrobex.Mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.qtproject.qt5.android.QtNative;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTimePickerDialog;

/**
 * The shadows listed here take the place of the two classes' static native methods for every test
 * in this class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {DialogsTest.QtDatePicker.class, DialogsTest.QtMessageBox.class})
public class DialogsTest
{
    /** The native callbacks that reached the Qt C++ side, in order. */
    static final List<String> calls = new ArrayList<>();

    /** Stands in for the Qt C++ side of AndroidDatePicker: records its native callbacks. */
    @Implements(AndroidDatePicker.class)
    public static class QtDatePicker
    {
        @Implementation
        protected static void dateSet(long ptr, int year, int month, int day) { calls.add("dateSet " + ptr + " " + year + "-" + month + "-" + day); }

        @Implementation
        protected static void timeSet(long ptr, int hour, int minute) { calls.add("timeSet " + ptr + " " + hour + ":" + minute); }

        @Implementation
        protected static void rejected(long ptr) { calls.add("rejected " + ptr); }
    }

    /** Stands in for the Qt C++ side of AndroidMessageBox: records its native callbacks. */
    @Implements(AndroidMessageBox.class)
    public static class QtMessageBox
    {
        @Implementation
        protected static void rejected(long ptr) { calls.add("rejected " + ptr); }

        @Implementation
        protected static void accepted(long ptr) { calls.add("accepted " + ptr); }

        @Implementation
        protected static void additional(long ptr) { calls.add("additional " + ptr); }

        @Implementation
        protected static void canceled(long ptr) { calls.add("canceled " + ptr); }
    }

    private Activity activity;

    @Before
    public void start() throws Exception
    {
        // Launch must come first: it creates the activity that QtNative.activity() then returns,
        // and the dialogs need that activity as their owner.
        StartTest.launch();
        activity = QtNative.activity();
        // The list is static and outlives each test, so it is emptied here, after launch, and
        // every test starts with no recorded calls.
        calls.clear();
    }

    /** Presses a dialog button and lets the click's message run. */
    private static void press(AlertDialog dialog, int button)
    {
        dialog.getButton(button).performClick();
        // The callback is delivered as a message on the main looper, so without idling it the next
        // assertion would still find calls empty.
        ShadowLooper.idleMainLooper();
    }

    /** Cancels a dialog, by a back press or directly, and lets the cancel's message run. */
    private static void cancel(AlertDialog dialog, boolean back)
    {
        if (back)
            dialog.onBackPressed();
        else
            dialog.cancel();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void datePickerReportsDateAndCancel()
    {
        // The 7 given here comes back as the first argument of every callback, which is how the
        // recorded strings tell pickers apart.
        AndroidDatePicker picker = new AndroidDatePicker(7, activity);
        long min = 1767225600000L, max = 1798761600000L; // 2026-01-01, 2027-01-01 UTC
        picker.showDatePicker("Date", 2026, 3, 15, min, max);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        DatePicker view = dialog.getDatePicker();
        assertTrue(dialog.isShowing());
        assertEquals("Date", shadowOf(dialog).getTitle());
        // The picker was shown with month 3 but holds 2, so showDatePicker turns a 1-based month
        // into the picker's 0-based one. The callback turns it back, giving 2026-3-15.
        assertEquals(2, view.getMonth());
        assertEquals(15, view.getDayOfMonth());
        assertEquals(min, view.getMinDate());
        assertEquals(max, view.getMaxDate());

        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals("dateSet 7 2026-3-15", calls.get(0));

        calls.clear();
        picker.showDatePicker("", 2026, 1, 1, 0, 0);
        dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Bounds of 0 for both ends do not set a bound at 0: the minimum lies below 0 and the
        // maximum past the first dialog's maximum.
        assertTrue(dialog.getDatePicker().getMinDate() < 0 && dialog.getDatePicker().getMaxDate() > max);
        // Cancelling the dialog directly, not through a button, reports rejected for the picker.
        cancel(dialog, false);
        assertEquals("rejected 7", calls.get(0));

        picker.showDatePicker("", 2026, 1, 1, 0, 0);
        dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // hideDatePicker dismisses the dialog that is still showing.
        picker.hideDatePicker();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void timePickerReportsTimeAndCancel()
    {
        AndroidDatePicker picker = new AndroidDatePicker(8, activity);
        // The last argument chooses the 24-hour view, which the shadow confirms below.
        picker.showTimePicker("Time", 13, 45, true);
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        ShadowTimePickerDialog shadow = shadowOf(dialog);
        assertEquals(13, shadow.getHourOfDay());
        assertEquals(45, shadow.getMinute());
        assertTrue(shadow.getIs24HourView());

        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals("timeSet 8 13:45", calls.get(0));

        calls.clear();
        // Cancelling a time dialog reaches the same rejected callback as cancelling a date dialog.
        picker.showTimePicker("", 9, 0, false);
        cancel((AlertDialog) ShadowDialog.getLatestDialog(), false);
        assertEquals("rejected 8", calls.get(0));
    }

    @Test
    public void messageBoxButtonsReachTheirOwnCallbacks()
    {
        AndroidMessageBox box = new AndroidMessageBox(activity, 9);
        // Negative, positive and neutral pressed in this order must record rejected, accepted and
        // additional. The box is shown once per press because each press closes the dialog.
        int[] buttons = {DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEUTRAL};
        for (int button : buttons)
        {
            box.show("Title", "Text", "No", "Yes", "Later", true);
            press((AlertDialog) ShadowDialog.getLatestDialog(), button);
        }
        assertEquals(List.of("rejected 9", "accepted 9", "additional 9"), calls);

        calls.clear();
        // A null negative label and an empty neutral label both hide their buttons, leaving only
        // the positive one visible.
        box.show(null, "Text", null, "Yes", "", true);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility());
        assertEquals(View.VISIBLE, dialog.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
        // With the last show argument true, a back press cancels the dialog and reports canceled.
        cancel(dialog, true);
        assertEquals(List.of("canceled 9"), calls);

        box.show("Title", "Text", "No", "Yes", null, false);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // With false the back press is ignored: the dialog stays up. Calls, not cleared since the
        // previous check, still holds only the earlier canceled entry.
        cancel(dialog, true);
        assertTrue(dialog.isShowing());
        assertEquals(List.of("canceled 9"), calls);
    }
}
