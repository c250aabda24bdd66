package app.map;

import android.content.DialogInterface;
import android.widget.EditText;

import com.zenletro.app.data.model.Waypoint;
import com.zenletro.app.ui.map.MapActivity;

import java.util.List;

import org.maplibre.android.geometry.LatLng;

/**
 * Save handler for the waypoint dialog. It reads the inputs and hands them to SaveWaypointJob.
 */
public final class WaypointSaveClickListener implements DialogInterface.OnClickListener {
    public final MapActivity activity;
    public final List categories;
    public final EditText descInput;
    public final boolean editing;
    public final EditText nameInput;
    public final z4.o_2 photoPath;
    public final LatLng point;
    public final z4.n_2 selectedCategory;
    public final Waypoint waypoint;

    public WaypointSaveClickListener(EditText nameInput, EditText descInput, List list, z4.n_2 selectedCategory, MapActivity mapActivity, boolean editing, Waypoint waypoint, z4.o_2 photoHolder, LatLng latLng) {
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
        String name;
        List list = MapActivity.TRACK_COLORS;
        EditText nameInput = this.nameInput;
        x4.j_2.k(nameInput, "$nameInput");
        EditText descInput = this.descInput;
        x4.j_2.k(descInput, "$descInput");
        List categories = this.categories;
        x4.j_2.k(categories, "$categories");
        z4.n_2 selectedCategory = this.selectedCategory;
        x4.j_2.k(selectedCategory, "$selectedCategory");
        MapActivity activity = this.activity;
        x4.j_2.k(activity, "this$0");
        z4.o_2 photoPath = this.photoPath;
        x4.j_2.k(photoPath, "$currentPhotoPath");
        LatLng point = this.point;
        x4.j_2.k(point, "$point");
        String enteredName = nameInput.getText().toString();
        // Only an empty name falls back to "Waypoint". A name of only spaces is kept as typed.
        if (enteredName.length() == 0) {
            name = "Waypoint";
        } else {
            name = enteredName;
        }
        String description = descInput.getText().toString();
        // selectedCategory.a must be a valid index into categories, or get throws
        // IndexOutOfBoundsException.
        String category = (String) categories.get(selectedCategory.a);
        // The photo holder itself, not its current value, is passed on. The editing flag and
        // existing waypoint go through unchanged.
        x4.j_2.F(w1.g_2.Z(activity), null, new SaveWaypointJob(this.editing, this.waypoint, activity, name, description, category, photoPath, point, null), 3);
    }
}
