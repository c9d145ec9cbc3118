/*
 * init compares against the application context, not the context it is given, so calls from any
 * activity of the same app register the receiver only once; registeredOn also keeps that context
 * referenced.
 */
package unnamed;

import android.content.Context;
import android.content.IntentFilter;

import androidx.core.content.ContextCompat;

import com.normerio.radiosuomi.receiver.NetworkChangeReceiver;

/**
 * Registers NetworkChangeReceiver for the system's connectivity broadcast, once per application.
 */
public class AppSetup {
    private static Context registeredOn;

    public static void init(Context context) {
        // Only a different application context leads to a new registration.
        if (registeredOn != context.getApplicationContext()) {
            registeredOn = context.getApplicationContext();
            ContextCompat.registerReceiver(registeredOn, new NetworkChangeReceiver(),
                    new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"), ContextCompat.RECEIVER_NOT_EXPORTED);
        }
    }
}
