/*
 * Handles a button tap in several dialogs with one listener class: kind picks the behaviour, and
 * the three untyped args hold that behaviour's objects, which onClick casts back. Kind 0 starts
 * navigation to a point. Kind 1 shares a waypoint QR bitmap through a cached PNG file. Kind 2 runs
 * the option picked from a waypoint's action menu. Any other kind records a category pick for the
 * edit dialog. The edit dialog built in kind 2 shares Ref holders with its child listeners, so
 * choices made in nested dialogs reach its Update handler.
 */
package app.map;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.lifecycle.LifecycleOwnerKt;

import app.ui.waypoints.ShareWaypointCardActionKt;
import app.ui.waypoints.ShowWaypointQrDialogActionKt;

import com.zenletro.app.data.model.Waypoint;
import com.zenletro.app.ui.map.MapActivity;
import com.zenletro.app.ui.waypoints.WaypointListActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Ref;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import org.maplibre.android.geometry.LatLng;
import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;

public final class ActionClickListener
implements DialogInterface.OnClickListener {
    /**
     * Selects the branch in onClick. Each branch expects its own fixed types in arg1, arg2 and
     * arg3, so a mismatch only fails at the cast when the button is tapped.
     */
    public final int kind;
    public final Object arg1;
    public final Object arg2;
    public final Object arg3;

    /**
     * Fixes kind 1, the QR-share branch. The bitmap may be null, and then a tap does nothing.
     */
    public ActionClickListener(Bitmap bitmap, MapActivity mapActivity, WaypointMarker waypointMarker) {
        this.kind = 1;
        this.arg1 = bitmap;
        this.arg2 = mapActivity;
        this.arg3 = waypointMarker;
    }

    /**
     * Generic constructor. Note that arg2 comes before arg1 in the parameter list, so callers must
     * pass them in that order for the casts in onClick to line up.
     */
    public ActionClickListener(Object arg2, Object arg1, Object arg3, int kind) {
        this.kind = kind;
        this.arg2 = arg2;
        this.arg1 = arg1;
        this.arg3 = arg3;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        int kind = this.kind;
        Object arg3 = this.arg3;
        Object arg1 = this.arg1;
        Object arg2 = this.arg2;
        switch (kind) {
            case 0: {
                MapActivity mapActivity = (MapActivity)arg2;
                LatLng point = (LatLng)arg1;
                EditText nameInput = (EditText)arg3;
                Intrinsics.checkNotNullParameter(mapActivity, "this$0");
                Intrinsics.checkNotNullParameter(point, "$point");
                Intrinsics.checkNotNullParameter(nameInput, "$nameInput");
                String label = nameInput.getText().toString();
                // An empty name falls back to the label Target. Whitespace-only text is kept as
                // typed.
                if (label.length() == 0) {
                    label = "Target";
                }
                mapActivity.startNavigation(point, label);
                return;
            }
            case 1: {
                Bitmap bitmap = (Bitmap)arg1;
                MapActivity mapActivity = (MapActivity)arg2;
                WaypointMarker waypointMarker = (WaypointMarker)arg3;
                Intrinsics.checkNotNullParameter(mapActivity, "this$0");
                Intrinsics.checkNotNullParameter(waypointMarker, "$wp");
                if (bitmap == null) return;
                String title = waypointMarker.name;
                try {
                    // The file name is fixed, so each share overwrites the previous PNG in the
                    // cache directory.
                    File file = new File(mapActivity.getCacheDir(), "qr_share.png");
                    FileOutputStream stream = new FileOutputStream(file);
                    try {
                        // PNG is lossless, so the quality value of 100 does not change the output.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    }
                    catch (Throwable throwable) {
                        // close the stream with the failure attached, then rethrow
                        CloseableKt.closeFinally(stream, throwable);
                        throw throwable;
                    }
                    CloseableKt.closeFinally(stream, null);
                    // The authority is the package name plus .fileprovider and must match the
                    // provider the app declares. Otherwise getUriForFile throws, and the catch
                    // below shows the toast.
                    Uri uri = FileProvider.getUriForFile(mapActivity, mapActivity.getPackageName() + ".fileprovider", file);
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("image/png");
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    intent.putExtra(Intent.EXTRA_TEXT, "ZenleTro waypoint: " + title);
                    // This lets the chosen app read the content URI.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    mapActivity.startActivity(Intent.createChooser(intent, "Share Waypoint QR"));
                    return;
                }
                catch (Exception exception) {
                    Toast.makeText(mapActivity, "Could not share QR code", Toast.LENGTH_SHORT).show();
                }
                return;
            }
            case 2: {
                // option picked from a waypoint's action menu
                String[] options = (String[])arg2;
                WaypointListActivity waypointListActivity = (WaypointListActivity)arg1;
                Waypoint waypoint = (Waypoint)arg3;
                Intrinsics.checkNotNullParameter(options, "$options");
                Intrinsics.checkNotNullParameter(waypointListActivity, "this$0");
                Intrinsics.checkNotNullParameter(waypoint, "$waypoint");
                // which is the index of the tapped item and is used to read its label from
                // options. Labels are matched exactly, so an unrecognised one falls to default and
                // does nothing.
                switch (options[which]) {
                    case "View Photo": {
                        ImageView imageView = new ImageView(waypointListActivity);
                        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, with height
                        // from the image. With adjustViewBounds, the height follows the photo's
                        // aspect ratio.
                        imageView.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
                        imageView.setAdjustViewBounds(true);
                        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        imageView.setPadding(8, 8, 8, 8);
                        waypointListActivity.loadPhoto(imageView, waypoint.getPhotoUri());
                        AlertDialog.Builder builder = new AlertDialog.Builder(waypointListActivity);
                        builder.setTitle(MapActivity.categoryEmoji(waypoint.getCategory()) + " " + waypoint.getName());
                        builder.setView(imageView);
                        builder.setPositiveButton("Close", null);
                        builder.show();
                        break;
                    }
                    case "Share QR": {
                        // Name, category and description are percent-encoded so spaces or & cannot
                        // break the query. Latitude and longitude are appended as plain doubles,
                        // for example lat=52.5&lon=13.4.
                        String link = "zenletro://waypoint?n=" + Uri.encode(waypoint.getName()) + "&lat="
                                + waypoint.getLatitude() + "&lon=" + waypoint.getLongitude() + "&cat="
                                + Uri.encode(waypoint.getCategory()) + "&d="
                                + Uri.encode(waypoint.getDescription());
                        // The QR dialog runs in the activity's lifecycle scope, so the coroutine
                        // is cancelled if the activity is destroyed first.
                        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(waypointListActivity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (coroutineScope, continuation) -> ShowWaypointQrDialogActionKt.showWaypointQrDialogAction(waypointListActivity, waypoint, link, continuation));
                        break;
                    }
                    case "Edit": {
                        List categories = Waypoint.Companion.getCATEGORIES();
                        // IntRef and ObjectRef are shared mutable holders. The category listener,
                        // the photo listener and the Update handler all get these same instances,
                        // so a change made through one is seen by the others.
                        Ref.IntRef selectedCategory = new Ref.IntRef();
                        int indexOf = categories.indexOf(waypoint.getCategory());
                        // A category missing from the list makes indexOf return -1, which falls
                        // back to index 0, so the label starts on a valid entry.
                        selectedCategory.element = indexOf < 0 ? 0 : indexOf;
                        Ref.ObjectRef photoPath = new Ref.ObjectRef();
                        photoPath.element = waypoint.getPhotoUri();
                        ScrollView scrollView = new ScrollView(waypointListActivity);
                        LinearLayout layout = new LinearLayout(waypointListActivity);
                        // 1 is LinearLayout.VERTICAL.
                        layout.setOrientation(1);
                        layout.setPadding(48, 24, 48, 8);
                        EditText nameInput = new EditText(waypointListActivity);
                        nameInput.setText(waypoint.getName());
                        EditText descriptionInput = new EditText(waypointListActivity);
                        descriptionInput.setHint("Description (optional)");
                        descriptionInput.setText(waypoint.getDescription());
                        descriptionInput.setPadding(descriptionInput.getPaddingLeft(), 16, descriptionInput.getPaddingRight(),
                                descriptionInput.getPaddingBottom());
                        TextView typeLabel = new TextView(waypointListActivity);
                        typeLabel.setText("Type: " + MapActivity.categoryEmoji((String)categories.get(selectedCategory.element))
                                + " " + categories.get(selectedCategory.element));
                        typeLabel.setPadding(0, 16, 0, 4);
                        typeLabel.setOnClickListener(new WaypointDialogClickListener(categories, waypointListActivity, selectedCategory, typeLabel, 2));
                        ImageView photoPreview = new ImageView(waypointListActivity);
                        // The preview is full width and a fixed 300 pixels tall, cropped to fill.
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, 300);
                        params.topMargin = 16;
                        photoPreview.setLayoutParams(params);
                        photoPreview.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        // With a saved photo, the preview is loaded and shown. With an empty path
                        // it is GONE, so it takes no space.
                        if (((CharSequence)photoPath.element).length() > 0) {
                            waypointListActivity.loadPhoto(photoPreview, (String)photoPath.element);
                            photoPreview.setVisibility(View.VISIBLE);
                        } else {
                            photoPreview.setVisibility(View.GONE);
                        }
                        Button photoButton = new Button(waypointListActivity);
                        // The label shows whether a photo already exists. The photo listener gets
                        // the same holder, preview and button, so it can update them after a pick.
                        photoButton.setText(((CharSequence)photoPath.element).length() == 0 ? "\ud83d\udcf7 Add Photo"
                                : "\ud83d\udcf7 Change Photo");
                        photoButton.setPadding(0, 8, 0, 8);
                        WaypointDialogClickListener photoClickListener;
                        photoClickListener = new WaypointDialogClickListener(waypointListActivity, photoPath, photoPreview, photoButton, 3);
                        photoButton.setOnClickListener(photoClickListener);
                        layout.addView(nameInput);
                        layout.addView(descriptionInput);
                        layout.addView(typeLabel);
                        layout.addView(photoPreview);
                        layout.addView(photoButton);
                        scrollView.addView(layout);
                        AlertDialog.Builder builder = new AlertDialog.Builder(waypointListActivity);
                        builder.setTitle("Edit Waypoint");
                        builder.setView(scrollView);
                        // Update receives the inputs and both holders rather than their current
                        // values. It can therefore read the name, description, category index and
                        // photo path as they stand when it is tapped.
                        builder.setPositiveButton("Update", new SearchOrEditClickHandler(waypointListActivity, waypoint, nameInput, descriptionInput, categories, selectedCategory, photoPath));
                        builder.setNegativeButton("Cancel", null);
                        builder.show();
                        break;
                    }
                    case "Share Card": {
                        // The toast is shown before the coroutine is launched, as feedback while
                        // the card is generated.
                        Toast.makeText(waypointListActivity, "Generating share card\u2026", Toast.LENGTH_SHORT).show();
                        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(waypointListActivity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (coroutineScope, continuation) -> ShareWaypointCardActionKt.shareWaypointCardAction(waypointListActivity, waypoint, continuation));
                        break;
                    }
                    case "Navigate to here": {
                        // The extras nav_lat, nav_lon and nav_name carry the target back with
                        // RESULT_OK. finish then closes the list so the starting activity receives
                        // the result.
                        Intent intent = new Intent();
                        intent.putExtra("nav_lat", waypoint.getLatitude());
                        intent.putExtra("nav_lon", waypoint.getLongitude());
                        intent.putExtra("nav_name", waypoint.getName());
                        waypointListActivity.setResult(Activity.RESULT_OK, intent);
                        waypointListActivity.finish();
                        break;
                    }
                    case "Delete": {
                        AlertDialog.Builder builder = new AlertDialog.Builder(waypointListActivity);
                        builder.setTitle("Delete Waypoint");
                        builder.setMessage("Delete \"" + waypoint.getName() + "\"?");
                        // Deletion needs a second confirmation: the waypoint reaches the handler,
                        // kind 4, only through this dialog's Delete button.
                        builder.setPositiveButton("Delete", new DialogClickHandler(waypointListActivity, waypoint, 4));
                        builder.setNegativeButton("Cancel", null);
                        builder.show();
                        break;
                    }
                    default:
                        break;
                }
                return;
            }
            default: {
                // category picked for the waypoint being edited
                Ref.IntRef selectedCategory = (Ref.IntRef)arg2;
                TextView typeLabel = (TextView)arg1;
                List categories = (List)arg3;
                Intrinsics.checkNotNullParameter(selectedCategory, "$selectedCategory");
                Intrinsics.checkNotNullParameter(typeLabel, "$this_apply");
                Intrinsics.checkNotNullParameter(categories, "$categories");
                // which is the index of the picked item, so the picker's items must follow the
                // order of categories. The shared holder keeps the index for the Update handler.
                selectedCategory.element = which;
                typeLabel.setText("Type: " + MapActivity.categoryEmoji((String)categories.get(which)) + " " + categories.get(which));
                // Only the picker dialog is dismissed, once the choice is recorded.
                dialogInterface.dismiss();
                return;
            }
        }
    }
}
