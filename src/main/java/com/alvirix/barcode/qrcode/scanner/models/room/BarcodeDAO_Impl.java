/*
 * Stores and reads barcode records in the SQLite table barcode_entity through Room, turning each
 * row into a BarcodeEntity and each entity back into a row. The constructor builds the write
 * helpers once. Insert and delete go through Room entity adapters, while the bulk clears and the
 * favorite toggle reuse shared compiled statements, and each write runs inside its own
 * transaction. Every entity read takes a pooled query, binds at most one argument, walks the
 * cursor, copies the twenty columns into new entities, then closes the cursor and returns the
 * query to its pool. The source_created value splits rows into a scanned set (0) and a created set
 * (1), and is_favorite is stored as 1 or 0.
 */
package com.alvirix.barcode.qrcode.scanner.models.room;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements BarcodeDAO on top of one RoomDatabase passed in at construction. An instance keeps no
 * row data of its own, only the database handle and the statement helpers built from it, so every
 * call reads or writes the database directly and sees whatever the last committed write left
 * there.
 */
@SuppressWarnings("unchecked")
public final class BarcodeDAO_Impl implements BarcodeDAO {
  /**
   * Database handle shared by every method: each write opens and ends its transaction on it, and
   * each read runs its query through it.
   */
  private final RoomDatabase __db;

  /**
   * Builds and binds the INSERT OR REPLACE statement for a whole entity; insertBarcode is its only
   * user in this class.
   */
  private final EntityInsertionAdapter<BarcodeEntity> __insertionAdapterOfBarcodeEntity;

  /**
   * Binds just the id of an entity into a DELETE; deleteBarcode is its only user in this class.
   */
  private final EntityDeletionOrUpdateAdapter<BarcodeEntity> __deletionAdapterOfBarcodeEntity;

  /**
   * Handed out by acquire and taken back by release, so the same compiled DELETE can be reused
   * across calls; clearAllScannedBarcode uses it to drop rows with source_created = 0.
   */
  private final SharedSQLiteStatement __preparedStmtOfClearAllScannedBarcode;

  /**
   * Shared statement behind clearAllCreatedBarcode, removing the rows whose source_created is 1.
   */
  private final SharedSQLiteStatement __preparedStmtOfClearAllCreatedBarcode;

  /**
   * Shared statement behind clearAllFavoritesScannedBarcode; its DELETE needs both conditions, so
   * a favorite created row or a non-favorite scanned row survives it.
   */
  private final SharedSQLiteStatement __preparedStmtOfClearAllFavoritesScannedBarcode;

