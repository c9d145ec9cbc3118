/*
 * Lets the user pick a time today when a broadcast to SleepTimerBroadCastReceiver fires, and
 * records that choice in preferences. initViews reads the saved hour, minute and set flag to fill
 * the title, then opens a 24-hour time picker at once. A picked time not earlier than now goes to
 * scheduleSleep, first through a confirm dialog when a saved wake-up time is nonzero.
 * scheduleSleep writes the preferences and calls scheduleAlarm, which sets the alarm and returns
 * to HomeFragment. cancelTimer and scheduleAlarm build the same PendingIntent, which is how a
 * cancel matches the alarm set earlier.
 */
package com.normerio.radiosuomi.fragment;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.normerio.radiosuomi.R;
import com.normerio.radiosuomi.receiver.SleepTimerBroadCastReceiver;
import com.normerio.radiosuomi.utils.AppFunction;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import unnamed.PrefManager;

public class SleepTimerFragment extends Fragment implements View.OnClickListener {


    /**
     * Written by the picker callback and by scheduleSleep; scheduleAlarm reads it, so it must be
     * set before that call.
     */
    Calendar selectedTime;
    TextView timerTitle;
    /**
     * Loaded from preferences in initViews and used only for the title text.
     */
    boolean timerSet;
    int selectedHour;
    int selectedMinute;
    /**
     * Starting values for the picker, refreshed each time showTimePicker runs.
     */
    private int currentHour;
    private int currentMinute;
    private Activity activity;
    PrefManager prefs;



    @Override
    public void onClick(View view) {
    }


    private void initViews(View view) {
        // Needs activity, which onCreateView assigns before calling initViews.
        this.prefs = new PrefManager(activity);
        this.timerTitle =  view.findViewById(R.id.txt_timerTitle);
        this.selectedHour = this.prefs.getInt("timeSelectedIs_hr");
        this.selectedMinute = this.prefs.getInt("timeSelectedIs_min");
        this.timerSet = this.prefs.getBoolean("isSleepTimeIsSet");


        if (!this.timerSet) {

            this.timerTitle.setText("Please set sleepTimer");

        }
        else {

            // Numbers are not zero-padded: hour 9 and minute 5 show as "9 : 5".
            this.timerTitle.setText("Radio will shutDown at " + this.selectedHour + " : " + this.selectedMinute);
        }

        // The picker opens on every view creation, whether or not a timer is already set.
        this.showTimePicker();
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        this.activity = getActivity();
        View inflate = inflater.inflate(R.layout.fragment_sleep_timer, container, false);
        initViews(inflate);
        return inflate;
    }

    public int getPendingIntentFlags() {
        // FLAG_IMMUTABLE is added on Android 12 and above, where a PendingIntent must state its
        // mutability; FLAG_UPDATE_CURRENT reuses a matching PendingIntent instead of creating a
        // second one.
        return AppFunction.isAndroid12OrAbove() ? (PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE) : PendingIntent.FLAG_UPDATE_CURRENT;
    }

