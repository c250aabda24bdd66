/*
 * Saves the waypoint form when its dialog's positive button is clicked. It reads the name,
 * description and chosen category from the form, puts "Waypoint" in place of an empty name, and
 * starts saveWaypoint in the map activity's lifecycle scope with these values, the photo-path
 * holder, the tapped point, the edit flag and the existing waypoint. The inputs and shared holders
 * are captured in the constructor from the dialog that made this listener.
 */
package app.map;

import android.content.DialogInterface;
import android.widget.EditText;

import androidx.lifecycle.LifecycleOwnerKt;

import com.zenletro.app.data.model.Waypoint;
import com.zenletro.app.ui.map.MapActivity;

import java.util.List;

import org.maplibre.android.geometry.LatLng;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class WaypointSaveClickListener implements DialogInterface.OnClickListener {
    public final MapActivity activity;
    public final List categories;
    public final EditText descInput;
    /**
     * Tells saveWaypoint whether to update the given waypoint or create a new one at point; this
     * listener only passes it along.
     */
    public final boolean editing;
    public final EditText nameInput;
    public final Ref.ObjectRef photoPath;
    public final LatLng point;
    public final Ref.IntRef selectedCategory;
    public final Waypoint waypoint;

    public WaypointSaveClickListener(EditText nameInput, EditText descInput, List list, Ref.IntRef selectedCategory, MapActivity mapActivity, boolean editing, Waypoint waypoint, Ref.ObjectRef photoHolder, LatLng latLng) {
        this.nameInput = nameInput;
        this.descInput = descInput;
        this.categories = list;
        this.selectedCategory = selectedCategory;
        this.activity = mapActivity;
        this.editing = editing;
        this.waypoint = waypoint;
        this.photoPath = photoHolder;
        this.point = latLng;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // The name is chosen below and then captured by the coroutine lambda, so it is assigned
        // once on each path.
        String name;
        EditText nameInput = this.nameInput;
        Intrinsics.checkNotNullParameter(nameInput, "$nameInput");
        EditText descInput = this.descInput;
        Intrinsics.checkNotNullParameter(descInput, "$descInput");
        List categories = this.categories;
        Intrinsics.checkNotNullParameter(categories, "$categories");
        Ref.IntRef selectedCategory = this.selectedCategory;
        Intrinsics.checkNotNullParameter(selectedCategory, "$selectedCategory");
        MapActivity activity = this.activity;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        Ref.ObjectRef photoPath = this.photoPath;
        Intrinsics.checkNotNullParameter(photoPath, "$currentPhotoPath");
        LatLng point = this.point;
        Intrinsics.checkNotNullParameter(point, "$point");
        String enteredName = nameInput.getText().toString();
        // Only an exactly empty name is replaced: "" becomes "Waypoint", but a name of just spaces
        // is kept as typed.
        if (enteredName.length() == 0) {
            name = "Waypoint";
        } else {
            name = enteredName;
        }
        // The description is passed as typed, and it may be empty.
        String description = descInput.getText().toString();
        // selectedCategory.element must be a valid index into categories, or get throws
        // IndexOutOfBoundsException.
        String category = (String) categories.get(selectedCategory.element);
        // The photo path is passed as its holder rather than a string, so saveWaypoint reads its
        // value when it runs; the job is cancelled if the activity's lifecycle ends first.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> SaveWaypointJobKt.saveWaypoint(this.editing, this.waypoint, activity, name, description, category, photoPath, point, continuation));
    }
}
