/*
 * Handles dialog button presses on the map screen by action code. Code 0 picks and saves a base
 * map, codes 1 and 2 open the phone dialer prefilled with 000, and any other code removes the
 * route-plan layers from the map.
 */
package app.map;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.zenletro.app.ui.map.MapActivity;

import java.util.List;

import app.map2.TileSource;

public final class MapDialogClickListener implements DialogInterface.OnClickListener {
    public final int action;

    public final MapActivity activity;

    public MapDialogClickListener(MapActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        List list;
        if (this.action == 0) {
            list = TileSource.getEntries();
            // An out-of-range which, such as a negative button constant, falls back to
            // MAPTILER_OUTDOOR. An in-range which indexes the TileSource entries directly, so list
            // position 2 selects the third entry.
            TileSource source = (TileSource) list.get((which < 0 || which >= list.size()) ? TileSource.MAPTILER_OUTDOOR.ordinal() : which);
            MapActivity mapActivity = this.activity;
            SharedPreferences.Editor edit = mapActivity.getSharedPreferences("zenletro", Context.MODE_PRIVATE).edit();
            // The chosen source is stored by ordinal under "map_source" in the "zenletro"
            // preferences, and apply() writes it asynchronously.
            edit.putInt("map_source", source.ordinal());
            edit.apply();
            this.activity.setBaseMap(source, false);
            dialogInterface.dismiss();
        } else if (this.action == 1) {
            this.activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:000")));
        } else if (this.action == 2) {
            this.activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:000")));
        } else {
            this.activity.removeRoutePlanLayers();
        }
    }
}
