/*
 * Creates and opens the Room-backed SQLite database holding a single TrackerStub table, and hands
 * out its one data-access object. createOpenHelper wires a RoomOpenHelper delegate into the
 * configured open-helper factory. The delegate creates, drops, validates and opens the schema. On
 * open it stores the database and starts the invalidation tracker that createInvalidationTracker
 * set up to watch TrackerStub. trackerStubDao lazily builds the DAO bound to this database, and
 * clearAllTables empties the table and compacts the file.
 */
package com.cylarix.cylarix.repositories.trackerStubs.local;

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

public final class TrackerStubDatabase_Impl extends TrackerStubDatabase {
  /**
   * Volatile so that the unsynchronized first read in trackerStubDao sees a DAO fully built by
   * another thread.
   */
  private volatile TrackerStubDAO _trackerStubDAO;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate's integer is the schema version. The two strings passed after the delegate are
    // the identity hashes that RoomOpenHelper compares with the value stored in room_master_table
    // when an existing file is opened.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1723) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The DDL mirrors the columns checked in onValidateSchema: TrackerId is the text primary
        // key, name and type are required, and icon and image code may be null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `TrackerStub` (`TrackerId` TEXT NOT NULL, `TrackerName` TEXT NOT NULL, `TrackerType` TEXT NOT NULL, `DisplayIcon` TEXT, `ImageCode` TEXT, PRIMARY KEY(`TrackerId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Records the schema's identity hash; INSERT OR REPLACE keeps a single row, so running
        // creation again overwrites it rather than adding a duplicate.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '9816a50a90d41da37cc8662ae0f1c695')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Runs when Room falls back to a destructive migration; registered callbacks are notified
        // only after the table is gone.
        _db.execSQL("DROP TABLE IF EXISTS `TrackerStub`");
        if (mCallbacks != null) {
          final int _size = mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          final int _size = mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database is stored before the tracker is initialised, and both happen before user
        // callbacks run, so queries issued from onOpen callbacks see a working instance.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          final int _size = mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Builds the expected TableInfo with no foreign keys or indices; a primary-key position of
        // 1 marks TrackerId as the only key column, and 0 marks the rest. It is compared with what
        // TableInfo.read finds in the file, and any difference in a column's type, nullability or
        // key yields a failed result carrying both descriptions.
        final HashMap<String, TableInfo.Column> _columnsTrackerStub = new HashMap<String, TableInfo.Column>(5);
        _columnsTrackerStub.put("TrackerId", new TableInfo.Column("TrackerId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrackerStub.put("TrackerName", new TableInfo.Column("TrackerName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrackerStub.put("TrackerType", new TableInfo.Column("TrackerType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrackerStub.put("DisplayIcon", new TableInfo.Column("DisplayIcon", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrackerStub.put("ImageCode", new TableInfo.Column("ImageCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTrackerStub = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTrackerStub = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTrackerStub = new TableInfo("TrackerStub", _columnsTrackerStub, _foreignKeysTrackerStub, _indicesTrackerStub);
        final TableInfo _existingTrackerStub = TableInfo.read(_db, "TrackerStub");
        if (! _infoTrackerStub.equals(_existingTrackerStub)) {
          return new RoomOpenHelper.ValidationResult(false, "TrackerStub(com.cylarix.cylarix.network2.TrackerStub).\n"
                  + " Expected:\n" + _infoTrackerStub + "\n"
                  + " Found:\n" + _existingTrackerStub);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "9816a50a90d41da37cc8662ae0f1c695", "ff20506831c5b15be3ef7b2cd864178c");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no FTS shadow tables and no views, so the tracker watches just the TrackerStub
    // table.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "TrackerStub");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `TrackerStub`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs after endTransaction so the delete is committed first. VACUUM is skipped while an
      // outer transaction is still open because SQLite refuses to vacuum inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(TrackerStubDAO.class, TrackerStubDAO_Impl.getRequiredConverters());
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
    return Arrays.asList();
  }

  @Override
  public TrackerStubDAO trackerStubDao() {
    // Double-checked locking: later calls return the cached DAO without locking, and the
    // synchronized re-check stops two threads from each creating one.
    if (_trackerStubDAO != null) {
      return _trackerStubDAO;
    } else {
      synchronized(this) {
        if(_trackerStubDAO == null) {
          _trackerStubDAO = new TrackerStubDAO_Impl(this);
        }
        return _trackerStubDAO;
      }
    }
  }
}
