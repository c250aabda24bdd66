/*
 * Gives callers the waypoint, track and cached-trail DAOs through one object built from any
 * Context. Its public final fields are set once and never replaced.
 */
package data;

import android.content.Context;

import com.zenletro.app.data.db.CachedTrailDao;
import com.zenletro.app.data.db.TrackDao;
import com.zenletro.app.data.db.ZenleTroDatabase;
import com.zenletro.app.data.db.WaypointDao;

import kotlin.jvm.internal.Intrinsics;

/**
 * All three DAOs come from the single database instance returned by getInstance when this holder
 * is constructed.
 */
public final class Repository  {
    public Repository(Context context) {
        // A null context fails here with a NullPointerException that names the parameter, before
        // any database is opened.
        Intrinsics.checkNotNullParameter(context, "context");
        ZenleTroDatabase db = ZenleTroDatabase.Companion.getInstance(context);
        this.waypointDao = db.waypointDao();
        this.trackDao = db.trackDao();
        this.cachedTrailDao = db.cachedTrailDao();
    }

    public final WaypointDao waypointDao;
    public final TrackDao trackDao;
    public final CachedTrailDao cachedTrailDao;
}