  /**
   * Shared two-parameter UPDATE behind updateFavoriteBarcode; parameter 1 is the 1 or 0 flag and
   * parameter 2 the id, so the bind order in that method must follow the SQL text.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateFavoriteBarcode;

  /**
   * Wires every helper to the same database before any method can run. The SQL text of each helper
   * is only asked for through its createQuery when Room compiles that statement, so the
   * constructor stores the helpers and does not run any SQL itself.
   */
  public BarcodeDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Insert adapter: createQuery supplies the SQL once, and bind fills its twenty placeholders
    // from one entity on each insert.
    this.__insertionAdapterOfBarcodeEntity = new EntityInsertionAdapter<BarcodeEntity>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means that when the new row clashes with an existing row on a unique or
        // primary-key constraint, the old row is deleted and the new one written, so inserting an
        // entity again with the same key overwrites it instead of failing. The column list and the
        // twenty ? marks line up one to one with the bind indexes below; adding a column means
        // changing the list, the marks and bind together.
        return "INSERT OR REPLACE INTO `barcode_entity` (`id`,`raw_data`,`barcode_title`,`qr_code_type`,`qr_design_body_id`,`qr_design_marker_id`,`qr_design_logo_id`,`qr_design_template_id`,`qr_design_colors_id`,`qr_design_body_color`,`qr_design_eye_ball_color`,`qr_design_eye_frame_color`,`qr_design_bg_color`,`string_notes`,`barcode_format`,`source_created`,`time_created`,`time_modified`,`is_favorite`,`image_bytes_array`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Placeholder indexes start at 1 and follow the column order in the INSERT text. Each
      // reference field is tested for null first and sent as SQL NULL in that case, so a missing
      // value is stored as NULL rather than causing a bind error.
      @Override
      public void bind(SupportSQLiteStatement statement, BarcodeEntity entity) {
        // Example: an entity with id "a1" binds "a1" at slot 1; with a null id the row is written
        // with a NULL id, which the id = ? lookups, the delete and the favorite update in this
        // class can never match.
        if (entity.id == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.id);
        }
        // raw_data at slot 2 is the column every keyword search below runs LIKE against; a NULL
        // here keeps the row out of all of those searches, since NULL LIKE anything is never true.
        if (entity.rawData == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.rawData);
        }
        // barcode_title at slot 3 is the only sort key of the two ...SortByName reads.
        if (entity.barcodeTitle == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.barcodeTitle);
        }
        // qr_code_type at slot 4 is the first sort key of the two ...SortByType reads.
        if (entity.qrCodeType == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.qrCodeType);
        }
        // The five design ids at slots 5 to 9 are bound with bindLong and no null test, so the
        // stored value in those columns is always a number.
        statement.bindLong(5, entity.qrDesignBodyId);
        statement.bindLong(6, entity.qrDesignMarkerId);
        statement.bindLong(7, entity.qrDesignLogoId);
        statement.bindLong(8, entity.qrDesignTemplateId);
        statement.bindLong(9, entity.qrDesignColorsId);
        // The four colour strings fill slots 10 to 13, each one nullable in the same way as the
        // text fields above.
        if (entity.qrDesignBodyColor == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.qrDesignBodyColor);
        }
        if (entity.qrDesignEyeBallColor == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.qrDesignEyeBallColor);
        }
        if (entity.qrDesignEyeFrameColor == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.qrDesignEyeFrameColor);
        }
        if (entity.qrDesignBgColor == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.qrDesignBgColor);
        }
        // stringNotes at slot 14; no query in this class filters or sorts on it, it is only stored
        // and read back.
        if (entity.stringNotes == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.stringNotes);
        }
        // barcode_format at slot 15 and source_created at 16 are plain numbers. The value at 16
        // decides which set a row joins: the scanned reads and clears filter on 0, the created
        // ones on 1, and a row holding any other value appears in neither set and is removed by
        // neither clear.
        statement.bindLong(15, entity.barcodeFormat);
        statement.bindLong(16, entity.sourceCreated);
        // Both timestamps go in as 64-bit longs at slots 17 and 18; time_created is the key of the
        // recent list and of the ...SortByTime reads, and a tie-breaker in several other sorts.
        statement.bindLong(17, entity.timeCreated);
        statement.bindLong(18, entity.timeModified);
        // SQLite has no boolean storage type, so the flag is stored as 1 for true and 0 for false;
        // the reads below turn any non-zero value back into true.
        final int _tmp;
        _tmp = entity.isFavorite ? 1 : 0;
        statement.bindLong(19, _tmp);
        // The image is written as a BLOB at slot 20, or NULL when the entity carries no bytes.
        if (entity.imageBytesArray == null) {
          statement.bindNull(20);
        } else {
          statement.bindBlob(20, entity.imageBytesArray);
        }
      }
    };
    // Delete adapter: handle binds the entity and runs the statement once. Only the id takes part,
    // so the other fields of the passed entity may differ from the stored row and that row is
    // still removed.
    this.__deletionAdapterOfBarcodeEntity = new EntityDeletionOrUpdateAdapter<BarcodeEntity>(__db) {
      @Override
      public String createQuery() {
        // Matches on id alone; when no row has that id the statement changes nothing and raises no
        // error.
        return "DELETE FROM `barcode_entity` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, BarcodeEntity entity) {
        // A null id binds NULL, and since id = NULL is never true in SQL, such a call deletes
        // nothing.
        if (entity.id == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.id);
        }
      }
    };
    // Fixed text with no parameters, so the compiled statement can be run again as it is on every
    // call.
    this.__preparedStmtOfClearAllScannedBarcode = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every row of the scanned set, favorites included, and leaves all created rows in
        // place.
        final String _query = "DELETE FROM barcode_entity WHERE source_created = 0";
        return _query;
      }
    };
    this.__preparedStmtOfClearAllCreatedBarcode = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Counterpart of the scanned clear, for the rows with source_created = 1.
        final String _query = "DELETE FROM barcode_entity WHERE source_created = 1";
        return _query;
      }
    };
    this.__preparedStmtOfClearAllFavoritesScannedBarcode = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // SQLite reads the keyword true as 1, which matches the 1 that the insert binds for a
        // favorite. Both conditions must hold, so favorites in the created set are kept.
        final String _query = "DELETE FROM barcode_entity WHERE is_favorite = true AND source_created = 0";
        return _query;
      }
    };
    // Reusable UPDATE; updateFavoriteBarcode binds fresh values into both of its slots on each
    // call.
    this.__preparedStmtOfUpdateFavoriteBarcode = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Changes only is_favorite; time_modified and every other column keep the values they had.
        final String _query = "UPDATE barcode_entity SET is_favorite = ? WHERE id = ?";
        return _query;
      }
    };
  }

  /**
   * Writes or overwrites one entity inside a transaction, so the row is stored whole or not at
   * all.
   */
  @Override
  public void insertBarcode(final BarcodeEntity barcodeEntity) {
    // Room throws here when the calling thread is inside a suspending transaction, so this
    // blocking write is refused there instead of running.
    __db.assertNotSuspendingTransaction();
    // The try/finally shape is needed: endTransaction commits only if setTransactionSuccessful ran
    // first, so an exception from insert skips that call and the transaction rolls back.
    __db.beginTransaction();
    try {
      // The adapter compiles its INSERT or reuses it, runs bind for this entity and executes it;
      // the new row id it could give is not returned to the caller.
      __insertionAdapterOfBarcodeEntity.insert(barcodeEntity);
      __db.setTransactionSuccessful();
    } finally {
      // Runs on success and on failure alike, so no transaction is left open after the method
      // returns or throws.
      __db.endTransaction();
    }
  }

  /**
   * Removes the row whose id equals the entity's id, with the same commit-or-roll-back shape as
   * insertBarcode.
   */
  @Override
  public void deleteBarcode(final BarcodeEntity barcodeEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds the id and runs the DELETE; its count of affected rows is dropped here, so a
      // caller cannot tell whether any row was removed.
      __deletionAdapterOfBarcodeEntity.handle(barcodeEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes the whole scanned set with one statement inside one transaction.
   */
  @Override
  public void clearAllScannedBarcode() {
    __db.assertNotSuspendingTransaction();
    // acquire happens before the transaction and is paired with release in the finally, so the
    // shared statement goes back for the next call even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearAllScannedBarcode.acquire();
    __db.beginTransaction();
    try {
      // executeUpdateDelete gives the number of rows removed; it is not used, so having no
      // matching rows is a silent no-op.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      // Ends the transaction first and only then hands the statement back, so it is not reused
      // before its work is committed or rolled back.
      __db.endTransaction();
      __preparedStmtOfClearAllScannedBarcode.release(_stmt);
    }
  }

  /**
   * Same shape as clearAllScannedBarcode, for the created set.
   */
  @Override
  public void clearAllCreatedBarcode() {
    __db.assertNotSuspendingTransaction();
    // If the shared statement is still out with another caller, acquire gives a separately
    // compiled one instead, so two concurrent clears do not share one statement object.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearAllCreatedBarcode.acquire();
    __db.beginTransaction();
    try {
      // Only rows with source_created = 1 go; the scanned set is untouched.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      // Same end-then-release order as the scanned clear.
      __db.endTransaction();
      __preparedStmtOfClearAllCreatedBarcode.release(_stmt);
    }
  }

  /**
   * Drops the favorite scanned rows only, leaving the non-favorite scanned rows and the whole
   * created set.
   */
  @Override
  public void clearAllFavoritesScannedBarcode() {
    __db.assertNotSuspendingTransaction();
    // There is nothing to bind, so the acquired statement runs exactly as compiled.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearAllFavoritesScannedBarcode.acquire();
    __db.beginTransaction();
    try {
      // Example: of the rows (scanned, favorite), (scanned, not favorite) and (created, favorite),
      // only the first is deleted and the other two stay.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      // Release again follows endTransaction, as in the other clears.
      __db.endTransaction();
      __preparedStmtOfClearAllFavoritesScannedBarcode.release(_stmt);
    }
  }

  /**
   * Sets or clears the favorite flag of the row with the given id; an id that matches no row
   * changes nothing and raises no error.
   */
  @Override
  public void updateFavoriteBarcode(final String id, final boolean isFavorite) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateFavoriteBarcode.acquire();
    // Slot 1 takes the flag and slot 2 the id, in the order the ? marks appear in the UPDATE text;
    // swapping them would compare id against 1 or 0 and write the id into is_favorite.
    int _argIndex = 1;
    final int _tmp;
    // true becomes 1 and false 0, the same encoding the insert uses, so the favorite reads, sorts
    // and clear all see the change.
    _tmp = isFavorite ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    // A null id is bound as NULL, and id = NULL matches no row, so the call then updates nothing.
    if (id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, id);
    }
    // The values are bound before the transaction opens; only the execution runs inside it.
    __db.beginTransaction();
    try {
      // The count of changed rows is ignored; every row whose id equals the bound id gets the new
      // flag.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      // The statement goes back for reuse once the transaction has ended; the next call binds both
      // slots again before running it.
      __db.endTransaction();
      __preparedStmtOfUpdateFavoriteBarcode.release(_stmt);
    }
  }

  /**
   * Returns every scanned row as a list of new entities; an empty set gives an empty list, not
   * null.
   */
  @Override
  public List<BarcodeEntity> getAllScannedBarcode() {
    // There is no ORDER BY, so the order of the list is whatever SQLite yields and callers must
    // not depend on it.
    final String _sql = "SELECT * FROM barcode_entity WHERE source_created = 0";
    // Pooled query object for zero arguments; it must be handed back through release, which the
    // finally below does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Same suspending-transaction guard as the writes, checked before the query runs.
    __db.assertNotSuspendingTransaction();
    // Runs the read outside any explicit transaction and with no cancellation signal; the cursor
    // holds database resources until the finally below closes it.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once before the loop, so each row is read by plain
      // index; a missing column throws here, before any row is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfRawData = CursorUtil.getColumnIndexOrThrow(_cursor, "raw_data");
      final int _cursorIndexOfBarcodeTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "barcode_title");
      final int _cursorIndexOfQrCodeType = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_code_type");
      final int _cursorIndexOfQrDesignBodyId = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_body_id");
      final int _cursorIndexOfQrDesignMarkerId = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_marker_id");
      final int _cursorIndexOfQrDesignLogoId = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_logo_id");
      final int _cursorIndexOfQrDesignTemplateId = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_template_id");
      final int _cursorIndexOfQrDesignColorsId = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_colors_id");
      final int _cursorIndexOfQrDesignBodyColor = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_body_color");
      final int _cursorIndexOfQrDesignEyeBallColor = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_eye_ball_color");
      final int _cursorIndexOfQrDesignEyeFrameColor = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_eye_frame_color");
      final int _cursorIndexOfQrDesignBgColor = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_bg_color");
      final int _cursorIndexOfStringNotes = CursorUtil.getColumnIndexOrThrow(_cursor, "string_notes");
      final int _cursorIndexOfBarcodeFormat = CursorUtil.getColumnIndexOrThrow(_cursor, "barcode_format");
      final int _cursorIndexOfSourceCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "source_created");
      final int _cursorIndexOfTimeCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "time_created");
      final int _cursorIndexOfTimeModified = CursorUtil.getColumnIndexOrThrow(_cursor, "time_modified");
      final int _cursorIndexOfIsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "is_favorite");
      final int _cursorIndexOfImageBytesArray = CursorUtil.getColumnIndexOrThrow(_cursor, "image_bytes_array");
      // getCount only presizes the list; the loop below decides what is actually added.
      final List<BarcodeEntity> _result = new ArrayList<BarcodeEntity>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext visits each row once and an empty
      // result skips the body entirely.
      while(_cursor.moveToNext()) {
        final BarcodeEntity _item;
        // A new entity per row, so entries in the returned list never share field values by
        // object.
        _item = new BarcodeEntity();
        // Each text column is tested with isNull and left null on SQL NULL, mirroring how the
        // insert bound it.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _item.id = null;
        } else {
          _item.id = _cursor.getString(_cursorIndexOfId);
        }
        if (_cursor.isNull(_cursorIndexOfRawData)) {
          _item.rawData = null;
        } else {
          _item.rawData = _cursor.getString(_cursorIndexOfRawData);
        }
        if (_cursor.isNull(_cursorIndexOfBarcodeTitle)) {
          _item.barcodeTitle = null;
        } else {
          _item.barcodeTitle = _cursor.getString(_cursorIndexOfBarcodeTitle);
        }
        if (_cursor.isNull(_cursorIndexOfQrCodeType)) {
          _item.qrCodeType = null;
        } else {
          _item.qrCodeType = _cursor.getString(_cursorIndexOfQrCodeType);
        }
        // The design ids are read with getInt and no null test, the reverse of their bindLong on
        // insert.
        _item.qrDesignBodyId = _cursor.getInt(_cursorIndexOfQrDesignBodyId);
        _item.qrDesignMarkerId = _cursor.getInt(_cursorIndexOfQrDesignMarkerId);
        _item.qrDesignLogoId = _cursor.getInt(_cursorIndexOfQrDesignLogoId);
        _item.qrDesignTemplateId = _cursor.getInt(_cursorIndexOfQrDesignTemplateId);
        _item.qrDesignColorsId = _cursor.getInt(_cursorIndexOfQrDesignColorsId);
        if (_cursor.isNull(_cursorIndexOfQrDesignBodyColor)) {
          _item.qrDesignBodyColor = null;
        } else {
          _item.qrDesignBodyColor = _cursor.getString(_cursorIndexOfQrDesignBodyColor);
        }
        if (_cursor.isNull(_cursorIndexOfQrDesignEyeBallColor)) {
          _item.qrDesignEyeBallColor = null;
        } else {
          _item.qrDesignEyeBallColor = _cursor.getString(_cursorIndexOfQrDesignEyeBallColor);
        }
        if (_cursor.isNull(_cursorIndexOfQrDesignEyeFrameColor)) {
          _item.qrDesignEyeFrameColor = null;
        } else {
          _item.qrDesignEyeFrameColor = _cursor.getString(_cursorIndexOfQrDesignEyeFrameColor);
        }
        if (_cursor.isNull(_cursorIndexOfQrDesignBgColor)) {
          _item.qrDesignBgColor = null;
        } else {
          _item.qrDesignBgColor = _cursor.getString(_cursorIndexOfQrDesignBgColor);
        }
        if (_cursor.isNull(_cursorIndexOfStringNotes)) {
          _item.stringNotes = null;
        } else {
          _item.stringNotes = _cursor.getString(_cursorIndexOfStringNotes);
        }
        // barcode_format and source_created come back as ints and the two timestamps as longs,
        // matching the values the insert wrote.
        _item.barcodeFormat = _cursor.getInt(_cursorIndexOfBarcodeFormat);
        _item.sourceCreated = _cursor.getInt(_cursorIndexOfSourceCreated);
        _item.timeCreated = _cursor.getLong(_cursorIndexOfTimeCreated);
        _item.timeModified = _cursor.getLong(_cursorIndexOfTimeModified);
        // Any non-zero stored value reads as true: 1 gives true and 0 gives false.
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsFavorite);
        _item.isFavorite = _tmp != 0;
        // The image column comes back as a byte array, or stays null when the column is NULL.
        if (_cursor.isNull(_cursorIndexOfImageBytesArray)) {
          _item.imageBytesArray = null;
        } else {
          _item.imageBytesArray = _cursor.getBlob(_cursorIndexOfImageBytesArray);
        }
        _result.add(_item);
      }
      // The return value is fixed here, but the finally still runs, closing the cursor and
      // releasing the query before the caller gets the list.
      return _result;
    } finally {
      // The cursor is closed before the query object returns to its pool, so the pooled object is
      // not handed out again while its results are still open.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns every created row (source_created = 1) as a list, copied field by field in the same
   * way as getAllScannedBarcode.
   */
  @Override
  public List<BarcodeEntity> getAllCreatedBarcode() {
    // Rows whose source_created is anything other than 1 are left out, the scanned set included;
    // again no ORDER BY fixes the order.
    final String _sql = "SELECT * FROM barcode_entity WHERE source_created = 1";
    // No ? marks appear in the SQL, so the pooled query is taken for zero arguments and nothing is
    // bound.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // The name lookups use the column names of the table, so a renamed column breaks every read
      // here at once with an exception.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfRawData = CursorUtil.getColumnIndexOrThrow(_cursor, "raw_data");
      final int _cursorIndexOfBarcodeTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "barcode_title");
      final int _cursorIndexOfQrCodeType = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_code_type");
      final int _cursorIndexOfQrDesignBodyId = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_body_id");
      final int _cursorIndexOfQrDesignMarkerId = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_marker_id");
      final int _cursorIndexOfQrDesignLogoId = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_logo_id");
      final int _cursorIndexOfQrDesignTemplateId = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_template_id");
      final int _cursorIndexOfQrDesignColorsId = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_colors_id");
      final int _cursorIndexOfQrDesignBodyColor = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_body_color");
      final int _cursorIndexOfQrDesignEyeBallColor = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_eye_ball_color");
      final int _cursorIndexOfQrDesignEyeFrameColor = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_eye_frame_color");
      final int _cursorIndexOfQrDesignBgColor = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_bg_color");
      final int _cursorIndexOfStringNotes = CursorUtil.getColumnIndexOrThrow(_cursor, "string_notes");
      final int _cursorIndexOfBarcodeFormat = CursorUtil.getColumnIndexOrThrow(_cursor, "barcode_format");
      final int _cursorIndexOfSourceCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "source_created");
      final int _cursorIndexOfTimeCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "time_created");
      final int _cursorIndexOfTimeModified = CursorUtil.getColumnIndexOrThrow(_cursor, "time_modified");
      final int _cursorIndexOfIsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "is_favorite");
      final int _cursorIndexOfImageBytesArray = CursorUtil.getColumnIndexOrThrow(_cursor, "image_bytes_array");
      // An empty created set leaves this list empty and the loop never runs.
      final List<BarcodeEntity> _result = new ArrayList<BarcodeEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final BarcodeEntity _item;
        // Fields not present in the row layout keep whatever the BarcodeEntity constructor gave
        // them; all twenty listed columns are overwritten below.
        _item = new BarcodeEntity();
        if (_cursor.isNull(_cursorIndexOfId)) {
          _item.id = null;
        } else {
          _item.id = _cursor.getString(_cursorIndexOfId);
        }
        if (_cursor.isNull(_cursorIndexOfRawData)) {
          _item.rawData = null;
        } else {
          _item.rawData = _cursor.getString(_cursorIndexOfRawData);
        }
        if (_cursor.isNull(_cursorIndexOfBarcodeTitle)) {
          _item.barcodeTitle = null;
        } else {
          _item.barcodeTitle = _cursor.getString(_cursorIndexOfBarcodeTitle);
        }
        if (_cursor.isNull(_cursorIndexOfQrCodeType)) {
          _item.qrCodeType = null;
        } else {
          _item.qrCodeType = _cursor.getString(_cursorIndexOfQrCodeType);
        }
        // Numbers are copied as stored; no range check is made on the design ids.
        _item.qrDesignBodyId = _cursor.getInt(_cursorIndexOfQrDesignBodyId);
        _item.qrDesignMarkerId = _cursor.getInt(_cursorIndexOfQrDesignMarkerId);
        _item.qrDesignLogoId = _cursor.getInt(_cursorIndexOfQrDesignLogoId);
        _item.qrDesignTemplateId = _cursor.getInt(_cursorIndexOfQrDesignTemplateId);
        _item.qrDesignColorsId = _cursor.getInt(_cursorIndexOfQrDesignColorsId);
        if (_cursor.isNull(_cursorIndexOfQrDesignBodyColor)) {
          _item.qrDesignBodyColor = null;
        } else {
          _item.qrDesignBodyColor = _cursor.getString(_cursorIndexOfQrDesignBodyColor);
        }
        if (_cursor.isNull(_cursorIndexOfQrDesignEyeBallColor)) {
          _item.qrDesignEyeBallColor = null;
        } else {
          _item.qrDesignEyeBallColor = _cursor.getString(_cursorIndexOfQrDesignEyeBallColor);
        }
        if (_cursor.isNull(_cursorIndexOfQrDesignEyeFrameColor)) {
          _item.qrDesignEyeFrameColor = null;
        } else {
          _item.qrDesignEyeFrameColor = _cursor.getString(_cursorIndexOfQrDesignEyeFrameColor);
        }
        if (_cursor.isNull(_cursorIndexOfQrDesignBgColor)) {
          _item.qrDesignBgColor = null;
        } else {
          _item.qrDesignBgColor = _cursor.getString(_cursorIndexOfQrDesignBgColor);
        }
        if (_cursor.isNull(_cursorIndexOfStringNotes)) {
          _item.stringNotes = null;
        } else {
          _item.stringNotes = _cursor.getString(_cursorIndexOfStringNotes);
        }
        // sourceCreated here is always 1 for rows this query returns, because of its WHERE clause.
        _item.barcodeFormat = _cursor.getInt(_cursorIndexOfBarcodeFormat);
        _item.sourceCreated = _cursor.getInt(_cursorIndexOfSourceCreated);
        _item.timeCreated = _cursor.getLong(_cursorIndexOfTimeCreated);
        _item.timeModified = _cursor.getLong(_cursorIndexOfTimeModified);
        // Same non-zero-means-true rule as the other reads.
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsFavorite);
        _item.isFavorite = _tmp != 0;
        if (_cursor.isNull(_cursorIndexOfImageBytesArray)) {
          _item.imageBytesArray = null;
        } else {
          _item.imageBytesArray = _cursor.getBlob(_cursorIndexOfImageBytesArray);
        }
        _result.add(_item);
      }
      // The caller owns the returned list; the cursor it came from is already closed by then.
      return _result;
    } finally {
      // Close then release, in the same order as every other read.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the whole scanned set with favorites ahead of the rest; rows that are not favorites
   * are included, not filtered out.
   */
  @Override
  public List<BarcodeEntity> getAllFavoritesScannedBarcode() {
    // DESC on is_favorite puts 1 before 0, and with no second key the order inside each group is
    // not fixed. Example: rows A (0), B (1) and C (1) come back as B and C in either order, then
    // A.
    final String _sql = "SELECT * FROM barcode_entity WHERE source_created = 0 ORDER BY is_favorite DESC";
    // Zero-argument pooled query; the filter and the sort are fixed in the SQL text.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The cursor returns rows in the sorted order, and the loop below keeps that order in the
    // list.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfRawData = CursorUtil.getColumnIndexOrThrow(_cursor, "raw_data");
      final int _cursorIndexOfBarcodeTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "barcode_title");
      final int _cursorIndexOfQrCodeType = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_code_type");
      final int _cursorIndexOfQrDesignBodyId = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_body_id");
      final int _cursorIndexOfQrDesignMarkerId = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_marker_id");
      final int _cursorIndexOfQrDesignLogoId = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_logo_id");
      final int _cursorIndexOfQrDesignTemplateId = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_template_id");
      final int _cursorIndexOfQrDesignColorsId = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_colors_id");
      final int _cursorIndexOfQrDesignBodyColor = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_body_color");
      final int _cursorIndexOfQrDesignEyeBallColor = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_eye_ball_color");
      final int _cursorIndexOfQrDesignEyeFrameColor = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_eye_frame_color");
      final int _cursorIndexOfQrDesignBgColor = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_bg_color");
      final int _cursorIndexOfStringNotes = CursorUtil.getColumnIndexOrThrow(_cursor, "string_notes");
      final int _cursorIndexOfBarcodeFormat = CursorUtil.getColumnIndexOrThrow(_cursor, "barcode_format");
      final int _cursorIndexOfSourceCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "source_created");
      final int _cursorIndexOfTimeCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "time_created");
      final int _cursorIndexOfTimeModified = CursorUtil.getColumnIndexOrThrow(_cursor, "time_modified");
      final int _cursorIndexOfIsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "is_favorite");
      final int _cursorIndexOfImageBytesArray = CursorUtil.getColumnIndexOrThrow(_cursor, "image_bytes_array");
      // Presized from the full row count, since no rows are dropped while copying.
      final List<BarcodeEntity> _result = new ArrayList<BarcodeEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final BarcodeEntity _item;
        // One new entity per row, added in the same order as the sort produced.
        _item = new BarcodeEntity();
        if (_cursor.isNull(_cursorIndexOfId)) {
          _item.id = null;
        } else {
          _item.id = _cursor.getString(_cursorIndexOfId);
        }
        if (_cursor.isNull(_cursorIndexOfRawData)) {
          _item.rawData = null;
        } else {
          _item.rawData = _cursor.getString(_cursorIndexOfRawData);
        }
        if (_cursor.isNull(_cursorIndexOfBarcodeTitle)) {
          _item.barcodeTitle = null;
        } else {
          _item.barcodeTitle = _cursor.getString(_cursorIndexOfBarcodeTitle);
        }
        if (_cursor.isNull(_cursorIndexOfQrCodeType)) {
          _item.qrCodeType = null;
        } else {
          _item.qrCodeType = _cursor.getString(_cursorIndexOfQrCodeType);
        }
        _item.qrDesignBodyId = _cursor.getInt(_cursorIndexOfQrDesignBodyId);
        _item.qrDesignMarkerId = _cursor.getInt(_cursorIndexOfQrDesignMarkerId);
        _item.qrDesignLogoId = _cursor.getInt(_cursorIndexOfQrDesignLogoId);
        _item.qrDesignTemplateId = _cursor.getInt(_cursorIndexOfQrDesignTemplateId);
        _item.qrDesignColorsId = _cursor.getInt(_cursorIndexOfQrDesignColorsId);
        if (_cursor.isNull(_cursorIndexOfQrDesignBodyColor)) {
          _item.qrDesignBodyColor = null;
        } else {
          _item.qrDesignBodyColor = _cursor.getString(_cursorIndexOfQrDesignBodyColor);
        }
        if (_cursor.isNull(_cursorIndexOfQrDesignEyeBallColor)) {
          _item.qrDesignEyeBallColor = null;
        } else {
          _item.qrDesignEyeBallColor = _cursor.getString(_cursorIndexOfQrDesignEyeBallColor);
        }
        if (_cursor.isNull(_cursorIndexOfQrDesignEyeFrameColor)) {
          _item.qrDesignEyeFrameColor = null;
        } else {
          _item.qrDesignEyeFrameColor = _cursor.getString(_cursorIndexOfQrDesignEyeFrameColor);
        }
        if (_cursor.isNull(_cursorIndexOfQrDesignBgColor)) {
          _item.qrDesignBgColor = null;
        } else {
          _item.qrDesignBgColor = _cursor.getString(_cursorIndexOfQrDesignBgColor);
        }
        if (_cursor.isNull(_cursorIndexOfStringNotes)) {
          _item.stringNotes = null;
        } else {
          _item.stringNotes = _cursor.getString(_cursorIndexOfStringNotes);
        }
        _item.barcodeFormat = _cursor.getInt(_cursorIndexOfBarcodeFormat);
        _item.sourceCreated = _cursor.getInt(_cursorIndexOfSourceCreated);
        _item.timeCreated = _cursor.getLong(_cursorIndexOfTimeCreated);
        _item.timeModified = _cursor.getLong(_cursorIndexOfTimeModified);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsFavorite);
        // The flag read here is the value the query sorted on, so a caller can find where the
        // favorites end by scanning for the first false.
        _item.isFavorite = _tmp != 0;
        if (_cursor.isNull(_cursorIndexOfImageBytesArray)) {
          _item.imageBytesArray = null;
        } else {
          _item.imageBytesArray = _cursor.getBlob(_cursorIndexOfImageBytesArray);
        }
        _result.add(_item);
      }
      // An empty scanned set yields an empty list.
      return _result;
    } finally {
      // The cursor is closed and the query released whether the copy finished or threw.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Created-set counterpart of getAllFavoritesScannedBarcode: every row with source_created = 1,
   * favorites first, non-favorites kept.
   */
  @Override
  public List<BarcodeEntity> getAllFavoritesCreatedBarcode() {
    // The same single sort key as the scanned version, so the order among favorites, and among
    // non-favorites, is not fixed.
    final String _sql = "SELECT * FROM barcode_entity WHERE source_created = 1 ORDER BY is_favorite DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Read runs without a transaction, so a write committed between two calls can change the
    // result of the next one.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfRawData = CursorUtil.getColumnIndexOrThrow(_cursor, "raw_data");
      final int _cursorIndexOfBarcodeTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "barcode_title");
      final int _cursorIndexOfQrCodeType = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_code_type");
      final int _cursorIndexOfQrDesignBodyId = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_body_id");
      final int _cursorIndexOfQrDesignMarkerId = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_marker_id");
      final int _cursorIndexOfQrDesignLogoId = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_logo_id");
      final int _cursorIndexOfQrDesignTemplateId = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_template_id");
      final int _cursorIndexOfQrDesignColorsId = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_colors_id");
      final int _cursorIndexOfQrDesignBodyColor = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_body_color");
      final int _cursorIndexOfQrDesignEyeBallColor = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_eye_ball_color");
      final int _cursorIndexOfQrDesignEyeFrameColor = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_eye_frame_color");
      final int _cursorIndexOfQrDesignBgColor = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_bg_color");
      final int _cursorIndexOfStringNotes = CursorUtil.getColumnIndexOrThrow(_cursor, "string_notes");
      final int _cursorIndexOfBarcodeFormat = CursorUtil.getColumnIndexOrThrow(_cursor, "barcode_format");
      final int _cursorIndexOfSourceCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "source_created");
      final int _cursorIndexOfTimeCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "time_created");
      final int _cursorIndexOfTimeModified = CursorUtil.getColumnIndexOrThrow(_cursor, "time_modified");
      final int _cursorIndexOfIsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "is_favorite");
      final int _cursorIndexOfImageBytesArray = CursorUtil.getColumnIndexOrThrow(_cursor, "image_bytes_array");
      // Initial capacity only; the list still grows if the count and the rows differ.
      final List<BarcodeEntity> _result = new ArrayList<BarcodeEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final BarcodeEntity _item;
        _item = new BarcodeEntity();
        if (_cursor.isNull(_cursorIndexOfId)) {
          _item.id = null;
        } else {
          _item.id = _cursor.getString(_cursorIndexOfId);
        }
        if (_cursor.isNull(_cursorIndexOfRawData)) {
          _item.rawData = null;
        } else {
          _item.rawData = _cursor.getString(_cursorIndexOfRawData);
        }
        if (_cursor.isNull(_cursorIndexOfBarcodeTitle)) {
          _item.barcodeTitle = null;
        } else {
          _item.barcodeTitle = _cursor.getString(_cursorIndexOfBarcodeTitle);
        }
        if (_cursor.isNull(_cursorIndexOfQrCodeType)) {
          _item.qrCodeType = null;
        } else {
          _item.qrCodeType = _cursor.getString(_cursorIndexOfQrCodeType);
        }
        _item.qrDesignBodyId = _cursor.getInt(_cursorIndexOfQrDesignBodyId);
        _item.qrDesignMarkerId = _cursor.getInt(_cursorIndexOfQrDesignMarkerId);
        _item.qrDesignLogoId = _cursor.getInt(_cursorIndexOfQrDesignLogoId);
        _item.qrDesignTemplateId = _cursor.getInt(_cursorIndexOfQrDesignTemplateId);
        _item.qrDesignColorsId = _cursor.getInt(_cursorIndexOfQrDesignColorsId);
        if (_cursor.isNull(_cursorIndexOfQrDesignBodyColor)) {
          _item.qrDesignBodyColor = null;
        } else {
          _item.qrDesignBodyColor = _cursor.getString(_cursorIndexOfQrDesignBodyColor);
        }
        if (_cursor.isNull(_cursorIndexOfQrDesignEyeBallColor)) {
          _item.qrDesignEyeBallColor = null;
        } else {
          _item.qrDesignEyeBallColor = _cursor.getString(_cursorIndexOfQrDesignEyeBallColor);
        }
        if (_cursor.isNull(_cursorIndexOfQrDesignEyeFrameColor)) {
          _item.qrDesignEyeFrameColor = null;
        } else {
          _item.qrDesignEyeFrameColor = _cursor.getString(_cursorIndexOfQrDesignEyeFrameColor);
        }
        if (_cursor.isNull(_cursorIndexOfQrDesignBgColor)) {
          _item.qrDesignBgColor = null;
        } else {
          _item.qrDesignBgColor = _cursor.getString(_cursorIndexOfQrDesignBgColor);
        }
        if (_cursor.isNull(_cursorIndexOfStringNotes)) {
          _item.stringNotes = null;
        } else {
          _item.stringNotes = _cursor.getString(_cursorIndexOfStringNotes);
        }
        _item.barcodeFormat = _cursor.getInt(_cursorIndexOfBarcodeFormat);
        _item.sourceCreated = _cursor.getInt(_cursorIndexOfSourceCreated);
        _item.timeCreated = _cursor.getLong(_cursorIndexOfTimeCreated);
        _item.timeModified = _cursor.getLong(_cursorIndexOfTimeModified);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsFavorite);
        // A stored 1 gives true, so those entries sit at the front of the list.
        _item.isFavorite = _tmp != 0;
        if (_cursor.isNull(_cursorIndexOfImageBytesArray)) {
          _item.imageBytesArray = null;
        } else {
          _item.imageBytesArray = _cursor.getBlob(_cursorIndexOfImageBytesArray);
        }
        _result.add(_item);
      }
      // The list may hold favorites only, non-favorites only, or both; nothing is removed after
      // sorting.
      return _result;
    } finally {
      // Close and release in the usual order.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns only the favorite rows, taken from both the scanned and the created set, in no fixed
   * order.
   */
  @Override
  public List<BarcodeEntity> getAllFavoritesBarcode() {
    // Unlike the other favorite reads there is no source_created condition here, so scanned and
    // created favorites are mixed in one list.
    final String _sql = "SELECT * FROM barcode_entity WHERE is_favorite = true";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // No arguments were bound; the filter lives entirely in the SQL text.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfRawData = CursorUtil.getColumnIndexOrThrow(_cursor, "raw_data");
      final int _cursorIndexOfBarcodeTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "barcode_title");
      final int _cursorIndexOfQrCodeType = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_code_type");
      final int _cursorIndexOfQrDesignBodyId = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_body_id");
      final int _cursorIndexOfQrDesignMarkerId = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_marker_id");
      final int _cursorIndexOfQrDesignLogoId = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_logo_id");
      final int _cursorIndexOfQrDesignTemplateId = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_template_id");
      final int _cursorIndexOfQrDesignColorsId = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_colors_id");
      final int _cursorIndexOfQrDesignBodyColor = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_body_color");
      final int _cursorIndexOfQrDesignEyeBallColor = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_eye_ball_color");
      final int _cursorIndexOfQrDesignEyeFrameColor = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_eye_frame_color");
      final int _cursorIndexOfQrDesignBgColor = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_bg_color");
      final int _cursorIndexOfStringNotes = CursorUtil.getColumnIndexOrThrow(_cursor, "string_notes");
      final int _cursorIndexOfBarcodeFormat = CursorUtil.getColumnIndexOrThrow(_cursor, "barcode_format");
      final int _cursorIndexOfSourceCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "source_created");
      final int _cursorIndexOfTimeCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "time_created");
      final int _cursorIndexOfTimeModified = CursorUtil.getColumnIndexOrThrow(_cursor, "time_modified");
      final int _cursorIndexOfIsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "is_favorite");
      final int _cursorIndexOfImageBytesArray = CursorUtil.getColumnIndexOrThrow(_cursor, "image_bytes_array");
      // The count here is the number of favorites across both sets.
      final List<BarcodeEntity> _result = new ArrayList<BarcodeEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final BarcodeEntity _item;
        _item = new BarcodeEntity();
        if (_cursor.isNull(_cursorIndexOfId)) {
          _item.id = null;
        } else {
          _item.id = _cursor.getString(_cursorIndexOfId);
        }
        if (_cursor.isNull(_cursorIndexOfRawData)) {
          _item.rawData = null;
        } else {
          _item.rawData = _cursor.getString(_cursorIndexOfRawData);
        }
        if (_cursor.isNull(_cursorIndexOfBarcodeTitle)) {
          _item.barcodeTitle = null;
        } else {
          _item.barcodeTitle = _cursor.getString(_cursorIndexOfBarcodeTitle);
        }
        if (_cursor.isNull(_cursorIndexOfQrCodeType)) {
          _item.qrCodeType = null;
        } else {
          _item.qrCodeType = _cursor.getString(_cursorIndexOfQrCodeType);
        }
        _item.qrDesignBodyId = _cursor.getInt(_cursorIndexOfQrDesignBodyId);
        _item.qrDesignMarkerId = _cursor.getInt(_cursorIndexOfQrDesignMarkerId);
        _item.qrDesignLogoId = _cursor.getInt(_cursorIndexOfQrDesignLogoId);
        _item.qrDesignTemplateId = _cursor.getInt(_cursorIndexOfQrDesignTemplateId);
        _item.qrDesignColorsId = _cursor.getInt(_cursorIndexOfQrDesignColorsId);
        if (_cursor.isNull(_cursorIndexOfQrDesignBodyColor)) {
          _item.qrDesignBodyColor = null;
        } else {
          _item.qrDesignBodyColor = _cursor.getString(_cursorIndexOfQrDesignBodyColor);
        }
        if (_cursor.isNull(_cursorIndexOfQrDesignEyeBallColor)) {
          _item.qrDesignEyeBallColor = null;
        } else {
          _item.qrDesignEyeBallColor = _cursor.getString(_cursorIndexOfQrDesignEyeBallColor);
        }
        if (_cursor.isNull(_cursorIndexOfQrDesignEyeFrameColor)) {
          _item.qrDesignEyeFrameColor = null;
        } else {
          _item.qrDesignEyeFrameColor = _cursor.getString(_cursorIndexOfQrDesignEyeFrameColor);
        }
        if (_cursor.isNull(_cursorIndexOfQrDesignBgColor)) {
          _item.qrDesignBgColor = null;
        } else {
          _item.qrDesignBgColor = _cursor.getString(_cursorIndexOfQrDesignBgColor);
        }
        if (_cursor.isNull(_cursorIndexOfStringNotes)) {
          _item.stringNotes = null;
        } else {
          _item.stringNotes = _cursor.getString(_cursorIndexOfStringNotes);
        }
        _item.barcodeFormat = _cursor.getInt(_cursorIndexOfBarcodeFormat);
        _item.sourceCreated = _cursor.getInt(_cursorIndexOfSourceCreated);
        _item.timeCreated = _cursor.getLong(_cursorIndexOfTimeCreated);
        _item.timeModified = _cursor.getLong(_cursorIndexOfTimeModified);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsFavorite);
        // Because of the WHERE clause, isFavorite comes out true for each entity in this list.
        _item.isFavorite = _tmp != 0;
        if (_cursor.isNull(_cursorIndexOfImageBytesArray)) {
          _item.imageBytesArray = null;
        } else {
          _item.imageBytesArray = _cursor.getBlob(_cursorIndexOfImageBytesArray);
        }
        _result.add(_item);
      }
      // Returns an empty list when no row has the flag set.
      return _result;
    } finally {
      // The same close-then-release pair ends this read.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Looks up one row by id and returns it as an entity, or returns null when no row matches.
   */
  @Override
  public BarcodeEntity getBarcodeEntityById(final String barcodeId) {
    // LIMIT 1 keeps the result to a single row even if several rows share the id; which one comes
    // back then is not fixed by the query.
    final String _sql = "SELECT * FROM barcode_entity WHERE id = ? LIMIT 1";
    // Pooled query sized for one argument; the second argument of acquire must equal the number of
    // ? marks in the SQL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds NULL, and id = NULL never matches, so a null argument always leads to a null
    // result.
    if (barcodeId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, barcodeId);
    }
    __db.assertNotSuspendingTransaction();
    // The cursor holds zero rows or one row.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfRawData = CursorUtil.getColumnIndexOrThrow(_cursor, "raw_data");
      final int _cursorIndexOfBarcodeTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "barcode_title");
      final int _cursorIndexOfQrCodeType = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_code_type");
      final int _cursorIndexOfQrDesignBodyId = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_body_id");
      final int _cursorIndexOfQrDesignMarkerId = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_marker_id");
      final int _cursorIndexOfQrDesignLogoId = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_logo_id");
      final int _cursorIndexOfQrDesignTemplateId = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_template_id");
      final int _cursorIndexOfQrDesignColorsId = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_colors_id");
      final int _cursorIndexOfQrDesignBodyColor = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_body_color");
      final int _cursorIndexOfQrDesignEyeBallColor = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_eye_ball_color");
      final int _cursorIndexOfQrDesignEyeFrameColor = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_eye_frame_color");
      final int _cursorIndexOfQrDesignBgColor = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_bg_color");
      final int _cursorIndexOfStringNotes = CursorUtil.getColumnIndexOrThrow(_cursor, "string_notes");
      final int _cursorIndexOfBarcodeFormat = CursorUtil.getColumnIndexOrThrow(_cursor, "barcode_format");
      final int _cursorIndexOfSourceCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "source_created");
      final int _cursorIndexOfTimeCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "time_created");
      final int _cursorIndexOfTimeModified = CursorUtil.getColumnIndexOrThrow(_cursor, "time_modified");
      final int _cursorIndexOfIsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "is_favorite");
      final int _cursorIndexOfImageBytesArray = CursorUtil.getColumnIndexOrThrow(_cursor, "image_bytes_array");
      // Declared final and assigned on exactly one branch below, either a filled entity or null.
      final BarcodeEntity _result;
      // moveToFirst is false for an empty result, and the else branch then yields null, so callers
      // must check for null before using the result.
      if (_cursor.moveToFirst()) {
        _result = new BarcodeEntity();
        // Fields are set straight on the result object, since there is at most one row and no list
        // is needed.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _result.id = null;
        } else {
          _result.id = _cursor.getString(_cursorIndexOfId);
        }
        if (_cursor.isNull(_cursorIndexOfRawData)) {
          _result.rawData = null;
        } else {
          _result.rawData = _cursor.getString(_cursorIndexOfRawData);
        }
        if (_cursor.isNull(_cursorIndexOfBarcodeTitle)) {
          _result.barcodeTitle = null;
        } else {
          _result.barcodeTitle = _cursor.getString(_cursorIndexOfBarcodeTitle);
        }
        if (_cursor.isNull(_cursorIndexOfQrCodeType)) {
          _result.qrCodeType = null;
        } else {
          _result.qrCodeType = _cursor.getString(_cursorIndexOfQrCodeType);
        }
        _result.qrDesignBodyId = _cursor.getInt(_cursorIndexOfQrDesignBodyId);
        _result.qrDesignMarkerId = _cursor.getInt(_cursorIndexOfQrDesignMarkerId);
        _result.qrDesignLogoId = _cursor.getInt(_cursorIndexOfQrDesignLogoId);
        _result.qrDesignTemplateId = _cursor.getInt(_cursorIndexOfQrDesignTemplateId);
        _result.qrDesignColorsId = _cursor.getInt(_cursorIndexOfQrDesignColorsId);
        if (_cursor.isNull(_cursorIndexOfQrDesignBodyColor)) {
          _result.qrDesignBodyColor = null;
        } else {
          _result.qrDesignBodyColor = _cursor.getString(_cursorIndexOfQrDesignBodyColor);
        }
        if (_cursor.isNull(_cursorIndexOfQrDesignEyeBallColor)) {
          _result.qrDesignEyeBallColor = null;
        } else {
          _result.qrDesignEyeBallColor = _cursor.getString(_cursorIndexOfQrDesignEyeBallColor);
        }
        if (_cursor.isNull(_cursorIndexOfQrDesignEyeFrameColor)) {
          _result.qrDesignEyeFrameColor = null;
        } else {
          _result.qrDesignEyeFrameColor = _cursor.getString(_cursorIndexOfQrDesignEyeFrameColor);
        }
        if (_cursor.isNull(_cursorIndexOfQrDesignBgColor)) {
          _result.qrDesignBgColor = null;
        } else {
          _result.qrDesignBgColor = _cursor.getString(_cursorIndexOfQrDesignBgColor);
        }
        if (_cursor.isNull(_cursorIndexOfStringNotes)) {
          _result.stringNotes = null;
        } else {
          _result.stringNotes = _cursor.getString(_cursorIndexOfStringNotes);
        }
        _result.barcodeFormat = _cursor.getInt(_cursorIndexOfBarcodeFormat);
        _result.sourceCreated = _cursor.getInt(_cursorIndexOfSourceCreated);
        _result.timeCreated = _cursor.getLong(_cursorIndexOfTimeCreated);
        _result.timeModified = _cursor.getLong(_cursorIndexOfTimeModified);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsFavorite);
        // Same non-zero-means-true rule for the flag.
        _result.isFavorite = _tmp != 0;
        if (_cursor.isNull(_cursorIndexOfImageBytesArray)) {
          _result.imageBytesArray = null;
        } else {
          _result.imageBytesArray = _cursor.getBlob(_cursorIndexOfImageBytesArray);
        }
      } else {
        // Null stands for no matching row; no exception is thrown for a missing id.
        _result = null;
      }
      // Returned before the finally, which still runs and frees the cursor and the query.
      return _result;
    } finally {
      // The cursor is closed even when the row copy throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Keyword search in the scanned set: rows whose raw_data contains the input, favorites first and
   * newest first within each group.
   */
  @Override
  public List<BarcodeEntity> getAllScannedBarcodeByKeyAndSortByFavorite(final String input) {
    // The pattern is built in SQL as '%' || input || '%', so the input may match anywhere in
    // raw_data. % and _ inside the input act as wildcards because they are not escaped, and SQLite
    // LIKE ignores case for ASCII letters by default. Example: input "ab" becomes "%ab%" and
    // matches "xABy". The sort then turns (fav 0, t 300), (fav 1, t 100), (fav 1, t 200) into t
    // 200, t 100, t 300.
    final String _sql = "SELECT * FROM barcode_entity WHERE raw_data LIKE '%' || ? || '%' AND source_created = 0 ORDER BY is_favorite DESC, time_created DESC";
    // One ? mark in the SQL, so the pooled query is taken for one argument.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null input is bound as NULL; '%' || NULL || '%' is NULL, so no row matches and the result
    // is an empty list.
    if (input == null) {
      _statement.bindNull(_argIndex);
    } else {
      // The input is bound as a value rather than spliced into the SQL text, so quote characters
      // in it are matched as plain text.
      _statement.bindString(_argIndex, input);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfRawData = CursorUtil.getColumnIndexOrThrow(_cursor, "raw_data");
      final int _cursorIndexOfBarcodeTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "barcode_title");
      final int _cursorIndexOfQrCodeType = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_code_type");
      final int _cursorIndexOfQrDesignBodyId = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_body_id");
      final int _cursorIndexOfQrDesignMarkerId = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_marker_id");
      final int _cursorIndexOfQrDesignLogoId = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_logo_id");
      final int _cursorIndexOfQrDesignTemplateId = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_template_id");
      final int _cursorIndexOfQrDesignColorsId = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_colors_id");
      final int _cursorIndexOfQrDesignBodyColor = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_body_color");
      final int _cursorIndexOfQrDesignEyeBallColor = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_eye_ball_color");
      final int _cursorIndexOfQrDesignEyeFrameColor = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_eye_frame_color");
      final int _cursorIndexOfQrDesignBgColor = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_bg_color");
      final int _cursorIndexOfStringNotes = CursorUtil.getColumnIndexOrThrow(_cursor, "string_notes");
      final int _cursorIndexOfBarcodeFormat = CursorUtil.getColumnIndexOrThrow(_cursor, "barcode_format");
      final int _cursorIndexOfSourceCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "source_created");
      final int _cursorIndexOfTimeCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "time_created");
      final int _cursorIndexOfTimeModified = CursorUtil.getColumnIndexOrThrow(_cursor, "time_modified");
      final int _cursorIndexOfIsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "is_favorite");
      final int _cursorIndexOfImageBytesArray = CursorUtil.getColumnIndexOrThrow(_cursor, "image_bytes_array");
      // The list size equals the number of matching scanned rows.
      final List<BarcodeEntity> _result = new ArrayList<BarcodeEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final BarcodeEntity _item;
        _item = new BarcodeEntity();
        if (_cursor.isNull(_cursorIndexOfId)) {
          _item.id = null;
        } else {
          _item.id = _cursor.getString(_cursorIndexOfId);
        }
        if (_cursor.isNull(_cursorIndexOfRawData)) {
          _item.rawData = null;
        } else {
          _item.rawData = _cursor.getString(_cursorIndexOfRawData);
        }
        if (_cursor.isNull(_cursorIndexOfBarcodeTitle)) {
          _item.barcodeTitle = null;
        } else {
          _item.barcodeTitle = _cursor.getString(_cursorIndexOfBarcodeTitle);
        }
        if (_cursor.isNull(_cursorIndexOfQrCodeType)) {
          _item.qrCodeType = null;
        } else {
          _item.qrCodeType = _cursor.getString(_cursorIndexOfQrCodeType);
        }
        _item.qrDesignBodyId = _cursor.getInt(_cursorIndexOfQrDesignBodyId);
        _item.qrDesignMarkerId = _cursor.getInt(_cursorIndexOfQrDesignMarkerId);
        _item.qrDesignLogoId = _cursor.getInt(_cursorIndexOfQrDesignLogoId);
        _item.qrDesignTemplateId = _cursor.getInt(_cursorIndexOfQrDesignTemplateId);
        _item.qrDesignColorsId = _cursor.getInt(_cursorIndexOfQrDesignColorsId);
        if (_cursor.isNull(_cursorIndexOfQrDesignBodyColor)) {
          _item.qrDesignBodyColor = null;
        } else {
          _item.qrDesignBodyColor = _cursor.getString(_cursorIndexOfQrDesignBodyColor);
        }
        if (_cursor.isNull(_cursorIndexOfQrDesignEyeBallColor)) {
          _item.qrDesignEyeBallColor = null;
        } else {
          _item.qrDesignEyeBallColor = _cursor.getString(_cursorIndexOfQrDesignEyeBallColor);
        }
        if (_cursor.isNull(_cursorIndexOfQrDesignEyeFrameColor)) {
          _item.qrDesignEyeFrameColor = null;
        } else {
          _item.qrDesignEyeFrameColor = _cursor.getString(_cursorIndexOfQrDesignEyeFrameColor);
        }
        if (_cursor.isNull(_cursorIndexOfQrDesignBgColor)) {
          _item.qrDesignBgColor = null;
        } else {
          _item.qrDesignBgColor = _cursor.getString(_cursorIndexOfQrDesignBgColor);
        }
        if (_cursor.isNull(_cursorIndexOfStringNotes)) {
          _item.stringNotes = null;
        } else {
          _item.stringNotes = _cursor.getString(_cursorIndexOfStringNotes);
        }
        _item.barcodeFormat = _cursor.getInt(_cursorIndexOfBarcodeFormat);
        _item.sourceCreated = _cursor.getInt(_cursorIndexOfSourceCreated);
        _item.timeCreated = _cursor.getLong(_cursorIndexOfTimeCreated);
        _item.timeModified = _cursor.getLong(_cursorIndexOfTimeModified);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsFavorite);
        // The flag value that drove the first sort key is copied out here unchanged.
        _item.isFavorite = _tmp != 0;
        if (_cursor.isNull(_cursorIndexOfImageBytesArray)) {
          _item.imageBytesArray = null;
        } else {
          _item.imageBytesArray = _cursor.getBlob(_cursorIndexOfImageBytesArray);
        }
        _result.add(_item);
      }
      // Rows with a NULL raw_data never reach this list, since NULL LIKE anything is not true.
      return _result;
    } finally {
      // Close and release, as in every read.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Keyword search in the scanned set, ordered by title from A to Z.
   */
  @Override
  public List<BarcodeEntity> getAllScannedBarcodeByKeyAndSortByName(final String input) {
    // Ascending order in SQLite puts NULL titles first. The default BINARY collation compares
    // bytes, so uppercase sorts before lowercase: "Zeta" comes before "alpha". Rows with equal
    // titles have no fixed order among themselves.
    final String _sql = "SELECT * FROM barcode_entity WHERE raw_data LIKE '%' || ? || '%' AND source_created = 0 ORDER BY barcode_title ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Null input makes the LIKE pattern NULL, so the result is empty.
    if (input == null) {
      _statement.bindNull(_argIndex);
    } else {
      // The string is bound as is; no trimming or case folding is done before the match.
      _statement.bindString(_argIndex, input);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfRawData = CursorUtil.getColumnIndexOrThrow(_cursor, "raw_data");
      final int _cursorIndexOfBarcodeTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "barcode_title");
      final int _cursorIndexOfQrCodeType = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_code_type");
      final int _cursorIndexOfQrDesignBodyId = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_body_id");
      final int _cursorIndexOfQrDesignMarkerId = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_marker_id");
      final int _cursorIndexOfQrDesignLogoId = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_logo_id");
      final int _cursorIndexOfQrDesignTemplateId = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_template_id");
      final int _cursorIndexOfQrDesignColorsId = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_colors_id");
      final int _cursorIndexOfQrDesignBodyColor = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_body_color");
      final int _cursorIndexOfQrDesignEyeBallColor = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_eye_ball_color");
      final int _cursorIndexOfQrDesignEyeFrameColor = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_eye_frame_color");
      final int _cursorIndexOfQrDesignBgColor = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_bg_color");
      final int _cursorIndexOfStringNotes = CursorUtil.getColumnIndexOrThrow(_cursor, "string_notes");
      final int _cursorIndexOfBarcodeFormat = CursorUtil.getColumnIndexOrThrow(_cursor, "barcode_format");
      final int _cursorIndexOfSourceCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "source_created");
      final int _cursorIndexOfTimeCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "time_created");
      final int _cursorIndexOfTimeModified = CursorUtil.getColumnIndexOrThrow(_cursor, "time_modified");
      final int _cursorIndexOfIsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "is_favorite");
      final int _cursorIndexOfImageBytesArray = CursorUtil.getColumnIndexOrThrow(_cursor, "image_bytes_array");
      // Capacity hint from the count of matching rows.
      final List<BarcodeEntity> _result = new ArrayList<BarcodeEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final BarcodeEntity _item;
        _item = new BarcodeEntity();
        if (_cursor.isNull(_cursorIndexOfId)) {
          _item.id = null;
        } else {
          _item.id = _cursor.getString(_cursorIndexOfId);
        }
        if (_cursor.isNull(_cursorIndexOfRawData)) {
          _item.rawData = null;
        } else {
          _item.rawData = _cursor.getString(_cursorIndexOfRawData);
        }
        if (_cursor.isNull(_cursorIndexOfBarcodeTitle)) {
          _item.barcodeTitle = null;
        } else {
          // The title read here is the value the rows were sorted by, so equal or null titles show
          // up next to each other.
          _item.barcodeTitle = _cursor.getString(_cursorIndexOfBarcodeTitle);
        }
        if (_cursor.isNull(_cursorIndexOfQrCodeType)) {
          _item.qrCodeType = null;
        } else {
          _item.qrCodeType = _cursor.getString(_cursorIndexOfQrCodeType);
        }
        _item.qrDesignBodyId = _cursor.getInt(_cursorIndexOfQrDesignBodyId);
        _item.qrDesignMarkerId = _cursor.getInt(_cursorIndexOfQrDesignMarkerId);
        _item.qrDesignLogoId = _cursor.getInt(_cursorIndexOfQrDesignLogoId);
        _item.qrDesignTemplateId = _cursor.getInt(_cursorIndexOfQrDesignTemplateId);
        _item.qrDesignColorsId = _cursor.getInt(_cursorIndexOfQrDesignColorsId);
        if (_cursor.isNull(_cursorIndexOfQrDesignBodyColor)) {
          _item.qrDesignBodyColor = null;
        } else {
          _item.qrDesignBodyColor = _cursor.getString(_cursorIndexOfQrDesignBodyColor);
        }
        if (_cursor.isNull(_cursorIndexOfQrDesignEyeBallColor)) {
          _item.qrDesignEyeBallColor = null;
        } else {
          _item.qrDesignEyeBallColor = _cursor.getString(_cursorIndexOfQrDesignEyeBallColor);
        }
        if (_cursor.isNull(_cursorIndexOfQrDesignEyeFrameColor)) {
          _item.qrDesignEyeFrameColor = null;
        } else {
          _item.qrDesignEyeFrameColor = _cursor.getString(_cursorIndexOfQrDesignEyeFrameColor);
        }
        if (_cursor.isNull(_cursorIndexOfQrDesignBgColor)) {
          _item.qrDesignBgColor = null;
        } else {
          _item.qrDesignBgColor = _cursor.getString(_cursorIndexOfQrDesignBgColor);
        }
        if (_cursor.isNull(_cursorIndexOfStringNotes)) {
          _item.stringNotes = null;
        } else {
          _item.stringNotes = _cursor.getString(_cursorIndexOfStringNotes);
        }
        _item.barcodeFormat = _cursor.getInt(_cursorIndexOfBarcodeFormat);
        _item.sourceCreated = _cursor.getInt(_cursorIndexOfSourceCreated);
        _item.timeCreated = _cursor.getLong(_cursorIndexOfTimeCreated);
        _item.timeModified = _cursor.getLong(_cursorIndexOfTimeModified);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsFavorite);
        _item.isFavorite = _tmp != 0;
        if (_cursor.isNull(_cursorIndexOfImageBytesArray)) {
          _item.imageBytesArray = null;
        } else {
          _item.imageBytesArray = _cursor.getBlob(_cursorIndexOfImageBytesArray);
        }
        _result.add(_item);
      }
      // Empty when no scanned raw_data contains the input.
      return _result;
    } finally {
      // The cursor is closed before the query goes back to its pool.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Keyword search in the scanned set, grouped by code type and newest first within a type.
   */
  @Override
  public List<BarcodeEntity> getAllScannedBarcodeByKeyAndSortByType(final String input) {
    // qr_code_type sorts as text in descending order, with NULL types placed last; time_created
    // breaks ties. Example: types "URL", "TEXT", "URL" with times 5, 9, 7 come back as URL at 7,
    // URL at 5, then TEXT at 9.
    final String _sql = "SELECT * FROM barcode_entity WHERE raw_data LIKE '%' || ? || '%' AND source_created = 0 ORDER BY qr_code_type DESC, time_created DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Same null rule as the other keyword reads: a null input returns no rows.
    if (input == null) {
      _statement.bindNull(_argIndex);
    } else {
      // Bound as the single parameter of the LIKE pattern.
      _statement.bindString(_argIndex, input);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfRawData = CursorUtil.getColumnIndexOrThrow(_cursor, "raw_data");
      final int _cursorIndexOfBarcodeTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "barcode_title");
      final int _cursorIndexOfQrCodeType = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_code_type");
      final int _cursorIndexOfQrDesignBodyId = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_body_id");
      final int _cursorIndexOfQrDesignMarkerId = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_marker_id");
      final int _cursorIndexOfQrDesignLogoId = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_logo_id");
      final int _cursorIndexOfQrDesignTemplateId = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_template_id");
      final int _cursorIndexOfQrDesignColorsId = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_colors_id");
      final int _cursorIndexOfQrDesignBodyColor = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_body_color");
      final int _cursorIndexOfQrDesignEyeBallColor = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_eye_ball_color");
      final int _cursorIndexOfQrDesignEyeFrameColor = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_eye_frame_color");
      final int _cursorIndexOfQrDesignBgColor = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_bg_color");
      final int _cursorIndexOfStringNotes = CursorUtil.getColumnIndexOrThrow(_cursor, "string_notes");
      final int _cursorIndexOfBarcodeFormat = CursorUtil.getColumnIndexOrThrow(_cursor, "barcode_format");
      final int _cursorIndexOfSourceCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "source_created");
      final int _cursorIndexOfTimeCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "time_created");
      final int _cursorIndexOfTimeModified = CursorUtil.getColumnIndexOrThrow(_cursor, "time_modified");
      final int _cursorIndexOfIsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "is_favorite");
      final int _cursorIndexOfImageBytesArray = CursorUtil.getColumnIndexOrThrow(_cursor, "image_bytes_array");
      // Sized from the cursor's row count.
      final List<BarcodeEntity> _result = new ArrayList<BarcodeEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final BarcodeEntity _item;
        _item = new BarcodeEntity();
        if (_cursor.isNull(_cursorIndexOfId)) {
          _item.id = null;
        } else {
          _item.id = _cursor.getString(_cursorIndexOfId);
        }
        if (_cursor.isNull(_cursorIndexOfRawData)) {
          _item.rawData = null;
        } else {
          _item.rawData = _cursor.getString(_cursorIndexOfRawData);
        }
        if (_cursor.isNull(_cursorIndexOfBarcodeTitle)) {
          _item.barcodeTitle = null;
        } else {
          _item.barcodeTitle = _cursor.getString(_cursorIndexOfBarcodeTitle);
        }
        if (_cursor.isNull(_cursorIndexOfQrCodeType)) {
          _item.qrCodeType = null;
        } else {
          // qrCodeType is copied as the same text the query sorted on, so rows of one type sit
          // together in the list.
          _item.qrCodeType = _cursor.getString(_cursorIndexOfQrCodeType);
        }
        _item.qrDesignBodyId = _cursor.getInt(_cursorIndexOfQrDesignBodyId);
        _item.qrDesignMarkerId = _cursor.getInt(_cursorIndexOfQrDesignMarkerId);
        _item.qrDesignLogoId = _cursor.getInt(_cursorIndexOfQrDesignLogoId);
        _item.qrDesignTemplateId = _cursor.getInt(_cursorIndexOfQrDesignTemplateId);
        _item.qrDesignColorsId = _cursor.getInt(_cursorIndexOfQrDesignColorsId);
        if (_cursor.isNull(_cursorIndexOfQrDesignBodyColor)) {
          _item.qrDesignBodyColor = null;
        } else {
          _item.qrDesignBodyColor = _cursor.getString(_cursorIndexOfQrDesignBodyColor);
        }
        if (_cursor.isNull(_cursorIndexOfQrDesignEyeBallColor)) {
          _item.qrDesignEyeBallColor = null;
        } else {
          _item.qrDesignEyeBallColor = _cursor.getString(_cursorIndexOfQrDesignEyeBallColor);
        }
        if (_cursor.isNull(_cursorIndexOfQrDesignEyeFrameColor)) {
          _item.qrDesignEyeFrameColor = null;
        } else {
          _item.qrDesignEyeFrameColor = _cursor.getString(_cursorIndexOfQrDesignEyeFrameColor);
        }
        if (_cursor.isNull(_cursorIndexOfQrDesignBgColor)) {
          _item.qrDesignBgColor = null;
        } else {
          _item.qrDesignBgColor = _cursor.getString(_cursorIndexOfQrDesignBgColor);
        }
        if (_cursor.isNull(_cursorIndexOfStringNotes)) {
          _item.stringNotes = null;
        } else {
          _item.stringNotes = _cursor.getString(_cursorIndexOfStringNotes);
        }
        _item.barcodeFormat = _cursor.getInt(_cursorIndexOfBarcodeFormat);
        _item.sourceCreated = _cursor.getInt(_cursorIndexOfSourceCreated);
        _item.timeCreated = _cursor.getLong(_cursorIndexOfTimeCreated);
        _item.timeModified = _cursor.getLong(_cursorIndexOfTimeModified);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsFavorite);
        _item.isFavorite = _tmp != 0;
        if (_cursor.isNull(_cursorIndexOfImageBytesArray)) {
          _item.imageBytesArray = null;
        } else {
          _item.imageBytesArray = _cursor.getBlob(_cursorIndexOfImageBytesArray);
        }
        _result.add(_item);
      }
      // The list keeps the type-then-time order produced by SQL.
      return _result;
    } finally {
      // Resources are freed in the usual order.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Keyword search in the scanned set sorted on source_created, then time_created, then
   * is_favorite.
   */
  @Override
  public List<BarcodeEntity> getAllScannedBarcodeByKeyAndSortBySource(final String input) {
    // Every matched row holds source_created = 0, so the first key ties for all of them; rows
    // therefore come out newest time_created first, and is_favorite only orders rows with equal
    // timestamps, favorites first.
    final String _sql = "SELECT * FROM barcode_entity WHERE raw_data LIKE '%' || ? || '%' AND source_created = 0 ORDER BY source_created DESC, time_created DESC, is_favorite DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null input gives an empty list.
    if (input == null) {
      _statement.bindNull(_argIndex);
    } else {
      // The input fills the only ? mark in the pattern.
      _statement.bindString(_argIndex, input);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfRawData = CursorUtil.getColumnIndexOrThrow(_cursor, "raw_data");
      final int _cursorIndexOfBarcodeTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "barcode_title");
      final int _cursorIndexOfQrCodeType = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_code_type");
      final int _cursorIndexOfQrDesignBodyId = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_body_id");
      final int _cursorIndexOfQrDesignMarkerId = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_marker_id");
      final int _cursorIndexOfQrDesignLogoId = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_logo_id");
      final int _cursorIndexOfQrDesignTemplateId = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_template_id");
      final int _cursorIndexOfQrDesignColorsId = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_colors_id");
      final int _cursorIndexOfQrDesignBodyColor = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_body_color");
      final int _cursorIndexOfQrDesignEyeBallColor = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_eye_ball_color");
      final int _cursorIndexOfQrDesignEyeFrameColor = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_eye_frame_color");
      final int _cursorIndexOfQrDesignBgColor = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_bg_color");
      final int _cursorIndexOfStringNotes = CursorUtil.getColumnIndexOrThrow(_cursor, "string_notes");
      final int _cursorIndexOfBarcodeFormat = CursorUtil.getColumnIndexOrThrow(_cursor, "barcode_format");
      final int _cursorIndexOfSourceCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "source_created");
      final int _cursorIndexOfTimeCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "time_created");
      final int _cursorIndexOfTimeModified = CursorUtil.getColumnIndexOrThrow(_cursor, "time_modified");
      final int _cursorIndexOfIsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "is_favorite");
      final int _cursorIndexOfImageBytesArray = CursorUtil.getColumnIndexOrThrow(_cursor, "image_bytes_array");
      // Capacity taken from the count of matched rows.
      final List<BarcodeEntity> _result = new ArrayList<BarcodeEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final BarcodeEntity _item;
        _item = new BarcodeEntity();
        if (_cursor.isNull(_cursorIndexOfId)) {
          _item.id = null;
        } else {
          _item.id = _cursor.getString(_cursorIndexOfId);
        }
        if (_cursor.isNull(_cursorIndexOfRawData)) {
          _item.rawData = null;
        } else {
          _item.rawData = _cursor.getString(_cursorIndexOfRawData);
        }
        if (_cursor.isNull(_cursorIndexOfBarcodeTitle)) {
          _item.barcodeTitle = null;
        } else {
          _item.barcodeTitle = _cursor.getString(_cursorIndexOfBarcodeTitle);
        }
        if (_cursor.isNull(_cursorIndexOfQrCodeType)) {
          _item.qrCodeType = null;
        } else {
          _item.qrCodeType = _cursor.getString(_cursorIndexOfQrCodeType);
        }
        _item.qrDesignBodyId = _cursor.getInt(_cursorIndexOfQrDesignBodyId);
        _item.qrDesignMarkerId = _cursor.getInt(_cursorIndexOfQrDesignMarkerId);
        _item.qrDesignLogoId = _cursor.getInt(_cursorIndexOfQrDesignLogoId);
        _item.qrDesignTemplateId = _cursor.getInt(_cursorIndexOfQrDesignTemplateId);
        _item.qrDesignColorsId = _cursor.getInt(_cursorIndexOfQrDesignColorsId);
        if (_cursor.isNull(_cursorIndexOfQrDesignBodyColor)) {
          _item.qrDesignBodyColor = null;
        } else {
          _item.qrDesignBodyColor = _cursor.getString(_cursorIndexOfQrDesignBodyColor);
        }
        if (_cursor.isNull(_cursorIndexOfQrDesignEyeBallColor)) {
          _item.qrDesignEyeBallColor = null;
        } else {
          _item.qrDesignEyeBallColor = _cursor.getString(_cursorIndexOfQrDesignEyeBallColor);
        }
        if (_cursor.isNull(_cursorIndexOfQrDesignEyeFrameColor)) {
          _item.qrDesignEyeFrameColor = null;
        } else {
          _item.qrDesignEyeFrameColor = _cursor.getString(_cursorIndexOfQrDesignEyeFrameColor);
        }
        if (_cursor.isNull(_cursorIndexOfQrDesignBgColor)) {
          _item.qrDesignBgColor = null;
        } else {
          _item.qrDesignBgColor = _cursor.getString(_cursorIndexOfQrDesignBgColor);
        }
        if (_cursor.isNull(_cursorIndexOfStringNotes)) {
          _item.stringNotes = null;
        } else {
          _item.stringNotes = _cursor.getString(_cursorIndexOfStringNotes);
        }
        _item.barcodeFormat = _cursor.getInt(_cursorIndexOfBarcodeFormat);
        // sourceCreated is 0 for each row here because of the WHERE clause.
        _item.sourceCreated = _cursor.getInt(_cursorIndexOfSourceCreated);
        _item.timeCreated = _cursor.getLong(_cursorIndexOfTimeCreated);
        _item.timeModified = _cursor.getLong(_cursorIndexOfTimeModified);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsFavorite);
        _item.isFavorite = _tmp != 0;
        if (_cursor.isNull(_cursorIndexOfImageBytesArray)) {
          _item.imageBytesArray = null;
        } else {
          _item.imageBytesArray = _cursor.getBlob(_cursorIndexOfImageBytesArray);
        }
        _result.add(_item);
      }
      // Empty when nothing in the scanned set contains the input.
      return _result;
    } finally {
      // Close before release, as elsewhere.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Keyword search in the scanned set, newest first by time_created.
   */
  @Override
  public List<BarcodeEntity> getAllScannedBarcodeByKeyAndSortByTime(final String input) {
    // Rows with equal time_created have no fixed order among themselves. Example: times 10, 30, 20
    // come back as 30, 20, 10.
    final String _sql = "SELECT * FROM barcode_entity WHERE raw_data LIKE '%' || ? || '%' AND source_created = 0 ORDER BY time_created DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Null input makes the pattern NULL and the list empty.
    if (input == null) {
      _statement.bindNull(_argIndex);
    } else {
      // Bound as plain text, so wildcard characters inside it still act as LIKE wildcards.
      _statement.bindString(_argIndex, input);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfRawData = CursorUtil.getColumnIndexOrThrow(_cursor, "raw_data");
      final int _cursorIndexOfBarcodeTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "barcode_title");
      final int _cursorIndexOfQrCodeType = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_code_type");
      final int _cursorIndexOfQrDesignBodyId = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_body_id");
      final int _cursorIndexOfQrDesignMarkerId = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_marker_id");
      final int _cursorIndexOfQrDesignLogoId = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_logo_id");
      final int _cursorIndexOfQrDesignTemplateId = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_template_id");
      final int _cursorIndexOfQrDesignColorsId = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_colors_id");
      final int _cursorIndexOfQrDesignBodyColor = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_body_color");
      final int _cursorIndexOfQrDesignEyeBallColor = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_eye_ball_color");
      final int _cursorIndexOfQrDesignEyeFrameColor = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_eye_frame_color");
      final int _cursorIndexOfQrDesignBgColor = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_bg_color");
      final int _cursorIndexOfStringNotes = CursorUtil.getColumnIndexOrThrow(_cursor, "string_notes");
      final int _cursorIndexOfBarcodeFormat = CursorUtil.getColumnIndexOrThrow(_cursor, "barcode_format");
      final int _cursorIndexOfSourceCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "source_created");
      final int _cursorIndexOfTimeCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "time_created");
      final int _cursorIndexOfTimeModified = CursorUtil.getColumnIndexOrThrow(_cursor, "time_modified");
      final int _cursorIndexOfIsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "is_favorite");
      final int _cursorIndexOfImageBytesArray = CursorUtil.getColumnIndexOrThrow(_cursor, "image_bytes_array");
      // Presized from the number of matched rows.
      final List<BarcodeEntity> _result = new ArrayList<BarcodeEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final BarcodeEntity _item;
        _item = new BarcodeEntity();
        if (_cursor.isNull(_cursorIndexOfId)) {
          _item.id = null;
        } else {
          _item.id = _cursor.getString(_cursorIndexOfId);
        }
        if (_cursor.isNull(_cursorIndexOfRawData)) {
          _item.rawData = null;
        } else {
          _item.rawData = _cursor.getString(_cursorIndexOfRawData);
        }
        if (_cursor.isNull(_cursorIndexOfBarcodeTitle)) {
          _item.barcodeTitle = null;
        } else {
          _item.barcodeTitle = _cursor.getString(_cursorIndexOfBarcodeTitle);
        }
        if (_cursor.isNull(_cursorIndexOfQrCodeType)) {
          _item.qrCodeType = null;
        } else {
          _item.qrCodeType = _cursor.getString(_cursorIndexOfQrCodeType);
        }
        _item.qrDesignBodyId = _cursor.getInt(_cursorIndexOfQrDesignBodyId);
        _item.qrDesignMarkerId = _cursor.getInt(_cursorIndexOfQrDesignMarkerId);
        _item.qrDesignLogoId = _cursor.getInt(_cursorIndexOfQrDesignLogoId);
        _item.qrDesignTemplateId = _cursor.getInt(_cursorIndexOfQrDesignTemplateId);
        _item.qrDesignColorsId = _cursor.getInt(_cursorIndexOfQrDesignColorsId);
        if (_cursor.isNull(_cursorIndexOfQrDesignBodyColor)) {
          _item.qrDesignBodyColor = null;
        } else {
          _item.qrDesignBodyColor = _cursor.getString(_cursorIndexOfQrDesignBodyColor);
        }
        if (_cursor.isNull(_cursorIndexOfQrDesignEyeBallColor)) {
          _item.qrDesignEyeBallColor = null;
        } else {
          _item.qrDesignEyeBallColor = _cursor.getString(_cursorIndexOfQrDesignEyeBallColor);
        }
        if (_cursor.isNull(_cursorIndexOfQrDesignEyeFrameColor)) {
          _item.qrDesignEyeFrameColor = null;
        } else {
          _item.qrDesignEyeFrameColor = _cursor.getString(_cursorIndexOfQrDesignEyeFrameColor);
        }
        if (_cursor.isNull(_cursorIndexOfQrDesignBgColor)) {
          _item.qrDesignBgColor = null;
        } else {
          _item.qrDesignBgColor = _cursor.getString(_cursorIndexOfQrDesignBgColor);
        }
        if (_cursor.isNull(_cursorIndexOfStringNotes)) {
          _item.stringNotes = null;
        } else {
          _item.stringNotes = _cursor.getString(_cursorIndexOfStringNotes);
        }
        _item.barcodeFormat = _cursor.getInt(_cursorIndexOfBarcodeFormat);
        _item.sourceCreated = _cursor.getInt(_cursorIndexOfSourceCreated);
        // The long read here is the sort key, so values fall or stay equal from one entry to the
        // next.
        _item.timeCreated = _cursor.getLong(_cursorIndexOfTimeCreated);
        _item.timeModified = _cursor.getLong(_cursorIndexOfTimeModified);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsFavorite);
        _item.isFavorite = _tmp != 0;
        if (_cursor.isNull(_cursorIndexOfImageBytesArray)) {
          _item.imageBytesArray = null;
        } else {
          _item.imageBytesArray = _cursor.getBlob(_cursorIndexOfImageBytesArray);
        }
        _result.add(_item);
      }
      // The list keeps the newest-first order.
      return _result;
    } finally {
      // The cursor is closed and the query released.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Keyword search in the created set (source_created = 1), favorites first and newest first
   * within each group.
   */
  @Override
  public List<BarcodeEntity> getAllCreatedBarcodeByKeyAndSortByFavorite(final String input) {
    // Same pattern rules as the scanned search: wildcards are not escaped, ASCII case is ignored,
    // and a match may fall anywhere in raw_data. Example: favorites at times 4 and 8 and a
    // non-favorite at time 9 come back as 8, 4, 9.
    final String _sql = "SELECT * FROM barcode_entity WHERE raw_data LIKE '%' || ? || '%' AND source_created = 1 ORDER BY is_favorite DESC, time_created DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null input matches nothing, so the list is empty.
    if (input == null) {
      _statement.bindNull(_argIndex);
    } else {
      // The input fills slot 1, the only parameter of this query.
      _statement.bindString(_argIndex, input);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfRawData = CursorUtil.getColumnIndexOrThrow(_cursor, "raw_data");
      final int _cursorIndexOfBarcodeTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "barcode_title");
      final int _cursorIndexOfQrCodeType = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_code_type");
      final int _cursorIndexOfQrDesignBodyId = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_body_id");
      final int _cursorIndexOfQrDesignMarkerId = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_marker_id");
      final int _cursorIndexOfQrDesignLogoId = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_logo_id");
      final int _cursorIndexOfQrDesignTemplateId = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_template_id");
      final int _cursorIndexOfQrDesignColorsId = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_colors_id");
      final int _cursorIndexOfQrDesignBodyColor = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_body_color");
      final int _cursorIndexOfQrDesignEyeBallColor = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_eye_ball_color");
      final int _cursorIndexOfQrDesignEyeFrameColor = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_eye_frame_color");
      final int _cursorIndexOfQrDesignBgColor = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_bg_color");
      final int _cursorIndexOfStringNotes = CursorUtil.getColumnIndexOrThrow(_cursor, "string_notes");
      final int _cursorIndexOfBarcodeFormat = CursorUtil.getColumnIndexOrThrow(_cursor, "barcode_format");
      final int _cursorIndexOfSourceCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "source_created");
      final int _cursorIndexOfTimeCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "time_created");
      final int _cursorIndexOfTimeModified = CursorUtil.getColumnIndexOrThrow(_cursor, "time_modified");
      final int _cursorIndexOfIsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "is_favorite");
      final int _cursorIndexOfImageBytesArray = CursorUtil.getColumnIndexOrThrow(_cursor, "image_bytes_array");
      // Capacity from the count of matched created rows.
      final List<BarcodeEntity> _result = new ArrayList<BarcodeEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final BarcodeEntity _item;
        _item = new BarcodeEntity();
        if (_cursor.isNull(_cursorIndexOfId)) {
          _item.id = null;
        } else {
          _item.id = _cursor.getString(_cursorIndexOfId);
        }
        if (_cursor.isNull(_cursorIndexOfRawData)) {
          _item.rawData = null;
        } else {
          _item.rawData = _cursor.getString(_cursorIndexOfRawData);
        }
        if (_cursor.isNull(_cursorIndexOfBarcodeTitle)) {
          _item.barcodeTitle = null;
        } else {
          _item.barcodeTitle = _cursor.getString(_cursorIndexOfBarcodeTitle);
        }
        if (_cursor.isNull(_cursorIndexOfQrCodeType)) {
          _item.qrCodeType = null;
        } else {
          _item.qrCodeType = _cursor.getString(_cursorIndexOfQrCodeType);
        }
        _item.qrDesignBodyId = _cursor.getInt(_cursorIndexOfQrDesignBodyId);
        _item.qrDesignMarkerId = _cursor.getInt(_cursorIndexOfQrDesignMarkerId);
        _item.qrDesignLogoId = _cursor.getInt(_cursorIndexOfQrDesignLogoId);
        _item.qrDesignTemplateId = _cursor.getInt(_cursorIndexOfQrDesignTemplateId);
        _item.qrDesignColorsId = _cursor.getInt(_cursorIndexOfQrDesignColorsId);
        if (_cursor.isNull(_cursorIndexOfQrDesignBodyColor)) {
          _item.qrDesignBodyColor = null;
        } else {
          _item.qrDesignBodyColor = _cursor.getString(_cursorIndexOfQrDesignBodyColor);
        }
        if (_cursor.isNull(_cursorIndexOfQrDesignEyeBallColor)) {
          _item.qrDesignEyeBallColor = null;
        } else {
          _item.qrDesignEyeBallColor = _cursor.getString(_cursorIndexOfQrDesignEyeBallColor);
        }
        if (_cursor.isNull(_cursorIndexOfQrDesignEyeFrameColor)) {
          _item.qrDesignEyeFrameColor = null;
        } else {
          _item.qrDesignEyeFrameColor = _cursor.getString(_cursorIndexOfQrDesignEyeFrameColor);
        }
        if (_cursor.isNull(_cursorIndexOfQrDesignBgColor)) {
          _item.qrDesignBgColor = null;
        } else {
          _item.qrDesignBgColor = _cursor.getString(_cursorIndexOfQrDesignBgColor);
        }
        if (_cursor.isNull(_cursorIndexOfStringNotes)) {
          _item.stringNotes = null;
        } else {
          _item.stringNotes = _cursor.getString(_cursorIndexOfStringNotes);
        }
        _item.barcodeFormat = _cursor.getInt(_cursorIndexOfBarcodeFormat);
        _item.sourceCreated = _cursor.getInt(_cursorIndexOfSourceCreated);
        _item.timeCreated = _cursor.getLong(_cursorIndexOfTimeCreated);
        _item.timeModified = _cursor.getLong(_cursorIndexOfTimeModified);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsFavorite);
        // The flag here is the first sort key, so entries read true up to some point and false
        // after it.
        _item.isFavorite = _tmp != 0;
        if (_cursor.isNull(_cursorIndexOfImageBytesArray)) {
          _item.imageBytesArray = null;
        } else {
          _item.imageBytesArray = _cursor.getBlob(_cursorIndexOfImageBytesArray);
        }
        _result.add(_item);
      }
      // Scanned rows never appear, whatever their raw_data holds.
      return _result;
    } finally {
      // The usual close-then-release.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Keyword search in the created set, ordered by title from A to Z.
   */
  @Override
  public List<BarcodeEntity> getAllCreatedBarcodeByKeyAndSortByName(final String input) {
    // NULL titles come first and byte order puts uppercase before lowercase; equal titles keep no
    // fixed order.
    final String _sql = "SELECT * FROM barcode_entity WHERE raw_data LIKE '%' || ? || '%' AND source_created = 1 ORDER BY barcode_title ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Null input yields an empty list.
    if (input == null) {
      _statement.bindNull(_argIndex);
    } else {
      // Bound without changes to the string.
      _statement.bindString(_argIndex, input);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfRawData = CursorUtil.getColumnIndexOrThrow(_cursor, "raw_data");
      final int _cursorIndexOfBarcodeTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "barcode_title");
      final int _cursorIndexOfQrCodeType = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_code_type");
      final int _cursorIndexOfQrDesignBodyId = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_body_id");
      final int _cursorIndexOfQrDesignMarkerId = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_marker_id");
      final int _cursorIndexOfQrDesignLogoId = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_logo_id");
      final int _cursorIndexOfQrDesignTemplateId = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_template_id");
      final int _cursorIndexOfQrDesignColorsId = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_colors_id");
      final int _cursorIndexOfQrDesignBodyColor = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_body_color");
      final int _cursorIndexOfQrDesignEyeBallColor = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_eye_ball_color");
      final int _cursorIndexOfQrDesignEyeFrameColor = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_eye_frame_color");
      final int _cursorIndexOfQrDesignBgColor = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_bg_color");
      final int _cursorIndexOfStringNotes = CursorUtil.getColumnIndexOrThrow(_cursor, "string_notes");
      final int _cursorIndexOfBarcodeFormat = CursorUtil.getColumnIndexOrThrow(_cursor, "barcode_format");
      final int _cursorIndexOfSourceCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "source_created");
      final int _cursorIndexOfTimeCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "time_created");
      final int _cursorIndexOfTimeModified = CursorUtil.getColumnIndexOrThrow(_cursor, "time_modified");
      final int _cursorIndexOfIsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "is_favorite");
      final int _cursorIndexOfImageBytesArray = CursorUtil.getColumnIndexOrThrow(_cursor, "image_bytes_array");
      // Row count used only as the initial capacity.
      final List<BarcodeEntity> _result = new ArrayList<BarcodeEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final BarcodeEntity _item;
        _item = new BarcodeEntity();
        if (_cursor.isNull(_cursorIndexOfId)) {
          _item.id = null;
        } else {
          _item.id = _cursor.getString(_cursorIndexOfId);
        }
        if (_cursor.isNull(_cursorIndexOfRawData)) {
          _item.rawData = null;
        } else {
          _item.rawData = _cursor.getString(_cursorIndexOfRawData);
        }
        if (_cursor.isNull(_cursorIndexOfBarcodeTitle)) {
          _item.barcodeTitle = null;
        } else {
          // Titles come back exactly as stored; the sort used byte order, not a locale-aware one.
          _item.barcodeTitle = _cursor.getString(_cursorIndexOfBarcodeTitle);
        }
        if (_cursor.isNull(_cursorIndexOfQrCodeType)) {
          _item.qrCodeType = null;
        } else {
          _item.qrCodeType = _cursor.getString(_cursorIndexOfQrCodeType);
        }
        _item.qrDesignBodyId = _cursor.getInt(_cursorIndexOfQrDesignBodyId);
        _item.qrDesignMarkerId = _cursor.getInt(_cursorIndexOfQrDesignMarkerId);
        _item.qrDesignLogoId = _cursor.getInt(_cursorIndexOfQrDesignLogoId);
        _item.qrDesignTemplateId = _cursor.getInt(_cursorIndexOfQrDesignTemplateId);
        _item.qrDesignColorsId = _cursor.getInt(_cursorIndexOfQrDesignColorsId);
        if (_cursor.isNull(_cursorIndexOfQrDesignBodyColor)) {
          _item.qrDesignBodyColor = null;
        } else {
          _item.qrDesignBodyColor = _cursor.getString(_cursorIndexOfQrDesignBodyColor);
        }
        if (_cursor.isNull(_cursorIndexOfQrDesignEyeBallColor)) {
          _item.qrDesignEyeBallColor = null;
        } else {
          _item.qrDesignEyeBallColor = _cursor.getString(_cursorIndexOfQrDesignEyeBallColor);
        }
        if (_cursor.isNull(_cursorIndexOfQrDesignEyeFrameColor)) {
          _item.qrDesignEyeFrameColor = null;
        } else {
          _item.qrDesignEyeFrameColor = _cursor.getString(_cursorIndexOfQrDesignEyeFrameColor);
        }
        if (_cursor.isNull(_cursorIndexOfQrDesignBgColor)) {
          _item.qrDesignBgColor = null;
        } else {
          _item.qrDesignBgColor = _cursor.getString(_cursorIndexOfQrDesignBgColor);
        }
        if (_cursor.isNull(_cursorIndexOfStringNotes)) {
          _item.stringNotes = null;
        } else {
          _item.stringNotes = _cursor.getString(_cursorIndexOfStringNotes);
        }
        _item.barcodeFormat = _cursor.getInt(_cursorIndexOfBarcodeFormat);
        _item.sourceCreated = _cursor.getInt(_cursorIndexOfSourceCreated);
        _item.timeCreated = _cursor.getLong(_cursorIndexOfTimeCreated);
        _item.timeModified = _cursor.getLong(_cursorIndexOfTimeModified);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsFavorite);
        _item.isFavorite = _tmp != 0;
        if (_cursor.isNull(_cursorIndexOfImageBytesArray)) {
          _item.imageBytesArray = null;
        } else {
          _item.imageBytesArray = _cursor.getBlob(_cursorIndexOfImageBytesArray);
        }
        _result.add(_item);
      }
      // Empty when no created raw_data contains the input.
      return _result;
    } finally {
      // Close and release end the read.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Keyword search in the created set, by code type descending, then newest first.
   */
  @Override
  public List<BarcodeEntity> getAllCreatedBarcodeByKeyAndSortByType(final String input) {
    // NULL types go last in this descending sort. Example: types "B", null, "A" come back as B, A,
    // then the null one.
    final String _sql = "SELECT * FROM barcode_entity WHERE raw_data LIKE '%' || ? || '%' AND source_created = 1 ORDER BY qr_code_type DESC, time_created DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null input gives an empty list.
    if (input == null) {
      _statement.bindNull(_argIndex);
    } else {
      // The input is the only parameter.
      _statement.bindString(_argIndex, input);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfRawData = CursorUtil.getColumnIndexOrThrow(_cursor, "raw_data");
      final int _cursorIndexOfBarcodeTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "barcode_title");
      final int _cursorIndexOfQrCodeType = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_code_type");
      final int _cursorIndexOfQrDesignBodyId = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_body_id");
      final int _cursorIndexOfQrDesignMarkerId = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_marker_id");
      final int _cursorIndexOfQrDesignLogoId = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_logo_id");
      final int _cursorIndexOfQrDesignTemplateId = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_template_id");
      final int _cursorIndexOfQrDesignColorsId = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_colors_id");
      final int _cursorIndexOfQrDesignBodyColor = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_body_color");
      final int _cursorIndexOfQrDesignEyeBallColor = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_eye_ball_color");
      final int _cursorIndexOfQrDesignEyeFrameColor = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_eye_frame_color");
      final int _cursorIndexOfQrDesignBgColor = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_bg_color");
      final int _cursorIndexOfStringNotes = CursorUtil.getColumnIndexOrThrow(_cursor, "string_notes");
      final int _cursorIndexOfBarcodeFormat = CursorUtil.getColumnIndexOrThrow(_cursor, "barcode_format");
      final int _cursorIndexOfSourceCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "source_created");
      final int _cursorIndexOfTimeCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "time_created");
      final int _cursorIndexOfTimeModified = CursorUtil.getColumnIndexOrThrow(_cursor, "time_modified");
      final int _cursorIndexOfIsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "is_favorite");
      final int _cursorIndexOfImageBytesArray = CursorUtil.getColumnIndexOrThrow(_cursor, "image_bytes_array");
      // Initial list size from the matched rows.
      final List<BarcodeEntity> _result = new ArrayList<BarcodeEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final BarcodeEntity _item;
        _item = new BarcodeEntity();
        if (_cursor.isNull(_cursorIndexOfId)) {
          _item.id = null;
        } else {
          _item.id = _cursor.getString(_cursorIndexOfId);
        }
        if (_cursor.isNull(_cursorIndexOfRawData)) {
          _item.rawData = null;
        } else {
          _item.rawData = _cursor.getString(_cursorIndexOfRawData);
        }
        if (_cursor.isNull(_cursorIndexOfBarcodeTitle)) {
          _item.barcodeTitle = null;
        } else {
          _item.barcodeTitle = _cursor.getString(_cursorIndexOfBarcodeTitle);
        }
        if (_cursor.isNull(_cursorIndexOfQrCodeType)) {
          _item.qrCodeType = null;
        } else {
          // The type text is copied unchanged, so it matches the grouping the sort produced.
          _item.qrCodeType = _cursor.getString(_cursorIndexOfQrCodeType);
        }
        _item.qrDesignBodyId = _cursor.getInt(_cursorIndexOfQrDesignBodyId);
        _item.qrDesignMarkerId = _cursor.getInt(_cursorIndexOfQrDesignMarkerId);
        _item.qrDesignLogoId = _cursor.getInt(_cursorIndexOfQrDesignLogoId);
        _item.qrDesignTemplateId = _cursor.getInt(_cursorIndexOfQrDesignTemplateId);
        _item.qrDesignColorsId = _cursor.getInt(_cursorIndexOfQrDesignColorsId);
        if (_cursor.isNull(_cursorIndexOfQrDesignBodyColor)) {
          _item.qrDesignBodyColor = null;
        } else {
          _item.qrDesignBodyColor = _cursor.getString(_cursorIndexOfQrDesignBodyColor);
        }
        if (_cursor.isNull(_cursorIndexOfQrDesignEyeBallColor)) {
          _item.qrDesignEyeBallColor = null;
        } else {
          _item.qrDesignEyeBallColor = _cursor.getString(_cursorIndexOfQrDesignEyeBallColor);
        }
        if (_cursor.isNull(_cursorIndexOfQrDesignEyeFrameColor)) {
          _item.qrDesignEyeFrameColor = null;
        } else {
          _item.qrDesignEyeFrameColor = _cursor.getString(_cursorIndexOfQrDesignEyeFrameColor);
        }
        if (_cursor.isNull(_cursorIndexOfQrDesignBgColor)) {
          _item.qrDesignBgColor = null;
        } else {
          _item.qrDesignBgColor = _cursor.getString(_cursorIndexOfQrDesignBgColor);
        }
        if (_cursor.isNull(_cursorIndexOfStringNotes)) {
          _item.stringNotes = null;
        } else {
          _item.stringNotes = _cursor.getString(_cursorIndexOfStringNotes);
        }
        _item.barcodeFormat = _cursor.getInt(_cursorIndexOfBarcodeFormat);
        _item.sourceCreated = _cursor.getInt(_cursorIndexOfSourceCreated);
        _item.timeCreated = _cursor.getLong(_cursorIndexOfTimeCreated);
        _item.timeModified = _cursor.getLong(_cursorIndexOfTimeModified);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsFavorite);
        _item.isFavorite = _tmp != 0;
        if (_cursor.isNull(_cursorIndexOfImageBytesArray)) {
          _item.imageBytesArray = null;
        } else {
          _item.imageBytesArray = _cursor.getBlob(_cursorIndexOfImageBytesArray);
        }
        _result.add(_item);
      }
      // The list keeps the SQL order.
      return _result;
    } finally {
      // Resources freed as in every read.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Keyword search in the created set, sorted on source_created, then time_created, then
   * is_favorite.
   */
  @Override
  public List<BarcodeEntity> getAllCreatedBarcodeByKeyAndSortBySource(final String input) {
    // All matched rows hold source_created = 1, so the first key ties throughout; the list is
    // newest first, and is_favorite orders only rows with equal timestamps, favorites first.
    final String _sql = "SELECT * FROM barcode_entity WHERE raw_data LIKE '%' || ? || '%' AND source_created = 1 ORDER BY source_created DESC, time_created DESC, is_favorite DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Null input leaves the list empty.
    if (input == null) {
      _statement.bindNull(_argIndex);
    } else {
      // Bound into the single LIKE parameter.
      _statement.bindString(_argIndex, input);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfRawData = CursorUtil.getColumnIndexOrThrow(_cursor, "raw_data");
      final int _cursorIndexOfBarcodeTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "barcode_title");
      final int _cursorIndexOfQrCodeType = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_code_type");
      final int _cursorIndexOfQrDesignBodyId = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_body_id");
      final int _cursorIndexOfQrDesignMarkerId = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_marker_id");
      final int _cursorIndexOfQrDesignLogoId = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_logo_id");
      final int _cursorIndexOfQrDesignTemplateId = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_template_id");
      final int _cursorIndexOfQrDesignColorsId = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_colors_id");
      final int _cursorIndexOfQrDesignBodyColor = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_body_color");
      final int _cursorIndexOfQrDesignEyeBallColor = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_eye_ball_color");
      final int _cursorIndexOfQrDesignEyeFrameColor = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_eye_frame_color");
      final int _cursorIndexOfQrDesignBgColor = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_bg_color");
      final int _cursorIndexOfStringNotes = CursorUtil.getColumnIndexOrThrow(_cursor, "string_notes");
      final int _cursorIndexOfBarcodeFormat = CursorUtil.getColumnIndexOrThrow(_cursor, "barcode_format");
      final int _cursorIndexOfSourceCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "source_created");
      final int _cursorIndexOfTimeCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "time_created");
      final int _cursorIndexOfTimeModified = CursorUtil.getColumnIndexOrThrow(_cursor, "time_modified");
      final int _cursorIndexOfIsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "is_favorite");
      final int _cursorIndexOfImageBytesArray = CursorUtil.getColumnIndexOrThrow(_cursor, "image_bytes_array");
      // Capacity from the matched created rows.
      final List<BarcodeEntity> _result = new ArrayList<BarcodeEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final BarcodeEntity _item;
        _item = new BarcodeEntity();
        if (_cursor.isNull(_cursorIndexOfId)) {
          _item.id = null;
        } else {
          _item.id = _cursor.getString(_cursorIndexOfId);
        }
        if (_cursor.isNull(_cursorIndexOfRawData)) {
          _item.rawData = null;
        } else {
          _item.rawData = _cursor.getString(_cursorIndexOfRawData);
        }
        if (_cursor.isNull(_cursorIndexOfBarcodeTitle)) {
          _item.barcodeTitle = null;
        } else {
          _item.barcodeTitle = _cursor.getString(_cursorIndexOfBarcodeTitle);
        }
        if (_cursor.isNull(_cursorIndexOfQrCodeType)) {
          _item.qrCodeType = null;
        } else {
          _item.qrCodeType = _cursor.getString(_cursorIndexOfQrCodeType);
        }
        _item.qrDesignBodyId = _cursor.getInt(_cursorIndexOfQrDesignBodyId);
        _item.qrDesignMarkerId = _cursor.getInt(_cursorIndexOfQrDesignMarkerId);
        _item.qrDesignLogoId = _cursor.getInt(_cursorIndexOfQrDesignLogoId);
        _item.qrDesignTemplateId = _cursor.getInt(_cursorIndexOfQrDesignTemplateId);
        _item.qrDesignColorsId = _cursor.getInt(_cursorIndexOfQrDesignColorsId);
        if (_cursor.isNull(_cursorIndexOfQrDesignBodyColor)) {
          _item.qrDesignBodyColor = null;
        } else {
          _item.qrDesignBodyColor = _cursor.getString(_cursorIndexOfQrDesignBodyColor);
        }
        if (_cursor.isNull(_cursorIndexOfQrDesignEyeBallColor)) {
          _item.qrDesignEyeBallColor = null;
        } else {
          _item.qrDesignEyeBallColor = _cursor.getString(_cursorIndexOfQrDesignEyeBallColor);
        }
        if (_cursor.isNull(_cursorIndexOfQrDesignEyeFrameColor)) {
          _item.qrDesignEyeFrameColor = null;
        } else {
          _item.qrDesignEyeFrameColor = _cursor.getString(_cursorIndexOfQrDesignEyeFrameColor);
        }
        if (_cursor.isNull(_cursorIndexOfQrDesignBgColor)) {
          _item.qrDesignBgColor = null;
        } else {
          _item.qrDesignBgColor = _cursor.getString(_cursorIndexOfQrDesignBgColor);
        }
        if (_cursor.isNull(_cursorIndexOfStringNotes)) {
          _item.stringNotes = null;
        } else {
          _item.stringNotes = _cursor.getString(_cursorIndexOfStringNotes);
        }
        _item.barcodeFormat = _cursor.getInt(_cursorIndexOfBarcodeFormat);
        // sourceCreated is 1 for every row returned here.
        _item.sourceCreated = _cursor.getInt(_cursorIndexOfSourceCreated);
        _item.timeCreated = _cursor.getLong(_cursorIndexOfTimeCreated);
        _item.timeModified = _cursor.getLong(_cursorIndexOfTimeModified);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsFavorite);
        _item.isFavorite = _tmp != 0;
        if (_cursor.isNull(_cursorIndexOfImageBytesArray)) {
          _item.imageBytesArray = null;
        } else {
          _item.imageBytesArray = _cursor.getBlob(_cursorIndexOfImageBytesArray);
        }
        _result.add(_item);
      }
      // Empty when no created row contains the input.
      return _result;
    } finally {
      // Close and release as usual.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Keyword search in the created set, newest first.
   */
  @Override
  public List<BarcodeEntity> getAllCreatedBarcodeByKeyAndSortByTime(final String input) {
    // Equal time_created values keep no fixed order; otherwise larger times come first.
    final String _sql = "SELECT * FROM barcode_entity WHERE raw_data LIKE '%' || ? || '%' AND source_created = 1 ORDER BY time_created DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null input returns no rows.
    if (input == null) {
      _statement.bindNull(_argIndex);
    } else {
      // The input fills the one parameter of the pattern.
      _statement.bindString(_argIndex, input);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfRawData = CursorUtil.getColumnIndexOrThrow(_cursor, "raw_data");
      final int _cursorIndexOfBarcodeTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "barcode_title");
      final int _cursorIndexOfQrCodeType = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_code_type");
      final int _cursorIndexOfQrDesignBodyId = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_body_id");
      final int _cursorIndexOfQrDesignMarkerId = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_marker_id");
      final int _cursorIndexOfQrDesignLogoId = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_logo_id");
      final int _cursorIndexOfQrDesignTemplateId = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_template_id");
      final int _cursorIndexOfQrDesignColorsId = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_colors_id");
      final int _cursorIndexOfQrDesignBodyColor = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_body_color");
      final int _cursorIndexOfQrDesignEyeBallColor = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_eye_ball_color");
      final int _cursorIndexOfQrDesignEyeFrameColor = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_eye_frame_color");
      final int _cursorIndexOfQrDesignBgColor = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_bg_color");
      final int _cursorIndexOfStringNotes = CursorUtil.getColumnIndexOrThrow(_cursor, "string_notes");
      final int _cursorIndexOfBarcodeFormat = CursorUtil.getColumnIndexOrThrow(_cursor, "barcode_format");
      final int _cursorIndexOfSourceCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "source_created");
      final int _cursorIndexOfTimeCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "time_created");
      final int _cursorIndexOfTimeModified = CursorUtil.getColumnIndexOrThrow(_cursor, "time_modified");
      final int _cursorIndexOfIsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "is_favorite");
      final int _cursorIndexOfImageBytesArray = CursorUtil.getColumnIndexOrThrow(_cursor, "image_bytes_array");
      // Sized from the count of matching rows.
      final List<BarcodeEntity> _result = new ArrayList<BarcodeEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final BarcodeEntity _item;
        _item = new BarcodeEntity();
        if (_cursor.isNull(_cursorIndexOfId)) {
          _item.id = null;
        } else {
          _item.id = _cursor.getString(_cursorIndexOfId);
        }
        if (_cursor.isNull(_cursorIndexOfRawData)) {
          _item.rawData = null;
        } else {
          _item.rawData = _cursor.getString(_cursorIndexOfRawData);
        }
        if (_cursor.isNull(_cursorIndexOfBarcodeTitle)) {
          _item.barcodeTitle = null;
        } else {
          _item.barcodeTitle = _cursor.getString(_cursorIndexOfBarcodeTitle);
        }
        if (_cursor.isNull(_cursorIndexOfQrCodeType)) {
          _item.qrCodeType = null;
        } else {
          _item.qrCodeType = _cursor.getString(_cursorIndexOfQrCodeType);
        }
        _item.qrDesignBodyId = _cursor.getInt(_cursorIndexOfQrDesignBodyId);
        _item.qrDesignMarkerId = _cursor.getInt(_cursorIndexOfQrDesignMarkerId);
        _item.qrDesignLogoId = _cursor.getInt(_cursorIndexOfQrDesignLogoId);
        _item.qrDesignTemplateId = _cursor.getInt(_cursorIndexOfQrDesignTemplateId);
        _item.qrDesignColorsId = _cursor.getInt(_cursorIndexOfQrDesignColorsId);
        if (_cursor.isNull(_cursorIndexOfQrDesignBodyColor)) {
          _item.qrDesignBodyColor = null;
        } else {
          _item.qrDesignBodyColor = _cursor.getString(_cursorIndexOfQrDesignBodyColor);
        }
        if (_cursor.isNull(_cursorIndexOfQrDesignEyeBallColor)) {
          _item.qrDesignEyeBallColor = null;
        } else {
          _item.qrDesignEyeBallColor = _cursor.getString(_cursorIndexOfQrDesignEyeBallColor);
        }
        if (_cursor.isNull(_cursorIndexOfQrDesignEyeFrameColor)) {
          _item.qrDesignEyeFrameColor = null;
        } else {
          _item.qrDesignEyeFrameColor = _cursor.getString(_cursorIndexOfQrDesignEyeFrameColor);
        }
        if (_cursor.isNull(_cursorIndexOfQrDesignBgColor)) {
          _item.qrDesignBgColor = null;
        } else {
          _item.qrDesignBgColor = _cursor.getString(_cursorIndexOfQrDesignBgColor);
        }
        if (_cursor.isNull(_cursorIndexOfStringNotes)) {
          _item.stringNotes = null;
        } else {
          _item.stringNotes = _cursor.getString(_cursorIndexOfStringNotes);
        }
        _item.barcodeFormat = _cursor.getInt(_cursorIndexOfBarcodeFormat);
        _item.sourceCreated = _cursor.getInt(_cursorIndexOfSourceCreated);
        // The creation time read here is the sort key of this query.
        _item.timeCreated = _cursor.getLong(_cursorIndexOfTimeCreated);
        _item.timeModified = _cursor.getLong(_cursorIndexOfTimeModified);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsFavorite);
        _item.isFavorite = _tmp != 0;
        if (_cursor.isNull(_cursorIndexOfImageBytesArray)) {
          _item.imageBytesArray = null;
        } else {
          _item.imageBytesArray = _cursor.getBlob(_cursorIndexOfImageBytesArray);
        }
        _result.add(_item);
      }
      // The list keeps the newest-first order.
      return _result;
    } finally {
      // The cursor closes before the pooled query is released.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * The scanned set in full, newest first; there is no LIMIT, so it returns every scanned row, not
   * only the latest few.
   */
  @Override
  public List<BarcodeEntity> getRecentScannedBarcode() {
    // Same rows as getAllScannedBarcode, differing only in the ORDER BY; equal timestamps have no
    // fixed order.
    final String _sql = "SELECT * FROM barcode_entity WHERE source_created = 0 ORDER BY time_created DESC";
    // No arguments to bind.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfRawData = CursorUtil.getColumnIndexOrThrow(_cursor, "raw_data");
      final int _cursorIndexOfBarcodeTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "barcode_title");
      final int _cursorIndexOfQrCodeType = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_code_type");
      final int _cursorIndexOfQrDesignBodyId = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_body_id");
      final int _cursorIndexOfQrDesignMarkerId = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_marker_id");
      final int _cursorIndexOfQrDesignLogoId = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_logo_id");
      final int _cursorIndexOfQrDesignTemplateId = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_template_id");
      final int _cursorIndexOfQrDesignColorsId = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_colors_id");
      final int _cursorIndexOfQrDesignBodyColor = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_body_color");
      final int _cursorIndexOfQrDesignEyeBallColor = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_eye_ball_color");
      final int _cursorIndexOfQrDesignEyeFrameColor = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_eye_frame_color");
      final int _cursorIndexOfQrDesignBgColor = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_design_bg_color");
      final int _cursorIndexOfStringNotes = CursorUtil.getColumnIndexOrThrow(_cursor, "string_notes");
      final int _cursorIndexOfBarcodeFormat = CursorUtil.getColumnIndexOrThrow(_cursor, "barcode_format");
      final int _cursorIndexOfSourceCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "source_created");
      final int _cursorIndexOfTimeCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "time_created");
      final int _cursorIndexOfTimeModified = CursorUtil.getColumnIndexOrThrow(_cursor, "time_modified");
      final int _cursorIndexOfIsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "is_favorite");
      final int _cursorIndexOfImageBytesArray = CursorUtil.getColumnIndexOrThrow(_cursor, "image_bytes_array");
      // The size equals the whole scanned set.
      final List<BarcodeEntity> _result = new ArrayList<BarcodeEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final BarcodeEntity _item;
        _item = new BarcodeEntity();
        if (_cursor.isNull(_cursorIndexOfId)) {
          _item.id = null;
        } else {
          _item.id = _cursor.getString(_cursorIndexOfId);
        }
        if (_cursor.isNull(_cursorIndexOfRawData)) {
          _item.rawData = null;
        } else {
          _item.rawData = _cursor.getString(_cursorIndexOfRawData);
        }
        if (_cursor.isNull(_cursorIndexOfBarcodeTitle)) {
          _item.barcodeTitle = null;
        } else {
          _item.barcodeTitle = _cursor.getString(_cursorIndexOfBarcodeTitle);
        }
        if (_cursor.isNull(_cursorIndexOfQrCodeType)) {
          _item.qrCodeType = null;
        } else {
          _item.qrCodeType = _cursor.getString(_cursorIndexOfQrCodeType);
        }
        _item.qrDesignBodyId = _cursor.getInt(_cursorIndexOfQrDesignBodyId);
        _item.qrDesignMarkerId = _cursor.getInt(_cursorIndexOfQrDesignMarkerId);
        _item.qrDesignLogoId = _cursor.getInt(_cursorIndexOfQrDesignLogoId);
        _item.qrDesignTemplateId = _cursor.getInt(_cursorIndexOfQrDesignTemplateId);
        _item.qrDesignColorsId = _cursor.getInt(_cursorIndexOfQrDesignColorsId);
        if (_cursor.isNull(_cursorIndexOfQrDesignBodyColor)) {
          _item.qrDesignBodyColor = null;
        } else {
          _item.qrDesignBodyColor = _cursor.getString(_cursorIndexOfQrDesignBodyColor);
        }
        if (_cursor.isNull(_cursorIndexOfQrDesignEyeBallColor)) {
          _item.qrDesignEyeBallColor = null;
        } else {
          _item.qrDesignEyeBallColor = _cursor.getString(_cursorIndexOfQrDesignEyeBallColor);
        }
        if (_cursor.isNull(_cursorIndexOfQrDesignEyeFrameColor)) {
          _item.qrDesignEyeFrameColor = null;
        } else {
          _item.qrDesignEyeFrameColor = _cursor.getString(_cursorIndexOfQrDesignEyeFrameColor);
        }
        if (_cursor.isNull(_cursorIndexOfQrDesignBgColor)) {
          _item.qrDesignBgColor = null;
        } else {
          _item.qrDesignBgColor = _cursor.getString(_cursorIndexOfQrDesignBgColor);
        }
        if (_cursor.isNull(_cursorIndexOfStringNotes)) {
          _item.stringNotes = null;
        } else {
          _item.stringNotes = _cursor.getString(_cursorIndexOfStringNotes);
        }
        _item.barcodeFormat = _cursor.getInt(_cursorIndexOfBarcodeFormat);
        _item.sourceCreated = _cursor.getInt(_cursorIndexOfSourceCreated);
        // The creation time decides where this entity sits in the list.
        _item.timeCreated = _cursor.getLong(_cursorIndexOfTimeCreated);
        _item.timeModified = _cursor.getLong(_cursorIndexOfTimeModified);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsFavorite);
        _item.isFavorite = _tmp != 0;
        if (_cursor.isNull(_cursorIndexOfImageBytesArray)) {
          _item.imageBytesArray = null;
        } else {
          _item.imageBytesArray = _cursor.getBlob(_cursorIndexOfImageBytesArray);
        }
        _result.add(_item);
      }
      // Empty when no scanned rows exist.
      return _result;
    } finally {
      // Close and release close out the read.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Reports whether at least one scanned row exists, without copying any rows.
   */
  @Override
  public boolean isScannedBarcodeExist() {
    // EXISTS always yields exactly one row with 1 or 0, and LIMIT 1 in the subquery lets SQLite
    // stop at the first match.
    final String _sql = "SELECT EXISTS(SELECT * FROM barcode_entity WHERE source_created = 0 LIMIT 1)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The cursor holds a single one-column row.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final boolean _result;
      // The else branch is only reached if the cursor is empty, and then the answer is false.
      if (_cursor.moveToFirst()) {
        final int _tmp;
        // Column 0 is the EXISTS value; no name lookup is needed since there is only one column.
        _tmp = _cursor.getInt(0);
        _result = _tmp != 0;
      } else {
        _result = false;
      }
      // true when one or more scanned rows exist, false otherwise.
      return _result;
    } finally {
      // Close and release, as in the list reads.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Reports whether any scanned row has raw_data containing the input, using the same LIKE pattern
   * rules as the keyword searches.
   */
  @Override
  public boolean isScannedBarcodeExistByString(final String input) {
    // Example: with a scanned raw_data of "hello", input "ELL" gives true, because LIKE ignores
    // ASCII case; a null input makes the pattern NULL and gives false.
    final String _sql = "SELECT EXISTS(SELECT * FROM barcode_entity WHERE raw_data LIKE '%' || ? || '%' AND source_created = 0 LIMIT 1)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null input is bound as NULL.
    if (input == null) {
      _statement.bindNull(_argIndex);
    } else {
      // Bound as the single parameter of the pattern.
      _statement.bindString(_argIndex, input);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final boolean _result;
      if (_cursor.moveToFirst()) {
        final int _tmp;
        _tmp = _cursor.getInt(0);
        // Same test as != 0 in the other checks: 1 gives true, 0 gives false.
        _result = _tmp == 0 ? false : true;
      } else {
        _result = false;
      }
      return _result;
    } finally {
      // The cursor and query are freed before the answer reaches the caller.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Reports whether at least one created row (source_created = 1) exists.
   */
  @Override
  public boolean isCreatedBarcodeExist() {
    // Same EXISTS shape as the scanned check, filtered on 1 instead of 0.
    final String _sql = "SELECT EXISTS(SELECT * FROM barcode_entity WHERE source_created = 1 LIMIT 1)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final boolean _result;
      // An empty cursor leaves the answer false.
      if (_cursor.moveToFirst()) {
        final int _tmp;
        _tmp = _cursor.getInt(0);
        // 1 gives true and 0 gives false.
        _result = _tmp != 0;
      } else {
        _result = false;
      }
      return _result;
    } finally {
      // Close and release end the check.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns an immutable empty list: every column here maps straight to text, integer or blob, so
   * this DAO needs no type converter classes.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
