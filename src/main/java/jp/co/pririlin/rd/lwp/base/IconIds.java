package jp.co.pririlin.rd.lwp.base;

/**
 * The default icon of a background preset.
 */
public final class IconIds {
    public static final int iconId = R.drawable.option_icon;

    private IconIds() {
    }
}
