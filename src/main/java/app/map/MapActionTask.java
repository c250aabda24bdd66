/*
 * Turns a chosen mode and a waypoint into one map-screen action: start navigation, show the photo,
 * build a share card, show a QR share dialog, focus the map, or confirm a delete. The constructor
 * fixes target, mode and payload, and invoke, which is the Function0 entry point, routes every
 * call into runAction. Modes 0 to 5 cast target to MapActivity and payload to WaypointMarker, so a
 * wrong pairing fails with ClassCastException at the first cast. Modes 2 and 4 hand their work to
 * coroutines in the activity's lifecycle scope. Mode 3 encodes the waypoint in a deep-link string
 * and draws it as a QR bitmap before showing a dialog.
 */
package app.map;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenletro.app.ui.map.MapActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Collections;
import java.util.Map;

import org.maplibre.android.geometry.LatLng;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import androidx.lifecycle.LifecycleOwnerKt;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

/**
 * Runs one action chosen by mode. Modes 0–5 treat target as a MapActivity and payload as a
 * WaypointMarker.
 */
public final class MapActionTask extends Lambda implements Function0 {
    /**
     * Picks the branch in runAction; a value outside 0 to 5 matches no case, so the call does
     * nothing.
     */
    public final int mode;
    public final Object payload;
    public final Object target;

    /**
     * The Lambda arity is 0 because invoke takes no arguments; all inputs are held in the three
     * fields.
     */
    public MapActionTask(Object target, int mode, Object payload) {
        super(0);
        this.mode = mode;
        this.target = target;
        this.payload = payload;
    }

