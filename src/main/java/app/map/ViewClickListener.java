/*
 * Handles taps on several views with one listener class: kind chooses the branch, and first and
 * second hold its two objects, cast back in onClick. Depending on kind, it closes a dialog and
 * runs an action, asks for confirmation before clearing the offline tile cache, or forwards a
 * track or waypoint to its adapter's callback.
 */
package app.map;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.track.actions.TrackListAdapter;
import app.ui.waypoints.WaypointAdapter;

import com.zenletro.app.data.model.Track;
import com.zenletro.app.data.model.Waypoint;
import com.zenletro.app.ui.map.MapActivity;
import com.zenletro.app.ui.settings.SettingsActivity;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class ViewClickListener
implements View.OnClickListener {
    public final int kind;
    public final Object first;
    public final Object second;

    /**
     * The parameter order is first, kind, second. Each kind expects fixed types in first and
     * second.
     */
    public ViewClickListener(Object first, int kind, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void onClick(View view) {
        int kind = this.kind;
        Object second = this.second;
        Object first = this.first;
        switch (kind) {
            case 0: {
                Dialog dialog = (Dialog)first;
                Function0 action = (Function0)second;
                Intrinsics.checkNotNullParameter(dialog, "$dialog");
                Intrinsics.checkNotNullParameter(action, "$action");
                // The dialog is dismissed before the action runs, so the action starts with this
                // dialog already closed.
                dialog.dismiss();
                action.invoke();
                return;
            }
            case 1: {
                SettingsActivity settingsActivity = (SettingsActivity)first;
                TextView tvStats = (TextView)second;
                int zero = SettingsActivity.DEFAULT_MODE;
                Intrinsics.checkNotNullParameter(settingsActivity, "this$0");
                AlertDialog.Builder builder = new AlertDialog.Builder(settingsActivity);
                builder.setTitle("Clear Map Cache");
                builder.setMessage("Delete all downloaded offline map tiles?");
                // Nothing is deleted here. The Clear button's handler, kind 3, gets tvStats and
                // runs only if the user confirms.
                builder.setPositiveButton("Clear", new DialogClickHandler(settingsActivity, tvStats, 3));
                builder.setNegativeButton("Cancel", null);
                builder.show();
                return;
            }
            case 2: {
                TrackListAdapter adapter = (TrackListAdapter)first;
                Track track = (Track)second;
                Intrinsics.checkNotNullParameter(adapter, "this$0");
                Intrinsics.checkNotNullParameter(track, "$track");
                // Only the stored track is passed on; the clicked view is not used.
                adapter.onItemClick.invoke(track);
                return;
            }
            default: {
                WaypointAdapter adapter = (WaypointAdapter)first;
                Waypoint waypoint = (Waypoint)second;
                Intrinsics.checkNotNullParameter(adapter, "this$0");
                Intrinsics.checkNotNullParameter(waypoint, "$wpt");
                // Although set as a plain click listener, this branch calls the adapter's
                // onItemLongClick with the waypoint.
                adapter.onItemLongClick.invoke(waypoint);
                return;
            }
        }
    }
}
