package app.map;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenletro.app.ui.map.MapActivity;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.maplibre.android.geometry.LatLng;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

/**
 * Runs one action chosen by mode. Modes 0–5 treat target as a MapActivity and payload as a
 * TileProjection.
 */
public final class MapActionTask extends Lambda implements Function0 {
    public final int mode;
    public final Object payload;
    public final Object target;

    public MapActionTask(Object target, int mode, Object payload) {
        super(0);
        this.mode = mode;
        this.target = target;
        this.payload = payload;
    }

    /**
     * Modes other than 0–5 treat target as an androidx.fragment.app.o_2 instead.
     */
    public final void runAction() {
        switch (this.mode) {
            case 0:
                MapActivity mapActivity = (MapActivity) this.target;
                TileProjection tileProjection = (TileProjection) this.payload;
                LatLng latLng = tileProjection.location;
                List trackColors = MapActivity.TRACK_COLORS;
                mapActivity.startNavigation(latLng, tileProjection.name);
                return;
            case 1:
                MapActivity activity = (MapActivity) this.target;
                TileProjection hit = (TileProjection) this.payload;
                List trackColors2 = MapActivity.TRACK_COLORS;
                ImageView imageView = new ImageView(activity);
                imageView.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
                imageView.setAdjustViewBounds(true);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setPadding(8, 8, 8, 8);
                // decodeFile returns null for a missing or unreadable file. Both that case and any
                // exception fall back to the gallery icon.
                try {
                    Bitmap photo = BitmapFactory.decodeFile(hit.photoPath);
                    if (photo != null) {
                        imageView.setImageBitmap(photo);
                    } else {
                        imageView.setImageResource(android.R.drawable.ic_menu_gallery);
                    }
                } catch (Exception e) {
                    imageView.setImageResource(android.R.drawable.ic_menu_gallery);
                }
                new AlertDialog.Builder(activity).setTitle(MapActivity.categoryEmoji(hit.category) + " " + hit.name).setView((View) imageView).setPositiveButton("Close", (DialogInterface.OnClickListener) null).show();
                return;
            case 2:
                MapActivity activity2 = (MapActivity) this.target;
                TileProjection hit2 = (TileProjection) this.payload;
                List trackColors3 = MapActivity.TRACK_COLORS;
                Toast.makeText(activity2, "Generating share card…", 0).show();
                // The attachment path is sent only when shareAttachment is non-empty; otherwise
                // null.
                String path = !activity2.shareAttachment.isEmpty() ? activity2.shareAttachment.path() : null;
                // ShareCardCoroutine builds the card. This call returns right after the toast.
                x4.j_2.F(w1.g_2.Z(activity2), null, new ShareCardCoroutine(activity2, hit2, path, null), 3);
                return;
            case 3:
                MapActivity activity3 = (MapActivity) this.target;
                TileProjection hit3 = (TileProjection) this.payload;
                List trackColors4 = MapActivity.TRACK_COLORS;
                double latitude = hit3.location.getLatitude();
                LatLng location = hit3.location;
                double longitude = location.getLongitude();
                String name = hit3.name;
                // URL-encoding keeps spaces, '&' or '=' in the name or category from breaking the
                // query. For example, "Camp & Lake" becomes "Camp%20%26%20Lake".
                String encodedName = Uri.encode(name);
                String category = hit3.category;
                String encodedCategory = Uri.encode(category);
                String link = androidx.fragment.app.b0_2.h(new StringBuilder("zenletro://waypoint?lat=").append(latitude).append("&lon=").append(longitude).append("&n=").append(encodedName), "&cat=", encodedCategory);
                Bitmap bitmap = null;
                try {
                    // A margin hint of 2 is passed to the QR encoder.
                    Map hints = Collections.singletonMap(e3.d_2.MARGIN, 2);
                    Intrinsics.checkNotNullExpressionValue(hints, "singletonMap(...)");
                    new z3.b_2();
                    k3.b_2 matrix = z3.b_2.a(link, e3.a_2.QR_CODE, hints);
                    // Each of the 600×600 pixels reads matrix.b(x, y). A set module is black
                    // (-16777216 = 0xFF000000) and anything else is white (-1). RGB_565 is enough
                    // because only these two colours are used.
                    Bitmap qrBitmap = Bitmap.createBitmap(600, 600, Bitmap.Config.RGB_565);
                    Intrinsics.checkNotNullExpressionValue(qrBitmap, "createBitmap(...)");
                    for (int x = 0; x < 600; x++) {
                        for (int y = 0; y < 600; y++) {
                            qrBitmap.setPixel(x, y, matrix.b(x, y) ? -16777216 : -1);
                        }
                    }
                    bitmap = qrBitmap;
                } catch (Exception e) {
                    // leaves the bitmap null; a placeholder icon is shown instead
                }
                LinearLayout linearLayout = new LinearLayout(activity3);
                // Orientation 1 is VERTICAL and gravity 17 is CENTER.
                linearLayout.setOrientation(1);
                linearLayout.setGravity(17);
                linearLayout.setPadding(48, 24, 48, 16);
                ImageView imageView2 = new ImageView(activity3);
                // The 480×480 view is smaller than the 600×600 bitmap, so FIT_CENTER scales the
                // code down.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(480, 480);
                params.gravity = 17;
                imageView2.setLayoutParams(params);
                imageView2.setScaleType(ImageView.ScaleType.FIT_CENTER);
                if (bitmap != null) {
                    imageView2.setImageBitmap(bitmap);
                } else {
                    imageView2.setImageResource(android.R.drawable.ic_menu_report_image);
                }
                linearLayout.addView(imageView2);
                TextView textView = new TextView(activity3);
                String latitudeText = androidx.fragment.app.b0_2.i(new Object[]{location.getLatitude()}, 1, "%.6f", "format(...)");
                String longitudeText = androidx.fragment.app.b0_2.i(new Object[]{location.getLongitude()}, 1, "%.6f", "format(...)");
                textView.setText(latitudeText + "S, " + longitudeText + "E");
                textView.setTextSize(12.0F);
                textView.setGravity(17);
                textView.setPadding(0, 12, 0, 0);
                // -10066330 is 0xFF666666, an opaque grey.
                textView.setTextColor(-10066330);
                linearLayout.addView(textView);
                // The Share Image handler receives the bitmap, which is null when QR generation
                // failed.
                new AlertDialog.Builder(activity3).setTitle(MapActivity.categoryEmoji(category) + " Share: " + name).setView((View) linearLayout).setPositiveButton("Share Image", new ActionClickListener(bitmap, activity3, hit3)).setNegativeButton("Close", (DialogInterface.OnClickListener) null).show();
                return;
            case 4:
                MapActivity activity4 = (MapActivity) this.target;
                x4.j_2.F(w1.g_2.Z(activity4), null, new FocusWaypointJob(activity4, (TileProjection) this.payload, null), 3);
                return;
            case 5:
                MapActivity activity5 = (MapActivity) this.target;
                AlertDialog.Builder builder = new AlertDialog.Builder(activity5).setTitle("Delete Waypoint");
                TileProjection hit5 = (TileProjection) this.payload;
                // Deletion happens only after the user confirms, through DialogClickHandler mode
                // 2.
                builder.setMessage("Delete \"" + hit5.name + "\"?").setPositiveButton("Delete", new DialogClickHandler(activity5, hit5, 2)).setNegativeButton("Cancel", (DialogInterface.OnClickListener) null).show();
                return;
            default:
                // Level 2 is Log.VERBOSE, so the message appears only when that tag is enabled at
                // verbose.
                boolean isLoggable = Log.isLoggable("FragmentManager", 2);
                androidx.fragment.app.o_2 animationInfo = (androidx.fragment.app.o_2) this.target;
                if (isLoggable) {
                    Log.v("FragmentManager", "Animating to start");
                }
                androidx.fragment.app.y1_2 operation = animationInfo.f;
                animationInfo.getClass();
                Intrinsics.checkNotNull(null);
                operation.getClass();
                return;
        }
    }

    /**
     * Every mode runs runAction and returns the same Unit.INSTANCE value.
     */
    @Override
    public final Object invoke() {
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