    /**
     * Each case reads target and payload again and returns right after its one action, so no case
     * falls through into the next.
     */
    public final void runAction() {
        switch (this.mode) {
            case 0:
                MapActivity mapActivity = (MapActivity) this.target;
                WaypointMarker marker = (WaypointMarker) this.payload;
                LatLng latLng = marker.location;
                // Only the marker's location and name go to the activity; the navigation itself is
                // the activity's work.
                mapActivity.startNavigation(latLng, marker.name);
                return;
            case 1:
                MapActivity activity = (MapActivity) this.target;
                WaypointMarker hit = (WaypointMarker) this.payload;
                ImageView imageView = new ImageView(activity);
                // -1 and -2 are the framework values MATCH_PARENT and WRAP_CONTENT, so the image
                // fills the dialog width, and adjustViewBounds lets the height follow the photo's
                // aspect ratio.
                imageView.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
                imageView.setAdjustViewBounds(true);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setPadding(8, 8, 8, 8);
                // A failed decode can come back as null or as a thrown exception; both paths fall
                // back to the same gallery icon, so the dialog is always shown.
                try {
                    Bitmap photo = BitmapFactory.decodeFile(hit.photoUri);
                    if (photo != null) {
                        imageView.setImageBitmap(photo);
                    } else {
                        imageView.setImageResource(android.R.drawable.ic_menu_gallery);
                    }
                } catch (Exception e) {
                    imageView.setImageResource(android.R.drawable.ic_menu_gallery);
                }
                // The title is the category emoji followed by the name, and the Close button has
                // no listener, so it only dismisses the dialog.
                new AlertDialog.Builder(activity).setTitle(MapActivity.categoryEmoji(hit.category) + " " + hit.name).setView((View) imageView).setPositiveButton("Close", (DialogInterface.OnClickListener) null).show();
                return;
            case 2:
                MapActivity shareActivity = (MapActivity) this.target;
                WaypointMarker sharedMarker = (WaypointMarker) this.payload;
                // The toast appears at once because the card is built later, inside the coroutine.
                Toast.makeText(shareActivity, "Generating share card…", Toast.LENGTH_SHORT).show();
                // An empty tile URL becomes null, so the share-card job gets either a real URL or
                // null and never an empty string.
                String path = !shareActivity.mapSource.getTileUrl().isEmpty() ? shareActivity.mapSource.getTileUrl() : null;
                // The job runs in the activity's lifecycle scope, so it is cancelled when the
                // activity is destroyed.
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(shareActivity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (coroutineScope, continuation) -> new ShareCardCoroutine(shareActivity, sharedMarker, path).invoke(continuation));
                return;
            case 3:
                MapActivity qrActivity = (MapActivity) this.target;
                WaypointMarker qrMarker = (WaypointMarker) this.payload;
                double latitude = qrMarker.location.getLatitude();
                LatLng location = qrMarker.location;
                double longitude = location.getLongitude();
                String name = qrMarker.name;
                // Name and category are URI-encoded so spaces, & or = in them cannot break the
                // query string.
                String encodedName = Uri.encode(name);
                String category = qrMarker.category;
                String encodedCategory = Uri.encode(category);
                String link = new StringBuilder("zenletro://waypoint?lat=").append(latitude).append("&lon=").append(longitude).append("&n=").append(encodedName).append("&cat=").append(encodedCategory).toString();
                Bitmap bitmap = null;
                try {
                    // MARGIN 2 asks ZXing for a quiet zone two modules wide around the code.
                    Map hints = Collections.singletonMap(EncodeHintType.MARGIN, 2);
                    Intrinsics.checkNotNullExpressionValue(hints, "singletonMap(...)");
                    QRCodeWriter writer = new QRCodeWriter();
                    // ZXing scales the code to a 600×600 matrix; an encoding failure throws and is
                    // caught below.
                    BitMatrix matrix = writer.encode(link, BarcodeFormat.QR_CODE, 600, 600, hints);
                    // Each of the 600×600 pixels reads matrix.get(x, y). A set module is black
                    // (-16777216 = 0xFF000000) and anything else is white (-1). RGB_565 is enough
                    // because only these two colours are used.
                    Bitmap qrBitmap = Bitmap.createBitmap(600, 600, Bitmap.Config.RGB_565);
                    Intrinsics.checkNotNullExpressionValue(qrBitmap, "createBitmap(...)");
                    for (int x = 0; x < 600; x++) {
                        for (int y = 0; y < 600; y++) {
                            qrBitmap.setPixel(x, y, matrix.get(x, y) ? -16777216 : -1);
                        }
                    }
                    bitmap = qrBitmap;
                } catch (Exception e) {
                    // leaves the bitmap null; a placeholder icon is shown instead
                }
                // Orientation 1 is LinearLayout.VERTICAL and gravity 17 is Gravity.CENTER, so the
                // QR image and the coordinates stack centred.
                LinearLayout linearLayout = new LinearLayout(qrActivity);
                linearLayout.setOrientation(1);
                linearLayout.setGravity(17);
                linearLayout.setPadding(48, 24, 48, 16);
                ImageView qrView = new ImageView(qrActivity);
                // The 600 px bitmap is shown in a 480×480 view, and FIT_CENTER scales it down
                // while keeping it square.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(480, 480);
                params.gravity = 17;
                qrView.setLayoutParams(params);
                qrView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                if (bitmap != null) {
                    qrView.setImageBitmap(bitmap);
                } else {
                    qrView.setImageResource(android.R.drawable.ic_menu_report_image);
                }
                linearLayout.addView(qrView);
                TextView textView = new TextView(qrActivity);
                // Signs are dropped here and shown as hemisphere letters instead: a latitude of
                // -33.5 and a longitude of 151.25 read "33.500000S, 151.250000E".
                String latitudeText = String.format("%.6f", Math.abs(location.getLatitude()));
                String longitudeText = String.format("%.6f", Math.abs(location.getLongitude()));
                textView.setText(latitudeText + (location.getLatitude() >= 0.0 ? "N, " : "S, ") + longitudeText + (location.getLongitude() >= 0.0 ? "E" : "W"));
                textView.setTextSize(12.0F);
                textView.setGravity(17);
                textView.setPadding(0, 12, 0, 0);
                textView.setTextColor(-10066330);
                linearLayout.addView(textView);
                // The Share Image listener gets the same bitmap, which is null when encoding
                // failed, together with the activity and the marker.
                new AlertDialog.Builder(qrActivity).setTitle(MapActivity.categoryEmoji(category) + " Share: " + name).setView((View) linearLayout).setPositiveButton("Share Image", new ActionClickListener(bitmap, qrActivity, qrMarker)).setNegativeButton("Close", (DialogInterface.OnClickListener) null).show();
                return;
            case 4:
                MapActivity focusActivity = (MapActivity) this.target;
                // Focusing runs as a suspend call in the lifecycle scope; the payload is cast to
                // WaypointMarker only when the coroutine runs.
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(focusActivity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (coroutineScope, continuation) -> FocusWaypointJobKt.focusWaypoint(focusActivity, (WaypointMarker) this.payload, continuation));
                return;
            case 5:
                MapActivity deleteActivity = (MapActivity) this.target;
                AlertDialog.Builder builder = new AlertDialog.Builder(deleteActivity).setTitle("Delete Waypoint");
                WaypointMarker deleteMarker = (WaypointMarker) this.payload;
                // Nothing is deleted here; the Delete button's handler, built with code 2, does
                // the work, and Cancel only closes the dialog.
                builder.setMessage("Delete \"" + deleteMarker.name + "\"?").setPositiveButton("Delete", new DialogClickHandler(deleteActivity, deleteMarker, 2)).setNegativeButton("Cancel", (DialogInterface.OnClickListener) null).show();
                return;
        }
    }

    /**
     * Every mode runs runAction and returns the same Unit.INSTANCE value.
     */
    @Override
    public final Object invoke() {
        // Every branch, the default included, makes the same call, so the mode only matters inside
        // runAction.
        switch (this.mode) {
            case 0:
                runAction();
                return Unit.INSTANCE;
            case 1:
                runAction();
                return Unit.INSTANCE;
            case 2:
                runAction();
                return Unit.INSTANCE;
            case 3:
                runAction();
                return Unit.INSTANCE;
            case 4:
                runAction();
                return Unit.INSTANCE;
            case 5:
                runAction();
                return Unit.INSTANCE;
            default:
                runAction();
                return Unit.INSTANCE;
        }
    }
}
