/*
 * Records a category chosen from a picker dialog. It stores the tapped index in a shared IntRef,
 * shows that category's emoji and name on the button, and closes the picker.
 */
package app.map;

import android.content.DialogInterface;
import android.widget.Button;
import android.widget.TextView;

import com.zenletro.app.ui.map.MapActivity;

import java.util.List;

import kotlin.jvm.internal.Ref;
import kotlin.jvm.internal.Intrinsics;

public final class CategoryClickListener
implements DialogInterface.OnClickListener {
    public final Ref.IntRef selection;
    public final Button button;
    public final MapActivity activity;
    public final List categories;

    public CategoryClickListener(Ref.IntRef categorySelection, Button button, MapActivity mapActivity, List list) {
        this.selection = categorySelection;
        this.button = button;
        this.activity = mapActivity;
        this.categories = list;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        Ref.IntRef categorySelection = this.selection;
        Intrinsics.checkNotNullParameter(categorySelection, "$selectedCategory");
        TextView button = this.button;
        Intrinsics.checkNotNullParameter(button, "$this_apply");
        Intrinsics.checkNotNullParameter(this.activity, "this$0");
        List categories = this.categories;
        Intrinsics.checkNotNullParameter(categories, "$categories");
        // which indexes categories, so the picker's items must follow the list's order. An index
        // outside the list throws from get, before the button text changes.
        categorySelection.element = which;
        button.setText(MapActivity.categoryEmoji((String)categories.get(which)) + " " + categories.get(which));
        dialogInterface.dismiss();
    }
}
