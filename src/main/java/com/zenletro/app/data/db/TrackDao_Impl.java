/*
 * Implements TrackDao over a RoomDatabase for two tables, tracks and track_points. Writes go
 * through insertion, deletion and update adapters or two shared prepared statements, each run as a
 * suspending call through CoroutinesRoom.execute inside a begin, mark-successful, end transaction.
 * Reads bind a RoomSQLiteQuery, look up column indexes by name and copy each cursor row into a
 * Track or TrackPoint. The two LiveData reads let the invalidation tracker re-run the same bound
 * query whenever their table changes, so they keep their statement until the callable is
 * finalized. The one-shot reads release theirs in a finally block after a single run.
 */
package com.zenletro.app.data.db;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.zenletro.app.data.model.Track;
import com.zenletro.app.data.model.TrackPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

import kotlin.Unit;


/**
 * Every adapter and shared statement is created once in the constructor and reused by all later
 * calls on this instance.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class TrackDao_Impl implements TrackDao {
  // Database shared by every method here; each write begins a transaction on it and must end it in
  // a finally block, or the connection stays inside an open transaction.
  private final RoomDatabase __db;

  // Inserts one Track row per call; insertTrack uses it and returns the id of the new row.
  private final EntityInsertionAdapter<Track> __insertionAdapterOfTrack;

  // Inserts one TrackPoint row; insertTrackPoint uses it.
  private final EntityInsertionAdapter<TrackPoint> __insertionAdapterOfTrackPoint;

  // Deletes a Track by its id alone; the entity's other fields play no part.
  private final EntityDeletionOrUpdateAdapter<Track> __deletionAdapterOfTrack;

  // Rewrites every column of the tracks row whose id matches the entity's id.
  private final EntityDeletionOrUpdateAdapter<Track> __updateAdapterOfTrack;

  // Deletes by a bare id, so callers need no Track object.
  private final SharedSQLiteStatement __preparedStmtOfDeleteTrackById;

  // Closes a track with final statistics in one statement, reused across calls through acquire and
  // release.
  private final SharedSQLiteStatement __preparedStmtOfUpdateTrackStats;

  public TrackDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTrack = new EntityInsertionAdapter<Track>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) binds an id of 0 as NULL, so a new Track built with id 0 does not store a
        // literal 0 key. OR ABORT makes a constraint conflict, such as a duplicate id, throw and
        // undo this statement.
        return "INSERT OR ABORT INTO `tracks` (`id`,`name`,`description`,`startTime`,`endTime`,`distance`,`isRecording`,`totalAscent`,`totalDescent`,`avgSpeed`,`maxSpeed`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final Track entity) {
        // Bind positions 1 to 11 must follow the column list in createQuery exactly; a shift would
        // silently write values into the wrong columns.
        statement.bindLong(1, entity.getId());
        statement.bindString(2, entity.getName());
        statement.bindString(3, entity.getDescription());
        statement.bindLong(4, entity.getStartTime());
        // A null endTime is stored as SQL NULL, not 0, and the readers below turn NULL back into
        // null.
        if (entity.getEndTime() == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, entity.getEndTime());
        }
        statement.bindDouble(6, entity.getDistance());
        // The boolean is stored as 1 or 0; getRecordingTrack filters on isRecording = 1, and the
        // readers treat any nonzero value as true.
        final int _tmp = entity.isRecording() ? 1 : 0;
        statement.bindLong(7, _tmp);
        statement.bindDouble(8, entity.getTotalAscent());
        statement.bindDouble(9, entity.getTotalDescent());
        // avgSpeed and maxSpeed are bound as doubles but read back with getFloat, so the stored
        // double narrows back to the entity's float.
        statement.bindDouble(10, entity.getAvgSpeed());
        statement.bindDouble(11, entity.getMaxSpeed());
      }
    };
    this.__insertionAdapterOfTrackPoint = new EntityInsertionAdapter<TrackPoint>(__db) {
      @Override
      public String createQuery() {
        // Same nullif(?, 0) rule as tracks: a TrackPoint with id 0 is stored with a NULL id.
        return "INSERT OR ABORT INTO `track_points` (`id`,`trackId`,`latitude`,`longitude`,`elevation`,`speed`,`timestamp`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final TrackPoint entity) {
        statement.bindLong(1, entity.getId());
        // trackId links the point to its track. Nothing here checks that such a track exists.
        statement.bindLong(2, entity.getTrackId());
        statement.bindDouble(3, entity.getLatitude());
        statement.bindDouble(4, entity.getLongitude());
        statement.bindDouble(5, entity.getElevation());
        statement.bindDouble(6, entity.getSpeed());
        statement.bindLong(7, entity.getTimestamp());
      }
    };
    this.__deletionAdapterOfTrack = new EntityDeletionOrUpdateAdapter<Track>(__db) {
      @Override
      public String createQuery() {
        // Matches on id only. A Track whose id is in no row deletes nothing and raises no error.
        return "DELETE FROM `tracks` WHERE `id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final Track entity) {
        statement.bindLong(1, entity.getId());
      }
    };
    this.__updateAdapterOfTrack = new EntityDeletionOrUpdateAdapter<Track>(__db) {
      @Override
      public String createQuery() {
        // Placeholders 1 to 11 are the new values and placeholder 12 is the id in the WHERE
        // clause. Since id is set to itself, an update never moves a row to another key.
        return "UPDATE OR ABORT `tracks` SET `id` = ?,`name` = ?,`description` = ?,`startTime` = ?,`endTime` = ?,`distance` = ?,`isRecording` = ?,`totalAscent` = ?,`totalDescent` = ?,`avgSpeed` = ?,`maxSpeed` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final Track entity) {
        statement.bindLong(1, entity.getId());
        statement.bindString(2, entity.getName());
        statement.bindString(3, entity.getDescription());
        statement.bindLong(4, entity.getStartTime());
        if (entity.getEndTime() == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, entity.getEndTime());
        }
        statement.bindDouble(6, entity.getDistance());
        final int _tmp = entity.isRecording() ? 1 : 0;
        statement.bindLong(7, _tmp);
        statement.bindDouble(8, entity.getTotalAscent());
        statement.bindDouble(9, entity.getTotalDescent());
        statement.bindDouble(10, entity.getAvgSpeed());
        statement.bindDouble(11, entity.getMaxSpeed());
        // The WHERE id takes the same getId value as position 1. A Track whose id matches no row
        // updates nothing.
        statement.bindLong(12, entity.getId());
      }
    };
    this.__preparedStmtOfDeleteTrackById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Used by deleteTrackById with a single placeholder for the id.
        final String _query = "DELETE FROM tracks WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateTrackStats = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // isRecording is set to the literal 0, so saving stats always ends recording for that row.
        // The seven placeholders are endTime, distance, totalAscent, totalDescent, avgSpeed,
        // maxSpeed and then the id. name, description and startTime are left unchanged.
        final String _query = "UPDATE tracks SET endTime = ?, distance = ?, isRecording = 0,\n"
                + "        totalAscent = ?, totalDescent = ?,\n"
                + "        avgSpeed = ?, maxSpeed = ? WHERE id = ?";
        return _query;
      }
    };
  }

  @Override
  public Object insertTrack(final Track track, final Continuation<? super Long> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() {
        // If insertAndReturnId throws, setTransactionSuccessful is skipped and endTransaction in
        // the finally rolls the insert back before the exception reaches the caller.
        __db.beginTransaction();
        try {
          // insertAndReturnId runs the insert and returns the new row's id as a long, boxed into
          // the Long result.
          final Long _result = __insertionAdapterOfTrack.insertAndReturnId(track);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object insertTrackPoint(final TrackPoint point,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        // Same pattern as insertTrack: the insert commits only if it returns normally.
        __db.beginTransaction();
        try {
          __insertionAdapterOfTrackPoint.insert(point);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteTrack(final Track track, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        __db.beginTransaction();
        try {
          // handle binds the id and runs the DELETE.
          __deletionAdapterOfTrack.handle(track);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object updateTrack(final Track track, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        __db.beginTransaction();
        try {
          // handle binds all twelve positions and runs the UPDATE; a missing row is simply a
          // zero-row update.
          __updateAdapterOfTrack.handle(track);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteTrackById(final long id, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        // acquire hands out the shared compiled statement. The outer finally always returns it
        // through release, even when execution throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteTrackById.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, id);
        try {
          __db.beginTransaction();
          try {
            // The number of deleted rows is ignored, so an unknown id completes normally.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteTrackById.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public LiveData<List<Track>> getAllTracks() {
    final String _sql = "SELECT * FROM tracks ORDER BY startTime DESC";
    // The query has no parameters, so the 0-argument statement can be acquired once and re-run on
    // every refresh.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Only the tracks table is watched. Inserting track points does not refresh this list, but
    // updateTrackStats or updateTrack do.
    return __db.getInvalidationTracker().createLiveData(new String[] {"tracks"}, new Callable<List<Track>>() {
      @Override
      public List<Track> call() {
        // The query runs with no cancellation signal, and the finally below closes the cursor.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Indexes are looked up by name, so the column order of SELECT * does not matter. A
          // column missing from the table throws here instead of yielding wrong data.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
          final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
          final int _cursorIndexOfDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "distance");
          final int _cursorIndexOfIsRecording = CursorUtil.getColumnIndexOrThrow(_cursor, "isRecording");
          final int _cursorIndexOfTotalAscent = CursorUtil.getColumnIndexOrThrow(_cursor, "totalAscent");
          final int _cursorIndexOfTotalDescent = CursorUtil.getColumnIndexOrThrow(_cursor, "totalDescent");
          final int _cursorIndexOfAvgSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "avgSpeed");
          final int _cursorIndexOfMaxSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "maxSpeed");
          // getCount sizes the list up front. An empty table gives an empty list, never null.
          final List<Track> _result = new ArrayList<Track>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Track _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            final long _tmpStartTime;
            _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
            final Long _tmpEndTime;
            // getLong would return 0 for NULL, so isNull is checked first to keep a still-open
            // track's endTime as null.
            if (_cursor.isNull(_cursorIndexOfEndTime)) {
              _tmpEndTime = null;
            } else {
              _tmpEndTime = _cursor.getLong(_cursorIndexOfEndTime);
            }
            final double _tmpDistance;
            _tmpDistance = _cursor.getDouble(_cursorIndexOfDistance);
            final boolean _tmpIsRecording;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsRecording);
            // Any nonzero stored value maps to true; the writers only ever store 1 or 0.
            _tmpIsRecording = _tmp != 0;
            final double _tmpTotalAscent;
            _tmpTotalAscent = _cursor.getDouble(_cursorIndexOfTotalAscent);
            final double _tmpTotalDescent;
            _tmpTotalDescent = _cursor.getDouble(_cursorIndexOfTotalDescent);
            final float _tmpAvgSpeed;
            // The column is read as float to match the Track field, e.g. a stored 3.5 comes back
            // as 3.5f.
            _tmpAvgSpeed = _cursor.getFloat(_cursorIndexOfAvgSpeed);
            final float _tmpMaxSpeed;
            _tmpMaxSpeed = _cursor.getFloat(_cursorIndexOfMaxSpeed);
            _item = new Track(_tmpId,_tmpName,_tmpDescription,_tmpStartTime,_tmpEndTime,_tmpDistance,_tmpIsRecording,_tmpTotalAscent,_tmpTotalDescent,_tmpAvgSpeed,_tmpMaxSpeed);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed here. The statement stays alive for the next refresh.
          _cursor.close();
        }
      }

      // The query is reused on every refresh, so it is released only with the callable.
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Object getAllTracksList(final Continuation<? super List<Track>> $completion) {
    final String _sql = "SELECT * FROM tracks ORDER BY startTime DESC";
    // A fresh statement is acquired per call because it is released after this single run.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<Track>>() {
      @Override
      public List<Track> call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
          final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
          final int _cursorIndexOfDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "distance");
          final int _cursorIndexOfIsRecording = CursorUtil.getColumnIndexOrThrow(_cursor, "isRecording");
          final int _cursorIndexOfTotalAscent = CursorUtil.getColumnIndexOrThrow(_cursor, "totalAscent");
          final int _cursorIndexOfTotalDescent = CursorUtil.getColumnIndexOrThrow(_cursor, "totalDescent");
          final int _cursorIndexOfAvgSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "avgSpeed");
          final int _cursorIndexOfMaxSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "maxSpeed");
          // With no rows the loop never runs and an empty list is returned.
          final List<Track> _result = new ArrayList<Track>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Track _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            final long _tmpStartTime;
            _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
            final Long _tmpEndTime;
            if (_cursor.isNull(_cursorIndexOfEndTime)) {
              _tmpEndTime = null;
            } else {
              _tmpEndTime = _cursor.getLong(_cursorIndexOfEndTime);
            }
            final double _tmpDistance;
            _tmpDistance = _cursor.getDouble(_cursorIndexOfDistance);
            final boolean _tmpIsRecording;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsRecording);
            _tmpIsRecording = _tmp != 0;
            final double _tmpTotalAscent;
            _tmpTotalAscent = _cursor.getDouble(_cursorIndexOfTotalAscent);
            final double _tmpTotalDescent;
            _tmpTotalDescent = _cursor.getDouble(_cursorIndexOfTotalDescent);
            final float _tmpAvgSpeed;
            _tmpAvgSpeed = _cursor.getFloat(_cursorIndexOfAvgSpeed);
            final float _tmpMaxSpeed;
            _tmpMaxSpeed = _cursor.getFloat(_cursorIndexOfMaxSpeed);
            _item = new Track(_tmpId,_tmpName,_tmpDescription,_tmpStartTime,_tmpEndTime,_tmpDistance,_tmpIsRecording,_tmpTotalAscent,_tmpTotalDescent,_tmpAvgSpeed,_tmpMaxSpeed);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          // Releasing returns the statement to Room's pool. This is safe only because this
          // callable runs once, unlike the LiveData reads.
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object getById(final long id, final Continuation<? super Track> $completion) {
    final String _sql = "SELECT * FROM tracks WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The id is bound before the callable runs, so the statement is complete when the coroutine
    // executes it.
    _statement.bindLong(_argIndex, id);
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Track>() {
      @Override
      public Track call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
          final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
          final int _cursorIndexOfDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "distance");
          final int _cursorIndexOfIsRecording = CursorUtil.getColumnIndexOrThrow(_cursor, "isRecording");
          final int _cursorIndexOfTotalAscent = CursorUtil.getColumnIndexOrThrow(_cursor, "totalAscent");
          final int _cursorIndexOfTotalDescent = CursorUtil.getColumnIndexOrThrow(_cursor, "totalDescent");
          final int _cursorIndexOfAvgSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "avgSpeed");
          final int _cursorIndexOfMaxSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "maxSpeed");
          final Track _result;
          // Only the first row is read. Any further rows with the same id would be ignored.
          if (_cursor.moveToFirst()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            final long _tmpStartTime;
            _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
            final Long _tmpEndTime;
            if (_cursor.isNull(_cursorIndexOfEndTime)) {
              _tmpEndTime = null;
            } else {
              _tmpEndTime = _cursor.getLong(_cursorIndexOfEndTime);
            }
            final double _tmpDistance;
            _tmpDistance = _cursor.getDouble(_cursorIndexOfDistance);
            final boolean _tmpIsRecording;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsRecording);
            _tmpIsRecording = _tmp != 0;
            final double _tmpTotalAscent;
            _tmpTotalAscent = _cursor.getDouble(_cursorIndexOfTotalAscent);
            final double _tmpTotalDescent;
            _tmpTotalDescent = _cursor.getDouble(_cursorIndexOfTotalDescent);
            final float _tmpAvgSpeed;
            _tmpAvgSpeed = _cursor.getFloat(_cursorIndexOfAvgSpeed);
            final float _tmpMaxSpeed;
            _tmpMaxSpeed = _cursor.getFloat(_cursorIndexOfMaxSpeed);
            _result = new Track(_tmpId,_tmpName,_tmpDescription,_tmpStartTime,_tmpEndTime,_tmpDistance,_tmpIsRecording,_tmpTotalAscent,_tmpTotalDescent,_tmpAvgSpeed,_tmpMaxSpeed);
          } else {
            // null, not an exception, signals a missing id, so callers must handle a null Track.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          // Both the cursor and the statement are freed whether mapping succeeds or throws.
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public LiveData<List<TrackPoint>> getTrackPointsLive(final long trackId) {
    final String _sql = "SELECT * FROM track_points WHERE trackId = ? ORDER BY timestamp ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, trackId);
    // Any write to track_points, even for another track, re-runs this query, and each run yields a
    // new list.
    return __db.getInvalidationTracker().createLiveData(new String[] {"track_points"}, new Callable<List<TrackPoint>>() {
      @Override
      public List<TrackPoint> call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTrackId = CursorUtil.getColumnIndexOrThrow(_cursor, "trackId");
          final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
          final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
          final int _cursorIndexOfElevation = CursorUtil.getColumnIndexOrThrow(_cursor, "elevation");
          final int _cursorIndexOfSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "speed");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          // Points come oldest first (timestamp ASC), which is the order in which they were
          // recorded.
          final List<TrackPoint> _result = new ArrayList<TrackPoint>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final TrackPoint _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final long _tmpTrackId;
            _tmpTrackId = _cursor.getLong(_cursorIndexOfTrackId);
            final double _tmpLatitude;
            _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
            final double _tmpLongitude;
            _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
            final double _tmpElevation;
            _tmpElevation = _cursor.getDouble(_cursorIndexOfElevation);
            final float _tmpSpeed;
            // speed is read as float to match the TrackPoint field, though it was bound with
            // bindDouble.
            _tmpSpeed = _cursor.getFloat(_cursorIndexOfSpeed);
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            _item = new TrackPoint(_tmpId,_tmpTrackId,_tmpLatitude,_tmpLongitude,_tmpElevation,_tmpSpeed,_tmpTimestamp);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The statement is kept for the next refresh and released only in finalize.
          _cursor.close();
        }
      }

      // The query is reused on every refresh, so it is released only with the callable.
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Object getTrackPoints(final long trackId,
      final Continuation<? super List<TrackPoint>> $completion) {
    final String _sql = "SELECT * FROM track_points WHERE trackId = ? ORDER BY timestamp ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, trackId);
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<TrackPoint>>() {
      @Override
      public List<TrackPoint> call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTrackId = CursorUtil.getColumnIndexOrThrow(_cursor, "trackId");
          final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
          final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
          final int _cursorIndexOfElevation = CursorUtil.getColumnIndexOrThrow(_cursor, "elevation");
          final int _cursorIndexOfSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "speed");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final List<TrackPoint> _result = new ArrayList<TrackPoint>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final TrackPoint _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final long _tmpTrackId;
            _tmpTrackId = _cursor.getLong(_cursorIndexOfTrackId);
            final double _tmpLatitude;
            _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
            final double _tmpLongitude;
            _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
            final double _tmpElevation;
            _tmpElevation = _cursor.getDouble(_cursorIndexOfElevation);
            final float _tmpSpeed;
            _tmpSpeed = _cursor.getFloat(_cursorIndexOfSpeed);
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            _item = new TrackPoint(_tmpId,_tmpTrackId,_tmpLatitude,_tmpLongitude,_tmpElevation,_tmpSpeed,_tmpTimestamp);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          // Released after one use because this callable runs only once.
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object getRecordingTrack(final Continuation<? super Track> $completion) {
    // LIMIT 1 with no ORDER BY means that if more than one row has isRecording = 1, the row
    // returned is whichever SQLite yields first.
    final String _sql = "SELECT * FROM tracks WHERE isRecording = 1 LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Track>() {
      @Override
      public Track call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
          final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
          final int _cursorIndexOfDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "distance");
          final int _cursorIndexOfIsRecording = CursorUtil.getColumnIndexOrThrow(_cursor, "isRecording");
          final int _cursorIndexOfTotalAscent = CursorUtil.getColumnIndexOrThrow(_cursor, "totalAscent");
          final int _cursorIndexOfTotalDescent = CursorUtil.getColumnIndexOrThrow(_cursor, "totalDescent");
          final int _cursorIndexOfAvgSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "avgSpeed");
          final int _cursorIndexOfMaxSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "maxSpeed");
          final Track _result;
          // An empty result gives null, which is the usual case when nothing is recording.
          if (_cursor.moveToFirst()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            final long _tmpStartTime;
            _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
            final Long _tmpEndTime;
            if (_cursor.isNull(_cursorIndexOfEndTime)) {
              _tmpEndTime = null;
            } else {
              _tmpEndTime = _cursor.getLong(_cursorIndexOfEndTime);
            }
            final double _tmpDistance;
            _tmpDistance = _cursor.getDouble(_cursorIndexOfDistance);
            final boolean _tmpIsRecording;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsRecording);
            _tmpIsRecording = _tmp != 0;
            final double _tmpTotalAscent;
            _tmpTotalAscent = _cursor.getDouble(_cursorIndexOfTotalAscent);
            final double _tmpTotalDescent;
            _tmpTotalDescent = _cursor.getDouble(_cursorIndexOfTotalDescent);
            final float _tmpAvgSpeed;
            _tmpAvgSpeed = _cursor.getFloat(_cursorIndexOfAvgSpeed);
            final float _tmpMaxSpeed;
            _tmpMaxSpeed = _cursor.getFloat(_cursorIndexOfMaxSpeed);
            _result = new Track(_tmpId,_tmpName,_tmpDescription,_tmpStartTime,_tmpEndTime,_tmpDistance,_tmpIsRecording,_tmpTotalAscent,_tmpTotalDescent,_tmpAvgSpeed,_tmpMaxSpeed);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object updateTrackStats(final long trackId, final long endTime, final double distance,
      final double totalAscent, final double totalDescent, final float avgSpeed,
      final float maxSpeed, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        // The shared statement is reused across calls. release in the outer finally returns it
        // even if the update throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateTrackStats.acquire();
        int _argIndex = 1;
        // Arguments are bound in the exact placeholder order of the SQL; trackId must stay last
        // because it fills the WHERE clause.
        _stmt.bindLong(_argIndex, endTime);
        _argIndex = 2;
        _stmt.bindDouble(_argIndex, distance);
        _argIndex = 3;
        _stmt.bindDouble(_argIndex, totalAscent);
        _argIndex = 4;
        _stmt.bindDouble(_argIndex, totalDescent);
        _argIndex = 5;
        // The float speeds widen to double for binding, e.g. 2.5f binds as 2.5.
        _stmt.bindDouble(_argIndex, avgSpeed);
        _argIndex = 6;
        _stmt.bindDouble(_argIndex, maxSpeed);
        _argIndex = 7;
        _stmt.bindLong(_argIndex, trackId);
        try {
          __db.beginTransaction();
          try {
            // Rows affected are ignored, so an unknown trackId leaves the table unchanged and the
            // call still succeeds.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfUpdateTrackStats.release(_stmt);
        }
      }
    }, $completion);
  }

  // Returns an empty list because every mapped field here binds and reads directly as a long,
  // double, float, int or String, with no custom type converter.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
