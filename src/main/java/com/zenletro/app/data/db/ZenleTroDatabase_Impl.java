/*
 * Defines the Room database for four tables: waypoints, tracks, track_points and cached_trails.
 * createOpenHelper gives Room a callback that builds these tables on a fresh file, drops them on a
 * destructive migration, switches on foreign keys at every open and checks each live table against
 * the expected columns, foreign keys and indices. createInvalidationTracker lists the same four
 * tables so Room can tell observers which ones changed, and clearAllTables empties them in one
 * transaction. The DAO accessors build their implementations against this instance, and
 * getRequiredTypeConverters reports the converters each DAO needs.
 */
package com.zenletro.app.data.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * All three DAO fields are created lazily and at most once per database instance; createOpenHelper
 * wires schema creation, checks and migration hooks.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ZenleTroDatabase_Impl extends ZenleTroDatabase {
  // Volatile because waypointDao reads it before taking the lock, so a thread on that path sees a
  // fully built DAO; null until the first call.
  private volatile WaypointDao _waypointDao;

  // Read without the lock in trackDao, hence volatile; null until first use.
  private volatile TrackDao _trackDao;

  // Read without the lock in cachedTrailDao, hence volatile; null until first use.
  private volatile CachedTrailDao _cachedTrailDao;

  // Only builds the helper; the file is opened later, and the delegate's hooks run from that open.
  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // The delegate carries schema version 5, which Room compares with the file's stored version to
    // choose between create, migrate and plain open.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(5) {
      // Runs only on a file with no schema yet; IF NOT EXISTS makes a repeat run leave existing
      // tables and rows alone.
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS `waypoints` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `description` TEXT NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `elevation` REAL NOT NULL, `icon` TEXT NOT NULL, `category` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, `photoUri` TEXT NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `tracks` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `description` TEXT NOT NULL, `startTime` INTEGER NOT NULL, `endTime` INTEGER, `distance` REAL NOT NULL, `isRecording` INTEGER NOT NULL, `totalAscent` REAL NOT NULL, `totalDescent` REAL NOT NULL, `avgSpeed` REAL NOT NULL, `maxSpeed` REAL NOT NULL)");
        // ON DELETE CASCADE removes a track's points when the track row is deleted, but SQLite
        // enforces it only on connections where onOpen has set foreign_keys on.
        db.execSQL("CREATE TABLE IF NOT EXISTS `track_points` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `trackId` INTEGER NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `elevation` REAL NOT NULL, `speed` REAL NOT NULL, `timestamp` INTEGER NOT NULL, FOREIGN KEY(`trackId`) REFERENCES `tracks`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Indexing the child key lets lookups by track, and the cascade deletes from tracks, find
        // points without scanning the whole table.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_track_points_trackId` ON `track_points` (`trackId`)");
        // difficulty, surface and distance are the only nullable columns here, and distance is
        // TEXT, unlike the REAL distance in tracks.
        db.execSQL("CREATE TABLE IF NOT EXISTS `cached_trails` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `difficulty` TEXT, `surface` TEXT, `distance` TEXT, `isRoute` INTEGER NOT NULL, `coordinatesJson` TEXT NOT NULL, `minLat` REAL NOT NULL, `maxLat` REAL NOT NULL, `minLon` REAL NOT NULL, `maxLon` REAL NOT NULL, `gridKey` TEXT NOT NULL, `fetchedAt` INTEGER NOT NULL)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_cached_trails_gridKey` ON `cached_trails` (`gridKey`)");
        // Column order matters: SQLite can use this index fully only for filters that constrain
        // minLat first, then maxLat, and so on.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_cached_trails_minLat_maxLat_minLon_maxLon` ON `cached_trails` (`minLat`, `maxLat`, `minLon`, `maxLon`)");
        // Holds one row whose identity_hash Room reads on open; it must equal the hash passed with
        // the delegate, or the open is rejected as a schema mismatch.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on a fixed id keeps exactly one row even when this runs again after a
        // destructive reset.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '26dd5d109e423c1879f1cfcf82b2a2cc')");
      }

      // Room calls this when it falls back to a destructive migration and then calls
      // createAllTables, so every row in the four tables is lost.
      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `waypoints`");
        db.execSQL("DROP TABLE IF EXISTS `tracks`");
        db.execSQL("DROP TABLE IF EXISTS `track_points`");
        db.execSQL("DROP TABLE IF EXISTS `cached_trails`");
        // Read into a local and null-checked because mCallbacks stays null when no callbacks were
        // registered.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          // Every registered callback is told, in the order it was added.
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      // Runs once, after createAllTables on a new file, not on later opens.
      @Override
      public void onCreate(SupportSQLiteDatabase db) {
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          // Every registered callback is told, in the order it was added.
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase db) {
        mDatabase = db;
        // SQLite keeps foreign keys off by default and the setting is per connection, so it must
        // be set on every open or the track_points cascade does nothing.
        db.execSQL("PRAGMA foreign_keys = ON");
        // Sets up Room's change tracking on this connection so writes to the four tables reach the
        // tracker built by createInvalidationTracker.
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          // Every registered callback is told, in the order it was added.
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      // Clears Room's full-text sync triggers before migrations run; none of the four tables here
      // is a full-text table.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase db) {
        DBUtil.dropFtsSyncTriggers(db);
      }

      // Nothing needs restoring after a migration.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase db) {
      }

      // Builds the expected TableInfo for each table, reads the live one with TableInfo.read and
      // returns at the first table that differs, so the message names only that table; a false
      // result makes Room refuse to open.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        // Column arguments are name, SQL type, not-null flag, primary-key position (1 only for id,
        // 0 otherwise), default value and source; each must agree with the CREATE TABLE text
        // above.
        final HashMap<String, TableInfo.Column> _columnsWaypoints = new HashMap<String, TableInfo.Column>(10);
        _columnsWaypoints.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsWaypoints.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        _columnsWaypoints.put("description", new TableInfo.Column("description", "TEXT", true, 0, null, 1));
        _columnsWaypoints.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0, null, 1));
        _columnsWaypoints.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0, null, 1));
        _columnsWaypoints.put("elevation", new TableInfo.Column("elevation", "REAL", true, 0, null, 1));
        _columnsWaypoints.put("icon", new TableInfo.Column("icon", "TEXT", true, 0, null, 1));
        _columnsWaypoints.put("category", new TableInfo.Column("category", "TEXT", true, 0, null, 1));
        _columnsWaypoints.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", true, 0, null, 1));
        _columnsWaypoints.put("photoUri", new TableInfo.Column("photoUri", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWaypoints = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesWaypoints = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoWaypoints = new TableInfo("waypoints", _columnsWaypoints, _foreignKeysWaypoints, _indicesWaypoints);
        final TableInfo _existingWaypoints = TableInfo.read(db, "waypoints");
        if (!_infoWaypoints.equals(_existingWaypoints)) {
          // The message names the table, its entity class, and the expected and found shapes, to
          // show which column differs.
          return new RoomOpenHelper.ValidationResult(false, "waypoints(com.zenletro.app.data.model.Waypoint).\n"
                  + " Expected:\n" + _infoWaypoints + "\n"
                  + " Found:\n" + _existingWaypoints);
        }
        final HashMap<String, TableInfo.Column> _columnsTracks = new HashMap<String, TableInfo.Column>(11);
        _columnsTracks.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsTracks.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        _columnsTracks.put("description", new TableInfo.Column("description", "TEXT", true, 0, null, 1));
        _columnsTracks.put("startTime", new TableInfo.Column("startTime", "INTEGER", true, 0, null, 1));
        // endTime is the only nullable column in tracks; changing nullability here without
        // changing the CREATE TABLE text, or the reverse, makes every open fail validation.
        _columnsTracks.put("endTime", new TableInfo.Column("endTime", "INTEGER", false, 0, null, 1));
        _columnsTracks.put("distance", new TableInfo.Column("distance", "REAL", true, 0, null, 1));
        _columnsTracks.put("isRecording", new TableInfo.Column("isRecording", "INTEGER", true, 0, null, 1));
        _columnsTracks.put("totalAscent", new TableInfo.Column("totalAscent", "REAL", true, 0, null, 1));
        _columnsTracks.put("totalDescent", new TableInfo.Column("totalDescent", "REAL", true, 0, null, 1));
        _columnsTracks.put("avgSpeed", new TableInfo.Column("avgSpeed", "REAL", true, 0, null, 1));
        _columnsTracks.put("maxSpeed", new TableInfo.Column("maxSpeed", "REAL", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTracks = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTracks = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTracks = new TableInfo("tracks", _columnsTracks, _foreignKeysTracks, _indicesTracks);
        final TableInfo _existingTracks = TableInfo.read(db, "tracks");
        if (!_infoTracks.equals(_existingTracks)) {
          return new RoomOpenHelper.ValidationResult(false, "tracks(com.zenletro.app.data.model.Track).\n"
                  + " Expected:\n" + _infoTracks + "\n"
                  + " Found:\n" + _existingTracks);
        }
        final HashMap<String, TableInfo.Column> _columnsTrackPoints = new HashMap<String, TableInfo.Column>(7);
        _columnsTrackPoints.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsTrackPoints.put("trackId", new TableInfo.Column("trackId", "INTEGER", true, 0, null, 1));
        _columnsTrackPoints.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0, null, 1));
        _columnsTrackPoints.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0, null, 1));
        _columnsTrackPoints.put("elevation", new TableInfo.Column("elevation", "REAL", true, 0, null, 1));
        _columnsTrackPoints.put("speed", new TableInfo.Column("speed", "REAL", true, 0, null, 1));
        _columnsTrackPoints.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTrackPoints = new HashSet<TableInfo.ForeignKey>(1);
        // Arguments are parent table, on-delete action, on-update action, child columns and parent
        // columns, matching ON DELETE CASCADE and ON UPDATE NO ACTION in the DDL.
        _foreignKeysTrackPoints.add(new TableInfo.ForeignKey("tracks", "CASCADE", "NO ACTION", Arrays.asList("trackId"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesTrackPoints = new HashSet<TableInfo.Index>(1);
        // A non-unique index on trackId in ascending order; the name must equal the one used in
        // CREATE INDEX.
        _indicesTrackPoints.add(new TableInfo.Index("index_track_points_trackId", false, Arrays.asList("trackId"), Arrays.asList("ASC")));
        final TableInfo _infoTrackPoints = new TableInfo("track_points", _columnsTrackPoints, _foreignKeysTrackPoints, _indicesTrackPoints);
        final TableInfo _existingTrackPoints = TableInfo.read(db, "track_points");
        if (!_infoTrackPoints.equals(_existingTrackPoints)) {
          return new RoomOpenHelper.ValidationResult(false, "track_points(com.zenletro.app.data.model.TrackPoint).\n"
                  + " Expected:\n" + _infoTrackPoints + "\n"
                  + " Found:\n" + _existingTrackPoints);
        }
        final HashMap<String, TableInfo.Column> _columnsCachedTrails = new HashMap<String, TableInfo.Column>(13);
        _columnsCachedTrails.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsCachedTrails.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        // Not-null false here mirrors the three nullable TEXT columns of cached_trails.
        _columnsCachedTrails.put("difficulty", new TableInfo.Column("difficulty", "TEXT", false, 0, null, 1));
        _columnsCachedTrails.put("surface", new TableInfo.Column("surface", "TEXT", false, 0, null, 1));
        _columnsCachedTrails.put("distance", new TableInfo.Column("distance", "TEXT", false, 0, null, 1));
        _columnsCachedTrails.put("isRoute", new TableInfo.Column("isRoute", "INTEGER", true, 0, null, 1));
        _columnsCachedTrails.put("coordinatesJson", new TableInfo.Column("coordinatesJson", "TEXT", true, 0, null, 1));
        _columnsCachedTrails.put("minLat", new TableInfo.Column("minLat", "REAL", true, 0, null, 1));
        _columnsCachedTrails.put("maxLat", new TableInfo.Column("maxLat", "REAL", true, 0, null, 1));
        _columnsCachedTrails.put("minLon", new TableInfo.Column("minLon", "REAL", true, 0, null, 1));
        _columnsCachedTrails.put("maxLon", new TableInfo.Column("maxLon", "REAL", true, 0, null, 1));
        _columnsCachedTrails.put("gridKey", new TableInfo.Column("gridKey", "TEXT", true, 0, null, 1));
        _columnsCachedTrails.put("fetchedAt", new TableInfo.Column("fetchedAt", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCachedTrails = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCachedTrails = new HashSet<TableInfo.Index>(2);
        _indicesCachedTrails.add(new TableInfo.Index("index_cached_trails_gridKey", false, Arrays.asList("gridKey"), Arrays.asList("ASC")));
        // The column list keeps the DDL's order; the same columns in another order would count as
        // a different index.
        _indicesCachedTrails.add(new TableInfo.Index("index_cached_trails_minLat_maxLat_minLon_maxLon", false, Arrays.asList("minLat", "maxLat", "minLon", "maxLon"), Arrays.asList("ASC", "ASC", "ASC", "ASC")));
        final TableInfo _infoCachedTrails = new TableInfo("cached_trails", _columnsCachedTrails, _foreignKeysCachedTrails, _indicesCachedTrails);
        final TableInfo _existingCachedTrails = TableInfo.read(db, "cached_trails");
        if (!_infoCachedTrails.equals(_existingCachedTrails)) {
          return new RoomOpenHelper.ValidationResult(false, "cached_trails(com.zenletro.app.data.model.CachedTrail).\n"
                  + " Expected:\n" + _infoCachedTrails + "\n"
                  + " Found:\n" + _existingCachedTrails);
        }
        // Reached only when all four tables match.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "26dd5d109e423c1879f1cfcf82b2a2cc", "26dd5d109e423c1879f1cfcf82b2a2cc");
    // The helper takes its file name from config.name; a null name gives an in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    return config.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  // Lists the four tables with no shadow tables and no views; a new table must be added here too,
  // or observers of it never hear of writes.
  @Override
  public InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "waypoints","tracks","track_points","cached_trails");
  }

  // Empties every table but keeps the schema, in one transaction, then shrinks the file.
  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, unless the database was built to allow main-thread
    // queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      _db.execSQL("DELETE FROM `waypoints`");
      _db.execSQL("DELETE FROM `tracks`");
      _db.execSQL("DELETE FROM `track_points`");
      _db.execSQL("DELETE FROM `cached_trails`");
      super.setTransactionSuccessful();
    } finally {
      // Commits if setTransactionSuccessful was reached, otherwise rolls back, so a failed delete
      // leaves all four tables untouched.
      super.endTransaction();
      // Copies the write-ahead log into the main file; the returned cursor is closed at once
      // because only the side effect matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM fails inside a transaction, so it runs only when no outer transaction is still open
      // on this connection.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // No automatic migrations are declared, so version changes need explicit Migration objects or a
  // destructive fallback.
  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    return new ArrayList<Migration>();
  }

  // No AutoMigrationSpec classes are required, matching the empty list above.
  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  // Maps each DAO type to the converter classes its implementation reports, so Room can check that
  // the builder was given each one.
  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(WaypointDao.class, WaypointDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(TrackDao.class, TrackDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(CachedTrailDao.class, CachedTrailDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  // On the fast path the volatile read returns the existing DAO without locking; the second null
  // check inside the lock stops two racing threads from each building one.
  @Override
  public WaypointDao waypointDao() {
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

  // Same double-checked pattern as waypointDao; all three accessors lock on this, so their first
  // calls are serialized against each other.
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

  // Same double-checked pattern; the lock on this is shared with the other two accessors.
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
