/*
 * Sets up the Room database that holds one table, RewardSystem2. createOpenHelper gives
 * RoomOpenHelper a delegate that creates, drops, opens and validates that table, then passes the
 * result to the configured SQLite open-helper factory. The invalidation tracker watches the same
 * table, clearAllTables empties it, and rewardSystemDao lazily builds a single DAO tied to this
 * database. The identity hash written into room_master_table on creation matches the one handed to
 * RoomOpenHelper, which checks the stored value on open so that a changed schema is detected. No
 * auto-migrations or auto-migration specs are declared.
 */
package com.cylarix.cylarix.repositories.rewards.local;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class RewardSystemDatabase_Impl extends RewardSystemDatabase {
  // Holds the lazily created DAO. It is volatile so the unsynchronized first check in
  // rewardSystemDao sees an instance that another thread has fully published.
  private volatile RewardSystemDAO _rewardSystemDAO;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate carries the schema version that RoomOpenHelper uses to decide between creating
    // the tables, running migrations or recreating destructively.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1723) {
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        // The Points_ and UserSpending_ columns are nullable, while the scalar money and flag
        // columns are NOT NULL. onValidateSchema must list the same names, types, nullability and
        // primary key, or validation fails on the next open.
        db.execSQL("CREATE TABLE IF NOT EXISTS `RewardSystem2` (`usedId` TEXT NOT NULL, `PlanYear` TEXT NOT NULL, `CurrencyName` TEXT, `CurrencyUsage` TEXT NOT NULL, `RewardLevels` TEXT, `UsdCurrencyConversion` INTEGER NOT NULL, `CurrencyConversionValue` INTEGER NOT NULL, `GiftCardMaximumSpend` REAL NOT NULL, `CurrentGiftCardBalance` REAL NOT NULL, `ShowMall` INTEGER NOT NULL, `DontAllowPeerToPeer` INTEGER NOT NULL, `RewardFulfillment` TEXT NOT NULL, `MallWarnings` TEXT, `Points_EarnedPoints` INTEGER, `Points_CurrentPoints` INTEGER, `Points_AvailablePoints` INTEGER, `Points_PendingPoints` INTEGER, `UserSpending_CurrentSpent` INTEGER, `UserSpending_MinimumEnabled` INTEGER, `UserSpending_MaximumEnabled` INTEGER, `UserSpending_MinimumSpend` INTEGER, `UserSpending_MaximumSpend` INTEGER, `UserSpending_RemainingBalance` INTEGER, PRIMARY KEY(`usedId`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The identity hash always goes into the same fixed row id. Because of INSERT OR REPLACE,
        // recreating the schema overwrites that single row instead of adding a second one.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5483af0cfab03095665bbcc7163bcb57')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        // After the table is dropped, every registered callback is told a destructive migration
        // happened, so listeners can react to the lost data.
        db.execSQL("DROP TABLE IF EXISTS `RewardSystem2`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase db) {
        // The database is stored before the invalidation tracker is initialized and before
        // callbacks run, so both see the open connection through this instance.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase db) {
        // Removes any FTS sync triggers before migration steps run, so a migration does not trip
        // over triggers that reference changed tables.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        // These entries are the expected schema. The Column arguments are name, SQL type, not-null
        // flag and primary-key position. For example, usedId is TEXT, not null, at key position 1,
        // while every other column has position 0, so the key consists of usedId alone.
        final HashMap<String, TableInfo.Column> _columnsRewardSystem2 = new HashMap<String, TableInfo.Column>(23);
        _columnsRewardSystem2.put("usedId", new TableInfo.Column("usedId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRewardSystem2.put("PlanYear", new TableInfo.Column("PlanYear", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRewardSystem2.put("CurrencyName", new TableInfo.Column("CurrencyName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRewardSystem2.put("CurrencyUsage", new TableInfo.Column("CurrencyUsage", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRewardSystem2.put("RewardLevels", new TableInfo.Column("RewardLevels", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRewardSystem2.put("UsdCurrencyConversion", new TableInfo.Column("UsdCurrencyConversion", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRewardSystem2.put("CurrencyConversionValue", new TableInfo.Column("CurrencyConversionValue", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRewardSystem2.put("GiftCardMaximumSpend", new TableInfo.Column("GiftCardMaximumSpend", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRewardSystem2.put("CurrentGiftCardBalance", new TableInfo.Column("CurrentGiftCardBalance", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRewardSystem2.put("ShowMall", new TableInfo.Column("ShowMall", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRewardSystem2.put("DontAllowPeerToPeer", new TableInfo.Column("DontAllowPeerToPeer", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRewardSystem2.put("RewardFulfillment", new TableInfo.Column("RewardFulfillment", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRewardSystem2.put("MallWarnings", new TableInfo.Column("MallWarnings", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRewardSystem2.put("Points_EarnedPoints", new TableInfo.Column("Points_EarnedPoints", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRewardSystem2.put("Points_CurrentPoints", new TableInfo.Column("Points_CurrentPoints", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRewardSystem2.put("Points_AvailablePoints", new TableInfo.Column("Points_AvailablePoints", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRewardSystem2.put("Points_PendingPoints", new TableInfo.Column("Points_PendingPoints", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRewardSystem2.put("UserSpending_CurrentSpent", new TableInfo.Column("UserSpending_CurrentSpent", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRewardSystem2.put("UserSpending_MinimumEnabled", new TableInfo.Column("UserSpending_MinimumEnabled", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRewardSystem2.put("UserSpending_MaximumEnabled", new TableInfo.Column("UserSpending_MaximumEnabled", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRewardSystem2.put("UserSpending_MinimumSpend", new TableInfo.Column("UserSpending_MinimumSpend", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRewardSystem2.put("UserSpending_MaximumSpend", new TableInfo.Column("UserSpending_MaximumSpend", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRewardSystem2.put("UserSpending_RemainingBalance", new TableInfo.Column("UserSpending_RemainingBalance", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRewardSystem2 = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRewardSystem2 = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRewardSystem2 = new TableInfo("RewardSystem2", _columnsRewardSystem2, _foreignKeysRewardSystem2, _indicesRewardSystem2);
        // Reads the table as it actually exists in the file and compares it against the expected
        // schema. On a mismatch, the returned failure message holds both descriptions, and
        // RoomOpenHelper then fails the open.
        final TableInfo _existingRewardSystem2 = TableInfo.read(db, "RewardSystem2");
        if (! _infoRewardSystem2.equals(_existingRewardSystem2)) {
          return new RoomOpenHelper.ValidationResult(false, "RewardSystem2(com.cylarix.cylarix.network2.RewardSystem2).\n"
                  + " Expected:\n" + _infoRewardSystem2 + "\n"
                  + " Found:\n" + _existingRewardSystem2);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "5483af0cfab03095665bbcc7163bcb57", "2e0cd731d9afae1da0c42fcc4e34b04c");
    // The file name comes from the Room configuration. Following the SupportSQLite convention, a
    // null name gives an in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because the schema has no FTS shadow tables and no views, so only
    // RewardSystem2 itself is observed.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "RewardSystem2");
  }

  @Override
  public void clearAllTables() {
    // The method blocks on disk work, so it rejects the main thread before opening a writable
    // connection.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // The delete runs inside a transaction. If it throws, endTransaction rolls it back and the
      // checkpoint and VACUUM still run in finally.
      _db.execSQL("DELETE FROM `RewardSystem2`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // A full WAL checkpoint moves the committed changes into the main file. VACUUM runs only
      // when no enclosing transaction is still open, because SQLite refuses VACUUM inside a
      // transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Lists the converters that the DAO implementation declares, so Room can check that each one
    // was supplied when the database was built.
    _typeConvertersMap.put(RewardSystemDAO.class, RewardSystemDAO_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // An empty list: there are no automatic migrations, so version changes depend on whatever
    // migrations the configuration supplies.
    return Arrays.asList();
  }

  @Override
  public RewardSystemDAO rewardSystemDao() {
    // Double-checked locking. The fast path skips the lock once the DAO exists, and the second
    // check inside synchronized stops two threads from each building an instance.
    if (_rewardSystemDAO != null) {
      return _rewardSystemDAO;
    } else {
      synchronized(this) {
        if(_rewardSystemDAO == null) {
          _rewardSystemDAO = new RewardSystemDAO_Impl(this);
        }
        return _rewardSystemDAO;
      }
    }
  }
}
