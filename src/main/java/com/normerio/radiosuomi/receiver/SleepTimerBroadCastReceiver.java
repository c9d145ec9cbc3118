/*
 * Handles sleep-timer broadcasts. On "alarmForShutDown" it stops a running MediaPlayerService and
 * asks the main activity, if present, to toggle playback; on "alarmCancel" it shows a toast. After
 * either action, or any other non-null action, it clears the stored timer flag and wake-up time in
 * PrefManager.
 */
package com.normerio.radiosuomi.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.normerio.radiosuomi.activities.MainActivity;

import unnamed.PrefManager;
import unnamed.ServiceUtils;

public class SleepTimerBroadCastReceiver extends BroadcastReceiver {
  PrefManager prefs;

  @Override
  public void onReceive(Context context, Intent intent) {
    if (intent != null) {
      try {
        prefs = new PrefManager(context);
        // A null action throws here and the catch below swallows it, so the preference reset is
        // skipped in that case.
        if (intent.getAction().equals("alarmForShutDown")) {

          Log.e("BroadCastReceiver", "SleepTimerBroadCastReceiver called");
          if (ServiceUtils.isServiceRunning(context, MediaPlayerService.class)) {
            Toast.makeText(context, "player service shutDown", Toast.LENGTH_SHORT).show();
            //stop playing service
            context.stopService(new Intent(context, MediaPlayerService.class));

            // getInstance can return null, so it is checked before toggling playback.
            if(MainActivity.getInstance() != null) {
              MainActivity.getInstance().togglePlayback();
            }

          }



        } else if (intent.getAction().equals("alarmCancel")) {
          Toast.makeText(context, "Sleep timer Cancel", Toast.LENGTH_SHORT).show();
        }
        // Reset after every handled action, so no timer is reported as pending.
        prefs.putBoolean("isSleepTimeIsSet", false);
        prefs.putLong("timerWillWakeUpAfterThisTime", 0L);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }
}
