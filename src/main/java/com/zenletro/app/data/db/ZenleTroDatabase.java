/*
 * Declares the app's Room database, with accessors for waypoints, tracks and cached trails.
 * Companion.getInstance builds one shared instance per process using a double-checked lock. The
 * instance is opened on the application context against the file zenletro.db. It carries four
 * migrations that move an existing file from schema 1 to schema 5 one step at a time. Along the
 * way they add waypoint category and photo columns, track statistics columns, and the
 * cached_trails table with its indexes.
 */
package com.zenletro.app.data.db;

import android.content.Context;

import androidx.room.RoomDatabase;
import androidx.room.Room;

import androidx.sqlite.db.SupportSQLiteDatabase;

import kotlin.text.StringsKt;

import androidx.room.migration.Migration;

public abstract class ZenleTroDatabase extends RoomDatabase {

    /**
     * Volatile so that a thread reading a non-null value also sees the fully built database; it is
     * only written inside the synchronized block.
     */
    private static volatile ZenleTroDatabase INSTANCE;

    public static final Companion Companion = new Companion();

    public abstract WaypointDao waypointDao();
    public abstract TrackDao trackDao();
    public abstract CachedTrailDao cachedTrailDao();

    /**
     * Adding a NOT NULL column needs a default, and 'General' is what fills it for waypoints that
     * already exist.
     */
    private static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE waypoints ADD COLUMN category TEXT NOT NULL DEFAULT 'General'");
        }
    };

    private static final Migration MIGRATION_2_3 = new Migration(2, 3) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Existing tracks read 0.0 for all four statistics, because the migration does not
            // compute them from stored data.
            database.execSQL("ALTER TABLE tracks ADD COLUMN totalAscent REAL NOT NULL DEFAULT 0.0");
            database.execSQL("ALTER TABLE tracks ADD COLUMN totalDescent REAL NOT NULL DEFAULT 0.0");
            database.execSQL("ALTER TABLE tracks ADD COLUMN avgSpeed REAL NOT NULL DEFAULT 0.0");
            database.execSQL("ALTER TABLE tracks ADD COLUMN maxSpeed REAL NOT NULL DEFAULT 0.0");
        }
    };

    private static final Migration MIGRATION_3_4 = new Migration(3, 4) {
        @Override
        public void migrate(SupportSQLiteDatabase db) {
            // The column types, nullability and key must match what Room expects for the
            // cached_trails entity, or its schema check fails when the migrated database opens.
            db.execSQL("CREATE TABLE IF NOT EXISTS cached_trails (\n"
                    + "    id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,\n"
                    + "    name TEXT NOT NULL,\n"
                    + "    difficulty TEXT,\n"
                    + "    surface TEXT,\n"
                    + "    distance TEXT,\n"
                    + "    isRoute INTEGER NOT NULL,\n"
                    + "    coordinatesJson TEXT NOT NULL,\n"
                    + "    minLat REAL NOT NULL,\n"
                    + "    maxLat REAL NOT NULL,\n"
                    + "    minLon REAL NOT NULL,\n"
                    + "    maxLon REAL NOT NULL,\n"
                    + "    gridKey TEXT NOT NULL,\n"
                    + "    fetchedAt INTEGER NOT NULL\n"
                    + ")");
            // The gridKey index serves the grid-key lookups and deletes, and the four-column index
            // covers the bounding-box columns used by the bounds query.
            db.execSQL("CREATE INDEX IF NOT EXISTS index_cached_trails_gridKey ON cached_trails(gridKey)");
            db.execSQL("CREATE INDEX IF NOT EXISTS index_cached_trails_minLat_maxLat_minLon_maxLon ON cached_trails(minLat, maxLat, minLon, maxLon)");
        }
    };

    private static final Migration MIGRATION_4_5 = new Migration(4, 5) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Existing waypoints receive an empty string, which satisfies the NOT NULL constraint.
            database.execSQL("ALTER TABLE waypoints ADD COLUMN photoUri TEXT NOT NULL DEFAULT ''");
        }
    };

    public static final class Companion {
        private Companion() {
        }

        /**
         * The first read avoids locking once the instance exists. The second read inside the lock
         * stops two threads that both saw null from building two databases.
         */
        public final ZenleTroDatabase getInstance(Context context) {
            ZenleTroDatabase current = INSTANCE;
            if (current == null) {
                synchronized (this) {
                    ZenleTroDatabase instance = INSTANCE;
                    if (instance == null) {
                        // The application context is used so the singleton never keeps a
                        // shorter-lived context, such as an activity, alive.
                        Context applicationContext = context.getApplicationContext();
                        // Builder requires a non-blank database name
                        if (StringsKt.isBlank("zenletro.db")) {
                            throw new IllegalArgumentException("Cannot build a database with null or empty name. If you are trying to create an in memory database, use Room.inMemoryDatabaseBuilder");
                        }
                        RoomDatabase.Builder<ZenleTroDatabase> builder = Room.databaseBuilder(applicationContext, ZenleTroDatabase.class, "zenletro.db");
                        // Room needs a chain of migrations from the stored version up to the
                        // current one. With no destructive fallback set, a version with no chain
                        // fails to open instead of being wiped.
                        builder.addMigrations(MIGRATION_1_2, MIGRATION_2_3, MIGRATION_3_4, MIGRATION_4_5);
                        instance = builder.build();
                        INSTANCE = instance;
                    }
                    return instance;
                }
            }
            // The fast path returns the already-published instance without entering the lock.
            return current;
        }
    }
}
