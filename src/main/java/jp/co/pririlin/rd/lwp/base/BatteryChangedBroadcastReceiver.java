/*
 * Turns battery-changed broadcasts into a plugged or unplugged flag and calls the listener only
 * when that flag flips, not on every broadcast.
 */
package jp.co.pririlin.rd.lwp.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

/**
 * Follows ACTION_BATTERY_CHANGED and tells its listener when the plugged state changes.
 */
public final class BatteryChangedBroadcastReceiver extends BroadcastReceiver {
    /**
     * Package-private and may stay null; the flag is still tracked without a listener.
     */
    BatteryStatusListener listener;
    private boolean powerConnected;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any nonzero EXTRA_PLUGGED counts as connected; a broadcast without the extra reads 0,
        // which means unplugged.
        boolean connected = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0;
        if (connected != this.powerConnected) {
            this.powerConnected = connected;
            if (this.listener != null) {
                this.listener.markChanged();
            }
        }
    }

    public boolean isPowerConnected() {
        return this.powerConnected;
    }
}