    public void cancelTimer() {
        try {
            Intent intent = new Intent(activity, SleepTimerBroadCastReceiver.class);
            intent.setAction("alarmForShutDown");
            // Same receiver, action and request code 12 as in scheduleAlarm, so this PendingIntent
            // matches the scheduled one and cancel removes that alarm.
            PendingIntent broadcast = PendingIntent.getBroadcast(activity, 12, intent, getPendingIntentFlags());
            ((AlarmManager) this.activity.getSystemService("alarm")).cancel(broadcast);
            Toast.makeText(activity, "Sleep timer Cancel for time  " + this.prefs.getInt("timeSelectedIs_hr") + " :" + this.prefs.getInt("timeSelectedIs_min"), Toast.LENGTH_LONG).show();
            // A false flag changes the title on the next view, and a zero wake-up time lets the
            // next pick skip the replace prompt.
            this.prefs.putBoolean("isSleepTimeIsSet", false);
            this.prefs.putLong("timerWillWakeUpAfterThisTime", 0L);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void goHome() {
        try {
            // commitAllowingStateLoss lets the swap go through even after the activity saved its
            // state, at the risk of losing that change on restore.
            requireActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, new HomeFragment()).commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void scheduleAlarm() {
        try {
            Intent intent = new Intent(activity, SleepTimerBroadCastReceiver.class);
            intent.setAction("alarmForShutDown");
            PendingIntent broadcast = PendingIntent.getBroadcast(activity, 12, intent, getPendingIntentFlags());

            ((AlarmManager) this.activity.getSystemService("alarm")).set(0, this.selectedTime.getTimeInMillis(), broadcast);

            goHome();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void showTimePicker() {
        // The picker opens at the current hour and minute, in 24-hour mode because of the final
        // true.
        Calendar instance = Calendar.getInstance();
        this.currentHour = instance.get(Calendar.HOUR_OF_DAY);
        this.currentMinute = instance.get(Calendar.MINUTE);
        TimePickerDialog timePickerDialog = new TimePickerDialog(
                activity,
                (timePicker, hourOfDay, minute) -> {
                    Calendar now = Calendar.getInstance();
                    // selectedTime is today's date with the picked hour and minute, keeping the
                    // current seconds; picking the current minute passes the check, and a time is
                    // never moved to tomorrow, so at 22:15 picking 06:00 fails and the picker
                    // reopens.
                    selectedTime = Calendar.getInstance();
                    selectedTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
                    selectedTime.set(Calendar.MINUTE, minute);
                    if (selectedTime.getTimeInMillis() >= now.getTimeInMillis()) {
                        long savedTime = prefs.getLong("timerWillWakeUpAfterThisTime");
                        // A timer is already set: ask before replacing it
                        if (savedTime != 0) {
                            // hh is the 12-hour field without AM or PM, so a timer at 21:30 shows
                            // as 09:30.
                            String savedTimeText = new SimpleDateFormat("hh:mm").format(new Date(savedTime));
                            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                            builder.setMessage("Do you need to update sleep Timer  which is set to "+savedTimeText);
                            builder.setNegativeButton("Cancel", (dialogInterface, i) -> {
                                // Cancel here removes the existing timer as well as closing the
                                // dialog.
                                cancelTimer();
                                dialogInterface.dismiss();
                            });
                            builder.setPositiveButton("Ok", (dialogInterface, i) -> {
                                // now was captured when the time was picked, so this check
                                // compares with that moment; scheduleSleep checks again against a
                                // fresh time.
                                if (selectedTime.getTimeInMillis() >= now.getTimeInMillis()) {
                                    scheduleSleep(hourOfDay, minute);
                                } else {
                                    Toast.makeText(activity, "Invalid Time you can not set time before current time", Toast.LENGTH_LONG).show();
                                    showTimePicker();
                                }
                                dialogInterface.dismiss();
                            });
                            builder.show();
                        } else {
                            scheduleSleep(hourOfDay, minute);
                        }
                    } else {
                        Toast.makeText(activity, "Invalid Time you can not set time before current time", Toast.LENGTH_LONG).show();
                        showTimePicker();
                    }
                },
                currentHour,
                currentMinute,
                true);
        // Any dismissal of the picker, including the one after a time is chosen, replaces this
        // fragment with HomeFragment.
        timePickerDialog.setOnDismissListener(dialogInterface -> goHome());
        timePickerDialog.show();
        // Back presses and outside taps no longer close the picker, so it closes only through its
        // own buttons.
        timePickerDialog.setCancelable(false);

    }

    private void scheduleSleep(int hourOfDay, int minute) {
        // Rebuilds the time from hour and minute and checks it against a fresh now, because the
        // confirm dialog may be answered minutes later, after the chosen time has passed.
        selectedTime = Calendar.getInstance();
        Calendar now = Calendar.getInstance();
        selectedTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
        selectedTime.set(Calendar.MINUTE, minute);
        if (selectedTime.getTimeInMillis() >= now.getTimeInMillis()){
            String timeText =  selectedTime.get(Calendar.HOUR_OF_DAY) + " : " + selectedTime.get(Calendar.MINUTE);
            PrefManager prefManager = new PrefManager(activity);
            prefManager.putBoolean("isSleepTimeIsSet", true);
            prefManager.putInt("timeSelectedIs_hr", selectedTime.get(Calendar.HOUR_OF_DAY));
            prefManager.putInt("timeSelectedIs_min", selectedTime.get(Calendar.MINUTE));
            // Stored as epoch milliseconds; a nonzero value is what makes the next pick ask before
            // replacing the timer.
            prefManager.putLong("timerWillWakeUpAfterThisTime", selectedTime.getTimeInMillis());
            Toast.makeText(activity, "Alarm set at " + timeText, Toast.LENGTH_LONG).show();
            // Runs only after the preferences are written, and it also returns to HomeFragment.
            scheduleAlarm();

        } else {
            Toast.makeText(activity, "Invalid Time you can not set time before current time", Toast.LENGTH_LONG).show();
        }
    }
}
