/*
 * Implements ProgramsDAO with Room's runtime classes. Inserts go through an EntityInsertionAdapter
 * that binds the nine StubPlanYear fields to an insert-or-replace statement. The delete reuses one
 * shared prepared statement. Each read builds a pooled query and maps the cursor back into a
 * StubPlanYear. Every method refuses to run inside a suspending transaction, and each write runs
 * in its own transaction.
 */
package com.cylarix.cylarix.repositories.programs.local;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.cylarix.cylarix.repositories.programs.DataSource;
import com.cylarix.cylarix.repositories.programs.StubPlanYear;
import com.cylarix.cylarix.repositories.programs.StubSection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * DAO for the StubPlanYear table (Room's generated code, written by hand: there is no annotation
 * processing). Section lists and the data source go through ProgramsRoomConverters.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ProgramsDAO_Impl implements ProgramsDAO {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<StubPlanYear> __insertionAdapterOfStubPlanYear;

  // One converter instance serves both directions for this DAO's whole life.
  private final ProgramsRoomConverters __programsRoomConverters = new ProgramsRoomConverters();

  // Compiled once and reused: acquire hands out the statement and release returns it, so every
  // acquire needs a matching release.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public ProgramsDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfStubPlanYear = new EntityInsertionAdapter<StubPlanYear>(__db) {
      @Override
      public String createQuery() {
        // userId is the primary key, so saving for a user who already has a row overwrites that
        // row instead of failing.
        return "INSERT OR REPLACE INTO `StubPlanYear` (`userId`,`currentPlanYearId`,`currentPlanYearSections`,`nextPlanYearId`,`nextPlanYearSections`,`dataSource`,`allDataAvailable`,`startDate`,`currentPlanYearKeyId`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StubPlanYear value) {
        // Bind positions 1 to 9 follow the column list in createQuery; reordering one without the
        // other stores values in the wrong columns.
        stmt.bindString(1, value.getUserId());
        stmt.bindString(2, value.getCurrentPlanYearId());
        stmt.bindString(3, __programsRoomConverters.stringFomStubSectionArrayList(value.getCurrentPlanYearSections()));
        // Nullable fields get an explicit NULL bind rather than a string.
        if (value.getNextPlanYearId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getNextPlanYearId());
        }
        if (value.getNextPlanYearSections() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, __programsRoomConverters.stringFomStubSectionArrayList(value.getNextPlanYearSections()));
        }
        stmt.bindString(6, __programsRoomConverters.fromDataSource(value.getDataSource()));
        // SQLite has no boolean type: true is stored as 1 and false as 0, and reads treat any
        // non-zero value as true.
        stmt.bindLong(7, value.getAllDataAvailable() ? 1 : 0);
        if (value.getStartDate() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getStartDate());
        }
        if (value.getCurrentPlanYearKeyId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getCurrentPlanYearKeyId());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM StubPlanYear";
        return _query;
      }
    };
  }

  @Override
  public long insert(final StubPlanYear stubPlanYear) {
    // Throws if a suspending Room transaction is in progress, since this blocking call must not
    // run inside one.
    __db.assertNotSuspendingTransaction();
    // The write is atomic: endTransaction in finally commits only if setTransactionSuccessful was
    // reached, otherwise it rolls back.
    __db.beginTransaction();
    try {
      // The returned value is the SQLite row id of the written row.
      long _result = __insertionAdapterOfStubPlanYear.insertAndReturnId(stubPlanYear);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released in finally after it ends, so a
    // failed delete still hands it back.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // Removes every user's row, not just the current user's.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public StubPlanYear getStubPlanYear(final String userId) {
    final String _sql = "SELECT * FROM StubPlanYear where userId = ?";
    // A pooled query with one bind slot, for userId; it is released in finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindString(1, userId);
    __db.assertNotSuspendingTransaction();
    // No cancellation signal is passed, and this read opens no transaction.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are looked up by name, so their order in the table does not matter; a missing
      // column throws.
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfCurrentPlanYearId = CursorUtil.getColumnIndexOrThrow(_cursor, "currentPlanYearId");
      final int _cursorIndexOfCurrentPlanYearSections = CursorUtil.getColumnIndexOrThrow(_cursor, "currentPlanYearSections");
      final int _cursorIndexOfNextPlanYearId = CursorUtil.getColumnIndexOrThrow(_cursor, "nextPlanYearId");
      final int _cursorIndexOfNextPlanYearSections = CursorUtil.getColumnIndexOrThrow(_cursor, "nextPlanYearSections");
      final int _cursorIndexOfDataSource = CursorUtil.getColumnIndexOrThrow(_cursor, "dataSource");
      final int _cursorIndexOfAllDataAvailable = CursorUtil.getColumnIndexOrThrow(_cursor, "allDataAvailable");
      final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "startDate");
      final int _cursorIndexOfCurrentPlanYearKeyId = CursorUtil.getColumnIndexOrThrow(_cursor, "currentPlanYearKeyId");
      final StubPlanYear _result;
      // userId is the primary key, so at most one row matches; no row yields null.
      if(_cursor.moveToFirst()) {
        final String _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        final String _tmpCurrentPlanYearId = _cursor.getString(_cursorIndexOfCurrentPlanYearId);
        // NOT NULL columns are read without a null check; the nullable ones test isNull first.
        final ArrayList<StubSection> _tmpCurrentPlanYearSections = __programsRoomConverters.stubSectionListFromString(_cursor.getString(_cursorIndexOfCurrentPlanYearSections));
        final String _tmpNextPlanYearId;
        if (_cursor.isNull(_cursorIndexOfNextPlanYearId)) {
          _tmpNextPlanYearId = null;
        } else {
          _tmpNextPlanYearId = _cursor.getString(_cursorIndexOfNextPlanYearId);
        }
        final ArrayList<StubSection> _tmpNextPlanYearSections;
        if (_cursor.isNull(_cursorIndexOfNextPlanYearSections)) {
          _tmpNextPlanYearSections = null;
        } else {
          _tmpNextPlanYearSections = __programsRoomConverters.stubSectionListFromString(_cursor.getString(_cursorIndexOfNextPlanYearSections));
        }
        // The stored text is mapped back to a DataSource, which ProgramsLocalDataSource then
        // overwrites with Cache.
        final DataSource _tmpDataSource = __programsRoomConverters.toDataSource(_cursor.getString(_cursorIndexOfDataSource));
        final boolean _tmpAllDataAvailable = _cursor.getInt(_cursorIndexOfAllDataAvailable) != 0;
        final String _tmpStartDate;
        if (_cursor.isNull(_cursorIndexOfStartDate)) {
          _tmpStartDate = null;
        } else {
          _tmpStartDate = _cursor.getString(_cursorIndexOfStartDate);
        }
        final String _tmpCurrentPlanYearKeyId;
        if (_cursor.isNull(_cursorIndexOfCurrentPlanYearKeyId)) {
          _tmpCurrentPlanYearKeyId = null;
        } else {
          _tmpCurrentPlanYearKeyId = _cursor.getString(_cursorIndexOfCurrentPlanYearKeyId);
        }
        _result = new StubPlanYear(_tmpUserId,_tmpCurrentPlanYearId,_tmpCurrentPlanYearSections,_tmpNextPlanYearId,_tmpNextPlanYearSections,_tmpDataSource,_tmpAllDataAvailable,_tmpStartDate,_tmpCurrentPlanYearKeyId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the query released even if mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  // Empty: this DAO builds its own ProgramsRoomConverters, so it asks Room for no converter
  // classes.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
