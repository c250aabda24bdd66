/*
 * Starts the system image picker from the waypoint form on the map screen. It first stores a
 * PhotoPickCallback on the activity that holds the shared photo-path holder, the photo button, the
 * label and the remove button, and only then launches the picker. That order matters, because the
 * result later reaches whatever callback is stored on the activity at that time.
 */
package app.map;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenletro.app.ui.map.MapActivity;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class PhotoPickClickListener implements View.OnClickListener {
    public final MapActivity activity;
    public final Button photoButton;
    /**
     * A shared mutable holder, so a path written by the picker callback is seen by the form that
     * made this listener.
     */
    public final Ref.ObjectRef photoPath;
    public final Button removeButton;
    public final TextView photoLabel;

    public PhotoPickClickListener(MapActivity activity, Ref.ObjectRef photoHolder, Button button, TextView textView, Button removeButton) {
        this.activity = activity;
        this.photoPath = photoHolder;
        this.photoButton = button;
        this.photoLabel = textView;
        this.removeButton = removeButton;
    }

    @Override
    public final void onClick(View view) {
        MapActivity activity = this.activity;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        Ref.ObjectRef photoHolder = this.photoPath;
        Intrinsics.checkNotNullParameter(photoHolder, "$currentPhotoPath");
        Button button = this.photoButton;
        Intrinsics.checkNotNullParameter(button, "$photoBtn");
        TextView textView = this.photoLabel;
        Intrinsics.checkNotNullParameter(textView, "$photoLabel");
        Button removeButton = this.removeButton;
        Intrinsics.checkNotNullParameter(removeButton, "$removePhotoBtn");
        // This replaces any earlier callback on the activity, so only the latest pick request's
        // views get updated.
        activity.photoPickCallback = new PhotoPickCallback(photoHolder, button, textView, removeButton);
        activity.photoPickerLauncher.launch("image/*");
    }
}
