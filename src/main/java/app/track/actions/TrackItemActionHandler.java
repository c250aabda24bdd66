/*
 * Turns a track from the list into one of three actions, chosen by the mode fixed at construction.
 * Mode 0 shows a menu of load, share and delete. Mode 1 opens the detail screen through the
 * activity's result launcher. Any other mode hands the track id back as the list's result and
 * closes the list. TrackListUpdater builds one instance of each mode and passes them to
 * TrackListAdapter as its long-click, click and visibility-toggle callbacks.
 */
package app.track.actions;

import android.app.Activity;
import android.content.Intent;

import com.zenletro.app.data.model.Track;
import com.zenletro.app.ui.tracks.TrackDetailActivity;
import com.zenletro.app.ui.tracks.TrackListActivity;

import androidx.appcompat.app.AlertDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Track callbacks of the list: mode 0 shows the track menu, mode 1 opens the
 * track details, mode 2 toggles the track on the map.
 */
public final class TrackItemActionHandler extends Lambda implements Function1 {
    public final int mode;
    public final TrackListActivity activity;

    public TrackItemActionHandler(TrackListActivity activity, int mode) {
        // Arity 1: the callback takes one argument, the track.
        super(1);
        this.mode = mode;
        this.activity = activity;
    }

    public final void handle(Track track) {
        TrackListActivity activity = this.activity;
        switch (mode) {
            case 0: {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(track.getName());
                // The item order must match the which values 0, 1 and 2 that TrackItemMenuListener
                // checks.
                CharSequence[] items = new String[]{"Load on Map", "Share GPX", "Delete"};
                builder.setItems(items, new TrackItemMenuListener(activity, track, 0));
                builder.setNegativeButton("Cancel", null);
                builder.show();
                return;
            }
            case 1: {
                Intent intent = new Intent(activity, TrackDetailActivity.class);
                intent.putExtra("track_id", track.getId());
                // The detail screen's result comes back to the list activity through this
                // launcher, not straight to the caller of the list.
                activity.resultLauncher.launch(intent);
                return;
            }
            default: {
                Intent result = new Intent().putExtra("toggle_track_id", track.getId());
                activity.setResult(Activity.RESULT_OK, result);
                activity.finish();
                return;
            }
        }
    }

    @Override
    public final Object invoke(Object value) {
        Unit unit = Unit.INSTANCE;
        switch (mode) {
            case 0:
                handle((Track) value);
                return unit;
            case 1:
                handle((Track) value);
                return unit;
            default:
                handle((Track) value);
                return unit;
        }
    }
}
