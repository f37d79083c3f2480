/*
 * Fills a selection list with the background presets held in BgPickupDialogPreference.presets, one
 * row per BackgroundOption. Each row shows an HTML label, an icon and a check mark, and tapping a
 * row hands that option to an ItemClickListener. The check mark is shown only for the option whose
 * key matches the key given at construction.
 */
package jp.co.pririlin.rd.lwp.base.pref;

import android.content.Context;
import android.content.res.Resources;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import jp.co.pririlin.rd.lwp.base.LayoutIds;
import jp.co.pririlin.rd.lwp.base.ViewIds;

/**
 * 背景の種類を選択するリストのアダプタ
 */
public final class BackgroundListAdapter extends ArrayAdapter {
    final BgPickupDialogPreference preference;
    private final String selectedKey;

    /**
     * str is the key of the currently chosen preset; null simply leaves every check mark hidden.
     */
    public BackgroundListAdapter(BgPickupDialogPreference bgPreference, Context context, String str) {
        super(context, LayoutIds.listItem, ViewIds.itemText, BgPickupDialogPreference.presets);
        preference = bgPreference;
        selectedKey = str;
    }

    @Override
    public final View getView(int i, View convertView, ViewGroup parent) {
        Resources resource = getContext().getResources();
        convertView = super.getView(i, convertView, parent);
        BackgroundOption option = (BackgroundOption) getItem(i);
        TextView titleView = (TextView) convertView.findViewById(ViewIds.itemText);
        StringBuilder builder = new StringBuilder();
        builder.append(option.getTitle(resource));
        builder.append(option.getImageNote(resource, BgPickupDialogPreference.unlocked));
        builder.append(option.getDescription());
        titleView.setText(Html.fromHtml(builder.toString()));
        ((ImageView) convertView.findViewById(ViewIds.itemIcon)).setImageResource(option.getIconRes());
        ImageView radiosView = (ImageView) convertView.findViewById(ViewIds.itemCheck);
        if (option.getKey().equals(selectedKey)) {
            radiosView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the check mark's space reserved, so every row lays
            // out the same way.
            radiosView.setVisibility(View.INVISIBLE);
        }
        // A new listener on every bind keeps a reused row from acting on the option it showed
        // before.
        convertView.setOnClickListener(new ItemClickListener(this, option));
        return convertView;
    }
}
