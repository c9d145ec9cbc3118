/*
 * Tests the sleep timer from start to end. Choosing it in the navigation drawer opens a
 * TimePickerDialog. Picking a time schedules an AlarmManager alarm whose pending intent has the
 * action alarmForShutDown, and sending that intent stops MediaPlayerService and clears the
 * isSleepTimeIsSet preference. Picking again while a timer is set asks whether to update or cancel
 * it, and a time in the past is refused with a toast. The default time zone is moved for each test
 * and restored afterwards.
 */
package com.normerio.radiosuomi.receiver;

import static com.normerio.radiosuomi.AppRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.navigation.NavigationView;
import com.normerio.radiosuomi.AppRule;
import com.normerio.radiosuomi.R;
import com.normerio.radiosuomi.activities.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.Calendar;
import java.util.Collections;
import java.util.TimeZone;

import unnamed.PrefManager;

@RunWith(RobolectricTestRunner.class)
public class SleepTimerTest {
    @Rule
    public AppRule app = new AppRule();
    private TimeZone zone;

    /** A zone where it is about noon now, so "in two minutes" and "an hour ago" are both today. */
    @Before
    public void noon() {
        zone = TimeZone.getDefault();
        // The offset 12 - hour brings local time to about noon, because the picker carries only an
        // hour and a minute, so "two minutes from now" and "an hour ago" must not cross midnight.
        // At 15:xx UTC this gives GMT-3, where it is 12:xx. At 02:xx UTC it gives GMT+10. All
        // offsets run from GMT+12 to GMT-11, and hour 12 gives "GMT+0".
        int hour = ZonedDateTime.now(ZoneOffset.UTC).getHour();
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", 12 - hour)));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    private static TimePickerDialog openTimer(MainActivity main) {
        // The drawer item is passed straight to the activity's handler, as a tap on it would be.
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.drawerNavigation)).getMenu().findItem(R.id.drawer_sleepTimer));
        AppRule.idle(200);
        // The latest dialog is taken to be the time picker that the menu item opened.
        return (TimePickerDialog) ShadowDialog.getLatestDialog();
    }

    private static void pick(TimePickerDialog picker, int minutesFromNow) {
        // Calendar.getInstance uses the default zone set in noon(), so the hour and minute match
        // the local time the app sees.
        Calendar at = Calendar.getInstance();
        at.add(Calendar.MINUTE, minutesFromNow);
        // Seconds are dropped, so a pick 2 minutes ahead lands 60 to 120 s ahead. For example, at
        // 12:30:45 a pick of +2 gives 12:32, which is 75 s away.
        picker.updateTime(at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRule.idle(200);
    }

    @Test
    public void pickedTimeSchedulesTheAlarmThatStopsPlayback() throws Exception {
        MainActivity main = app.playFromCategory(0, 0);
        pick(openTimer(main), 2);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertNotNull(alarm);
        assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());
        assertTrue(new PrefManager(main).getBoolean("isSleepTimeIsSet"));
        assertEquals("alarmForShutDown", shadowOf(alarm.operation).getSavedIntent().getAction());

        // At that time the system delivers the alarm; the service is running.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(main, MediaPlayerService.class);
        // Robolectric's ActivityManager reports only the services set here, so this list is what
        // the app sees as running when the alarm arrives.
        shadowOf((ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        waitFor("steady playing", AppRule::steadyPlaying);
        // Sending the saved pending intent delivers the alarm as the system would at the trigger
        // time.
        alarm.operation.send();
        waitFor("stopped", () -> app.states.contains("STOPPED_RADIO"));
        // The stop must go through stopService for MediaPlayerService, not only pause the player.
        assertEquals(MediaPlayerService.class.getName(), shadowOf(main.getApplication()).getNextStoppedService().getComponent().getClassName());
        assertFalse(MediaPlayerService.playing);
        assertFalse(new PrefManager(main).getBoolean("isSleepTimeIsSet"));
    }

    @Test
    public void pickingAgainAsksToUpdateOrCancelAndAPastTimeIsRefused() {
        MainActivity main = app.launch();
        AlarmManager alarms = (AlarmManager) main.getSystemService(Context.ALARM_SERVICE);
        pick(openTimer(main), 2);
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());

        // A second pick while a timer is set shows an AlertDialog instead of scheduling a new
        // alarm. Its negative button cancels the existing alarm.
        pick(openTimer(main), 5);
        AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
        question.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppRule.idle(200);
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Sleep timer Cancel"));

        TimePickerDialog picker = openTimer(main);
        // Because of the noon zone, 60 minutes back is still today, so the refusal comes from the
        // time comparison and not from a change of date.
        pick(picker, -60);
        assertEquals("Invalid Time you can not set time before current time", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
        // After the refusal a new dialog, not the picker that was used, is left showing.
        assertTrue(ShadowDialog.getLatestDialog() != picker && ShadowDialog.getLatestDialog().isShowing());
    }
}
