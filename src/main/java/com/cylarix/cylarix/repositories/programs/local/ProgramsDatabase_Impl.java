/*
 * Implements ProgramsDatabase for Room's runtime. createOpenHelper wires a RoomOpenHelper whose
 * delegate creates, drops, opens and validates the StubPlanYear table, and checks the stored
 * schema identity when the database opens. createInvalidationTracker lets observers follow changes
 * to that table. clearAllTables empties it, and programsDao hands out one shared ProgramsDAO_Impl.
 */
package com.cylarix.cylarix.repositories.programs.local;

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

/**
 * Room database holding the single StubPlanYear table (Room's generated code, written by hand in
 * the style of the other *_Impl classes: there is no annotation processing). Its DAO is created
 * lazily on first request and then reused.
 */
public final class ProgramsDatabase_Impl extends ProgramsDatabase {
  /**
   * volatile, so a DAO published by one thread is fully visible to others at programsDao's
   * unlocked first check.
   */
  private volatile ProgramsDAO _programsDAO;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate's number matches the @Database version. The two hash strings are compared with
    // the identity kept in room_master_table to detect a schema that does not match.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1723) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Column types and NOT NULL flags here must agree with onValidateSchema and with
        // ProgramsDAO_Impl's bindings; userId as primary key gives one row per user.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `StubPlanYear` (`userId` TEXT NOT NULL, `currentPlanYearId` TEXT NOT NULL, `currentPlanYearSections` TEXT NOT NULL, `nextPlanYearId` TEXT, `nextPlanYearSections` TEXT, `dataSource` TEXT NOT NULL, `allDataAvailable` INTEGER NOT NULL, `startDate` TEXT, `currentPlanYearKeyId` TEXT, PRIMARY KEY(`userId`))");
        // room_master_table holds the schema identity that RoomOpenHelper checks each time the
        // database opens.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single identity row however often table creation runs.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '74ebcb42a33c30b609641d9999e8c63e')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Destructive path: the table and all its data are dropped, then each registered callback
        // is told.
        _db.execSQL("DROP TABLE IF EXISTS `StubPlanYear`");
        // The null guard covers a database built without callbacks.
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
        // The opened database is recorded and the invalidation tracker set up on it before
        // callbacks run, so callbacks see a ready database.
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
        // Removes full-text-search sync triggers before a migration; this schema declares no such
        // tables.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Expected shape of each column: name, type, NOT NULL flag and primary-key position, which
        // is 1 only for userId and 0 for the rest.
        final HashMap<String, TableInfo.Column> _columnsStubPlanYear = new HashMap<String, TableInfo.Column>(9);
        _columnsStubPlanYear.put("userId", new TableInfo.Column("userId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStubPlanYear.put("currentPlanYearId", new TableInfo.Column("currentPlanYearId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStubPlanYear.put("currentPlanYearSections", new TableInfo.Column("currentPlanYearSections", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStubPlanYear.put("nextPlanYearId", new TableInfo.Column("nextPlanYearId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStubPlanYear.put("nextPlanYearSections", new TableInfo.Column("nextPlanYearSections", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStubPlanYear.put("dataSource", new TableInfo.Column("dataSource", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStubPlanYear.put("allDataAvailable", new TableInfo.Column("allDataAvailable", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStubPlanYear.put("startDate", new TableInfo.Column("startDate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStubPlanYear.put("currentPlanYearKeyId", new TableInfo.Column("currentPlanYearKeyId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysStubPlanYear = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesStubPlanYear = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoStubPlanYear = new TableInfo("StubPlanYear", _columnsStubPlanYear, _foreignKeysStubPlanYear, _indicesStubPlanYear);
        // The live table is read from SQLite and compared with the expected one. Any difference in
        // columns, indices or foreign keys fails validation, and the message shows both shapes.
        final TableInfo _existingStubPlanYear = TableInfo.read(_db, "StubPlanYear");
        if (! _infoStubPlanYear.equals(_existingStubPlanYear)) {
          return new RoomOpenHelper.ValidationResult(false, "StubPlanYear(com.cylarix.cylarix.repositories.programs.StubPlanYear).\n"
                  + " Expected:\n" + _infoStubPlanYear + "\n"
                  + " Found:\n" + _existingStubPlanYear);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "74ebcb42a33c30b609641d9999e8c63e", "ba81ba677e20b43824052fcf2c3ccea0");
    // The helper is built with the configured file name and this callback, then created by the
    // factory the builder configured.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // No shadow tables and no views, so StubPlanYear is the only table observers can watch.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "StubPlanYear");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread, since the delete, checkpoint and VACUUM below all block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `StubPlanYear`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // A full WAL checkpoint writes the delete into the main file. VACUUM, which cannot run
      // inside a transaction, then compacts the file only if no outer transaction is open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // ProgramsDAO_Impl needs no converter classes, so its entry is an empty list.
    _typeConvertersMap.put(ProgramsDAO.class, ProgramsDAO_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // Empty: this database declares no auto-migration specs and no auto-migrations.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    return Arrays.asList();
  }

  @Override
  public ProgramsDAO programsDao() {
    // Double-checked locking: the unlocked read serves the common case, and the synchronized
    // re-check stops two threads from each building a DAO.
    if (_programsDAO != null) {
      return _programsDAO;
    } else {
      synchronized(this) {
        if(_programsDAO == null) {
          _programsDAO = new ProgramsDAO_Impl(this);
        }
        return _programsDAO;
      }
    }
  }
}
