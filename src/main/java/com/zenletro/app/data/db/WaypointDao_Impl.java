/*
 * Stores and reads waypoint rows for the Waypoint model in a Room database by implementing
 * WaypointDao. The constructor builds insert, update and delete statement objects once, and every
 * later call reuses them. Writes run inside an explicit transaction through
 * CoroutinesRoom.execute, and their results come back through the Continuation that Kotlin suspend
 * functions use. Reads turn cursor rows into Waypoint objects, either once as a suspend result or
 * as LiveData that queries again whenever the waypoints table changes. All methods share the one
 * RoomDatabase passed to the constructor, so that instance must outlive this object.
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

import com.zenletro.app.data.model.Waypoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import androidx.sqlite.db.SupportSQLiteStatement;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class WaypointDao_Impl implements WaypointDao {
  // The database that all statements, transactions and invalidation tracking run against. The
  // adapters below are bound to this same instance.
  private final RoomDatabase __db;

  // Built once and reused by insert. Its SQL and bind order are defined in the constructor.
  private final EntityInsertionAdapter<Waypoint> __insertionAdapterOfWaypoint;

  // Used by delete. It matches rows only by the entity's id.
  private final EntityDeletionOrUpdateAdapter<Waypoint> __deletionAdapterOfWaypoint;

  // Used by update. It rewrites every column of the row whose id equals the entity's id.
  private final EntityDeletionOrUpdateAdapter<Waypoint> __updateAdapterOfWaypoint;

  // A statement for deleteById that is pooled through acquire and release, so concurrent calls do
  // not share one bound statement at the same time.
  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  public WaypointDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfWaypoint = new EntityInsertionAdapter<Waypoint>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so a Waypoint built with id 0 is inserted
        // without a key of its own. A nonzero id is stored as given. OR ABORT makes a constraint
        // clash, such as an id already in use, fail the statement with an exception rather than
        // replace the row.
        return "INSERT OR ABORT INTO `waypoints` (`id`,`name`,`description`,`latitude`,`longitude`,`elevation`,`icon`,`category`,`createdAt`,`photoUri`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final Waypoint entity) {
        // Placeholder indexes 1 to 10 follow the column list of the INSERT exactly. Reordering
        // either side would write values into the wrong columns.
        statement.bindLong(1, entity.getId());
        statement.bindString(2, entity.getName());
        statement.bindString(3, entity.getDescription());
        statement.bindDouble(4, entity.getLatitude());
        statement.bindDouble(5, entity.getLongitude());
        statement.bindDouble(6, entity.getElevation());
        statement.bindString(7, entity.getIcon());
        statement.bindString(8, entity.getCategory());
        statement.bindLong(9, entity.getCreatedAt());
        statement.bindString(10, entity.getPhotoUri());
      }
    };
    this.__deletionAdapterOfWaypoint = new EntityDeletionOrUpdateAdapter<Waypoint>(__db) {
      @Override
      public String createQuery() {
        // Every field except id is ignored, so a stale copy of a waypoint still deletes the
        // current row with that id.
        return "DELETE FROM `waypoints` WHERE `id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final Waypoint entity) {
        statement.bindLong(1, entity.getId());
      }
    };
    this.__updateAdapterOfWaypoint = new EntityDeletionOrUpdateAdapter<Waypoint>(__db) {
      @Override
      public String createQuery() {
        // The SET clause writes id back as well, but the WHERE clause uses the same id, so the row
        // keeps its key. If no row has that id, nothing changes and no error is raised.
        return "UPDATE OR ABORT `waypoints` SET `id` = ?,`name` = ?,`description` = ?,`latitude` = ?,`longitude` = ?,`elevation` = ?,`icon` = ?,`category` = ?,`createdAt` = ?,`photoUri` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final Waypoint entity) {
        // Indexes 1 to 10 fill the SET list in column order, and index 11 fills the WHERE clause.
        statement.bindLong(1, entity.getId());
        statement.bindString(2, entity.getName());
        statement.bindString(3, entity.getDescription());
        statement.bindDouble(4, entity.getLatitude());
        statement.bindDouble(5, entity.getLongitude());
        statement.bindDouble(6, entity.getElevation());
        statement.bindString(7, entity.getIcon());
        statement.bindString(8, entity.getCategory());
        statement.bindLong(9, entity.getCreatedAt());
        statement.bindString(10, entity.getPhotoUri());
        // This binds the same getId() value as index 1. The update can therefore never move a row
        // to another id.
        statement.bindLong(11, entity.getId());
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // This has the same effect as the delete adapter, but it needs only the key and not a
        // whole Waypoint.
        final String _query = "DELETE FROM waypoints WHERE id = ?";
        return _query;
      }
    };
  }

  @Override
  public Object insert(final Waypoint waypoint, final Continuation continuation) {
    // Passing true tells Room the callable performs its own transaction. The Continuation receives
    // the Long once the callable finishes off the caller's thread.
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() {
        // Begin, mark successful, then end in finally. If the insert throws,
        // setTransactionSuccessful is skipped and endTransaction rolls the insert back.
        __db.beginTransaction();
        try {
          // This returns the row id SQLite gives the new row. For example, inserting a Waypoint
          // with id 0 into a table whose largest id is 6 would usually give 7, which the caller
          // can use as the new key.
          final Long _result = __insertionAdapterOfWaypoint.insertAndReturnId(waypoint);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object update(final Waypoint waypoint, final Continuation continuation) {
    // Completes with Unit, because the affected-row count returned by handle is dropped.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        __db.beginTransaction();
        try {
          // Binds this waypoint to the UPDATE and runs it. A waypoint with no matching row counts
          // as success.
          __updateAdapterOfWaypoint.handle(waypoint);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object delete(final Waypoint waypoint, final Continuation continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        __db.beginTransaction();
        try {
          // Deleting an id that is not present affects zero rows. The transaction still commits,
          // and the caller sees no difference.
          __deletionAdapterOfWaypoint.handle(waypoint);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object deleteById(final long id, final Continuation continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        // The statement is taken from the shared pool and bound before the transaction opens. The
        // outer finally returns it to the pool even if the transaction throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, id);
        try {
          __db.beginTransaction();
          try {
            // The number of deleted rows is ignored, so a missing id completes normally.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteById.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public LiveData<List<Waypoint>> getAllWaypoints() {
    // Sorts by category in ascending order, then newest createdAt first within each category. For
    // example, the rows camp at 100, peak at 300 and camp at 200 come out as camp 200, camp 100,
    // peak 300.
    final String _sql = "SELECT * FROM waypoints ORDER BY category, createdAt DESC";
    // The second argument is the number of bind arguments, which is 0 here because the SQL has no
    // placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The LiveData watches only the waypoints table. While the LiveData has active observers, each
    // write to that table makes it run the callable again and emit a fresh list.
    return __db.getInvalidationTracker().createLiveData(new String[] {"waypoints"}, new Callable<List<Waypoint>>() {
      @Override
      public List<Waypoint> call() {
        // Passing false and null means the cursor is not copied and the query cannot be cancelled.
        // Each run of the LiveData opens its own cursor.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once per run, so the column order of SELECT *
          // does not matter. A renamed or missing column throws here.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
          final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
          final int _cursorIndexOfElevation = CursorUtil.getColumnIndexOrThrow(_cursor, "elevation");
          final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
          final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfPhotoUri = CursorUtil.getColumnIndexOrThrow(_cursor, "photoUri");
          // The list is sized from the row count so it does not need to grow while rows are added.
          final List<Waypoint> _result = new ArrayList<Waypoint>(_cursor.getCount());
          // An empty table skips the loop and produces an empty list, never null.
          while (_cursor.moveToNext()) {
            final Waypoint _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            final double _tmpLatitude;
            _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
            final double _tmpLongitude;
            _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
            final double _tmpElevation;
            _tmpElevation = _cursor.getDouble(_cursorIndexOfElevation);
            final String _tmpIcon;
            _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
            final String _tmpCategory;
            _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            final String _tmpPhotoUri;
            _tmpPhotoUri = _cursor.getString(_cursorIndexOfPhotoUri);
            // The constructor arguments follow the Waypoint field order. A column read into the
            // wrong slot would compile but silently mix up values such as latitude and longitude.
            _item = new Waypoint(_tmpId,_tmpName,_tmpDescription,_tmpLatitude,_tmpLongitude,_tmpElevation,_tmpIcon,_tmpCategory,_tmpCreatedAt,_tmpPhotoUri);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed after each run. The statement must survive for later runs of
          // the LiveData.
          _cursor.close();
        }
      }

      // The query is shared by every run of the LiveData, so it is released only when this callable is collected
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Object getAllWaypointsList(final Continuation continuation) {
    // This is the same query and ordering as getAllWaypoints, but it is read once through a
    // suspend call instead of being observed.
    final String _sql = "SELECT * FROM waypoints ORDER BY category, createdAt DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The signal lets Room stop a running query when the calling coroutine is cancelled.
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    // Passing false means this read runs without opening a transaction.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<Waypoint>>() {
      @Override
      public List<Waypoint> call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
          final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
          final int _cursorIndexOfElevation = CursorUtil.getColumnIndexOrThrow(_cursor, "elevation");
          final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
          final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfPhotoUri = CursorUtil.getColumnIndexOrThrow(_cursor, "photoUri");
          final List<Waypoint> _result = new ArrayList<Waypoint>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Waypoint _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            final double _tmpLatitude;
            _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
            final double _tmpLongitude;
            _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
            final double _tmpElevation;
            _tmpElevation = _cursor.getDouble(_cursorIndexOfElevation);
            final String _tmpIcon;
            _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
            final String _tmpCategory;
            _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            final String _tmpPhotoUri;
            _tmpPhotoUri = _cursor.getString(_cursorIndexOfPhotoUri);
            _item = new Waypoint(_tmpId,_tmpName,_tmpDescription,_tmpLatitude,_tmpLongitude,_tmpElevation,_tmpIcon,_tmpCategory,_tmpCreatedAt,_tmpPhotoUri);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          // The statement is used only once, so it goes back to the pool right after the cursor is
          // closed, even if mapping a row throws.
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public Object getById(final long id, final Continuation continuation) {
    final String _sql = "SELECT * FROM waypoints WHERE id = ?";
    // The 1 reserves one bind argument, which is filled with the id just below, before the query
    // runs.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    // Completes with a Waypoint, or with null when no row matches.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Waypoint>() {
      @Override
      public Waypoint call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
          final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
          final int _cursorIndexOfElevation = CursorUtil.getColumnIndexOrThrow(_cursor, "elevation");
          final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
          final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfPhotoUri = CursorUtil.getColumnIndexOrThrow(_cursor, "photoUri");
          final Waypoint _result;
          // Only the first row is read. Any further rows the cursor might hold are ignored.
          if (_cursor.moveToFirst()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            final double _tmpLatitude;
            _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
            final double _tmpLongitude;
            _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
            final double _tmpElevation;
            _tmpElevation = _cursor.getDouble(_cursorIndexOfElevation);
            final String _tmpIcon;
            _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
            final String _tmpCategory;
            _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            final String _tmpPhotoUri;
            _tmpPhotoUri = _cursor.getString(_cursorIndexOfPhotoUri);
            _result = new Waypoint(_tmpId,_tmpName,_tmpDescription,_tmpLatitude,_tmpLongitude,_tmpElevation,_tmpIcon,_tmpCategory,_tmpCreatedAt,_tmpPhotoUri);
          } else {
            // A missing id produces null rather than an exception, so callers must check for it.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public LiveData<List<Waypoint>> getWaypointsByCategory(final String category) {
    // Keeps only rows whose category is exactly equal to the argument, newest first. There is no
    // secondary order.
    final String _sql = "SELECT * FROM waypoints WHERE category = ? ORDER BY createdAt DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The category is bound once, when the LiveData is created. The observed list stays tied to
    // that value, so showing another category needs a new call.
    _statement.bindString(_argIndex, category);
    // This is invalidated by any write to waypoints, even one in a different category, and the
    // result is then queried again.
    return __db.getInvalidationTracker().createLiveData(new String[] {"waypoints"}, new Callable<List<Waypoint>>() {
      @Override
      public List<Waypoint> call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
          final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
          final int _cursorIndexOfElevation = CursorUtil.getColumnIndexOrThrow(_cursor, "elevation");
          final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
          final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfPhotoUri = CursorUtil.getColumnIndexOrThrow(_cursor, "photoUri");
          final List<Waypoint> _result = new ArrayList<Waypoint>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Waypoint _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            final double _tmpLatitude;
            _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
            final double _tmpLongitude;
            _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
            final double _tmpElevation;
            _tmpElevation = _cursor.getDouble(_cursorIndexOfElevation);
            final String _tmpIcon;
            _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
            final String _tmpCategory;
            _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            final String _tmpPhotoUri;
            _tmpPhotoUri = _cursor.getString(_cursorIndexOfPhotoUri);
            _item = new Waypoint(_tmpId,_tmpName,_tmpDescription,_tmpLatitude,_tmpLongitude,_tmpElevation,_tmpIcon,_tmpCategory,_tmpCreatedAt,_tmpPhotoUri);
            _result.add(_item);
          }
          return _result;
        } finally {
          // As in getAllWaypoints, the statement stays open here because the LiveData reuses it on
          // every refresh.
          _cursor.close();
        }
      }

      // The query is shared by every run of the LiveData, so it is released only when this callable is collected
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Object getCategories(final Continuation continuation) {
    // Each category appears once, in ascending order. For example, the rows camp, peak and camp
    // give [camp, peak], and an empty table gives an empty list.
    final String _sql = "SELECT DISTINCT category FROM waypoints ORDER BY category";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<String>>() {
      @Override
      public List<String> call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<String> _result = new ArrayList<String>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final String _item;
            // Index 0 is used directly because the query selects a single column.
            _item = _cursor.getString(0);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          // Released in finally so the pooled statement returns even if reading the cursor fails.
          _statement.release();
        }
      }
    }, continuation);
  }

  // Returns an empty list because every column maps to a long, double or String, none of which
  // need a type converter.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
