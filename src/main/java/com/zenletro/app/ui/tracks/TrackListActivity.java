/*
 * Lists every track from the repository's LiveData in a vertical RecyclerView. The set of IDs
 * passed in the intent is handed, together with the action row, to TrackListUpdater, which
 * receives each emission. The two buttons share TrackListMenuListener and are told apart by 0 and
 * 1. Results from activities started through resultLauncher go to TrackResultHandler.
 */
package com.zenletro.app.ui.tracks;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.map.ObserverCallbackWrapper;
import app.results.TrackResultHandler;
import app.track.actions.TrackListMenuListener;
import app.track.actions.TrackListUpdater;

import com.devpulse.zenletro.R;
import com.google.android.material.button.MaterialButton;

import data.Repository;

import java.util.HashSet;
import java.util.Set;

import kotlin.collections.MapsKt;
import kotlin.collections.SetsKt;

public final class TrackListActivity extends AppCompatActivity {
    public Repository repository;
    public RecyclerView trackList;
    public TextView emptyView;

    /**
     * Starts as an empty array and is never assigned in this class.
     */
    public long[] visibleTrackIds = new long[0];

    /**
     * Registering in a field initializer runs before onCreate, which meets the rule that
     * registerForActivityResult must be called before the activity is started.
     */
    public final ActivityResultLauncher resultLauncher = this.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new TrackResultHandler(2, this));

    /**
     * The Up arrow finishes this screen; returning true marks the event as handled.
     */
    @Override
    public final boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) actionBar.setDisplayHomeAsUpEnabled(true);
        setTitle("Tracks");

        Set visibleIds;
        // A missing extra yields an empty set, so the updater never receives null.
        long[] trackIds = getIntent().getLongArrayExtra("visible_track_ids");
        if (trackIds != null) {
            // mapCapacity sizes the HashSet so that all n IDs fit without rehashing; duplicate IDs
            // collapse into one entry.
            Set items = new HashSet(MapsKt.mapCapacity(trackIds.length));
            for (long id : trackIds) items.add(id);
            visibleIds = items;
        } else {
            visibleIds = SetsKt.emptySet();
        }

        repository = new Repository(this);
        trackList = findViewById(R.id.recyclerView);

        emptyView = findViewById(R.id.tvEmpty);

        trackList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));

        final LinearLayout actionRow = findViewById(R.id.trackActionRow);
        final MaterialButton showAllButton = findViewById(R.id.btnShowAll);
        final MaterialButton clearAllButton = findViewById(R.id.btnClearAll);

        showAllButton.setOnClickListener(new TrackListMenuListener(this, 0));
        clearAllButton.setOnClickListener(new TrackListMenuListener(this, 1));

        // Observing with the activity as owner delivers updates only while it is started and
        // removes the observer on destroy, so no manual unsubscribe is needed.
        LiveData liveSource = repository.trackDao.getAllTracks();
        TrackListUpdater observer = new TrackListUpdater(this, actionRow, visibleIds);
        liveSource.observe(this, new ObserverCallbackWrapper(observer, 1));
    }
}
