/*
 * Orders either views or incident entries, with the mode fixed at construction choosing the rule.
 * Mode 0 puts higher elevation first, and mode 2 puts the smaller top first. Mode 3 ranks
 * IndexedValue-wrapped incidents from highest alert priority, and every other mode ranks bare
 * incidents the same way.
 */
package app.layout;

import android.view.View;

import com.zenletro.app.data.model.BushfireIncident;

import androidx.core.view.ViewCompat;

import kotlin.collections.IndexedValue;

import java.util.Comparator;
import java.util.WeakHashMap;

public final class OrderComparator implements Comparator {

    public final int mMode;

    public OrderComparator(int mode) {
        mMode = mode;
    }

    @Override
    public int compare(Object entry1, Object entry2) {
        switch (mMode) {
            case 0:
            case 2:
                // Both view modes cast the entries to View, so passing incidents here throws
                // ClassCastException.
                return compareViews((View) entry1, (View) entry2);
            case 3:
                // Arguments are swapped so that higher alert priority sorts first. Mode 3 unwraps
                // IndexedValue first, while other modes take incidents directly.
                return Integer.compare(((BushfireIncident)((IndexedValue)entry2).getValue()).getAlertLevel().getPriority(), ((BushfireIncident)((IndexedValue)entry1).getValue()).getAlertLevel().getPriority());
            default:
                // Integer.compare(b, a) reverses the order. With priorities 3 and 1, the entry
                // with 3 gets a negative result and sorts first.
                return Integer.compare(((BushfireIncident)entry2).getAlertLevel().getPriority(), ((BushfireIncident)entry1).getAlertLevel().getPriority());
        }
    }

    public final int compareViews(View view1, View view2) {
        switch (mMode) {
            case 0:
                float z1 = ViewCompat.getZ(view1);
                float z2 = ViewCompat.getZ(view2);
                // A higher Z sorts earlier: Z 4 against Z 2 returns -1.
                return z1 > z2 ? -1 : z1 < z2 ? 1 : 0;
            default:
                // Tops of 40 and 100 give -60, so the view nearer the top of its parent comes
                // first.
                return view1.getTop() - view2.getTop();
        }
    }
}
