package jp.co.pririlin.rd.lwp.base;

/**
 * Told when the charger is connected or disconnected.
 */
public interface BatteryStatusListener {
    void markChanged();
}
