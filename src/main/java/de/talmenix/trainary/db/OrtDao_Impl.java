/*
 * Implements OrtDao over a RoomDatabase. The constructor builds reusable statements for insert,
 * delete, update and clear. Each write method runs its statement inside a transaction that commits
 * only if no exception escapes. Read methods bind parameters into a pooled RoomSQLiteQuery, turn
 * each cursor row into an Ort from its id and name columns, and close the cursor and release the
 * query in finally. Single-row lookups return null when nothing matches.
 */
package de.talmenix.trainary.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import de.talmenix.trainary.model.Ort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class OrtDao_Impl implements OrtDao {
  private final RoomDatabase __db;

  // The adapter fields hold reusable statements for one entity type; the write methods below hand
  // each Ort to them inside a transaction.
  private final EntityInsertionAdapter __insertionAdapterOfOrt;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfOrt;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfOrt;

  private final SharedSQLiteStatement __preparedStmtOfClearTable;

  public OrtDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfOrt = new EntityInsertionAdapter<Ort>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL so that SQLite assigns the key. An Ort with id 0 gets
        // a new id, while one with id 5 is inserted as 5. OR ABORT makes a clashing id fail the
        // statement.
        return "INSERT OR ABORT INTO `orte` (`id`,`name`) VALUES (nullif(?, 0),?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Ort value) {
        stmt.bindLong(1, value.getId());
        // A null name is bound as SQL NULL, because bindString does not take null.
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
      }
    };
    this.__deletionAdapterOfOrt = new EntityDeletionOrUpdateAdapter<Ort>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched on id only; the name of the passed Ort plays no part.
        return "DELETE FROM `orte` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Ort value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfOrt = new EntityDeletionOrUpdateAdapter<Ort>(__db) {
      @Override
      public String createQuery() {
        // The id is bound both as the new value and as the match key, so the key stays the same
        // and only the name changes. An id with no row changes nothing.
        return "UPDATE OR ABORT `orte` SET `id` = ?,`name` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Ort value) {
        stmt.bindLong(1, value.getId());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        stmt.bindLong(3, value.getId());
      }
    };
    // One compiled DELETE is shared across calls through acquire and release in clearTable.
    this.__preparedStmtOfClearTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM orte";
        return _query;
      }
    };
  }

  @Override
  public void insertOrt(final Ort ort) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If insert throws, setTransactionSuccessful is skipped and endTransaction rolls the
      // transaction back.
      __insertionAdapterOfOrt.insert(ort);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertOrte(final List<Ort> orte) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list goes in one transaction, so a failing element undoes all earlier ones; an
      // empty list inserts nothing.
      __insertionAdapterOfOrt.insert(orte);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteOrt(final Ort ort) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The count of deleted rows that handle returns is not used.
      __deletionAdapterOfOrt.handle(ort);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateOrt(final Ort ort) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfOrt.handle(ort);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clearTable() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is taken before the transaction and given back in finally after
    // endTransaction, so it is released even when the delete fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearTable.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearTable.release(_stmt);
    }
  }

  @Override
  public List<Ort> loadAllOrte() {
    final String _sql = "SELECT * FROM orte";
    // The second argument is the number of bind parameters, none here.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Throws if the result set lacks the column, instead of returning -1.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      // The list is sized from the row count; an empty table yields an empty list, not null.
      final List<Ort> _result = new ArrayList<Ort>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Ort _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _item = new Ort(_tmpId,_tmpName);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Ort loadOrtById(final int ortId) {
    final String _sql = "SELECT * FROM orte WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, ortId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final Ort _result;
      // Only the first row is read; if there is none, the method returns null.
      if(_cursor.moveToFirst()) {
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _result = new Ort(_tmpId,_tmpName);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Ort loadOrtByName(final String name) {
    final String _sql = "SELECT * FROM orte WHERE name = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null name is bound as NULL. In SQL, name = NULL is never true, so this returns null even
    // for rows whose name is NULL.
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final Ort _result;
      if(_cursor.moveToFirst()) {
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _result = new Ort(_tmpId,_tmpName);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // The Ort mapping needs no type converters.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
