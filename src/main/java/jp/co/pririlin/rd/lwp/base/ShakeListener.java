package jp.co.pririlin.rd.lwp.base;

/**
 * A particle system that reacts to the device being shaken.
 */
public interface ShakeListener {
    void onShakeEvent();
}
