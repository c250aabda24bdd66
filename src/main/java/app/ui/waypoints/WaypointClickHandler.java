package app.ui.waypoints;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenletro.app.data.model.Waypoint;
import com.zenletro.app.ui.waypoints.WaypointListActivity;

import m4.h_2;

import x4.j_2;

import app.functional.l_2;

import z4.k_2;

import java.util.List;

/**
 * One class serves three uses, chosen by mode: 0 and 1 take a Waypoint and open its detail, and
 * any other mode takes a List of waypoints.
 */
public final class WaypointClickHandler extends k_2 implements l_2 {
   public final WaypointListActivity activity;
   public final int mode;

   public WaypointClickHandler(final WaypointListActivity activity, int mode) {
      super(1);
      this.mode = mode;
      this.activity = activity;
   }

   @Override
   public final Object invoke(final Object value) {
      h_2 unit = h_2.a;
      WaypointListActivity activity = this.activity;
      switch (mode) {
         case 0:
            Waypoint clicked = (Waypoint)value;
            j_2.k(clicked, "it");
            WaypointListActivity.showWaypointDetail(activity, clicked);
            return unit;
         case 1:
            Waypoint longClicked = (Waypoint)value;
            j_2.k(longClicked, "it");
            WaypointListActivity.showWaypointDetail(activity, longClicked);
            return unit;
         default:
            // the list of waypoints decides between the empty hint and the list
            List waypoints = (List)value;
            // An empty list shows the hint and hides the list, and a non-empty one does the
            // reverse, so exactly one of them is visible.
            if (waypoints.isEmpty()) {
               TextView emptyText = activity.tvEmpty;
               if (emptyText == null) {
                   j_2.U("tvEmpty");
                   throw null;
               }
               emptyText.setText("No waypoints yet.\nLong-press on the map to add one.");
               View emptyView = activity.tvEmpty;
               if (emptyView == null) {
                   j_2.U("tvEmpty");
                   throw null;
               }
               // 0 is View.VISIBLE and 8 is View.GONE, so the hidden view takes no layout space.
               emptyView.setVisibility(0);
               View listView = activity.recyclerView;
               if (listView == null) {
                   j_2.U("recyclerView");
                   throw null;
               }
               listView.setVisibility(8);
            } else {
               View emptyView = activity.tvEmpty;
               if (emptyView == null) {
                   j_2.U("tvEmpty");
                   throw null;
               }
               emptyView.setVisibility(8);
               View listView = activity.recyclerView;
               if (listView == null) {
                   j_2.U("recyclerView");
                   throw null;
               }
               listView.setVisibility(0);
               RecyclerView recycler = activity.recyclerView;
               if (recycler == null) {
                   j_2.U("recyclerView");
                   throw null;
               }
               // A new adapter is built for every non-empty list, with mode 0 for clicks and mode
               // 1 for long clicks. An empty list leaves the previous adapter attached but hidden.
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
