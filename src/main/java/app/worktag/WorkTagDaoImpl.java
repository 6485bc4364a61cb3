/*
 * Provides Room data access for the WorkTag table. The constructor builds an insertion adapter
 * whose SQL and bindings put an entity's a and b fields into the tag and work_spec_id columns.
 * Method b inserts one row inside a transaction, and method a lists the distinct tags stored for a
 * given work_spec_id.
 */
package app.worktag;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import c2.f_2;

import java.util.ArrayList;
import java.util.List;

public final class WorkTagDaoImpl implements t_2 {
    public final RoomDatabase __db;

    public final EntityInsertionAdapter<s_2> __insertionAdapterOfWorkTag;

    public WorkTagDaoImpl(final RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfWorkTag = new EntityInsertionAdapter<s_2>(__db) {
            @Override
            public String createQuery() {
                // With OR IGNORE, SQLite skips a row that violates a constraint instead of raising
                // an error.
                return "INSERT OR IGNORE INTO `WorkTag` (`tag`,`work_spec_id`) VALUES (?,?)";
            }

            @Override
            public void bind(final f_2 statement, final s_2 entity) {
                // Placeholders are 1-based: field a fills tag and field b fills work_spec_id. A
                // null field goes through W0 instead of q0.
                if (entity.a == null) {
                    statement.W0(1);
                } else {
                    statement.q0(1, entity.a);
                }
                if (entity.b == null) {
                    statement.W0(2);
                } else {
                    statement.q0(2, entity.b);
                }
            }
        };
    }

    @Override
    public void b(final s_2 tag) {
        // The insert commits only if setTransactionSuccessful is reached; if the adapter throws,
        // endTransaction rolls the transaction back.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfWorkTag.insert(tag);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<String> a(final String workSpecId) {
        final String _sql = "SELECT DISTINCT tag FROM worktag WHERE work_spec_id=?";
        // Borrows a pooled statement with one argument slot; finally releases it together with the
        // cursor, even when reading fails.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        if (workSpecId == null) {
            _statement.W0(1);
        } else {
            _statement.q0(1, workSpecId);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = a2.c_2.b(__db, _statement, false, null);
        try {
            // Capacity is presized from the row count, and each row's first column is read as the
            // tag; no match gives an empty list.
            final List<String> _result = new ArrayList<String>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final String _item;
                _item = _cursor.getString(0);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
