/*
 * Stores TrackerStub rows through Room. The constructor prepares an insert-or-replace adapter and
 * a reusable delete statement; insert and deleteAll run them inside transactions; and two queries
 * map cursor rows back into TrackerStub objects by column name. All five fields are strings, and
 * each is bound and read with an explicit null check, so a null field is written and read back as
 * SQL NULL. Every call runs against the RoomDatabase passed to the constructor.
 */
package com.cylarix.cylarix.repositories.trackerStubs.local;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.cylarix.cylarix.network2.TrackerStub;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TrackerStubDAO_Impl implements TrackerStubDAO {
  private final RoomDatabase __db;

  // Binds each TrackerStub into the INSERT OR REPLACE statement. A row that conflicts on a
  // uniqueness constraint replaces the stored row instead of failing.
  private final EntityInsertionAdapter<TrackerStub> __insertionAdapterOfTrackerStub;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public TrackerStubDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTrackerStub = new EntityInsertionAdapter<TrackerStub>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `TrackerStub` (`TrackerId`,`TrackerName`,`TrackerType`,`DisplayIcon`,`ImageCode`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TrackerStub value) {
        // Bind positions 1 to 5 follow the column order in the INSERT text, so reordering either
        // one requires changing the other.
        if (value.getTrackerId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getTrackerId());
        }
        if (value.getTrackerName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTrackerName());
        }
        if (value.getTrackerType() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTrackerType());
        }
        if (value.getDisplayIcon() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDisplayIcon());
        }
        if (value.getImageCode() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getImageCode());
        }
      }
    };
    // A shared statement is compiled once and handed out through acquire and release. Every
    // acquire must be matched by a release, or later callers compile a fresh copy.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM TrackerStub";
        return _query;
      }
    };
  }

  @Override
  public List<Long> insert(final List<TrackerStub> result) {
    // Blocking calls are not allowed inside a suspending transaction, so the check comes before
    // any work begins.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list goes in under one transaction and the method returns row ids in list order.
      // Three stubs give three ids, and if one bind throws, all three are rolled back.
      final List<Long> _result = __insertionAdapterOfTrackerStub.insertAndReturnIdsList(result);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction begins and released in finally after
    // endTransaction, so it goes back to the pool even when the delete fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<TrackerStub> getTrackerStubs() {
    final String _sql = "SELECT * FROM TrackerStub";
    // The query has no placeholders, so the acquired statement is sized for zero arguments.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The cursor is used directly rather than copied, and there is no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are looked up by name once, before the loop. A missing column throws instead of
      // silently reading the wrong index.
      final int _cursorIndexOfTrackerId = CursorUtil.getColumnIndexOrThrow(_cursor, "TrackerId");
      final int _cursorIndexOfTrackerName = CursorUtil.getColumnIndexOrThrow(_cursor, "TrackerName");
      final int _cursorIndexOfTrackerType = CursorUtil.getColumnIndexOrThrow(_cursor, "TrackerType");
      final int _cursorIndexOfDisplayIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "DisplayIcon");
      final int _cursorIndexOfImageCode = CursorUtil.getColumnIndexOrThrow(_cursor, "ImageCode");
      // The list is presized to the cursor's row count. An empty table returns an empty list,
      // never null.
      final List<TrackerStub> _result = new ArrayList<TrackerStub>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TrackerStub _item;
        final String _tmpTrackerId;
        if (_cursor.isNull(_cursorIndexOfTrackerId)) {
          _tmpTrackerId = null;
        } else {
          _tmpTrackerId = _cursor.getString(_cursorIndexOfTrackerId);
        }
        final String _tmpTrackerName;
        if (_cursor.isNull(_cursorIndexOfTrackerName)) {
          _tmpTrackerName = null;
        } else {
          _tmpTrackerName = _cursor.getString(_cursorIndexOfTrackerName);
        }
        final String _tmpTrackerType;
        if (_cursor.isNull(_cursorIndexOfTrackerType)) {
          _tmpTrackerType = null;
        } else {
          _tmpTrackerType = _cursor.getString(_cursorIndexOfTrackerType);
        }
        final String _tmpDisplayIcon;
        if (_cursor.isNull(_cursorIndexOfDisplayIcon)) {
          _tmpDisplayIcon = null;
        } else {
          _tmpDisplayIcon = _cursor.getString(_cursorIndexOfDisplayIcon);
        }
        final String _tmpImageCode;
        if (_cursor.isNull(_cursorIndexOfImageCode)) {
          _tmpImageCode = null;
        } else {
          _tmpImageCode = _cursor.getString(_cursorIndexOfImageCode);
        }
        _item = new TrackerStub(_tmpTrackerId,_tmpTrackerName,_tmpTrackerType,_tmpDisplayIcon,_tmpImageCode);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public TrackerStub getTrackerStub(final String trackerId) {
    final String _sql = "SELECT * FROM TrackerStub where TrackerId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null trackerId is bound as NULL. Since "TrackerId = NULL" never matches in SQL, that call
    // always returns null.
    if (trackerId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, trackerId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfTrackerId = CursorUtil.getColumnIndexOrThrow(_cursor, "TrackerId");
      final int _cursorIndexOfTrackerName = CursorUtil.getColumnIndexOrThrow(_cursor, "TrackerName");
      final int _cursorIndexOfTrackerType = CursorUtil.getColumnIndexOrThrow(_cursor, "TrackerType");
      final int _cursorIndexOfDisplayIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "DisplayIcon");
      final int _cursorIndexOfImageCode = CursorUtil.getColumnIndexOrThrow(_cursor, "ImageCode");
      final TrackerStub _result;
      // Only the first matching row is mapped. When no row matches, the method returns null
      // instead of throwing.
      if(_cursor.moveToFirst()) {
        final String _tmpTrackerId;
        if (_cursor.isNull(_cursorIndexOfTrackerId)) {
          _tmpTrackerId = null;
        } else {
          _tmpTrackerId = _cursor.getString(_cursorIndexOfTrackerId);
        }
        final String _tmpTrackerName;
        if (_cursor.isNull(_cursorIndexOfTrackerName)) {
          _tmpTrackerName = null;
        } else {
          _tmpTrackerName = _cursor.getString(_cursorIndexOfTrackerName);
        }
        final String _tmpTrackerType;
        if (_cursor.isNull(_cursorIndexOfTrackerType)) {
          _tmpTrackerType = null;
        } else {
          _tmpTrackerType = _cursor.getString(_cursorIndexOfTrackerType);
        }
        final String _tmpDisplayIcon;
        if (_cursor.isNull(_cursorIndexOfDisplayIcon)) {
          _tmpDisplayIcon = null;
        } else {
          _tmpDisplayIcon = _cursor.getString(_cursorIndexOfDisplayIcon);
        }
        final String _tmpImageCode;
        if (_cursor.isNull(_cursorIndexOfImageCode)) {
          _tmpImageCode = null;
        } else {
          _tmpImageCode = _cursor.getString(_cursorIndexOfImageCode);
        }
        _result = new TrackerStub(_tmpTrackerId,_tmpTrackerName,_tmpTrackerType,_tmpDisplayIcon,_tmpImageCode);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the query statement released even if mapping throws, so pooled
      // statements are not leaked.
      _cursor.close();
      _statement.release();
    }
  }

  // This DAO needs no type converters because every column maps directly to a String.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
