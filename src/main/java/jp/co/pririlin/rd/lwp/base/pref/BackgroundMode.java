/*
 * Lists the two background modes, each with a Japanese display label.
 */
package jp.co.pririlin.rd.lwp.base.pref;

public enum BackgroundMode {
    BLANK("ブランク"),
    CUSTOM("カスタム");

    private final String label;

    private BackgroundMode(String label) {
        this.label = label;
    }
}
