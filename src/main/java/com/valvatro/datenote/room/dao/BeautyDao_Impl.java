/*
 * Implements BeautyDao against a RoomDatabase with prepared SQLite statements. Writes go through
 * two adapters built once in the constructor, and each call wraps its whole batch in one
 * transaction, so the batch commits or rolls back together. Reads acquire a pooled
 * RoomSQLiteQuery, bind arguments by position and map each cursor row into a new Beauty by column
 * name. They always close the cursor and release the query in finally. Every method asserts it is
 * not inside a suspending transaction before touching the database.
 */
package com.valvatro.datenote.room.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.valvatro.datenote.room.entity.Beauty;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class BeautyDao_Impl implements BeautyDao {
  // Shared by both adapters and every method, so all statements and transactions run on this one
  // database.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Beauty> __insertionAdapterOfBeauty;

  private final EntityDeletionOrUpdateAdapter<Beauty> __deletionAdapterOfBeauty;

  public BeautyDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBeauty = new EntityInsertionAdapter<Beauty>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an ID of 0 into NULL, so a Beauty whose ID was never set does not insert a
        // literal 0 and key assignment is left to the table. OR ABORT makes a constraint conflict
        // throw, which aborts the surrounding transaction in insertBeauty.
        return "INSERT OR ABORT INTO `Beauty` (`ID`,`age`,`beauty`,`mixedBeauty`,`createdTime`,`json`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Beauty value) {
        // Bind positions 1 to 6 must follow the column order in createQuery. Reordering one side
        // without the other writes values into the wrong columns.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getAge());
        stmt.bindDouble(3, value.getBeauty());
        stmt.bindDouble(4, value.getMixedBeauty());
        stmt.bindLong(5, value.getCreatedTime());
        // bindString does not take null, so a missing JSON is bound explicitly as SQL NULL.
        if (value.getBeautyJson() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getBeautyJson());
        }
      }
    };
    this.__deletionAdapterOfBeauty = new EntityDeletionOrUpdateAdapter<Beauty>(__db) {
      @Override
      public String createQuery() {
        // Deletes match on ID alone, so the other fields of the passed Beauty are ignored and an
        // ID with no row deletes nothing.
        return "DELETE FROM `Beauty` WHERE `ID` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Beauty value) {
        stmt.bindLong(1, value.getId());
      }
    };
  }

  @Override
  public void insertBeauty(Beauty... beauty) {
    // Throws if called from within a suspending Room transaction, where this blocking call is not
    // allowed.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If any row fails, setTransactionSuccessful is skipped and endTransaction rolls back every
      // row of this call. An empty argument list commits nothing.
      __insertionAdapterOfBeauty.insert(beauty);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteBeauty(Beauty... beauty) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple reports how many rows were removed, but the count is dropped here. All
      // deletes in one call share the transaction.
      __deletionAdapterOfBeauty.handleMultiple(beauty);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Beauty> findFirstPage(int limit) {
    final String _sql = "SELECT * FROM Beauty ORDER BY ID DESC limit ?";
    // acquire takes a pooled statement sized for one argument. The release in finally hands it
    // back, so every exit path must reach that block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Example: limit 20 returns the 20 rows with the highest IDs. SQLite treats a negative limit
    // as no limit.
    _statement.bindLong(_argIndex, limit);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once by name before the loop, and getColumnIndexOrThrow
      // throws if the result lacks a column. The json column fills beautyJson.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
      final int _cursorIndexOfAge = CursorUtil.getColumnIndexOrThrow(_cursor, "age");
      final int _cursorIndexOfBeauty = CursorUtil.getColumnIndexOrThrow(_cursor, "beauty");
      final int _cursorIndexOfMixedBeauty = CursorUtil.getColumnIndexOrThrow(_cursor, "mixedBeauty");
      final int _cursorIndexOfCreatedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createdTime");
      final int _cursorIndexOfBeautyJson = CursorUtil.getColumnIndexOrThrow(_cursor, "json");
      // Presizing with getCount avoids regrowth. An empty table yields an empty list, never null.
      final List<Beauty> _result = new ArrayList<Beauty>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Beauty _item;
        _item = new Beauty();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final int _tmpAge;
        _tmpAge = _cursor.getInt(_cursorIndexOfAge);
        _item.setAge(_tmpAge);
        final float _tmpBeauty;
        _tmpBeauty = _cursor.getFloat(_cursorIndexOfBeauty);
        _item.setBeauty(_tmpBeauty);
        final float _tmpMixedBeauty;
        _tmpMixedBeauty = _cursor.getFloat(_cursorIndexOfMixedBeauty);
        _item.setMixedBeauty(_tmpMixedBeauty);
        final long _tmpCreatedTime;
        _tmpCreatedTime = _cursor.getLong(_cursorIndexOfCreatedTime);
        _item.setCreatedTime(_tmpCreatedTime);
        final String _tmpBeautyJson;
        // getString returns null for a NULL json value, matching how the insert adapter stores a
        // missing JSON.
        _tmpBeautyJson = _cursor.getString(_cursorIndexOfBeautyJson);
        _item.setBeautyJson(_tmpBeautyJson);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs even if mapping a row throws, so the cursor is not left open and the pooled statement
      // is returned.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Beauty> findMore(int id, int limit, int offset) {
    // Example: if findFirstPage(10) returned IDs 50 to 41, findMore(50, 10, 10) keeps rows with ID
    // 50 or less, skips those ten and returns the next ten. The ID bound keeps rows with larger
    // IDs out of the window, so they do not shift the offset.
    final String _sql = "SELECT * FROM Beauty WHERE ID <= ? ORDER BY ID DESC limit ? OFFSET ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // Argument indexes follow the placeholder order: id, then limit, then offset.
    _statement.bindLong(_argIndex, id);
    _argIndex = 2;
    _statement.bindLong(_argIndex, limit);
    _argIndex = 3;
    _statement.bindLong(_argIndex, offset);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
      final int _cursorIndexOfAge = CursorUtil.getColumnIndexOrThrow(_cursor, "age");
      final int _cursorIndexOfBeauty = CursorUtil.getColumnIndexOrThrow(_cursor, "beauty");
      final int _cursorIndexOfMixedBeauty = CursorUtil.getColumnIndexOrThrow(_cursor, "mixedBeauty");
      final int _cursorIndexOfCreatedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createdTime");
      final int _cursorIndexOfBeautyJson = CursorUtil.getColumnIndexOrThrow(_cursor, "json");
      final List<Beauty> _result = new ArrayList<Beauty>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Beauty _item;
        _item = new Beauty();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final int _tmpAge;
        _tmpAge = _cursor.getInt(_cursorIndexOfAge);
        _item.setAge(_tmpAge);
        final float _tmpBeauty;
        _tmpBeauty = _cursor.getFloat(_cursorIndexOfBeauty);
        _item.setBeauty(_tmpBeauty);
        final float _tmpMixedBeauty;
        _tmpMixedBeauty = _cursor.getFloat(_cursorIndexOfMixedBeauty);
        _item.setMixedBeauty(_tmpMixedBeauty);
        final long _tmpCreatedTime;
        _tmpCreatedTime = _cursor.getLong(_cursorIndexOfCreatedTime);
        _item.setCreatedTime(_tmpCreatedTime);
        final String _tmpBeautyJson;
        _tmpBeautyJson = _cursor.getString(_cursorIndexOfBeautyJson);
        _item.setBeautyJson(_tmpBeautyJson);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int queryCnt() {
    final String _sql = "SELECT count(*) FROM Beauty";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // count(*) returns one row even for an empty table, giving 0. The else branch is a fallback
      // for a cursor with no row.
      if(_cursor.moveToFirst()) {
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
}
