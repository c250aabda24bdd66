/*
 * Implements one Function1 whose mode picks its action. Modes 0 and 1 both open the detail view
 * for a Waypoint. Any other mode treats the argument as the waypoint list and switches the
 * activity between the empty hint and a RecyclerView given a fresh adapter. The activity's tvEmpty
 * and recyclerView must be assigned before list mode runs, or it throws
 * UninitializedPropertyAccessException.
 */
package app.ui.waypoints;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenletro.app.data.model.Waypoint;
import com.zenletro.app.ui.waypoints.WaypointListActivity;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class WaypointClickHandler extends Lambda implements Function1 {
   public final WaypointListActivity activity;
   /**
    * 0 serves row clicks, 1 serves long clicks, and any other value handles a whole list.
    */
   public final int mode;

   public WaypointClickHandler(final WaypointListActivity activity, int mode) {
      super(1);
      this.mode = mode;
      this.activity = activity;
   }

   @Override
   public final Object invoke(final Object value) {
      Unit unit = Unit.INSTANCE;
      WaypointListActivity activity = this.activity;
      switch (mode) {
         case 0:
            Waypoint clicked = (Waypoint)value;
            // A null waypoint fails this check before the activity is called.
            Intrinsics.checkNotNullParameter(clicked, "it");
            WaypointListActivity.showWaypointDetail(activity, clicked);
            return unit;
         case 1:
            Waypoint longClicked = (Waypoint)value;
            Intrinsics.checkNotNullParameter(longClicked, "it");
            WaypointListActivity.showWaypointDetail(activity, longClicked);
            return unit;
         default:
            // the list of waypoints decides between the empty hint and the list
            List waypoints = (List)value;
            if (waypoints.isEmpty()) {
               TextView emptyText = activity.tvEmpty;
               if (emptyText == null) {
                   Intrinsics.throwUninitializedPropertyAccessException("tvEmpty");
                   // Never reached, since the previous call always throws; it only ends the branch
                   // for the compiler.
                   throw null;
               }
               // The hint text is reset on every empty update, overwriting whatever the view held.
               emptyText.setText("No waypoints yet.\nLong-press on the map to add one.");
               View emptyView = activity.tvEmpty;
               if (emptyView == null) {
                   Intrinsics.throwUninitializedPropertyAccessException("tvEmpty");
                   throw null;
               }
               // The hidden view is GONE, so it takes no layout space.
               emptyView.setVisibility(View.VISIBLE);
               View listView = activity.recyclerView;
               if (listView == null) {
                   Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
                   throw null;
               }
               // Example: an empty list leaves only the hint visible, while a two-item list below
               // hides the hint and shows two rows.
               listView.setVisibility(View.GONE);
            } else {
               View emptyView = activity.tvEmpty;
               if (emptyView == null) {
                   Intrinsics.throwUninitializedPropertyAccessException("tvEmpty");
                   throw null;
               }
               emptyView.setVisibility(View.GONE);
               View listView = activity.recyclerView;
               if (listView == null) {
                   Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
                   throw null;
               }
               listView.setVisibility(View.VISIBLE);
               RecyclerView recycler = activity.recyclerView;
               if (recycler == null) {
                   Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
                   throw null;
               }
               // A new adapter is made on every non-empty update and holds the same list
               // reference, so no diffing happens; clicks use mode 0 and long clicks use mode 1.
               recycler.setAdapter(
                   new WaypointAdapter(
                      waypoints, new WaypointClickHandler(activity, 0), new WaypointClickHandler(activity, 1)
                   )
               );
            }

            return unit;
      }
   }
}
