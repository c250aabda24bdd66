/*
 * Implements the cached-trail data access methods on a Room database. The constructor builds one
 * insert adapter and three reusable delete statements. Reads acquire a pooled query, bind its
 * arguments by position and turn each cursor row back into a CachedTrail. Every method hands its
 * work to CoroutinesRoom.execute and finishes through the supplied continuation. Writes run inside
 * an explicit transaction and return Unit, while reads run without one. Freshness is decided by
 * comparing each row's fetchedAt with a cutoff that callers pass in.
 */
package com.zenletro.app.data.db;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.zenletro.app.data.model.CachedTrail;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import androidx.sqlite.db.SupportSQLiteStatement;

import kotlin.Unit;

import kotlin.coroutines.Continuation;


@SuppressWarnings({"unchecked", "deprecation"})
public final class CachedTrailDao_Impl implements CachedTrailDao {
  // The database that every statement is compiled against and whose transactions wrap every write.
  private final RoomDatabase __db;

  // Writes whole CachedTrail rows; a row whose id already exists is replaced, not rejected.
  private final EntityInsertionAdapter<CachedTrail> __insertionAdapterOfCachedTrail;

  // Shared statements are compiled once and reused, so each use must acquire one and release it
  // afterwards.
  private final SharedSQLiteStatement __preparedStmtOfDeleteByGridKey;

