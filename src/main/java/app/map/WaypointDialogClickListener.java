package app.map;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenletro.app.ui.map.MapActivity;
import com.zenletro.app.ui.waypoints.WaypointListActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * One listener serves four click actions chosen by actionKind. Each action casts the shared Object
 * fields to different types, so the constructor arguments must be in the order the matching case
 * reads them.
 */
public final class WaypointDialogClickListener implements View.OnClickListener {
    public final int actionKind;
    public final TextView actionButtonView;
    public final Object payload;
    public final Object host;
    public final Object selection;

    public WaypointDialogClickListener(Object payload, Object host, Object selection, TextView actionButtonView, int actionKind) {
        this.actionKind = actionKind;
        this.payload = payload;
        this.host = host;
        this.selection = selection;
        this.actionButtonView = actionButtonView;
    }

    /**
     * Remove-photo constructor (kind 1). The label is stored in host and the remove button in
     * selection, which is the layout case 1 casts back.
     */
    public WaypointDialogClickListener(z4.o_2 currentPhotoPath, Button photoBtn, TextView photoLabel, Button removePhotoBtn) {
        this.actionKind = 1;
        this.payload = currentPhotoPath;
        this.actionButtonView = photoBtn;
        this.host = photoLabel;
        this.selection = removePhotoBtn;
    }

    @Override
    public final void onClick(View view) {
        switch (this.actionKind) {
            case 0:
                List categories = (List) this.payload;
                MapActivity mapActivity = (MapActivity) this.host;
                z4.n_2 selection = (z4.n_2) this.selection;
                Button this_apply = (Button) this.actionButtonView;
                List trackColors = MapActivity.TRACK_COLORS;
                x4.j_2.k(categories, "$categories");
                x4.j_2.k(mapActivity, "this$0");
                x4.j_2.k(selection, "$selectedCategory");
                x4.j_2.k(this_apply, "$this_apply");
                // One label per category, built in the same order, so a row index in the dialog is
                // also an index into categories. For example, "Camp" becomes its emoji, a space,
                // then "Camp".
                ArrayList arrayList = new ArrayList(n4.j_2.C1(categories));
                for (String category : (List<String>) categories) {
                    arrayList.add(MapActivity.categoryEmoji(category) + " " + category);
                }
                Object[] array = arrayList.toArray(new String[0]);
                String[] labelArray = (String[]) array;
                // The current category index in selection.a becomes the preselected row. Cancel
                // only closes the dialog and leaves the selection as it was.
                new AlertDialog.Builder(mapActivity).setTitle("Select Type").setSingleChoiceItems((CharSequence[]) labelArray, selection.a, new CategoryClickListener(selection, this_apply, mapActivity, categories)).setNegativeButton("Cancel", (DialogInterface.OnClickListener) null).show();
                return;
            case 1:
                z4.o_2 currentPhotoPath = (z4.o_2) this.payload;
                Button photoBtn = (Button) this.actionButtonView;
                TextView photoLabel = (TextView) this.host;
                Button removePhotoBtn = (Button) this.selection;
                List trackColors2 = MapActivity.TRACK_COLORS;
                x4.j_2.k(currentPhotoPath, "$currentPhotoPath");
                x4.j_2.k(photoBtn, "$photoBtn");
                x4.j_2.k(photoLabel, "$photoLabel");
                x4.j_2.k(removePhotoBtn, "$removePhotoBtn");
                // Returns the form to its no-photo state. The held path, button text and label are
                // reset, and the remove button is hidden (8 is View.GONE).
                currentPhotoPath.a = "";
                photoBtn.setText("📷  Add Photo");
                photoLabel.setText("");
                removePhotoBtn.setVisibility(8);
                return;
            case 2:
                List categories2 = (List) this.payload;
                WaypointListActivity waypointListActivity = (WaypointListActivity) this.host;
                z4.n_2 selection2 = (z4.n_2) this.selection;
                int requestCode = WaypointListActivity.REQUEST_CODE;
                x4.j_2.k(categories2, "$categories");
                x4.j_2.k(waypointListActivity, "this$0");
                x4.j_2.k(selection2, "$selectedCategory");
                x4.j_2.k(this.actionButtonView, "$this_apply");
                ArrayList arrayList2 = new ArrayList(n4.j_2.C1(categories2));
                for (String group : (List<String>) categories2) {
                    int currentRequestCode = WaypointListActivity.REQUEST_CODE;
                    arrayList2.add(androidx.fragment.app.i1_2.i(group) + " " + group);
                }
                Object[] array2 = arrayList2.toArray(new String[0]);
                String[] labelArray2 = (String[]) array2;
                f.i_2 alertDialogBuilder = new f.i_2(waypointListActivity);
                alertDialogBuilder.f("Select Type");
                int checkedItem = selection2.a;
                // A picked row is handled by ActionClickListener mode 3, which gets the same
                // selection holder, button and category list.
                ActionClickListener actionClickListener = new ActionClickListener(selection2, this.actionButtonView, categories2, 3);
                // Single-choice list set up directly on the builder's parameters
                f.e_2 alertParams = (f.e_2) alertDialogBuilder.b;
                alertParams.m = labelArray2;
                alertParams.o = actionClickListener;
                alertParams.r = checkedItem;
                alertParams.q = true;
                alertDialogBuilder.d("Cancel", null);
                alertDialogBuilder.g();
                return;
            default:
                WaypointListActivity listActivity = (WaypointListActivity) this.payload;
                z4.o_2 currentPhotoPath2 = (z4.o_2) this.host;
                ImageView photoPreview = (ImageView) this.selection;
                Button photoBtn2 = (Button) this.actionButtonView;
                int pickRequestCode = WaypointListActivity.REQUEST_CODE;
                x4.j_2.k(listActivity, "this$0");
                x4.j_2.k(currentPhotoPath2, "$currentPhotoPath");
                x4.j_2.k(photoPreview, "$photoPreview");
                x4.j_2.k(photoBtn2, "$this_apply");
                // The callback must be stored before the picker is launched, so the picked image
                // reaches this dialog's path holder, preview and button.
                listActivity.photoPickCallback = new PhotoPickCallback(currentPhotoPath2, listActivity, photoPreview, photoBtn2);
                listActivity.pickImageLauncher.a("image/*");
                return;
        }
    }
}
