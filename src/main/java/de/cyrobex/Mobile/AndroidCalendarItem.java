/*
 * Creates calendar events for the Qt activity in two ways. add writes an event straight into the
 * calendar provider, while prompt hands the same data to the system event editor so the user can
 * review and save it. Both take start and end as milliseconds since the epoch, and the activity is
 * fetched once from QtNative when the object is built.
 */
package de.cyrobex.Mobile;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.CalendarContract;

import java.util.TimeZone;

import org.qtproject.qt5.android.QtNative;

public class AndroidCalendarItem
{
    public AndroidCalendarItem()
    {
        System.out.println("Initializing Calendar Item");
        m_qtActivity = QtNative.activity();
    } // constructor

    /**
     * Returns true as soon as the insert call returns, whatever row URI it yields.
     */
    public boolean add (String title, long start, long end, String location, String notes)
    {
        ContentValues eventValues = new ContentValues();

        // event info
        eventValues.put(CalendarContract.Events.DTSTART, start);
        eventValues.put(CalendarContract.Events.DTEND, end);
        eventValues.put(CalendarContract.Events.TITLE, title);
        eventValues.put(CalendarContract.Events.DESCRIPTION, notes);

        eventValues.put(CalendarContract.Events.CALENDAR_ID, 1);
        // The calendar provider requires a time zone on inserted events. The device default is
        // used, so start and end stay absolute instants.
        eventValues.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());

        eventValues.put(CalendarContract.Events.STATUS, CalendarContract.Events.STATUS_CONFIRMED);

        ContentResolver cr = m_qtActivity.getContentResolver();
        // Writing to the provider needs the calendar write permission at run time; without it the
        // insert throws a SecurityException.
        cr.insert(CalendarContract.Events.CONTENT_URI, eventValues);

        return true;
    } // add()

    public void prompt (String title, long start, long end, String location, String notes)
    {
        Intent intent = new Intent(Intent.ACTION_INSERT)
            .setData(CalendarContract.Events.CONTENT_URI)
            .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, start)
            .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, end)
            .putExtra(CalendarContract.Events.TITLE, title)
            .putExtra(CalendarContract.Events.DESCRIPTION, notes)
            .putExtra(CalendarContract.Events.EVENT_LOCATION, location)
            .putExtra(CalendarContract.Events.AVAILABILITY, CalendarContract.Events.AVAILABILITY_BUSY);

        // Nothing is stored until the user saves in the editor, and prompt reports no outcome
        // back.
        m_qtActivity.startActivity(intent);
    } // prompt()


    Activity m_qtActivity;
} // class AndroidCalendarItem
