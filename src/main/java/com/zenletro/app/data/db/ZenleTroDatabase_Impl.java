package com.zenletro.app.data.db;

import android.content.Context;
import android.database.Cursor;

import androidx.fragment.app.b0_2;
import androidx.fragment.app.i1_2;
import androidx.room.f0_2;
import androidx.room.g0_2;
import androidx.room.g_2;
import androidx.room.h0_2;
import androidx.room.s_2;

import j1.e_2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

import l1.b_2;
import l1.d_2;

import m1.i_2;

import o4.c_2;

import x4.j_2;

/**
 * All four DAO fields are created lazily and at most once per database instance; createOpenHelper
 * wires schema creation, checks and migration hooks.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ZenleTroDatabase_Impl extends ZenleTroDatabase {
  // The DAO fields are volatile so a thread reading one without the lock sees a fully constructed
  // DAO.
  private volatile WaypointDao _waypointDao;

  private volatile TrackDao _trackDao;

  private volatile CachedTrailDao _cachedTrailDao;

  @Override
  public d_2 createOpenHelper(g_2 config) {
    final h0_2 _openCallback = new h0_2(config, new f0_2(5) {
      @Override
      public void createAllTables(b_2 db) {
        // IF NOT EXISTS makes a rerun leave existing tables and rows alone. A table that exists
        // with different columns is not altered here; onValidateSchema reports it instead.
        db.p("CREATE TABLE IF NOT EXISTS `waypoints` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `description` TEXT NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `elevation` REAL NOT NULL, `icon` TEXT NOT NULL, `category` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, `photoUri` TEXT NOT NULL)");
        db.p("CREATE TABLE IF NOT EXISTS `tracks` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `description` TEXT NOT NULL, `startTime` INTEGER NOT NULL, `endTime` INTEGER, `distance` REAL NOT NULL, `isRecording` INTEGER NOT NULL, `totalAscent` REAL NOT NULL, `totalDescent` REAL NOT NULL, `avgSpeed` REAL NOT NULL, `maxSpeed` REAL NOT NULL)");
        // The cascade only fires while foreign_keys is ON, which onOpen sets. With it on, deleting
        // a track removes all of its points.
        db.p("CREATE TABLE IF NOT EXISTS `track_points` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `trackId` INTEGER NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `elevation` REAL NOT NULL, `speed` REAL NOT NULL, `timestamp` INTEGER NOT NULL, FOREIGN KEY(`trackId`) REFERENCES `tracks`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Without an index on the child column, SQLite scans all of track_points for every track
        // deleted or looked up by trackId.
        db.p("CREATE INDEX IF NOT EXISTS `index_track_points_trackId` ON `track_points` (`trackId`)");
        db.p("CREATE TABLE IF NOT EXISTS `cached_trails` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `difficulty` TEXT, `surface` TEXT, `distance` TEXT, `isRoute` INTEGER NOT NULL, `coordinatesJson` TEXT NOT NULL, `minLat` REAL NOT NULL, `maxLat` REAL NOT NULL, `minLon` REAL NOT NULL, `maxLon` REAL NOT NULL, `gridKey` TEXT NOT NULL, `fetchedAt` INTEGER NOT NULL)");
        db.p("CREATE INDEX IF NOT EXISTS `index_cached_trails_gridKey` ON `cached_trails` (`gridKey`)");
        // Column order matters: a filter that bounds minLat can use this index from the left, but
        // one that bounds only longitudes cannot.
        db.p("CREATE INDEX IF NOT EXISTS `index_cached_trails_minLat_maxLat_minLon_maxLon` ON `cached_trails` (`minLat`, `maxLat`, `minLon`, `maxLon`)");
        db.p("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on the fixed id 42 keeps exactly one row, however often this runs.
        db.p("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '26dd5d109e423c1879f1cfcf82b2a2cc')");
      }

      @Override
      public void dropAllTables(b_2 db) {
        db.p("DROP TABLE IF EXISTS `waypoints`");
        db.p("DROP TABLE IF EXISTS `tracks`");
        db.p("DROP TABLE IF EXISTS `track_points`");
        db.p("DROP TABLE IF EXISTS `cached_trails`");
        final List _callbacks = mCallbacks;
        if (_callbacks != null) {
          Iterator _iterator = _callbacks.iterator();
          // Any registered callback aborts here.
          if (_iterator.hasNext()) {
            b0_2.p(_iterator.next());
            throw null;
          }
        }
      }

      @Override
      public void onCreate(b_2 db) {
        final List _callbacks = mCallbacks;
        if (_callbacks != null) {
          Iterator _iterator = _callbacks.iterator();
          // Any registered callback aborts here.
          if (_iterator.hasNext()) {
            b0_2.p(_iterator.next());
            throw null;
          }
        }
      }

      @Override
      public void onOpen(b_2 db) {
        mDatabase = db;
        // SQLite starts every connection with foreign keys off, so this must run on each open.
        // Without it, track_points rows outlive their track.
        db.p("PRAGMA foreign_keys = ON");
        internalInitInvalidationTracker(db);
        final List _callbacks = mCallbacks;
        if (_callbacks != null) {
          Iterator _iterator = _callbacks.iterator();
          // Any registered callback aborts here.
          if (_iterator.hasNext()) {
            b0_2.p(_iterator.next());
            throw null;
          }
        }
      }

      @Override
      public void onPreMigrate(b_2 db) {
        j_2.k(db, "db");
        c_2 triggerNames = new c_2(10);
        Cursor cursor = db.Y("SELECT name FROM sqlite_master WHERE type = 'trigger'");
        try {
          while (cursor.moveToNext()) {
            triggerNames.add(cursor.getString(0));
          }
        } catch (Throwable e) {
          w1.g_2.q(cursor, e);
          throw e;
        }
        // The cursor is closed on both paths: with the error when reading fails, otherwise here.
        // This happens before any DROP runs.
        w1.g_2.q(cursor, null);
        ListIterator<String> iterator = w1.g_2.h(triggerNames).listIterator(0);
        while (iterator.hasNext()) {
          String triggerName = iterator.next();
          j_2.j(triggerName, "triggerName");
          // Only triggers whose names start with room_fts_content_sync_ are dropped. Every other
          // trigger survives the migration.
          if (h5.j_2.R0(triggerName, "room_fts_content_sync_", false)) {
            db.p("DROP TRIGGER IF EXISTS " + triggerName);
          }
        }
      }

      @Override
      public void onPostMigrate(b_2 db) {
      }

      @Override
      public g0_2 onValidateSchema(b_2 db) {
        // Each expected map must match its CREATE statement exactly: types, NOT NULL, primary key
        // position, foreign keys and indices. Changing one without the other makes validation
        // fail.
        final HashMap<String, j1.a_2> _columnsWaypoints = new HashMap<String, j1.a_2>(10);
        _columnsWaypoints.put("id", new j1.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsWaypoints.put("name", new j1.a_2("name", "TEXT", true, 0, null, 1));
        _columnsWaypoints.put("description", new j1.a_2("description", "TEXT", true, 0, null, 1));
        _columnsWaypoints.put("latitude", new j1.a_2("latitude", "REAL", true, 0, null, 1));
        _columnsWaypoints.put("longitude", new j1.a_2("longitude", "REAL", true, 0, null, 1));
        _columnsWaypoints.put("elevation", new j1.a_2("elevation", "REAL", true, 0, null, 1));
        _columnsWaypoints.put("icon", new j1.a_2("icon", "TEXT", true, 0, null, 1));
        _columnsWaypoints.put("category", new j1.a_2("category", "TEXT", true, 0, null, 1));
        _columnsWaypoints.put("createdAt", new j1.a_2("createdAt", "INTEGER", true, 0, null, 1));
        _columnsWaypoints.put("photoUri", new j1.a_2("photoUri", "TEXT", true, 0, null, 1));
        final HashSet<j1.b_2> _foreignKeysWaypoints = new HashSet<j1.b_2>(0);
        final HashSet<j1.d_2> _indicesWaypoints = new HashSet<j1.d_2>(0);
        final e_2 _infoWaypoints = new e_2("waypoints", _columnsWaypoints, _foreignKeysWaypoints, _indicesWaypoints);
        final e_2 _existingWaypoints = e_2.a(db, "waypoints");
        // The first table that differs returns at once, so tables after it are not checked in that
        // pass.
        if (!_infoWaypoints.equals(_existingWaypoints)) {
          return new g0_2("waypoints(com.zenletro.app.data.model.Waypoint).\n"
                  + " Expected:\n" + _infoWaypoints + "\n"
                  + " Found:\n" + _existingWaypoints, false);
        }
        final HashMap<String, j1.a_2> _columnsTracks = new HashMap<String, j1.a_2>(11);
        _columnsTracks.put("id", new j1.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsTracks.put("name", new j1.a_2("name", "TEXT", true, 0, null, 1));
        _columnsTracks.put("description", new j1.a_2("description", "TEXT", true, 0, null, 1));
        _columnsTracks.put("startTime", new j1.a_2("startTime", "INTEGER", true, 0, null, 1));
        // endTime is the only nullable column in tracks, matching the CREATE statement that leaves
        // it without NOT NULL.
        _columnsTracks.put("endTime", new j1.a_2("endTime", "INTEGER", false, 0, null, 1));
        _columnsTracks.put("distance", new j1.a_2("distance", "REAL", true, 0, null, 1));
        _columnsTracks.put("isRecording", new j1.a_2("isRecording", "INTEGER", true, 0, null, 1));
        _columnsTracks.put("totalAscent", new j1.a_2("totalAscent", "REAL", true, 0, null, 1));
        _columnsTracks.put("totalDescent", new j1.a_2("totalDescent", "REAL", true, 0, null, 1));
        _columnsTracks.put("avgSpeed", new j1.a_2("avgSpeed", "REAL", true, 0, null, 1));
        _columnsTracks.put("maxSpeed", new j1.a_2("maxSpeed", "REAL", true, 0, null, 1));
        final HashSet<j1.b_2> _foreignKeysTracks = new HashSet<j1.b_2>(0);
        final HashSet<j1.d_2> _indicesTracks = new HashSet<j1.d_2>(0);
        final e_2 _infoTracks = new e_2("tracks", _columnsTracks, _foreignKeysTracks, _indicesTracks);
        final e_2 _existingTracks = e_2.a(db, "tracks");
        if (!_infoTracks.equals(_existingTracks)) {
          return new g0_2("tracks(com.zenletro.app.data.model.Track).\n"
                  + " Expected:\n" + _infoTracks + "\n"
                  + " Found:\n" + _existingTracks, false);
        }
        final HashMap<String, j1.a_2> _columnsTrackPoints = new HashMap<String, j1.a_2>(7);
        _columnsTrackPoints.put("id", new j1.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsTrackPoints.put("trackId", new j1.a_2("trackId", "INTEGER", true, 0, null, 1));
        _columnsTrackPoints.put("latitude", new j1.a_2("latitude", "REAL", true, 0, null, 1));
        _columnsTrackPoints.put("longitude", new j1.a_2("longitude", "REAL", true, 0, null, 1));
        _columnsTrackPoints.put("elevation", new j1.a_2("elevation", "REAL", true, 0, null, 1));
        _columnsTrackPoints.put("speed", new j1.a_2("speed", "REAL", true, 0, null, 1));
        _columnsTrackPoints.put("timestamp", new j1.a_2("timestamp", "INTEGER", true, 0, null, 1));
        final HashSet<j1.b_2> _foreignKeysTrackPoints = new HashSet<j1.b_2>(1);
        // This must describe the same CASCADE on delete and NO ACTION on update as the CREATE
        // statement, or track_points fails validation.
        _foreignKeysTrackPoints.add(new j1.b_2("tracks", "CASCADE", "NO ACTION", Arrays.asList("trackId"), Arrays.asList("id")));
        final HashSet<j1.d_2> _indicesTrackPoints = new HashSet<j1.d_2>(1);
        _indicesTrackPoints.add(new j1.d_2("index_track_points_trackId", false, Arrays.asList("trackId"), Arrays.asList("ASC")));
        final e_2 _infoTrackPoints = new e_2("track_points", _columnsTrackPoints, _foreignKeysTrackPoints, _indicesTrackPoints);
        final e_2 _existingTrackPoints = e_2.a(db, "track_points");
        if (!_infoTrackPoints.equals(_existingTrackPoints)) {
          return new g0_2("track_points(com.zenletro.app.data.model.TrackPoint).\n"
                  + " Expected:\n" + _infoTrackPoints + "\n"
                  + " Found:\n" + _existingTrackPoints, false);
        }
        final HashMap<String, j1.a_2> _columnsCachedTrails = new HashMap<String, j1.a_2>(13);
        _columnsCachedTrails.put("id", new j1.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsCachedTrails.put("name", new j1.a_2("name", "TEXT", true, 0, null, 1));
        // difficulty, surface and distance may be null in cached_trails. Here distance is TEXT,
        // unlike the REAL distance in tracks.
        _columnsCachedTrails.put("difficulty", new j1.a_2("difficulty", "TEXT", false, 0, null, 1));
        _columnsCachedTrails.put("surface", new j1.a_2("surface", "TEXT", false, 0, null, 1));
        _columnsCachedTrails.put("distance", new j1.a_2("distance", "TEXT", false, 0, null, 1));
        _columnsCachedTrails.put("isRoute", new j1.a_2("isRoute", "INTEGER", true, 0, null, 1));
        _columnsCachedTrails.put("coordinatesJson", new j1.a_2("coordinatesJson", "TEXT", true, 0, null, 1));
        _columnsCachedTrails.put("minLat", new j1.a_2("minLat", "REAL", true, 0, null, 1));
        _columnsCachedTrails.put("maxLat", new j1.a_2("maxLat", "REAL", true, 0, null, 1));
        _columnsCachedTrails.put("minLon", new j1.a_2("minLon", "REAL", true, 0, null, 1));
        _columnsCachedTrails.put("maxLon", new j1.a_2("maxLon", "REAL", true, 0, null, 1));
        _columnsCachedTrails.put("gridKey", new j1.a_2("gridKey", "TEXT", true, 0, null, 1));
        _columnsCachedTrails.put("fetchedAt", new j1.a_2("fetchedAt", "INTEGER", true, 0, null, 1));
        final HashSet<j1.b_2> _foreignKeysCachedTrails = new HashSet<j1.b_2>(0);
        final HashSet<j1.d_2> _indicesCachedTrails = new HashSet<j1.d_2>(2);
        _indicesCachedTrails.add(new j1.d_2("index_cached_trails_gridKey", false, Arrays.asList("gridKey"), Arrays.asList("ASC")));
        _indicesCachedTrails.add(new j1.d_2("index_cached_trails_minLat_maxLat_minLon_maxLon", false, Arrays.asList("minLat", "maxLat", "minLon", "maxLon"), Arrays.asList("ASC", "ASC", "ASC", "ASC")));
        final e_2 _infoCachedTrails = new e_2("cached_trails", _columnsCachedTrails, _foreignKeysCachedTrails, _indicesCachedTrails);
        final e_2 _existingCachedTrails = e_2.a(db, "cached_trails");
        if (!_infoCachedTrails.equals(_existingCachedTrails)) {
          return new g0_2("cached_trails(com.zenletro.app.data.model.CachedTrail).\n"
                  + " Expected:\n" + _infoCachedTrails + "\n"
                  + " Found:\n" + _existingCachedTrails, false);
        }
        // Reached only when all four tables match what this code expects.
        return new g0_2(null, true);
      }
    });
    final Context _context = config.a;
    j_2.k(_context, "context");
    final String _name = config.b;
    // Null check on the configured factory.
    ((i1_2) config.c).getClass();
    return new i_2(_context, _name, _openCallback, false, false);
  }

  @Override
  public s_2 createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Every table must be listed here, or changes to it raise no invalidation. There are no views
    // or shadow tables, so both maps stay empty.
    return new s_2(this, _shadowTablesMap, _viewTables, "waypoints","tracks","track_points","cached_trails");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final b_2 _db = ((i_2) super.getOpenHelper()).a();
    try {
      super.beginTransaction();
      // With foreign-key checks deferred to commit, deleting parents and children in any order
      // inside the transaction does not fail midway.
      _db.p("PRAGMA defer_foreign_keys = TRUE");
      _db.p("DELETE FROM `waypoints`");
      // Deleting tracks cascades to their points, so the DELETE on track_points that follows may
      // find nothing left.
      _db.p("DELETE FROM `tracks`");
      _db.p("DELETE FROM `track_points`");
      _db.p("DELETE FROM `cached_trails`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint runs after the transaction ends, so the deletes are written back from the
      // WAL. The cursor is closed at once because only the side effect is wanted.
      _db.Y("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it must stay after endTransaction.
      if (!_db.b0()) {
        _db.p("VACUUM");
      }
    }
  }

  @Override
  public List<i1.a_2> getAutoMigrations(
      Map<Class<Object>, Object> autoMigrationSpecs) {
    // A fresh empty list on each call means no automatic migrations are applied.
    return new ArrayList<i1.a_2>();
  }

  @Override
  public Set<Class<Object>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<Object>> _autoMigrationSpecsSet = new HashSet<Class<Object>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Each DAO's converter list is keyed by its interface, not by its implementation class.
    _typeConvertersMap.put(WaypointDao.class, WaypointDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(TrackDao.class, TrackDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(CachedTrailDao.class, CachedTrailDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public WaypointDao waypointDao() {
    // Double-checked locking: the fast path skips the lock once set, and the second check stops
    // two threads from each building a DAO.
    if (_waypointDao != null) {
      return _waypointDao;
    } else {
      synchronized(this) {
        if(_waypointDao == null) {
          _waypointDao = new WaypointDao_Impl(this);
        }
        return _waypointDao;
      }
    }
  }

  @Override
  public TrackDao trackDao() {
    if (_trackDao != null) {
      return _trackDao;
    } else {
      synchronized(this) {
        if(_trackDao == null) {
          _trackDao = new TrackDao_Impl(this);
        }
        return _trackDao;
      }
    }
  }

  @Override
  public CachedTrailDao cachedTrailDao() {
    if (_cachedTrailDao != null) {
      return _cachedTrailDao;
    } else {
      synchronized(this) {
        if(_cachedTrailDao == null) {
          _cachedTrailDao = new CachedTrailDao_Impl(this);
        }
        return _cachedTrailDao;
      }
    }
  }
}
