package jp.co.pririlin.rd.lwp.base;

/**
 * Layout ids the library inflates.
 */
public final class LayoutIds {
    public static final int listItem = R.layout.list_item;

    private LayoutIds() {
    }
}
