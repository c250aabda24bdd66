/*
 * Checks the app database on Robolectric's SQLite. rowsRoundTripAndTrackPointsCascade writes and
 * reads back rows through all three DAOs and checks that deleting a track removes its points.
 * versionThreeDatabaseMigratesToFive writes a version 3 file by hand, opens it through Repository
 * and checks that rows survive and the new tables and columns appear. tearDown runs after each
 * test, pass or fail.
 */
package com.zenletro.app.data

import android.database.sqlite.SQLiteDatabase
import com.zenletro.app.data.model.CachedTrail
import com.zenletro.app.data.model.Track
import com.zenletro.app.data.model.TrackPoint
import com.zenletro.app.data.model.Waypoint
import data.Repository
import kotlinx.coroutines.runBlocking
import com.zenletro.app.testing.resetDatabase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DatabaseTest {
    private val context = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() = resetDatabase()

    @Test
    fun rowsRoundTripAndTrackPointsCascade() = runBlocking {
        val repo = Repository(context)
        val wpId = repo.waypointDao.insert(Waypoint(name = "Hut", latitude = -33.7, longitude = 150.3, category = "Shelter"))
        // getById returns a nullable row, so a missing row fails the test here with a
        // NullPointerException.
        assertEquals("Shelter", repo.waypointDao.getById(wpId)!!.category)
        // One waypoint gives a category list with one entry.
        assertEquals(listOf("Shelter"), repo.waypointDao.getCategories())

        val trackId = repo.trackDao.insertTrack(Track(name = "Walk", isRecording = true))
        // Inserts three points at latitudes -33.7, -33.699 and -33.698, all tied to the new track.
        repeat(3) { repo.trackDao.insertTrackPoint(TrackPoint(trackId = trackId, latitude = -33.7 + it * 0.001, longitude = 150.3)) }
        repo.trackDao.updateTrackStats(trackId, 5000L, 222.0, 12.0, 3.0, 1.2f, 2.5f)
        val track = repo.trackDao.getById(trackId)!!
        // The track was inserted with isRecording true, so updateTrackStats must also clear the
        // flag. Of the values passed, only the distance of 222.0 is checked.
        assertEquals(false, track.isRecording)
        assertEquals(222.0, track.distance, 0.0)
        assertEquals(3, repo.trackDao.getTrackPoints(trackId).size)

        repo.cachedTrailDao.insertAll(listOf(
            CachedTrail(name = "Blue Ridge Track", difficulty = "Hard", surface = null, distance = "4 km", isRoute = false,
                coordinatesJson = "[]", minLat = -33.8, maxLat = -33.6, minLon = 150.2, maxLon = 150.4, gridKey = "g1", fetchedAt = 100)))
        // The trail's box, -33.8 to -33.6 by 150.2 to 150.4, contains the query box -33.7 to
        // -33.65 by 150.3 to 150.35, so exactly one trail matches.
        assertEquals(1, repo.cachedTrailDao.getTrailsInBounds(-33.7, -33.65, 150.3, 150.35, 50, 10).size)
        assertEquals(0, repo.cachedTrailDao.hasGridCell("g1", 100))
        // SQLite's LIKE ignores ASCII case, so "%ridge%" matches "Blue Ridge Track".
        assertEquals("Blue Ridge Track", repo.cachedTrailDao.searchTrails("%ridge%", null).single().name)

        // The foreign key on track_points cascades on delete, so removing the track leaves none of
        // its three points.
        repo.trackDao.deleteTrackById(trackId)
        assertNull(repo.trackDao.getById(trackId))
        assertEquals(0, repo.trackDao.getTrackPoints(trackId).size)
    }

    @Test
    fun versionThreeDatabaseMigratesToFive() = runBlocking {
        // The file must sit where and under the name the database opens, so that Repository finds
        // this hand-built file instead of creating a new one.
        val file = context.getDatabasePath("zenletro.db")
        file.parentFile!!.mkdirs()
        // use closes the connection before Repository opens the file, so the version 3 schema and
        // row are committed.
        SQLiteDatabase.openOrCreateDatabase(file, null).use { db ->
            // version 1 tables, then the first commit's 1→2 and 2→3 migration SQL
            db.execSQL("CREATE TABLE waypoints (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, name TEXT NOT NULL, description TEXT NOT NULL, latitude REAL NOT NULL, longitude REAL NOT NULL, elevation REAL NOT NULL, icon TEXT NOT NULL, createdAt INTEGER NOT NULL)")
            db.execSQL("CREATE TABLE tracks (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, name TEXT NOT NULL, description TEXT NOT NULL, startTime INTEGER NOT NULL, endTime INTEGER, distance REAL NOT NULL, isRecording INTEGER NOT NULL)")
            db.execSQL("CREATE TABLE track_points (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, trackId INTEGER NOT NULL, latitude REAL NOT NULL, longitude REAL NOT NULL, elevation REAL NOT NULL, speed REAL NOT NULL, timestamp INTEGER NOT NULL, FOREIGN KEY(trackId) REFERENCES tracks(id) ON UPDATE NO ACTION ON DELETE CASCADE)")
            db.execSQL("CREATE INDEX index_track_points_trackId ON track_points (trackId)")
            db.execSQL("ALTER TABLE waypoints ADD COLUMN category TEXT NOT NULL DEFAULT 'General'")
            for (col in listOf("totalAscent", "totalDescent", "avgSpeed", "maxSpeed")) db.execSQL("ALTER TABLE tracks ADD COLUMN $col REAL NOT NULL DEFAULT 0.0")
            db.execSQL("INSERT INTO waypoints (name, description, latitude, longitude, elevation, icon, createdAt) VALUES ('Old', '', 1.0, 2.0, 0.0, 'default', 0)")
            // Sets SQLite's user_version, which the open step reads to choose the upgrade steps
            // from 3 to 5.
            db.version = 3
        }
        val repo = Repository(context)
        // Constructing Repository opens the file and runs the migrations, so the row inserted
        // above must come through.
        val old = repo.waypointDao.getAllWaypointsList().single()
        // The old row keeps the category default of "General" and gets an empty photoUri from the
        // column added by the upgrade.
        assertEquals("General" to "", old.category to old.photoUri)
        // The cached-trail table exists after the upgrade and starts empty.
        assertEquals(0, repo.cachedTrailDao.getCount())
        // Reopens the file read-only to read the version the upgrade wrote.
        assertEquals(5, SQLiteDatabase.openDatabase(file.path, null, SQLiteDatabase.OPEN_READONLY).use { it.version })
    }
}
