/*
 * Handles the positive button of two dialogs with one class. Each constructor packs its views and
 * objects into the same untyped fields and fixes variant, and onClick casts them back by variant.
 * The search branch reads the query once and either launches CacheFilterDialogJob for trails or
 * runs a Geocoder lookup whose results go to GeocodeResultCallback. The edit branch launches
 * updateWaypointAction. All work is launched on the owning activity's lifecycle scope, so it stops
 * when that activity is destroyed.
 */
package app.map;

import android.content.DialogInterface;
import android.location.Geocoder;
import android.os.Build;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.zenletro.app.data.model.Waypoint;
import com.zenletro.app.ui.map.MapActivity;
import app.ui.waypoints.UpdateWaypointActionKt;
import com.zenletro.app.ui.waypoints.WaypointListActivity;

import androidx.lifecycle.LifecycleOwnerKt;

import java.util.List;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

// Variant 0 handles the map search dialog, variant 1 the waypoint edit dialog
public final class SearchOrEditClickHandler implements DialogInterface.OnClickListener {
    /**
     * Each field holds a different object in each variant. onClick casts them back by variant, so
     * each constructor and its case must use the same fields.
     */
    public final int variant;
    /**
     * Holds the query input in search and the name input in edit; it is the only field with one
     * concrete type in both variants.
     */
    public final EditText textInput;
    /**
     * Holds rbTrail in search and the edited Waypoint in edit.
     */
    public final Object target;
    public final Object list;
    public final Object selection;
    /**
     * Typed as KeyEvent.Callback because both of its holders implement that interface: a
     * RadioGroup in search and a WaypointListActivity in edit.
     */
    public final KeyEvent.Callback container;
    /**
     * Holds the distance spinner in search and the selectedCategory box in edit.
     */
    public final Object host;
    /**
     * Holds the MapActivity in search and the currentPhotoPath box in edit.
     */
    public final Object owner;

    /**
     * Search dialog. The radio group chooses trail search or place search. diffValues maps a
     * difficulty spinner position to its value.
     */
    public SearchOrEditClickHandler(EditText queryInput, RadioGroup radioGroup, RadioButton rbTrail, String[] diffValues, Spinner diffSpinner, Spinner distSpinner, MapActivity mapActivity) {
        // Variant 0 sends onClick to the search case, which expects exactly these assignments.
        this.variant = 0;
        this.textInput = queryInput;
        this.container = radioGroup;
        this.target = rbTrail;
        this.list = diffValues;
        this.selection = diffSpinner;
        this.host = distSpinner;
        this.owner = mapActivity;
    }

