/*
 * Carries out the RegionDao operations against a RoomDatabase in the same way ImageDao_Impl
 * handles images. Three statement adapters built in the constructor bind RegionInfo fields by
 * position. Each write runs its varargs batch inside one transaction. The two queries map cursor
 * rows to new RegionInfo objects, then close the cursor and release the pooled statement.
 */
package com.demo.colorpaint.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.demo.colorpaint.bean.RegionInfo;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class RegionDao_Impl implements RegionDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfRegionInfo;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfRegionInfo;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfRegionInfo;

  public RegionDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRegionInfo = new EntityInsertionAdapter<RegionInfo>(__db) {
      @Override
      public String createQuery() {
        // nullif stores NULL instead of an id of 0. OR ABORT turns a constraint violation into an
        // exception that leaves the batch uncommitted.
        return "INSERT OR ABORT INTO `region_info`(`id`,`imageId`,`regionId`,`color`,`number`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RegionInfo value) {
        stmt.bindLong(1, value.getId());
        if (value.imageId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.imageId);
        }
        if (value.regionId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.regionId);
        }
        if (value.color == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.color);
        }
        // number has no null branch, unlike the three string fields, so a value is always bound.
        stmt.bindLong(5, value.number);
      }
    };
    this.__deletionAdapterOfRegionInfo = new EntityDeletionOrUpdateAdapter<RegionInfo>(__db) {
      @Override
      public String createQuery() {
        // Deletion matches on id alone, so the other fields of the passed object are ignored.
        return "DELETE FROM `region_info` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RegionInfo value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfRegionInfo = new EntityDeletionOrUpdateAdapter<RegionInfo>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR REPLACE `region_info` SET `id` = ?,`imageId` = ?,`regionId` = ?,`color` = ?,`number` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RegionInfo value) {
        stmt.bindLong(1, value.getId());
        if (value.imageId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.imageId);
        }
        if (value.regionId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.regionId);
        }
        if (value.color == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.color);
        }
        stmt.bindLong(5, value.number);
        // Position 6 is the WHERE key and repeats the id from position 1. The stored id is
        // therefore kept while the other four columns are overwritten.
        stmt.bindLong(6, value.getId());
      }
    };
  }

  @Override
  public void insert(RegionInfo... regionInfos) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfRegionInfo.insert(regionInfos);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(RegionInfo... regionInfos) {
    // An exception from any object skips setTransactionSuccessful, so the finally block rolls back
    // rows already deleted in this call. The count that handleMultiple returns is dropped here.
    __db.beginTransaction();
    try {
      __deletionAdapterOfRegionInfo.handleMultiple(regionInfos);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(RegionInfo... regionInfos) {
    __db.beginTransaction();
    try {
      int _total = 0;
      // Sum of rows changed; an object whose id is not stored adds 0.
      _total += __updateAdapterOfRegionInfo.handleMultiple(regionInfos);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public RegionInfo queryRegion(String imageId, int number) {
    final String _sql = "SELECT * FROM region_info where imageId=? and number=?";
    // Two placeholders: position 1 holds imageId and position 2 holds number.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null imageId binds NULL, which no row equals in SQL, so the lookup returns null.
    if (imageId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, imageId);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, number);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfImageId = _cursor.getColumnIndexOrThrow("imageId");
      final int _cursorIndexOfRegionId = _cursor.getColumnIndexOrThrow("regionId");
      final int _cursorIndexOfColor = _cursor.getColumnIndexOrThrow("color");
      final int _cursorIndexOfNumber = _cursor.getColumnIndexOrThrow("number");
      final RegionInfo _result;
      // Reads only the first row; with no row the result is null.
      if(_cursor.moveToFirst()) {
        final RegionInfo _tmp;
        _tmp = new RegionInfo();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _tmp.setId(_tmpId);
        // The string columns are read with getString, which yields null for NULL, so no isNull
        // check is made for them.
        _tmp.imageId = _cursor.getString(_cursorIndexOfImageId);
        _tmp.regionId = _cursor.getString(_cursorIndexOfRegionId);
        _tmp.color = _cursor.getString(_cursorIndexOfColor);
        _tmp.number = _cursor.getInt(_cursorIndexOfNumber);
        _result = _tmp;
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
  public List<RegionInfo> queryByImageId(String imageId) {
    final String _sql = "SELECT * FROM region_info where imageId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null imageId binds NULL and matches no row, so the result is an empty list.
    if (imageId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, imageId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfImageId = _cursor.getColumnIndexOrThrow("imageId");
      final int _cursorIndexOfRegionId = _cursor.getColumnIndexOrThrow("regionId");
      final int _cursorIndexOfColor = _cursor.getColumnIndexOrThrow("color");
      final int _cursorIndexOfNumber = _cursor.getColumnIndexOrThrow("number");
      // Presized to the row count; no matching rows gives an empty list, not null.
      final List<RegionInfo> _result = new ArrayList<RegionInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final RegionInfo _item;
        _item = new RegionInfo();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        _item.imageId = _cursor.getString(_cursorIndexOfImageId);
        _item.regionId = _cursor.getString(_cursorIndexOfRegionId);
        _item.color = _cursor.getString(_cursorIndexOfColor);
        _item.number = _cursor.getInt(_cursorIndexOfNumber);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the statement returned to the pool even when mapping throws.
      _cursor.close();
      _statement.release();
    }
  }
}
