/*
 * Shows the details of one track. The activity reads track_id from the launching intent and closes
 * at once if it is missing or negative. Otherwise it launches LoadTrackCoroutine on the activity's
 * lifecycle scope, passing the stored imperial-units preference.
 */
package com.zenletro.app.ui.tracks;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LifecycleOwnerKt;

import app.track.actions.LoadTrackCoroutine;

import com.devpulse.zenletro.R;
import com.google.android.material.appbar.MaterialToolbar;

import data.Repository;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class TrackDetailActivity extends AppCompatActivity {
    public Repository repository;

    /**
     * The Up arrow simply finishes this screen; returning true marks the event as handled.
     */
    @Override
    public final boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_track_detail);
        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // The repository is created before the ID check, so it exists even when the activity
        // finishes immediately.
        this.repository = new Repository(this);

        // The -1 default sends a missing extra into the negative branch.
        long trackId = this.getIntent().getLongExtra("track_id", -1L);
        if (trackId < 0L) {
            this.finish();
        } else {
            SharedPreferences prefs = this.getSharedPreferences("zenletro", MODE_PRIVATE);
            boolean useImperial = prefs.getBoolean("use_imperial", false);
            // The lifecycle scope cancels the coroutine when the activity is destroyed; the false
            // default above means metric units.
            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                    new LoadTrackCoroutine(this, trackId, useImperial, null));
        }
    }
}
