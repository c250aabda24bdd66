/*
 * Receives the path of a picked photo, stores it in a shared holder and updates the dialog widgets
 * that asked for it. Kind 0 relabels a button, sets a status text and reveals a remove button.
 * Kind 1 loads the photo into a preview image through WaypointListActivity.loadPhoto, shows it and
 * relabels the button. Because the holder is shared, any other code holding the same Ref sees the
 * new path.
 */
package app.map;

import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenletro.app.ui.waypoints.WaypointListActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;
import kotlin.jvm.internal.Intrinsics;

public final class PhotoPickCallback extends Lambda
implements Function1 {
    public final int kind;
    /**
     * setPhotoPath overwrites this holder's element with each new path.
     */
    public final Ref.ObjectRef holder;
    public final Button button;
    public final View view;
    /**
     * Typed as KeyEvent.Callback because both a Button and an Activity implement it, so one field
     * can hold either. setPhotoPath casts it by kind.
     */
    public final KeyEvent.Callback removeButtonOrActivity;

    /**
     * Kind 0: button is relabelled, textView shows the status, and removeButton is made visible.
     */
    public PhotoPickCallback(Ref.ObjectRef photoHolder, Button button, TextView textView, Button removeButton) {
        super(1);
        this.kind = 0;
        this.holder = photoHolder;
        this.button = button;
        this.view = textView;
        this.removeButtonOrActivity = removeButton;
    }

    /**
     * Kind 1: the same fields hold other types. removeButtonOrActivity is the activity and view is the preview
     * image.
     */
    public PhotoPickCallback(Ref.ObjectRef photoHolder, WaypointListActivity waypointListActivity, ImageView imageView, Button button) {
        super(1);
        this.kind = 1;
        this.holder = photoHolder;
        this.removeButtonOrActivity = waypointListActivity;
        this.view = imageView;
        this.button = button;
    }

    /**
     * A null path fails the check before any state changes. Otherwise the holder is set first, and
     * the widgets are updated after.
     */
    public final void setPhotoPath(String path) {
        int kind = this.kind;
        TextView button = this.button;
        View view = this.view;
        KeyEvent.Callback removeButtonOrActivity = this.removeButtonOrActivity;
        Ref.ObjectRef photoHolder = this.holder;
        switch (kind) {
            case 0: {
                Intrinsics.checkNotNullParameter(path, "path");
                photoHolder.element = path;
                button.setText("\ud83d\udcf7  Change Photo");
                ((TextView)view).setText("Photo attached");
                ((Button)removeButtonOrActivity).setVisibility(View.VISIBLE);
                return;
            }
            default: {
                Intrinsics.checkNotNullParameter(path, "path");
                photoHolder.element = path;
                WaypointListActivity waypointListActivity = (WaypointListActivity)removeButtonOrActivity;
                ImageView imageView = (ImageView)view;
                waypointListActivity.loadPhoto(imageView, path);
                imageView.setVisibility(View.VISIBLE);
                button.setText("\ud83d\udcf7 Change Photo");
                return;
            }
        }
    }

    @Override
    public final Object invoke(Object object) {
        Unit unit = Unit.INSTANCE;
        // Both kinds go through setPhotoPath, which branches on kind itself. A non-String argument
        // fails at the cast.
        switch (this.kind) {
            case 0:
                this.setPhotoPath((String)object);
                return unit;
            default:
                this.setPhotoPath((String)object);
                return unit;
        }
    }
}
