/*
 * Carries out the ImageDao operations against a RoomDatabase. The constructor builds three
 * statement adapters, and each one pairs a fixed SQL string with a bind method that maps ImageBean
 * fields to numbered placeholders. Insert, delete and update run their adapter inside one
 * transaction, so a whole varargs batch commits or rolls back together. The queries map cursor
 * rows to new ImageBean objects, then close the cursor and release the pooled statement in finally
 * blocks.
 */
package com.demo.colorpaint.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.demo.colorpaint.bean.ImageBean;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class ImageDao_Impl implements ImageDao {
  /**
   * Shared by every adapter and query; the adapters create their statements from it.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfImageBean;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfImageBean;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfImageBean;

  public ImageDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfImageBean = new EntityInsertionAdapter<ImageBean>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, so a bean with no id assigned does not write 0 as its
        // key. OR ABORT makes a constraint violation throw, and insert then ends without
        // committing.
        return "INSERT OR ABORT INTO `image_bean`(`id`,`imgId`,`thumbnail`,`vector`,`texture`,`file_path`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ImageBean value) {
        // Placeholder positions follow the column list in the query. imgId is a nullable Integer
        // widened to long, and each nullable field binds SQL NULL rather than passing null.
        stmt.bindLong(1, value.getId());
        if (value.imgId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.imgId);
        }
        if (value.thumbnail == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.thumbnail);
        }
        if (value.vector == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.vector);
        }
        if (value.texture == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.texture);
        }
        if (value.path == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.path);
        }
      }
    };
    this.__deletionAdapterOfImageBean = new EntityDeletionOrUpdateAdapter<ImageBean>(__db) {
      @Override
      public String createQuery() {
        // Only the id picks the row, so a bean with other fields changed still deletes the stored
        // row; an id that matches no row deletes nothing.
        return "DELETE FROM `image_bean` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ImageBean value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfImageBean = new EntityDeletionOrUpdateAdapter<ImageBean>(__db) {
      @Override
      public String createQuery() {
        // Positions 1 to 6 set every column, id included, and position 7 selects the row. OR
        // REPLACE makes a uniqueness conflict remove the conflicting row instead of failing.
        return "UPDATE OR REPLACE `image_bean` SET `id` = ?,`imgId` = ?,`thumbnail` = ?,`vector` = ?,`texture` = ?,`file_path` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ImageBean value) {
        stmt.bindLong(1, value.getId());
        if (value.imgId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.imgId);
        }
        if (value.thumbnail == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.thumbnail);
        }
        if (value.vector == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.vector);
        }
        if (value.texture == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.texture);
        }
        if (value.path == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.path);
        }
        // Repeats the id from position 1, so this update keeps the key unchanged.
        stmt.bindLong(7, value.getId());
      }
    };
  }

  @Override
  public void insert(ImageBean... imageBeans) {
    // If any bean fails, setTransactionSuccessful is skipped, and endTransaction in finally rolls
    // back every row of this call.
    __db.beginTransaction();
    try {
      __insertionAdapterOfImageBean.insert(imageBeans);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(ImageBean... imageBeans) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfImageBean.handleMultiple(imageBeans);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(ImageBean... imageBeans) {
    __db.beginTransaction();
    try {
      int _total = 0;
      // handleMultiple sums the rows each statement changed; updating three beans when one id is
      // absent from the table returns 2.
      _total += __updateAdapterOfImageBean.handleMultiple(imageBeans);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<ImageBean> queryImageBeans() {
    final String _sql = "SELECT * FROM image_bean";
    // A pooled statement with zero arguments; the finally block releases it after closing the
    // cursor.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfImgId = _cursor.getColumnIndexOrThrow("imgId");
      final int _cursorIndexOfThumbnail = _cursor.getColumnIndexOrThrow("thumbnail");
      final int _cursorIndexOfVector = _cursor.getColumnIndexOrThrow("vector");
      final int _cursorIndexOfTexture = _cursor.getColumnIndexOrThrow("texture");
      final int _cursorIndexOfPath = _cursor.getColumnIndexOrThrow("file_path");
      // Sized from the row count; an empty table gives an empty list, not null.
      final List<ImageBean> _result = new ArrayList<ImageBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ImageBean _item;
        _item = new ImageBean();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        // imgId stays null for a NULL column instead of becoming a number. The string fields need
        // no check because getString already yields null for NULL.
        if (_cursor.isNull(_cursorIndexOfImgId)) {
          _item.imgId = null;
        } else {
          _item.imgId = _cursor.getInt(_cursorIndexOfImgId);
        }
        _item.thumbnail = _cursor.getString(_cursorIndexOfThumbnail);
        _item.vector = _cursor.getString(_cursorIndexOfVector);
        _item.texture = _cursor.getString(_cursorIndexOfTexture);
        _item.path = _cursor.getString(_cursorIndexOfPath);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public ImageBean queryImageBean(String imgId) {
    final String _sql = "SELECT * FROM image_bean where imgId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null argument binds NULL, and imgId = NULL is never true in SQL, so the method then
    // returns null.
    if (imgId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, imgId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfImgId = _cursor.getColumnIndexOrThrow("imgId");
      final int _cursorIndexOfThumbnail = _cursor.getColumnIndexOrThrow("thumbnail");
      final int _cursorIndexOfVector = _cursor.getColumnIndexOrThrow("vector");
      final int _cursorIndexOfTexture = _cursor.getColumnIndexOrThrow("texture");
      final int _cursorIndexOfPath = _cursor.getColumnIndexOrThrow("file_path");
      final ImageBean _result;
      // Only the first row is read. No match gives null, and several matches give whichever row
      // the cursor returns first.
      if(_cursor.moveToFirst()) {
        final ImageBean _tmp;
        _tmp = new ImageBean();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _tmp.setId(_tmpId);
        if (_cursor.isNull(_cursorIndexOfImgId)) {
          _tmp.imgId = null;
        } else {
          _tmp.imgId = _cursor.getInt(_cursorIndexOfImgId);
        }
        _tmp.thumbnail = _cursor.getString(_cursorIndexOfThumbnail);
        _tmp.vector = _cursor.getString(_cursorIndexOfVector);
        _tmp.texture = _cursor.getString(_cursorIndexOfTexture);
        _tmp.path = _cursor.getString(_cursorIndexOfPath);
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
}
