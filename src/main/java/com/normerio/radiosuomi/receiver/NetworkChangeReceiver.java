/*
 * Re-sends the system connectivity broadcast as an app-level "CONNECTIVITY_CHANGE" broadcast. The
 * status from NetworkUtil goes in the "connectivity_status" int extra.
 */
package com.normerio.radiosuomi.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.NetworkUtil;

public class NetworkChangeReceiver extends BroadcastReceiver {
  @Override
  public void onReceive(final Context context, final Intent intent) {

    // Read before the action check, so the status is computed even for other actions.
    int status = NetworkUtil.getConnectivityStatus(context);

    if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
      Intent statusIntent = new Intent();
      statusIntent.putExtra("connectivity_status", status);
      statusIntent.setAction("CONNECTIVITY_CHANGE");
      context.sendBroadcast(statusIntent);
    }
  }
}
