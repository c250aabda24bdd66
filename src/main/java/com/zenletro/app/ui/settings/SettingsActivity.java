/*
 * Shows the settings screen. It loads the imperial-units switch and the stride length from the
 * app's private shared preferences, and it reports the combined size of the map cache locations.
 * Saving values, clearing the cache and checking for updates are handled by listener objects that
 * receive the preferences, views and activity they need. The cache-size view is passed both to
 * updateCacheSize and to the clear-cache listener. The Up button closes the screen.
 */
package com.zenletro.app.ui.settings;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.devpulse.zenletro.R;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.switchmaterial.SwitchMaterial;

import app.dialog.DialogClickListener;
import app.map.ViewClickListener;

import java.io.File;
import java.util.Iterator;

import listeners.ImperialToggleListener;

import kotlin.collections.ArraysKt;
import kotlin.io.FileTreeWalk;
import kotlin.io.FileWalkDirection;
import kotlin.io.FilesKt;

import stride.StrideSaveListener;

public final class SettingsActivity extends AppCompatActivity {
    public static final int DEFAULT_MODE = 0;

    /**
     * Adds up the on-disk size of five fixed locations, in the cache, files and database
     * directories. A location that is neither a directory nor a file, for example one that does
     * not exist, adds 0.
     */
    public final void updateCacheSize(TextView cacheSizeView) {
        File[] candidates = new File[5];
        File cacheDir = getCacheDir();
        candidates[0] = FilesKt.resolve(cacheDir, ".maplibre");
        File filesDir = getFilesDir();
        candidates[1] = FilesKt.resolve(filesDir, ".maplibre");
        candidates[2] = FilesKt.resolve(filesDir, "mbgl-offline.db");
        candidates[3] = FilesKt.resolve(cacheDir, "mbgl-offline.db");
        candidates[4] = getDatabasePath("mbgl-offline.db");

        long totalBytes = 0L;
        Iterator iterator = ArraysKt.asList(candidates).iterator();
        while (iterator.hasNext()) {
            File file = (File) iterator.next();
            long fileSize = 0L;
            if (file.isDirectory()) {
                // Sum the sizes of everything under the directory
                FileWalkDirection direction = FileWalkDirection.TOP_DOWN;
                // The top-down walk also yields the starting directory itself, so that directory's
                // own length() is added along with every entry beneath it.
                FileTreeWalk walk = FilesKt.walk(file, direction);
                Iterator it = walk.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    File next = (File) it.next();
                    fileSize += next.length();
                }
            } else if (file.isFile()) {
                fileSize = file.length();
            }
            totalBytes += fileSize;
        }

        // Uses binary units with thresholds at 1024, 1024² and 1024³. For example, 1,572,864 bytes
        // prints "1.5 MB", 5,000 bytes prints "5 KB", and 512 bytes prints "512 B".
        cacheSizeView.setText("Map cache: " + (totalBytes >= 1073741824L ? String.format("%.2f GB", totalBytes / 1.073741824E9d) : totalBytes >= 1048576L ? String.format("%.1f MB", totalBytes / 1.048576E6d) : totalBytes >= 1024L ? String.format("%.0f KB", totalBytes / 1024.0d) : totalBytes + " B"));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        MaterialToolbar toolbar = (MaterialToolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // The imperial switch defaults to false and the stride to 0.75.
        SharedPreferences sharedPreferences = getSharedPreferences("zenletro", MODE_PRIVATE);
        TextView cacheSizeView = (TextView) findViewById(R.id.tvCacheSize);
        Button clearCacheButton = (Button) findViewById(R.id.btnClearCache);
        TextView aboutView = (TextView) findViewById(R.id.tvAbout);
        SwitchMaterial imperialSwitch = (SwitchMaterial) findViewById(R.id.switchImperial);
        imperialSwitch.setChecked(sharedPreferences.getBoolean("use_imperial", false));
        // The listener is given the preferences so that toggling the switch can store the new
        // value.
        imperialSwitch.setOnCheckedChangeListener(new ImperialToggleListener(1, sharedPreferences));

        EditText strideInput = (EditText) findViewById(R.id.etStrideLength);
        Button saveStrideButton = (Button) findViewById(R.id.btnSaveStride);
        float strideLength = sharedPreferences.getFloat("stride_length", 0.75f);
        // The stored stride is shown with two decimals, so 0.75 appears as "0.75". The separator
        // depends on the default locale.
        String strideText = String.format("%.2f", strideLength);
        strideInput.setText(strideText);
        // The save listener gets the input field, the preferences and this activity, so it can
        // read, store and react to the entered stride.
        saveStrideButton.setOnClickListener(new StrideSaveListener(strideInput, sharedPreferences, this));

        // The size is computed on the calling thread during creation. Walking large cache
        // directories therefore delays showing the screen.
        updateCacheSize(cacheSizeView);

        // The same cache-size view goes to the clear-cache listener along with this activity.
        clearCacheButton.setOnClickListener(new ViewClickListener(this, 1, cacheSizeView));

        MaterialButton checkUpdatesButton = (MaterialButton) findViewById(R.id.btnCheckUpdates);
        checkUpdatesButton.setOnClickListener(new DialogClickListener(4, this));

        aboutView.setText("ZenleTro v2.5.96\n\nFree offline GPS map viewer for Australian outdoors.\n\nMap Sources:\n- OpenStreetMap, OpenTopoMap, CyclOSM\n- GetLost Topo Australia, Open Hiking Map\n- Esri World Topo & Satellite\n- NSW Imagery, QLD Topo, TAS Topo\n- National Topo (Geoscience Australia)\n\nFeatures:\n- 17,000+ bundled Australian trails\n- Waypoint categories (camp, water, firewood...)\n- GPS track recording with steps counter\n- Navigation arrow & HUD dashboard\n- Live compass navigation bearing\n- Metric & Imperial unit support\n- View saved tracks on map\n- Offline map download\n- GPX import/export\n\nAll map data is free and open source.\n");
    }

    @Override
    public final boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
