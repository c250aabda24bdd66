/*
 * Handles clicks in the waypoint forms of two screens, the map screen and the waypoint list, with
 * behaviour chosen by actionKind. Kinds 0 and 2 open a single-choice category dialog built from
 * the same emoji labels, kind 1 clears the picked photo, and any other kind stores a photo
 * callback on the list activity and launches its image picker. The three Object fields are reused
 * with different types per kind, so a constructor call must pair them the way the matching case
 * casts them.
 */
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

public final class WaypointDialogClickListener implements View.OnClickListener {
    /**
     * 0 is the map-screen category picker, 1 removes the photo, 2 is the list-screen category
     * picker, and any other value picks a photo on the list screen.
     */
    public final int actionKind;
    public final TextView actionButtonView;
    public final Object payload;
    public final Object host;
    public final Object selection;

    /**
     * The argument order does not follow the cast order of every case: kind 2 reads categories
     * from payload and the activity from host, while the default kind reads the activity from
     * payload and the path holder from host.
     */
    public WaypointDialogClickListener(Object payload, Object host, Object selection, TextView actionButtonView, int actionKind) {
        this.actionKind = actionKind;
        this.payload = payload;
        this.host = host;
        this.selection = selection;
        this.actionButtonView = actionButtonView;
    }

    /**
     * Always kind 1, and it places the photo views into the shared fields in the order case 1
     * reads them back.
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
                Button typeButton = (Button) this.actionButtonView;
                Intrinsics.checkNotNullParameter(categories, "$categories");
                Intrinsics.checkNotNullParameter(mapActivity, "this$0");
                Intrinsics.checkNotNullParameter(selection, "$selectedCategory");
                Intrinsics.checkNotNullParameter(typeButton, "$this_apply");
                // The list is sized up front from the category count, with 10 as the guess when
                // the input is not a Collection.
                ArrayList labels = new ArrayList(CollectionsKt.collectionSizeOrDefault(categories, 10));
                for (String category : (List<String>) categories) {
                    // Each row is the category's emoji, a space and its name, for example the
                    // emoji for "camp" followed by " camp".
                    labels.add(MapActivity.categoryEmoji(category) + " " + category);
                }
                String[] labelArray = (String[]) labels.toArray(new String[0]);
                // The current category index in selection.element becomes the preselected row. Cancel
                // only closes the dialog and leaves the selection as it was.
                new AlertDialog.Builder(mapActivity).setTitle("Select Type").setSingleChoiceItems((CharSequence[]) labelArray, selection.element, new CategoryClickListener(selection, typeButton, mapActivity, categories)).setNegativeButton("Cancel", (DialogInterface.OnClickListener) null).show();
                return;
            case 1:
                Ref.ObjectRef currentPhotoPath = (Ref.ObjectRef) this.payload;
                Button photoBtn = (Button) this.actionButtonView;
                TextView photoLabel = (TextView) this.host;
                Button removePhotoBtn = (Button) this.selection;
                Intrinsics.checkNotNullParameter(currentPhotoPath, "$currentPhotoPath");
                Intrinsics.checkNotNullParameter(photoBtn, "$photoBtn");
                Intrinsics.checkNotNullParameter(photoLabel, "$photoLabel");
                Intrinsics.checkNotNullParameter(removePhotoBtn, "$removePhotoBtn");
                // Returns the form to its no-photo state. The held path, button text and label are
                // reset, and the remove button is hidden.
                currentPhotoPath.element = "";
                photoBtn.setText("📷  Add Photo");
                photoLabel.setText("");
                removePhotoBtn.setVisibility(View.GONE);
                return;
            // Same labels as kind 0, but shown with the AppCompat dialog builder on the list
            // screen, and the choice is handled by ActionClickListener with mode 3 instead of
            // CategoryClickListener.
            case 2:
                List editCategories = (List) this.payload;
                WaypointListActivity waypointListActivity = (WaypointListActivity) this.host;
                Ref.IntRef editSelection = (Ref.IntRef) this.selection;
                Intrinsics.checkNotNullParameter(editCategories, "$categories");
                Intrinsics.checkNotNullParameter(waypointListActivity, "this$0");
                Intrinsics.checkNotNullParameter(editSelection, "$selectedCategory");
                // The button is only checked for null here and passed on as the TextView-typed
                // field, without casting it to Button.
                Intrinsics.checkNotNullParameter(this.actionButtonView, "$this_apply");
                ArrayList editLabels = new ArrayList(CollectionsKt.collectionSizeOrDefault(editCategories, 10));
                for (String group : (List<String>) editCategories) {
                    editLabels.add(MapActivity.categoryEmoji(group) + " " + group);
                }
                String[] editLabelArray = (String[]) editLabels.toArray(new String[0]);
                androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(waypointListActivity);
                alertDialogBuilder.setTitle("Select Type");
                // The stored index becomes the preselected row, and Cancel leaves it unchanged.
                int checkedItem = editSelection.element;
                ActionClickListener actionClickListener = new ActionClickListener(editSelection, this.actionButtonView, editCategories, 3);
                alertDialogBuilder.setSingleChoiceItems(editLabelArray, checkedItem, actionClickListener);
                alertDialogBuilder.setNegativeButton("Cancel", null);
                alertDialogBuilder.show();
                return;
            default:
                WaypointListActivity listActivity = (WaypointListActivity) this.payload;
                Ref.ObjectRef pickedPhotoPath = (Ref.ObjectRef) this.host;
                ImageView photoPreview = (ImageView) this.selection;
                Button pickPhotoBtn = (Button) this.actionButtonView;
                Intrinsics.checkNotNullParameter(listActivity, "this$0");
                Intrinsics.checkNotNullParameter(pickedPhotoPath, "$currentPhotoPath");
                Intrinsics.checkNotNullParameter(photoPreview, "$photoPreview");
                Intrinsics.checkNotNullParameter(pickPhotoBtn, "$this_apply");
                // The callback is set before the launch so the picker's result reaches this form's
                // path holder, preview and button.
                listActivity.photoPickCallback = new PhotoPickCallback(pickedPhotoPath, listActivity, photoPreview, pickPhotoBtn);
                listActivity.pickImageLauncher.launch("image/*");
                return;
        }
    }
}
