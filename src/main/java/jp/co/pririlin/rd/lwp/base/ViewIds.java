package jp.co.pririlin.rd.lwp.base;

/**
 * View ids of the preset list row and the picker dialog.
 */
public final class ViewIds {
    public static final int itemText = R.id.itemText;
    public static final int itemIcon = R.id.itemIcon;
    public static final int itemCheck = R.id.itemCheck;
    public static final int okButton = R.id.okButton;
    public static final int cancelButton = R.id.cancelButton;
    public static final int presetButton = R.id.presetButton;

    private ViewIds() {
    }
}