    /**
     * Waypoint edit dialog. The description input is kept in list and the category list in
     * selection.
     */
    public SearchOrEditClickHandler(WaypointListActivity waypointListActivity, Waypoint waypoint, EditText nameInput, EditText descInput, List categories, Ref.IntRef selectedCategory, Ref.ObjectRef currentPhotoPath) {
        // Any value other than 0 would also reach the edit case; 1 keeps the two constructors
        // apart.
        this.variant = 1;
        this.container = waypointListActivity;
        this.target = waypoint;
        this.textInput = nameInput;
        this.list = descInput;
        this.selection = categories;
        this.host = selectedCategory;
        this.owner = currentPhotoPath;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, int which) {
        // Any variant other than 0 is handled as the waypoint edit.
        switch (this.variant) {
            case 0:
                final EditText queryInput = this.textInput;
                final RadioGroup radioGroup = (RadioGroup) this.container;
                final RadioButton rbTrail = (RadioButton) this.target;
                final String[] diffValues = (String[]) this.list;
                final Spinner diffSpinner = (Spinner) this.selection;
                final Spinner distSpinner = (Spinner) this.host;
                final MapActivity mapActivity = (MapActivity) this.owner;
                // Each check throws if its object is null, so a missing view stops the click
                // before any text is read or any work is launched.
                Intrinsics.checkNotNullParameter(queryInput, "$queryInput");
                Intrinsics.checkNotNullParameter(radioGroup, "$radioGroup");
                Intrinsics.checkNotNullParameter(rbTrail, "$rbTrail");
                Intrinsics.checkNotNullParameter(diffValues, "$diffValues");
                Intrinsics.checkNotNullParameter(diffSpinner, "$diffSpinner");
                Intrinsics.checkNotNullParameter(distSpinner, "$distSpinner");
                Intrinsics.checkNotNullParameter(mapActivity, "this$0");
                // Read once. Both search paths use this copy, so typing after the click changes
                // nothing.
                final String query = queryInput.getText().toString();
                // Trail search runs only when the trail radio button is checked. Any other choice
                // falls through to place search.
                if (radioGroup.getCheckedRadioButtonId() == rbTrail.getId()) {
                    // diffValues must cover every spinner position. A position outside the array,
                    // including -1 when nothing is selected, throws.
                    final String difficulty = diffValues[diffSpinner.getSelectedItemPosition()];
                    // The distance is passed on as the spinner position, not as a value.
                    final int selectedItemPosition = distSpinner.getSelectedItemPosition();
                    // A blank query is not rejected on this path. The lambda ignores the scope and
                    // runs the job's suspending run with the launch's continuation.
                    BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(mapActivity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (coroutineScope, continuation) -> new CacheFilterDialogJob(mapActivity, query, difficulty, selectedItemPosition).run(continuation));
                    return;
                }
                // Place search is skipped when StringsKt.isBlank returns true for the query, and the
                // dialog then does nothing.
                if (!StringsKt.isBlank(query)) {
                    // A fresh Geocoder is created on mapActivity for each click.
                    final Geocoder geocoder = new Geocoder(mapActivity);
                    final GeocodeResultCallback callback = new GeocodeResultCallback(mapActivity, query);
                    // Android 13+ offers an asynchronous geocoder API
                    if (Build.VERSION.SDK_INT >= 33) {
                        // Both lookup paths deliver to the same callback, so results are handled
                        // the same way on every Android version.
                        geocoder.getFromLocationName(query, 5, new GeocodeResultListener(mapActivity, callback));
                        return;
                    }
                    // Below API 33 the synchronous getFromLocationName runs inside
                    // GeocodeSearchCoroutine.
                    BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(mapActivity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new GeocodeSearchCoroutine(geocoder, query, callback, mapActivity, null));
                    return;
                }
                return;
            default:
                // These casts hold because only the second constructor sets a nonzero variant, and
                // the fields are final.
                final WaypointListActivity waypointListActivity = (WaypointListActivity) this.container;
                final Waypoint waypoint = (Waypoint) this.target;
                final EditText nameInput = this.textInput;
                final EditText descInput = (EditText) this.list;
                final List categories = (List) this.selection;
                // selectedCategory and currentPhotoPath are mutable Ref boxes. The action
                // therefore reads whatever they hold when it runs, not the values they held when
                // the handler was built.
                final Ref.IntRef selectedCategory = (Ref.IntRef) this.host;
                Ref.ObjectRef currentPhotoPath = (Ref.ObjectRef) this.owner;
                Intrinsics.checkNotNullParameter(waypointListActivity, "this$0");
                Intrinsics.checkNotNullParameter(waypoint, "$waypoint");
                Intrinsics.checkNotNullParameter(nameInput, "$nameInput");
                Intrinsics.checkNotNullParameter(descInput, "$descInput");
                Intrinsics.checkNotNullParameter(categories, "$categories");
                Intrinsics.checkNotNullParameter(selectedCategory, "$selectedCategory");
                Intrinsics.checkNotNullParameter(currentPhotoPath, "$currentPhotoPath");
                // Passes the input views rather than their text, so the action reads them when it
                // runs.
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(waypointListActivity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (coroutineScope, continuation) -> UpdateWaypointActionKt.updateWaypointAction(waypointListActivity, waypoint, nameInput, descInput, categories, selectedCategory, currentPhotoPath, continuation));
                return;
        }
    }
}