  private final SharedSQLiteStatement __preparedStmtOfDeleteExpired;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // Only the statement builders are created here; no SQL runs until one of the methods is called.
  public CachedTrailDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCachedTrail = new EntityInsertionAdapter<CachedTrail>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns a fresh autoincrement id. A
        // nonzero id targets that row, and OR REPLACE overwrites it. For example, id 0 inserts a
        // new row, while id 7 replaces row 7.
        return "INSERT OR REPLACE INTO `cached_trails` (`id`,`name`,`difficulty`,`surface`,`distance`,`isRoute`,`coordinatesJson`,`minLat`,`maxLat`,`minLon`,`maxLon`,`gridKey`,`fetchedAt`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement,
          final CachedTrail entity) {
        // Bind positions 1 to 13 follow the column list in the query above, so the two must change
        // together.
        statement.bindLong(1, entity.getId());
        statement.bindString(2, entity.getName());
        // Only difficulty, surface and distance may be null. The other text values are bound
        // directly, matching the NOT NULL columns.
        if (entity.getDifficulty() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getDifficulty());
        }
        if (entity.getSurface() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getSurface());
        }
        if (entity.getDistance() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getDistance());
        }
        // The boolean is stored as 1 or 0, and the read side treats any nonzero value as true.
        final int _tmp = entity.isRoute() ? 1 : 0;
        statement.bindLong(6, _tmp);
        statement.bindString(7, entity.getCoordinatesJson());
        statement.bindDouble(8, entity.getMinLat());
        statement.bindDouble(9, entity.getMaxLat());
        statement.bindDouble(10, entity.getMinLon());
        statement.bindDouble(11, entity.getMaxLon());
        statement.bindString(12, entity.getGridKey());
        // This is the timestamp that deleteExpired, getTrailsInBounds and hasGridCell compare
        // against.
        statement.bindLong(13, entity.getFetchedAt());
      }
    };
    // Removes every row that shares one grid key in a single statement.
    this.__preparedStmtOfDeleteByGridKey = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM cached_trails WHERE gridKey = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteExpired = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The comparison is strict, so a row whose fetchedAt equals the cutoff survives.
        final String _query = "DELETE FROM cached_trails WHERE fetchedAt < ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM cached_trails";
        return _query;
      }
    };
  }

  @Override
  public Object insertAll(final List<CachedTrail> trails,
      final Continuation<? super Unit> $completion) {
    // The true flag runs this as a write transaction. Any failure in the Callable therefore
    // reaches the caller through the continuation.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // If any row throws, setTransactionSuccessful is skipped and endTransaction rolls back the
        // whole batch, so either all rows are written or none are.
        __db.beginTransaction();
        try {
          // An empty list writes nothing and still commits and returns Unit.
          __insertionAdapterOfCachedTrail.insert(trails);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteByGridKey(final String gridKey,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Borrows the shared compiled statement. The outer finally returns it even when the delete
        // throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByGridKey.acquire();
        int _argIndex = 1;
        _stmt.bindString(_argIndex, gridKey);
        try {
          __db.beginTransaction();
          try {
            // The count of deleted rows is discarded; the caller only learns that the call
            // completed.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteByGridKey.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteExpired(final long expiredBefore,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteExpired.acquire();
        int _argIndex = 1;
        // Example: with expiredBefore 1000, rows fetched at 999 are deleted and rows fetched at
        // 1000 stay.
        _stmt.bindLong(_argIndex, expiredBefore);
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteExpired.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteAll(final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // There is nothing to bind, so this empties the whole table in one statement.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteAll.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object getTrailsInBounds(final double south, final double north, final double west,
      final double east, final long minimumFetchedAt, final int limit,
      final Continuation<? super List<CachedTrail>> $completion) {
    // This is a box-overlap test, so trails only partly inside the requested box are included. A
    // row matches when its maxLat and maxLon reach the south and west edges, and its minLat and
    // minLon start at or before the north and east edges. Example: a trail spanning latitudes 10
    // to 12 matches a request for 11 to 15, because 12 >= 11 and 10 <= 15. There is no ORDER BY,
    // so LIMIT keeps an unspecified subset once more rows match.
    final String _sql = "\n"
            + "        SELECT * FROM cached_trails\n"
            + "        WHERE maxLat >= ? AND minLat <= ?\n"
            + "          AND maxLon >= ?  AND minLon <= ?\n"
            + "          AND fetchedAt > ?\n"
            + "        LIMIT ?\n"
            + "    ";
    // A pooled query sized for six arguments; it is released in the finally after the cursor is
    // closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 6);
    int _argIndex = 1;
    // Arguments bind in SQL order: south and north for the latitude test, west and east for the
    // longitude test, then the freshness cutoff and the row limit.
    _statement.bindDouble(_argIndex, south);
    _argIndex = 2;
    _statement.bindDouble(_argIndex, north);
    _argIndex = 3;
    _statement.bindDouble(_argIndex, west);
    _argIndex = 4;
    _statement.bindDouble(_argIndex, east);
    _argIndex = 5;
    // Only rows fetched strictly after this value count as fresh, so a row stamped exactly at the
    // cutoff is left out.
    _statement.bindLong(_argIndex, minimumFetchedAt);
    _argIndex = 6;
    _statement.bindLong(_argIndex, limit);
    // The signal lets Room cancel the running query when the calling coroutine is cancelled.
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    // false runs this as a plain read with no transaction.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<CachedTrail>>() {
      @Override
      public List<CachedTrail> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once per query. A missing column throws rather
          // than reading the wrong field.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfDifficulty = CursorUtil.getColumnIndexOrThrow(_cursor, "difficulty");
          final int _cursorIndexOfSurface = CursorUtil.getColumnIndexOrThrow(_cursor, "surface");
          final int _cursorIndexOfDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "distance");
          final int _cursorIndexOfIsRoute = CursorUtil.getColumnIndexOrThrow(_cursor, "isRoute");
          final int _cursorIndexOfCoordinatesJson = CursorUtil.getColumnIndexOrThrow(_cursor, "coordinatesJson");
          final int _cursorIndexOfMinLat = CursorUtil.getColumnIndexOrThrow(_cursor, "minLat");
          final int _cursorIndexOfMaxLat = CursorUtil.getColumnIndexOrThrow(_cursor, "maxLat");
          final int _cursorIndexOfMinLon = CursorUtil.getColumnIndexOrThrow(_cursor, "minLon");
          final int _cursorIndexOfMaxLon = CursorUtil.getColumnIndexOrThrow(_cursor, "maxLon");
          final int _cursorIndexOfGridKey = CursorUtil.getColumnIndexOrThrow(_cursor, "gridKey");
          final int _cursorIndexOfFetchedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "fetchedAt");
          // The list is sized from the row count, so no matches gives an empty list, never null.
          final List<CachedTrail> _result = new ArrayList<CachedTrail>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final CachedTrail _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpDifficulty;
            // The three optional text columns come back as null when they were stored as NULL,
            // mirroring how bind wrote them.
            if (_cursor.isNull(_cursorIndexOfDifficulty)) {
              _tmpDifficulty = null;
            } else {
              _tmpDifficulty = _cursor.getString(_cursorIndexOfDifficulty);
            }
            final String _tmpSurface;
            if (_cursor.isNull(_cursorIndexOfSurface)) {
              _tmpSurface = null;
            } else {
              _tmpSurface = _cursor.getString(_cursorIndexOfSurface);
            }
            final String _tmpDistance;
            if (_cursor.isNull(_cursorIndexOfDistance)) {
              _tmpDistance = null;
            } else {
              _tmpDistance = _cursor.getString(_cursorIndexOfDistance);
            }
            final boolean _tmpIsRoute;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsRoute);
            // Any nonzero stored value reads back as true.
            _tmpIsRoute = _tmp != 0;
            final String _tmpCoordinatesJson;
            _tmpCoordinatesJson = _cursor.getString(_cursorIndexOfCoordinatesJson);
            final double _tmpMinLat;
            _tmpMinLat = _cursor.getDouble(_cursorIndexOfMinLat);
            final double _tmpMaxLat;
            _tmpMaxLat = _cursor.getDouble(_cursorIndexOfMaxLat);
            final double _tmpMinLon;
            _tmpMinLon = _cursor.getDouble(_cursorIndexOfMinLon);
            final double _tmpMaxLon;
            _tmpMaxLon = _cursor.getDouble(_cursorIndexOfMaxLon);
            final String _tmpGridKey;
            _tmpGridKey = _cursor.getString(_cursorIndexOfGridKey);
            final long _tmpFetchedAt;
            _tmpFetchedAt = _cursor.getLong(_cursorIndexOfFetchedAt);
            // The arguments are passed positionally, so their order must match the CachedTrail
            // constructor's parameters.
            _item = new CachedTrail(_tmpId,_tmpName,_tmpDifficulty,_tmpSurface,_tmpDistance,_tmpIsRoute,_tmpCoordinatesJson,_tmpMinLat,_tmpMaxLat,_tmpMinLon,_tmpMaxLon,_tmpGridKey,_tmpFetchedAt);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed before the pooled query is released, so the query is only
          // returned once nothing reads from it.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object hasGridCell(final String gridKey, final long minimumFetchedAt,
      final Continuation<? super Integer> $completion) {
    // A result above zero means at least one row for the cell was fetched after the cutoff. 0
    // means the cell has no fresh rows, including when it has none at all.
    final String _sql = "SELECT COUNT(*) FROM cached_trails WHERE gridKey = ? AND fetchedAt > ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindString(_argIndex, gridKey);
    _argIndex = 2;
    _statement.bindLong(_argIndex, minimumFetchedAt);
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          // COUNT(*) returns one row, so the 0 fallback only covers a cursor that comes back
          // empty.
          if (_cursor.moveToFirst()) {
            final int _tmp;
            _tmp = _cursor.getInt(0);
            _result = _tmp;
          } else {
            _result = 0;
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
  public Object getCount(final Continuation<? super Integer> $completion) {
    // Counts every row, fresh or expired.
    final String _sql = "SELECT COUNT(*) FROM cached_trails";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          if (_cursor.moveToFirst()) {
            final int _tmp;
            _tmp = _cursor.getInt(0);
            _result = _tmp;
          } else {
            _result = 0;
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
  public Object searchTrails(final String namePattern, final String difficulty,
      final Continuation<? super List<CachedTrail>> $completion) {
    // The stored name is lower-cased and then matched against the pattern exactly as given, so any
    // % or _ wildcards must come in namePattern. For example, %ridge% matches a trail named Ridge
    // Walk. A NULL difficulty switches its filter off; otherwise the value must match exactly. At
    // most 100 rows are returned, in no set order.
    final String _sql = "\n"
            + "        SELECT * FROM cached_trails\n"
            + "        WHERE LOWER(name) LIKE ?\n"
            + "          AND (? IS NULL OR difficulty = ?)\n"
            + "        LIMIT 100\n"
            + "    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindString(_argIndex, namePattern);
    _argIndex = 2;
    // The same difficulty value is bound twice, once for the IS NULL test and once for the
    // equality, because each placeholder takes its own argument.
    if (difficulty == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, difficulty);
    }
    _argIndex = 3;
    if (difficulty == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, difficulty);
    }
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<CachedTrail>>() {
      @Override
      public List<CachedTrail> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfDifficulty = CursorUtil.getColumnIndexOrThrow(_cursor, "difficulty");
          final int _cursorIndexOfSurface = CursorUtil.getColumnIndexOrThrow(_cursor, "surface");
          final int _cursorIndexOfDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "distance");
          final int _cursorIndexOfIsRoute = CursorUtil.getColumnIndexOrThrow(_cursor, "isRoute");
          final int _cursorIndexOfCoordinatesJson = CursorUtil.getColumnIndexOrThrow(_cursor, "coordinatesJson");
          final int _cursorIndexOfMinLat = CursorUtil.getColumnIndexOrThrow(_cursor, "minLat");
          final int _cursorIndexOfMaxLat = CursorUtil.getColumnIndexOrThrow(_cursor, "maxLat");
          final int _cursorIndexOfMinLon = CursorUtil.getColumnIndexOrThrow(_cursor, "minLon");
          final int _cursorIndexOfMaxLon = CursorUtil.getColumnIndexOrThrow(_cursor, "maxLon");
          final int _cursorIndexOfGridKey = CursorUtil.getColumnIndexOrThrow(_cursor, "gridKey");
          final int _cursorIndexOfFetchedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "fetchedAt");
          final List<CachedTrail> _result = new ArrayList<CachedTrail>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final CachedTrail _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpDifficulty;
            if (_cursor.isNull(_cursorIndexOfDifficulty)) {
              _tmpDifficulty = null;
            } else {
              _tmpDifficulty = _cursor.getString(_cursorIndexOfDifficulty);
            }
            final String _tmpSurface;
            if (_cursor.isNull(_cursorIndexOfSurface)) {
              _tmpSurface = null;
            } else {
              _tmpSurface = _cursor.getString(_cursorIndexOfSurface);
            }
            final String _tmpDistance;
            if (_cursor.isNull(_cursorIndexOfDistance)) {
              _tmpDistance = null;
            } else {
              _tmpDistance = _cursor.getString(_cursorIndexOfDistance);
            }
            final boolean _tmpIsRoute;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsRoute);
            _tmpIsRoute = _tmp != 0;
            final String _tmpCoordinatesJson;
            _tmpCoordinatesJson = _cursor.getString(_cursorIndexOfCoordinatesJson);
            final double _tmpMinLat;
            _tmpMinLat = _cursor.getDouble(_cursorIndexOfMinLat);
            final double _tmpMaxLat;
            _tmpMaxLat = _cursor.getDouble(_cursorIndexOfMaxLat);
            final double _tmpMinLon;
            _tmpMinLon = _cursor.getDouble(_cursorIndexOfMinLon);
            final double _tmpMaxLon;
            _tmpMaxLon = _cursor.getDouble(_cursorIndexOfMaxLon);
            final String _tmpGridKey;
            _tmpGridKey = _cursor.getString(_cursorIndexOfGridKey);
            final long _tmpFetchedAt;
            _tmpFetchedAt = _cursor.getLong(_cursorIndexOfFetchedAt);
            _item = new CachedTrail(_tmpId,_tmpName,_tmpDifficulty,_tmpSurface,_tmpDistance,_tmpIsRoute,_tmpCoordinatesJson,_tmpMinLat,_tmpMaxLat,_tmpMinLon,_tmpMaxLon,_tmpGridKey,_tmpFetchedAt);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // No type converters are listed, because every column maps to a primitive or a string.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
