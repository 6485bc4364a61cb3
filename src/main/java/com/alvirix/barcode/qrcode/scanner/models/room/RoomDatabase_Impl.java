/*
 * Room's concrete database for the two tables barcode_entity and logo_entity, at schema version 1.
 * createOpenHelper wires a RoomOpenHelper delegate that creates, drops and validates the tables,
 * and it forwards create, open and destructive-migration events to the callbacks registered in
 * RoomDatabase.getDatabase. The invalidation tracker watches both tables, and clearAllTables
 * empties them. Each DAO accessor builds its implementation once per database object and caches it
 * in a volatile field.
 */
package com.alvirix.barcode.qrcode.scanner.models.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class RoomDatabase_Impl extends RoomDatabase {
  // Volatile together with the synchronized block in barcodeDAO, so the unlocked read sees either
  // null or a fully constructed DAO.
  private volatile BarcodeDAO _barcodeDAO;

  private volatile LogoDAO _logoDAO;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(1) sets the schema version. The two strings passed after the delegate are the
    // identity hash and the legacy hash that Room compares with the value stored in
    // room_master_table.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The NOT NULL flags follow the entity field types: the int, long and boolean fields are
        // NOT NULL INTEGER, while the String and byte[] fields are nullable TEXT and BLOB, and
        // is_favorite stores the boolean as INTEGER.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `barcode_entity` (`id` TEXT NOT NULL, `raw_data` TEXT, `barcode_title` TEXT, `qr_code_type` TEXT, `qr_design_body_id` INTEGER NOT NULL, `qr_design_marker_id` INTEGER NOT NULL, `qr_design_logo_id` INTEGER NOT NULL, `qr_design_template_id` INTEGER NOT NULL, `qr_design_colors_id` INTEGER NOT NULL, `qr_design_body_color` TEXT, `qr_design_eye_ball_color` TEXT, `qr_design_eye_frame_color` TEXT, `qr_design_bg_color` TEXT, `string_notes` TEXT, `barcode_format` INTEGER NOT NULL, `source_created` INTEGER NOT NULL, `time_created` INTEGER NOT NULL, `time_modified` INTEGER NOT NULL, `is_favorite` INTEGER NOT NULL, `image_bytes_array` BLOB, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `logo_entity` (`id` TEXT NOT NULL, `image_bytes_array` BLOB, `time_created` INTEGER NOT NULL, `time_modified` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // The identity hash written here is the same string passed to RoomOpenHelper below, so a
        // freshly created file passes the identity check on its next open.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'b3f3aceaf38ad9438f917ca2234c2ee0')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the entity tables are dropped and room_master_table stays. Callbacks are then told
        // a destructive migration happened, which fallbackToDestructiveMigration in RoomDatabase
        // can trigger.
        _db.execSQL("DROP TABLE IF EXISTS `barcode_entity`");
        _db.execSQL("DROP TABLE IF EXISTS `logo_entity`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase and the invalidation tracker are set before the callbacks run, so a callback
        // that queries already has a live handle and change tracking.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Runs before migrations to remove Room's FTS sync triggers.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsBarcodeEntity = new HashMap<String, TableInfo.Column>(20);
        // The Column arguments are name, declared type, NOT NULL, primary key position and
        // default; for example, id is TEXT, NOT NULL, position 1 as the sole key column, with no
        // default.
        _columnsBarcodeEntity.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBarcodeEntity.put("raw_data", new TableInfo.Column("raw_data", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBarcodeEntity.put("barcode_title", new TableInfo.Column("barcode_title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBarcodeEntity.put("qr_code_type", new TableInfo.Column("qr_code_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBarcodeEntity.put("qr_design_body_id", new TableInfo.Column("qr_design_body_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBarcodeEntity.put("qr_design_marker_id", new TableInfo.Column("qr_design_marker_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBarcodeEntity.put("qr_design_logo_id", new TableInfo.Column("qr_design_logo_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBarcodeEntity.put("qr_design_template_id", new TableInfo.Column("qr_design_template_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBarcodeEntity.put("qr_design_colors_id", new TableInfo.Column("qr_design_colors_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBarcodeEntity.put("qr_design_body_color", new TableInfo.Column("qr_design_body_color", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBarcodeEntity.put("qr_design_eye_ball_color", new TableInfo.Column("qr_design_eye_ball_color", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBarcodeEntity.put("qr_design_eye_frame_color", new TableInfo.Column("qr_design_eye_frame_color", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBarcodeEntity.put("qr_design_bg_color", new TableInfo.Column("qr_design_bg_color", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBarcodeEntity.put("string_notes", new TableInfo.Column("string_notes", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBarcodeEntity.put("barcode_format", new TableInfo.Column("barcode_format", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBarcodeEntity.put("source_created", new TableInfo.Column("source_created", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBarcodeEntity.put("time_created", new TableInfo.Column("time_created", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBarcodeEntity.put("time_modified", new TableInfo.Column("time_modified", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBarcodeEntity.put("is_favorite", new TableInfo.Column("is_favorite", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBarcodeEntity.put("image_bytes_array", new TableInfo.Column("image_bytes_array", "BLOB", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // No foreign keys or indices are expected, so an extra index in the file makes the table
        // descriptions unequal and fails validation.
        final HashSet<TableInfo.ForeignKey> _foreignKeysBarcodeEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBarcodeEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBarcodeEntity = new TableInfo("barcode_entity", _columnsBarcodeEntity, _foreignKeysBarcodeEntity, _indicesBarcodeEntity);
        final TableInfo _existingBarcodeEntity = TableInfo.read(_db, "barcode_entity");
        if (! _infoBarcodeEntity.equals(_existingBarcodeEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "barcode_entity(com.alvirix.barcode.qrcode.scanner.models.room.BarcodeEntity).\n"
                  + " Expected:\n" + _infoBarcodeEntity + "\n"
                  + " Found:\n" + _existingBarcodeEntity);
        }
        // Runs the same check for logo_entity, reached only when barcode_entity matched.
        final HashMap<String, TableInfo.Column> _columnsLogoEntity = new HashMap<String, TableInfo.Column>(4);
        _columnsLogoEntity.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLogoEntity.put("image_bytes_array", new TableInfo.Column("image_bytes_array", "BLOB", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLogoEntity.put("time_created", new TableInfo.Column("time_created", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLogoEntity.put("time_modified", new TableInfo.Column("time_modified", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLogoEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLogoEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLogoEntity = new TableInfo("logo_entity", _columnsLogoEntity, _foreignKeysLogoEntity, _indicesLogoEntity);
        final TableInfo _existingLogoEntity = TableInfo.read(_db, "logo_entity");
        if (! _infoLogoEntity.equals(_existingLogoEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "logo_entity(com.alvirix.barcode.qrcode.scanner.models.room.LogoEntity).\n"
                  + " Expected:\n" + _infoLogoEntity + "\n"
                  + " Found:\n" + _existingLogoEntity);
        }
        // Both tables matched, so validation passes with no message.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "b3f3aceaf38ad9438f917ca2234c2ee0", "b2a98ccfdac928455c8c58e04bbe1532");
    // The file name comes from the configuration, which carries mydb from the builder in
    // RoomDatabase; the actual helper comes from the configured factory.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no shadow tables or views, so observers hear only about changes to barcode_entity
    // and logo_entity.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "barcode_entity","logo_entity");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `barcode_entity`");
      _db.execSQL("DELETE FROM `logo_entity`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // This sits in finally, so the file is compacted even if a delete throws: the checkpoint
      // folds the WAL back into the main file, and VACUUM runs only when WAL is off.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.isWriteAheadLoggingEnabled()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each DAO interface to the converters its implementation needs; LogoDAO_Impl reports
    // none.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(BarcodeDAO.class, BarcodeDAO_Impl.getRequiredConverters());
    _typeConvertersMap.put(LogoDAO.class, LogoDAO_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public BarcodeDAO barcodeDAO() {
    // Lazy double-checked creation: the fast path skips locking once the DAO exists, and the lock
    // on this database makes racing first calls share one instance.
    if (_barcodeDAO != null) {
      return _barcodeDAO;
    } else {
      synchronized(this) {
        if(_barcodeDAO == null) {
          _barcodeDAO = new BarcodeDAO_Impl(this);
        }
        return _barcodeDAO;
      }
    }
  }

  @Override
  public LogoDAO logoDAO() {
    // Uses the same lazy pattern for the logo DAO, under the same lock.
    if (_logoDAO != null) {
      return _logoDAO;
    } else {
      synchronized(this) {
        if(_logoDAO == null) {
          _logoDAO = new LogoDAO_Impl(this);
        }
        return _logoDAO;
      }
    }
  }
}
