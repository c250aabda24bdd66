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
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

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
    public WaypointDialogClickListener(Ref.ObjectRef currentPhotoPath, Button photoBtn, TextView photoLabel, Button removePhotoBtn) {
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
                Ref.IntRef selection = (Ref.IntRef) this.selection;
                Button this_apply = (Button) this.actionButtonView;
                List trackColors = MapActivity.TRACK_COLORS;
                Intrinsics.checkNotNullParameter(categories, "$categories");
                Intrinsics.checkNotNullParameter(mapActivity, "this$0");
                Intrinsics.checkNotNullParameter(selection, "$selectedCategory");
                Intrinsics.checkNotNullParameter(this_apply, "$this_apply");
                // One label per category, built in the same order, so a row index in the dialog is
                // also an index into categories. For example, "Camp" becomes its emoji, a space,
                // then "Camp".
                ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(categories, 10));
                for (String category : (List<String>) categories) {
                    arrayList.add(MapActivity.categoryEmoji(category) + " " + category);
                }
                Object[] array = arrayList.toArray(new String[0]);
                String[] labelArray = (String[]) array;
                // The current category index in selection.element becomes the preselected row. Cancel
                // only closes the dialog and leaves the selection as it was.
                new AlertDialog.Builder(mapActivity).setTitle("Select Type").setSingleChoiceItems((CharSequence[]) labelArray, selection.element, new CategoryClickListener(selection, this_apply, mapActivity, categories)).setNegativeButton("Cancel", (DialogInterface.OnClickListener) null).show();
                return;
            case 1:
                Ref.ObjectRef currentPhotoPath = (Ref.ObjectRef) this.payload;
                Button photoBtn = (Button) this.actionButtonView;
                TextView photoLabel = (TextView) this.host;
                Button removePhotoBtn = (Button) this.selection;
                List trackColors2 = MapActivity.TRACK_COLORS;
                Intrinsics.checkNotNullParameter(currentPhotoPath, "$currentPhotoPath");
                Intrinsics.checkNotNullParameter(photoBtn, "$photoBtn");
                Intrinsics.checkNotNullParameter(photoLabel, "$photoLabel");
                Intrinsics.checkNotNullParameter(removePhotoBtn, "$removePhotoBtn");
                // Returns the form to its no-photo state. The held path, button text and label are
                // reset, and the remove button is hidden (8 is View.GONE).
                currentPhotoPath.element = "";
                photoBtn.setText("📷  Add Photo");
                photoLabel.setText("");
                removePhotoBtn.setVisibility(8);
                return;
            case 2:
                List categories2 = (List) this.payload;
                WaypointListActivity waypointListActivity = (WaypointListActivity) this.host;
                Ref.IntRef selection2 = (Ref.IntRef) this.selection;
                int requestCode = WaypointListActivity.REQUEST_CODE;
                Intrinsics.checkNotNullParameter(categories2, "$categories");
                Intrinsics.checkNotNullParameter(waypointListActivity, "this$0");
                Intrinsics.checkNotNullParameter(selection2, "$selectedCategory");
                Intrinsics.checkNotNullParameter(this.actionButtonView, "$this_apply");
                ArrayList arrayList2 = new ArrayList(CollectionsKt.collectionSizeOrDefault(categories2, 10));
                for (String group : (List<String>) categories2) {
                    int currentRequestCode = WaypointListActivity.REQUEST_CODE;
                    arrayList2.add(MapActivity.categoryEmoji(group) + " " + group);
                }
                Object[] array2 = arrayList2.toArray(new String[0]);
                String[] labelArray2 = (String[]) array2;
                androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(waypointListActivity);
                alertDialogBuilder.setTitle("Select Type");
                int checkedItem = selection2.element;
                // A picked row is handled by ActionClickListener mode 3, which gets the same
                // selection holder, button and category list.
                ActionClickListener actionClickListener = new ActionClickListener(selection2, this.actionButtonView, categories2, 3);
                alertDialogBuilder.setSingleChoiceItems(labelArray2, checkedItem, actionClickListener);
                alertDialogBuilder.setNegativeButton("Cancel", null);
                alertDialogBuilder.show();
                return;
            default:
                WaypointListActivity listActivity = (WaypointListActivity) this.payload;
                Ref.ObjectRef currentPhotoPath2 = (Ref.ObjectRef) this.host;
                ImageView photoPreview = (ImageView) this.selection;
                Button photoBtn2 = (Button) this.actionButtonView;
                int pickRequestCode = WaypointListActivity.REQUEST_CODE;
                Intrinsics.checkNotNullParameter(listActivity, "this$0");
                Intrinsics.checkNotNullParameter(currentPhotoPath2, "$currentPhotoPath");
                Intrinsics.checkNotNullParameter(photoPreview, "$photoPreview");
                Intrinsics.checkNotNullParameter(photoBtn2, "$this_apply");
                // The callback must be stored before the picker is launched, so the picked image
                // reaches this dialog's path holder, preview and button.
                listActivity.photoPickCallback = new PhotoPickCallback(currentPhotoPath2, listActivity, photoPreview, photoBtn2);
                listActivity.pickImageLauncher.launch("image/*");
                return;
        }
    }
}
