package app.map;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenletro.app.ui.map.MapActivity;

import java.util.List;

/**
 * Opens the image picker from the map's add-photo button.
 */
public final class PhotoPickClickListener implements View.OnClickListener {
    public final MapActivity activity;
    public final Button photoButton;
    public final z4.o_2 photoPath;
    public final Button removeButton;
    public final TextView photoLabel;

    public PhotoPickClickListener(MapActivity mapActivity, z4.o_2 photoHolder, Button button, TextView textView, Button button2) {
        this.activity = mapActivity;
        this.photoPath = photoHolder;
        this.photoButton = button;
        this.photoLabel = textView;
        this.removeButton = button2;
    }

    @Override
    public final void onClick(View view) {
        List list = MapActivity.TRACK_COLORS;
        MapActivity activity = this.activity;
        x4.j_2.k(activity, "this$0");
        z4.o_2 photoHolder = this.photoPath;
        x4.j_2.k(photoHolder, "$currentPhotoPath");
        Button button = this.photoButton;
        x4.j_2.k(button, "$photoBtn");
        TextView textView = this.photoLabel;
        x4.j_2.k(textView, "$photoLabel");
        Button button2 = this.removeButton;
        x4.j_2.k(button2, "$removePhotoBtn");
        // The callback is stored before launch so the picked image updates the path holder,
        // button, label and remove button.
        activity.photoPickCallback = new PhotoPickCallback(photoHolder, button, textView, button2);
        activity.pickImageLauncher.a("image/*");
    }
}
