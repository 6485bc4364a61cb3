/*
 * Implements LogoDAO on Room for the logo_entity table. The constructor prepares an
 * insert-or-replace adapter and a reusable delete statement; writes run inside a transaction, and
 * reads run a query through DBUtil and copy each cursor row into a new LogoEntity. Every method
 * first asserts it is not inside a suspending transaction. Each acquired statement or cursor is
 * released in a finally block, so pooled objects return even when the SQL fails.
 */
package com.alvirix.barcode.qrcode.scanner.models.room;

import android.database.Cursor;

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

@SuppressWarnings({"unchecked", "deprecation"})
public final class LogoDAO_Impl implements LogoDAO {
  private final RoomDatabase __db;

  // INSERT OR REPLACE means inserting a logo whose id already exists overwrites that row instead
  // of failing.
  private final EntityInsertionAdapter<LogoEntity> __insertionAdapterOfLogoEntity;

  // The statement is compiled once and handed out by acquire, and release must follow so later
  // calls can reuse it.
  private final SharedSQLiteStatement __preparedStmtOfClearAllLogo;

  public LogoDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLogoEntity = new EntityInsertionAdapter<LogoEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `logo_entity` (`id`,`image_bytes_array`,`time_created`,`time_modified`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LogoEntity value) {
        // A null id is bound as SQL NULL, which the NOT NULL id column rejects, so callers must
        // set id.
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.id);
        }
        if (value.imageBytesArray == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindBlob(2, value.imageBytesArray);
        }
        stmt.bindLong(3, value.timeCreated);
        stmt.bindLong(4, value.timeModified);
      }
    };
    this.__preparedStmtOfClearAllLogo = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM logo_entity";
        return _query;
      }
    };
  }

  @Override
  public void insertLogo(LogoEntity logoEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The adapter binds the fields in column order and runs the insert. setTransactionSuccessful
      // marks the commit; without it, endTransaction rolls back.
      __insertionAdapterOfLogoEntity.insert(logoEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clearAllLogo() {
    __db.assertNotSuspendingTransaction();
    // The statement is released after endTransaction in the finally block, so it returns to the
    // shared slot even if the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearAllLogo.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearAllLogo.release(_stmt);
    }
  }

  @Override
  public List<LogoEntity> getAllLogo() {
    final String _sql = "SELECT * FROM logo_entity";
    // There are zero bind arguments, since the query has no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfImageBytesArray = CursorUtil.getColumnIndexOrThrow(_cursor, "image_bytes_array");
      final int _cursorIndexOfTimeCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "time_created");
      final int _cursorIndexOfTimeModified = CursorUtil.getColumnIndexOrThrow(_cursor, "time_modified");
      // The list is sized from the row count up front, so an empty table yields an empty list,
      // never null.
      final List<LogoEntity> _result = new ArrayList<LogoEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LogoEntity _item;
        _item = new LogoEntity();
        if (_cursor.isNull(_cursorIndexOfId)) {
          _item.id = null;
        } else {
          _item.id = _cursor.getString(_cursorIndexOfId);
        }
        if (_cursor.isNull(_cursorIndexOfImageBytesArray)) {
          _item.imageBytesArray = null;
        } else {
          _item.imageBytesArray = _cursor.getBlob(_cursorIndexOfImageBytesArray);
        }
        _item.timeCreated = _cursor.getLong(_cursorIndexOfTimeCreated);
        _item.timeModified = _cursor.getLong(_cursorIndexOfTimeModified);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int size() {
    final String _sql = "SELECT COUNT(*) FROM logo_entity";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) yields one row; the 0 fallback covers a cursor with no rows.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns an empty list because no type converters are needed; RoomDatabase_Impl puts this list
  // into its converter map.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
