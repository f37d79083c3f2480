package jp.co.pririlin.rd.lwp.base.pref;

/**
 * How long the render loop sleeps: every frame frameWaitMillis, and once cold (coldDelaySeconds
 * after the last action, when coldWaitEnabled) coldWaitMillis more. Stored as one preference string,
 * "frameWaitMillis,coldWaitEnabled,coldDelaySeconds,coldWaitMillis".
 */
public final class WaitSettings {
    public Integer frameWaitMillis = 30;
    public boolean coldWaitEnabled = true;
    public Integer coldDelaySeconds = 10;
    public int coldWaitMillis = 1000;

    public WaitSettings() {
    }

    /**
     * Reads what toPreferenceString writes.
     */
    public WaitSettings(String preferenceString) {
        String[] values = preferenceString.split(",");
        this.frameWaitMillis = Integer.valueOf(values[0].trim());
        this.coldWaitEnabled = Boolean.parseBoolean(values[1].trim());
        this.coldDelaySeconds = Integer.valueOf(values[2].trim());
        this.coldWaitMillis = Integer.parseInt(values[3].trim());
    }

    public String toPreferenceString() {
        return this.frameWaitMillis + "," + this.coldWaitEnabled + "," + this.coldDelaySeconds + "," + this.coldWaitMillis;
    }
}
