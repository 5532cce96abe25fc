/*
 * Persists RewardSystem2 records in a Room-backed SQLite table, storing each record as one flat
 * row. Nested Points and UserSpending objects are spread over prefixed columns, and reward levels
 * and mall warnings are turned into strings by RewardSystemRoomConverters. Writes go through a
 * reusable insertion adapter and two shared delete statements, each run inside its own
 * transaction. The lookup rebuilds a single RewardSystem2 from the first matching row, and the
 * nested objects come back null when every one of their columns is NULL.
 */
package com.cylarix.cylarix.repositories.rewards.local;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.cylarix.cylarix.network2.Points;
import com.cylarix.cylarix.network2.RewardSystem2;
import com.cylarix.cylarix.network2.UserSpending;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class RewardSystemDAO_Impl implements RewardSystemDAO {
  // Database that every operation below runs against; transactions begin and end on it, and the
  // shared statements are compiled from it.
  private final RoomDatabase __db;

  // Reusable INSERT OR REPLACE statement for a whole RewardSystem2, created once in the
  // constructor and used by insert().
  private final EntityInsertionAdapter<RewardSystem2> __insertionAdapterOfRewardSystem2;

  // Shared statement that clears the whole table, handed out by acquire() and returned by
  // release() in deleteAll().
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // Shared statement that deletes the rows whose usedId matches a single bound argument; delete()
  // binds it on each call.
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  // Converter instance made here rather than supplied by the database, which is why
  // getRequiredConverters returns an empty list; it turns the two list fields into strings and
  // back.
  private final RewardSystemRoomConverters __rewardSystemRoomConverters = new RewardSystemRoomConverters();

  // Builds the three statements against the given database; none of them runs any SQL until a DAO
  // method is called.
  public RewardSystemDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRewardSystem2 = new EntityInsertionAdapter<RewardSystem2>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes the bind indices 1 to 23 used in bind(), so adding or
        // reordering a column means renumbering every bind call that follows it; on a conflict
        // with an existing row, OR REPLACE swaps that row out instead of failing.
        return "INSERT OR REPLACE INTO `RewardSystem2` (`usedId`,`PlanYear`,`CurrencyName`,`CurrencyUsage`,`RewardLevels`,`UsdCurrencyConversion`,`CurrencyConversionValue`,`GiftCardMaximumSpend`,`CurrentGiftCardBalance`,`ShowMall`,`DontAllowPeerToPeer`,`RewardFulfillment`,`MallWarnings`,`Points_EarnedPoints`,`Points_CurrentPoints`,`Points_AvailablePoints`,`Points_PendingPoints`,`UserSpending_CurrentSpent`,`UserSpending_MinimumEnabled`,`UserSpending_MaximumEnabled`,`UserSpending_MinimumSpend`,`UserSpending_MaximumSpend`,`UserSpending_RemainingBalance`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RewardSystem2 value) {
        // Nullable strings bind as SQL NULL so that getRewardSystem2 can tell them apart from
        // empty text through isNull.
        if (value.getUsedId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUsedId());
        }
        if (value.getPlanYear() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPlanYear());
        }
        if (value.getCurrencyName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCurrencyName());
        }
        if (value.getCurrencyUsage() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCurrencyUsage());
        }
        final String _tmp;
        // The reward level list is stored as one string in column 5, and a null result from the
        // converter is stored as NULL.
        _tmp = __rewardSystemRoomConverters.stringFomAcheivementLevelArrayList(value.getRewardLevels());
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp);
        }
        // Integer values are bound through bindLong, the only integer binder, and getRewardSystem2
        // reads them back with getInt.
        stmt.bindLong(6, value.getUsdCurrencyConversion());
        stmt.bindLong(7, value.getCurrencyConversionValue());
        // Gift card amounts are bound as doubles here and read back with getFloat when the row is
        // loaded.
        stmt.bindDouble(8, value.getGiftCardMaximumSpend());
        stmt.bindDouble(9, value.getCurrentGiftCardBalance());
        final int _tmp_1;
        // Booleans are stored as 1 or 0; the read path treats any nonzero value as true.
        _tmp_1 = value.getShowMall() ? 1 : 0;
        stmt.bindLong(10, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.getDontAllowPeerToPeer() ? 1 : 0;
        stmt.bindLong(11, _tmp_2);
        if (value.getRewardFulfillment() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getRewardFulfillment());
        }
        final String _tmp_3;
        _tmp_3 = __rewardSystemRoomConverters.stringFomMallWarningArrayList(value.getMallWarnings());
        if (_tmp_3 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, _tmp_3);
        }
        // Points is flattened into columns 14 to 17; EarnedPoints is a nullable Integer, so it
        // needs its own null check, while the other three are bound directly.
        final Points _tmpPoints = value.getPoints();
        if (_tmpPoints != null) {
          if (_tmpPoints.getEarnedPoints() == null) {
            stmt.bindNull(14);
          } else {
            stmt.bindLong(14, _tmpPoints.getEarnedPoints());
          }
          stmt.bindLong(15, _tmpPoints.getCurrentPoints());
          stmt.bindLong(16, _tmpPoints.getAvailablePoints());
          stmt.bindLong(17, _tmpPoints.getPendingPoints());
        } else {
          // A missing Points object makes all four columns NULL, which is exactly the case
          // getRewardSystem2 maps back to a null Points.
          stmt.bindNull(14);
          stmt.bindNull(15);
          stmt.bindNull(16);
          stmt.bindNull(17);
        }
        // UserSpending is flattened into columns 18 to 23 the same way, with its two flags stored
        // as 1 or 0.
        final UserSpending _tmpUserSpending = value.getUserSpending();
        if (_tmpUserSpending != null) {
          stmt.bindLong(18, _tmpUserSpending.getCurrentSpent());
          final int _tmp_4;
          _tmp_4 = _tmpUserSpending.getMinimumEnabled() ? 1 : 0;
          stmt.bindLong(19, _tmp_4);
          final int _tmp_5;
          _tmp_5 = _tmpUserSpending.getMaximumEnabled() ? 1 : 0;
          stmt.bindLong(20, _tmp_5);
          stmt.bindLong(21, _tmpUserSpending.getMinimumSpend());
          stmt.bindLong(22, _tmpUserSpending.getMaximumSpend());
          stmt.bindLong(23, _tmpUserSpending.getRemainingBalance());
        } else {
          // All six columns NULL is how an absent UserSpending is written and later recognized on
          // read.
          stmt.bindNull(18);
          stmt.bindNull(19);
          stmt.bindNull(20);
          stmt.bindNull(21);
          stmt.bindNull(22);
          stmt.bindNull(23);
        }
      }
    };
    // Clears every row with no condition, so after it runs getRewardSystem2 returns null for any
    // id.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM RewardSystem2";
        return _query;
      }
    };
    // Matches on the usedId column; binding NULL here makes the condition usedId = NULL, which SQL
    // never counts as true, so no rows are removed.
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM RewardSystem2 where usedId = ?";
        return _query;
      }
    };
  }

  @Override
  public long insert(final RewardSystem2 result) {
    // Room check that a blocking call is not made from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the SQLite rowid of the inserted or replacing row; the transaction is committed
      // only if this line returns without throwing.
      long _result = __insertionAdapterOfRewardSystem2.insertAndReturnId(result);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Runs whether or not the insert threw, so a failure rolls back because
      // setTransactionSuccessful was never reached.
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Borrows the shared compiled statement; it must be released afterwards so later calls can
    // reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released only after the transaction ends, so the statement is not handed out again while
      // it may still be running.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public void delete(final String userId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    // A null id is bound as SQL NULL rather than rejected.
    if (userId == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, userId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      // Ends the transaction and returns the statement on both success and failure paths.
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  // Looks up one record by usedId and returns null when no row matches.
  @Override
  public RewardSystem2 getRewardSystem2(final String userId) {
    final String _sql = "SELECT * FROM RewardSystem2 where usedId = ?";
    // Borrows a pooled query object sized for one argument; it goes back to the pool in the
    // finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    __db.assertNotSuspendingTransaction();
    // Runs the query without copying the cursor and without a cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indices are looked up by name, so this throws if the table lacks any expected
      // column, instead of reading the wrong one.
      final int _cursorIndexOfUsedId = CursorUtil.getColumnIndexOrThrow(_cursor, "usedId");
      final int _cursorIndexOfPlanYear = CursorUtil.getColumnIndexOrThrow(_cursor, "PlanYear");
      final int _cursorIndexOfCurrencyName = CursorUtil.getColumnIndexOrThrow(_cursor, "CurrencyName");
      final int _cursorIndexOfCurrencyUsage = CursorUtil.getColumnIndexOrThrow(_cursor, "CurrencyUsage");
      final int _cursorIndexOfRewardLevels = CursorUtil.getColumnIndexOrThrow(_cursor, "RewardLevels");
      final int _cursorIndexOfUsdCurrencyConversion = CursorUtil.getColumnIndexOrThrow(_cursor, "UsdCurrencyConversion");
      final int _cursorIndexOfCurrencyConversionValue = CursorUtil.getColumnIndexOrThrow(_cursor, "CurrencyConversionValue");
      final int _cursorIndexOfGiftCardMaximumSpend = CursorUtil.getColumnIndexOrThrow(_cursor, "GiftCardMaximumSpend");
      final int _cursorIndexOfCurrentGiftCardBalance = CursorUtil.getColumnIndexOrThrow(_cursor, "CurrentGiftCardBalance");
      final int _cursorIndexOfShowMall = CursorUtil.getColumnIndexOrThrow(_cursor, "ShowMall");
      final int _cursorIndexOfDontAllowPeerToPeer = CursorUtil.getColumnIndexOrThrow(_cursor, "DontAllowPeerToPeer");
      final int _cursorIndexOfRewardFulfillment = CursorUtil.getColumnIndexOrThrow(_cursor, "RewardFulfillment");
      final int _cursorIndexOfMallWarnings = CursorUtil.getColumnIndexOrThrow(_cursor, "MallWarnings");
      final int _cursorIndexOfPointsEarnedPoints = CursorUtil.getColumnIndexOrThrow(_cursor, "Points_EarnedPoints");
      final int _cursorIndexOfPointsCurrentPoints = CursorUtil.getColumnIndexOrThrow(_cursor, "Points_CurrentPoints");
      final int _cursorIndexOfPointsAvailablePoints = CursorUtil.getColumnIndexOrThrow(_cursor, "Points_AvailablePoints");
      final int _cursorIndexOfPointsPendingPoints = CursorUtil.getColumnIndexOrThrow(_cursor, "Points_PendingPoints");
      final int _cursorIndexOfUserSpendingCurrentSpent = CursorUtil.getColumnIndexOrThrow(_cursor, "UserSpending_CurrentSpent");
      final int _cursorIndexOfUserSpendingMinimumEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "UserSpending_MinimumEnabled");
      final int _cursorIndexOfUserSpendingMaximumEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "UserSpending_MaximumEnabled");
      final int _cursorIndexOfUserSpendingMinimumSpend = CursorUtil.getColumnIndexOrThrow(_cursor, "UserSpending_MinimumSpend");
      final int _cursorIndexOfUserSpendingMaximumSpend = CursorUtil.getColumnIndexOrThrow(_cursor, "UserSpending_MaximumSpend");
      final int _cursorIndexOfUserSpendingRemainingBalance = CursorUtil.getColumnIndexOrThrow(_cursor, "UserSpending_RemainingBalance");
      final RewardSystem2 _result;
      // Only the first row is read; further matching rows are ignored, and an empty result gives
      // null.
      if (_cursor.moveToFirst()) {
        final Points _tmpPoints;
        // Points is left null only when all four of its columns are NULL; a single non-null column
        // creates it, for example NULL, 5, 3, 2 gives a Points with no EarnedPoints, CurrentPoints
        // 5, AvailablePoints 3 and PendingPoints 2.
        if (_cursor.isNull(_cursorIndexOfPointsEarnedPoints) && _cursor.isNull(_cursorIndexOfPointsCurrentPoints) && _cursor.isNull(_cursorIndexOfPointsAvailablePoints) && _cursor.isNull(_cursorIndexOfPointsPendingPoints)) {
          _tmpPoints = null;
        } else {
          _tmpPoints = new Points();
          final Integer _tmpEarnedPoints;
          if (_cursor.isNull(_cursorIndexOfPointsEarnedPoints)) {
            _tmpEarnedPoints = null;
          } else {
            _tmpEarnedPoints = _cursor.getInt(_cursorIndexOfPointsEarnedPoints);
          }
          _tmpPoints.setEarnedPoints(_tmpEarnedPoints);
          final int _tmpCurrentPoints;
          // The three int fields are read without a null check, unlike EarnedPoints, which keeps
          // NULL as a null Integer.
          _tmpCurrentPoints = _cursor.getInt(_cursorIndexOfPointsCurrentPoints);
          _tmpPoints.setCurrentPoints(_tmpCurrentPoints);
          final int _tmpAvailablePoints;
          _tmpAvailablePoints = _cursor.getInt(_cursorIndexOfPointsAvailablePoints);
          _tmpPoints.setAvailablePoints(_tmpAvailablePoints);
          final int _tmpPendingPoints;
          _tmpPendingPoints = _cursor.getInt(_cursorIndexOfPointsPendingPoints);
          _tmpPoints.setPendingPoints(_tmpPendingPoints);
        }
        final UserSpending _tmpUserSpending;
        // Same rule for UserSpending, which is null only when all six of its columns are NULL.
        if (_cursor.isNull(_cursorIndexOfUserSpendingCurrentSpent) && _cursor.isNull(_cursorIndexOfUserSpendingMinimumEnabled) && _cursor.isNull(_cursorIndexOfUserSpendingMaximumEnabled) && _cursor.isNull(_cursorIndexOfUserSpendingMinimumSpend) && _cursor.isNull(_cursorIndexOfUserSpendingMaximumSpend) && _cursor.isNull(_cursorIndexOfUserSpendingRemainingBalance)) {
          _tmpUserSpending = null;
        } else {
          _tmpUserSpending = new UserSpending();
          final int _tmpCurrentSpent;
          _tmpCurrentSpent = _cursor.getInt(_cursorIndexOfUserSpendingCurrentSpent);
          _tmpUserSpending.setCurrentSpent(_tmpCurrentSpent);
          final boolean _tmpMinimumEnabled;
          final int _tmp;
          _tmp = _cursor.getInt(_cursorIndexOfUserSpendingMinimumEnabled);
          // Turns the stored 1 or 0 back into a boolean, so any nonzero value counts as true.
          _tmpMinimumEnabled = _tmp != 0;
          _tmpUserSpending.setMinimumEnabled(_tmpMinimumEnabled);
          final boolean _tmpMaximumEnabled;
          final int _tmp_1;
          _tmp_1 = _cursor.getInt(_cursorIndexOfUserSpendingMaximumEnabled);
          _tmpMaximumEnabled = _tmp_1 != 0;
          _tmpUserSpending.setMaximumEnabled(_tmpMaximumEnabled);
          final int _tmpMinimumSpend;
          _tmpMinimumSpend = _cursor.getInt(_cursorIndexOfUserSpendingMinimumSpend);
          _tmpUserSpending.setMinimumSpend(_tmpMinimumSpend);
          final int _tmpMaximumSpend;
          _tmpMaximumSpend = _cursor.getInt(_cursorIndexOfUserSpendingMaximumSpend);
          _tmpUserSpending.setMaximumSpend(_tmpMaximumSpend);
          final int _tmpRemainingBalance;
          _tmpRemainingBalance = _cursor.getInt(_cursorIndexOfUserSpendingRemainingBalance);
          _tmpUserSpending.setRemainingBalance(_tmpRemainingBalance);
        }
        _result = new RewardSystem2();
        final String _tmpUsedId;
        if (_cursor.isNull(_cursorIndexOfUsedId)) {
          _tmpUsedId = null;
        } else {
          _tmpUsedId = _cursor.getString(_cursorIndexOfUsedId);
        }
        _result.setUsedId(_tmpUsedId);
        final String _tmpPlanYear;
        if (_cursor.isNull(_cursorIndexOfPlanYear)) {
          _tmpPlanYear = null;
        } else {
          _tmpPlanYear = _cursor.getString(_cursorIndexOfPlanYear);
        }
        _result.setPlanYear(_tmpPlanYear);
        final String _tmpCurrencyName;
        if (_cursor.isNull(_cursorIndexOfCurrencyName)) {
          _tmpCurrencyName = null;
        } else {
          _tmpCurrencyName = _cursor.getString(_cursorIndexOfCurrencyName);
        }
        _result.setCurrencyName(_tmpCurrencyName);
        final String _tmpCurrencyUsage;
        if (_cursor.isNull(_cursorIndexOfCurrencyUsage)) {
          _tmpCurrencyUsage = null;
        } else {
          _tmpCurrencyUsage = _cursor.getString(_cursorIndexOfCurrencyUsage);
        }
        _result.setCurrencyUsage(_tmpCurrencyUsage);
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfRewardLevels)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfRewardLevels);
        }
        // The converter receives NULL as null, so the list it returns for a missing column depends
        // on that converter.
        _result.setRewardLevels(__rewardSystemRoomConverters.acheivementLevelListFromString(_tmp_2));
        final int _tmpUsdCurrencyConversion;
        _tmpUsdCurrencyConversion = _cursor.getInt(_cursorIndexOfUsdCurrencyConversion);
        _result.setUsdCurrencyConversion(_tmpUsdCurrencyConversion);
        final int _tmpCurrencyConversionValue;
        _tmpCurrencyConversionValue = _cursor.getInt(_cursorIndexOfCurrencyConversionValue);
        _result.setCurrencyConversionValue(_tmpCurrencyConversionValue);
        final float _tmpGiftCardMaximumSpend;
        // Read back as float to match the setter, after insert() bound the value as a double.
        _tmpGiftCardMaximumSpend = _cursor.getFloat(_cursorIndexOfGiftCardMaximumSpend);
        _result.setGiftCardMaximumSpend(_tmpGiftCardMaximumSpend);
        final float _tmpCurrentGiftCardBalance;
        _tmpCurrentGiftCardBalance = _cursor.getFloat(_cursorIndexOfCurrentGiftCardBalance);
        _result.setCurrentGiftCardBalance(_tmpCurrentGiftCardBalance);
        final boolean _tmpShowMall;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfShowMall);
        _tmpShowMall = _tmp_3 != 0;
        _result.setShowMall(_tmpShowMall);
        final boolean _tmpDontAllowPeerToPeer;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfDontAllowPeerToPeer);
        _tmpDontAllowPeerToPeer = _tmp_4 != 0;
        _result.setDontAllowPeerToPeer(_tmpDontAllowPeerToPeer);
        final String _tmpRewardFulfillment;
        if (_cursor.isNull(_cursorIndexOfRewardFulfillment)) {
          _tmpRewardFulfillment = null;
        } else {
          _tmpRewardFulfillment = _cursor.getString(_cursorIndexOfRewardFulfillment);
        }
        _result.setRewardFulfillment(_tmpRewardFulfillment);
        final String _tmp_5;
        if (_cursor.isNull(_cursorIndexOfMallWarnings)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getString(_cursorIndexOfMallWarnings);
        }
        // Mall warnings go through the matching converter in the same way as reward levels.
        _result.setMallWarnings(__rewardSystemRoomConverters.mallWarningListFromString(_tmp_5));
        // The nested objects built above are attached last, possibly as null.
        _result.setPoints(_tmpPoints);
        _result.setUserSpending(_tmpUserSpending);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Closes the cursor and returns the query object to its pool even when a column lookup
      // throws.
      _cursor.close();
      _statement.release();
    }
  }

  // Empty because the only converter used here is created directly in this class, so no converter
  // instance has to be handed in from outside.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
