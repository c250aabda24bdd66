package app.layout;

import android.view.View;

import com.zenletro.app.data.model.BushfireIncident;

import compat.ViewCompatHelper;
import compat.ViewRegistry;

import items.LabelledValue;

import recycler.ChildEntry;

import util.Comparisons;

import java.util.Comparator;
import java.util.WeakHashMap;

/**
 * One comparator for several element types, chosen by mode. Passing the wrong type for a mode
 * fails the cast.
 */
public final class OrderComparator implements Comparator {

    public final int mMode;

    public OrderComparator(int mode) {
        mMode = mode;
    }

    @Override
    public int compare(Object entry1, Object entry2) {
        int result;
        switch (mMode) {
            case 0:
            case 2:
                // Modes 0 and 2 compare views; see compareViews.
                return compareViews((View) entry1, (View) entry2);
            case 1:
                ChildEntry c1 = (ChildEntry) entry1;
                ChildEntry c2 = (ChildEntry) entry2;
                // Mode 1 sorts entries with no recyclerView last and pinned entries first. Ties go
                // to higher rank, then lower index.
                boolean w1 = c1.recyclerView == null;
                boolean w2 = c2.recyclerView == null;
                if (w1 != w2) {
                    return w1 ? 1 : -1;
                }
                if (c1.pinned != c2.pinned) {
                    return c1.pinned ? -1 : 1;
                }
                int r = (c2.rank - c1.rank);
                if (r != 0) {
                    return r;
                }
                int t = (c1.index - c2.index);
                return t;
            case 3:
                // Arguments are swapped so that higher alert priority sorts first. Mode 3 unwraps
                // LabelledValue first, while other modes take incidents directly.
                result = Comparisons.compareInts(((BushfireIncident)((LabelledValue)entry2).value).getAlertLevel().getPriority(), ((BushfireIncident)((LabelledValue)entry1).value).getAlertLevel().getPriority());
                return result;
            default:
                result = Comparisons.compareInts(((BushfireIncident)entry2).getAlertLevel().getPriority(), ((BushfireIncident)entry1).getAlertLevel().getPriority());
                return result;
        }
    }

    public final int compareViews(View view1, View view2) {
        switch (mMode) {
            case 0:
                WeakHashMap views = ViewRegistry.views;
                // Mode 0 puts higher Z first. Every other mode orders by top edge, ascending.
                float z1 = ViewCompatHelper.getZ(view1);
                float z2 = ViewCompatHelper.getZ(view2);
                return z1 > z2 ? -1 : z1 < z2 ? 1 : 0;
            default:
                return view1.getTop() - view2.getTop();
        }
    }
}
