/*
 * Implements TrainingTagsDao on top of a RoomDatabase for the training_tags table, whose rows pair
 * a tag_id with a training_id under their own id. The constructor builds three entity adapters and
 * three shared delete statements once, and the methods reuse them on every call. Each write first
 * checks it is not inside a suspending transaction, runs its statement in its own database
 * transaction and ends that transaction in finally, so an exception rolls the work back. Read
 * methods bind their arguments into a pooled query, turn each cursor row into a TrainingTags
 * through its three-int constructor, and close the cursor and release the query in finally.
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

import de.talmenix.trainary.model.TrainingTags;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TrainingTagsDao_Impl implements TrainingTagsDao {
  // Database that every statement here is compiled against and whose transaction calls wrap each
  // write.
  private final RoomDatabase __db;

  // Holds one compiled INSERT that is reused for every item; the adapter binds an entity's fields
  // and executes it once per item.
  private final EntityInsertionAdapter<TrainingTags> __insertionAdapterOfTrainingTags;

  private final EntityDeletionOrUpdateAdapter<TrainingTags> __deletionAdapterOfTrainingTags;

  private final EntityDeletionOrUpdateAdapter<TrainingTags> __updateAdapterOfTrainingTags;

  // Shared statements are acquired at the start of a call and must be released afterwards, so
  // later calls can reuse the compiled SQL.
  private final SharedSQLiteStatement __preparedStmtOfClearTable;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByTrainingsId;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByTagId;

  public TrainingTagsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTrainingTags = new EntityInsertionAdapter<TrainingTags>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, so a new TrainingTags built with id 0 gets a key
        // chosen by SQLite when id is an integer primary key, while any other id is stored as
        // given; OR ABORT makes a constraint conflict throw and undo the statement.
        return "INSERT OR ABORT INTO `training_tags` (`id`,`tag_id`,`training_id`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TrainingTags value) {
        // Bind indexes start at 1 and follow the column order of the INSERT above.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getTagId());
        stmt.bindLong(3, value.getTrainingId());
      }
    };
    this.__deletionAdapterOfTrainingTags = new EntityDeletionOrUpdateAdapter<TrainingTags>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `training_tags` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TrainingTags value) {
        // Only the id is bound, so the other fields of the entity play no part in which row is
        // deleted.
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfTrainingTags = new EntityDeletionOrUpdateAdapter<TrainingTags>(__db) {
      @Override
      public String createQuery() {
        // The id is assigned its own value, so an update changes only tag_id and training_id of
        // the row whose id matches; an entity whose id matches no row changes nothing and raises
        // no error.
        return "UPDATE OR ABORT `training_tags` SET `id` = ?,`tag_id` = ?,`training_id` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TrainingTags value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getTagId());
        stmt.bindLong(3, value.getTrainingId());
        stmt.bindLong(4, value.getId());
      }
    };
    this.__preparedStmtOfClearTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every row because there is no WHERE clause; the table itself is kept.
        final String _query = "DELETE FROM training_tags";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByTrainingsId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM training_tags WHERE training_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByTagId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM training_tags WHERE tag_id = ?";
        return _query;
      }
    };
  }

  @Override
  public void insertTrainingTagsItem(final TrainingTags trainingTags) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If the insert throws, setTransactionSuccessful is skipped and endTransaction in finally
      // rolls the insert back.
      __insertionAdapterOfTrainingTags.insert(trainingTags);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertTrainingTags(final List<TrainingTags> trainingTags) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All items go in one transaction, so a conflict on the third item also undoes the first
      // two; an empty list commits nothing.
      __insertionAdapterOfTrainingTags.insert(trainingTags);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteTrainingTagsItem(final TrainingTags trainingTags) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds the entity's id and runs the DELETE; an id with no matching row removes
      // nothing.
      __deletionAdapterOfTrainingTags.handle(trainingTags);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateTrainingTagsItem(final TrainingTags trainingTags) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfTrainingTags.handle(trainingTags);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clearTable() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released only after endTransaction, so
    // it is returned for reuse even when the delete throws.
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
  public void deleteByTrainingsId(final int trainingsId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByTrainingsId.acquire();
    int _argIndex = 1;
    // The int argument widens to long and fills the single placeholder at index 1.
    _stmt.bindLong(_argIndex, trainingsId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByTrainingsId.release(_stmt);
    }
  }

  @Override
  public void deleteByTagId(final int tagId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByTagId.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, tagId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByTagId.release(_stmt);
    }
  }

  @Override
  public List<TrainingTags> loadAllTrainingTagItems() {
    final String _sql = "SELECT * FROM training_tags";
    // The pooled query is acquired with zero argument slots and is released in finally, after the
    // cursor has been closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // No copy of the cursor is requested and no cancellation signal is passed.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up once before the loop; getColumnIndexOrThrow throws if the
      // result lacks one of the three columns.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTagId = CursorUtil.getColumnIndexOrThrow(_cursor, "tag_id");
      final int _cursorIndexOfTrainingId = CursorUtil.getColumnIndexOrThrow(_cursor, "training_id");
      // The list is presized to the row count; an empty table yields an empty list, never null.
      final List<TrainingTags> _result = new ArrayList<TrainingTags>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TrainingTags _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final int _tmpTagId;
        _tmpTagId = _cursor.getInt(_cursorIndexOfTagId);
        final int _tmpTrainingId;
        _tmpTrainingId = _cursor.getInt(_cursorIndexOfTrainingId);
        _item = new TrainingTags(_tmpId,_tmpTagId,_tmpTrainingId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<TrainingTags> loadTrainingTagItemsByTrainingsId(final int trainingsId) {
    final String _sql = "SELECT * FROM training_tags WHERE training_id = ?";
    // One argument slot for the training_id placeholder; the row mapping below matches
    // loadAllTrainingTagItems.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, trainingsId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTagId = CursorUtil.getColumnIndexOrThrow(_cursor, "tag_id");
      final int _cursorIndexOfTrainingId = CursorUtil.getColumnIndexOrThrow(_cursor, "training_id");
      final List<TrainingTags> _result = new ArrayList<TrainingTags>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TrainingTags _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final int _tmpTagId;
        _tmpTagId = _cursor.getInt(_cursorIndexOfTagId);
        final int _tmpTrainingId;
        _tmpTrainingId = _cursor.getInt(_cursorIndexOfTrainingId);
        _item = new TrainingTags(_tmpId,_tmpTagId,_tmpTrainingId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<TrainingTags> loadTrainingTagItemsByTagId(final int tagId) {
    final String _sql = "SELECT * FROM training_tags WHERE tag_id = ?";
    // Same mapping as the other reads, restricted to rows whose tag_id equals the argument.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, tagId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTagId = CursorUtil.getColumnIndexOrThrow(_cursor, "tag_id");
      final int _cursorIndexOfTrainingId = CursorUtil.getColumnIndexOrThrow(_cursor, "training_id");
      final List<TrainingTags> _result = new ArrayList<TrainingTags>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TrainingTags _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final int _tmpTagId;
        _tmpTagId = _cursor.getInt(_cursorIndexOfTagId);
        final int _tmpTrainingId;
        _tmpTrainingId = _cursor.getInt(_cursorIndexOfTrainingId);
        _item = new TrainingTags(_tmpId,_tmpTagId,_tmpTrainingId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    // No type converters are needed because every column maps to an int.
    return Collections.emptyList();
  }
}
