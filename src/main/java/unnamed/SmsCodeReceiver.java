/*
 * Listens for SMS-retrieved broadcasts for an activity. When a broadcast carries a consent intent,
 * it starts that intent for a result under the fixed request code 4613. start stores the caller's
 * request code and registers the receiver at most once, and stop unregisters it only if it is
 * registered. At broadcast time requestCode is copied into pendingRequestCode, so a later start
 * changes requestCode but does not change which request the pending consent answers.
 */
package unnamed;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public final class SmsCodeReceiver extends BroadcastReceiver {
    private final Activity activity;
    public final CodeChannel channel;
    public Integer requestCode;
    public Integer pendingRequestCode;
    private boolean registered;

    public SmsCodeReceiver(Activity activity, CodeChannel channel) {
        this.activity = activity;
        this.channel = channel;
    }

    public void start(int request) {
        requestCode = request;
        if (!registered) {
            registered = true;
            // The receiver is exported so that a broadcast sent from another app's process can be
            // delivered to it.
            activity.registerReceiver(this, new IntentFilter("com.google.android.gms.auth.api.phone.SMS_RETRIEVED"), Context.RECEIVER_EXPORTED);
        }
    }

    public void stop() {
        if (registered) {
            registered = false;
            activity.unregisterReceiver(this);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent consent = intent.getParcelableExtra("com.google.android.gms.auth.api.phone.EXTRA_CONSENT_INTENT");
        if (consent != null) {
            pendingRequestCode = requestCode;
            activity.startActivityForResult(consent, 4613);
        }
    }
}
