/*
 * Concrete Room database for the region_info and image_bean tables. createOpenHelper builds a
 * RoomOpenHelper delegate that creates, drops and validates the schema, and hands it to the
 * configured SQLite helper factory. clearAllTables empties both tables, and each DAO getter lazily
 * builds one shared instance. The expected schema written here must match the stored columns of
 * RegionInfo and ImageBean, or validateMigration throws on open after a migration.
 */
package com.demo.colorpaint.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.demo.colorpaint.db.dao.ImageDao;
import com.demo.colorpaint.db.dao.ImageDao_Impl;
import com.demo.colorpaint.db.dao.RegionDao;
import com.demo.colorpaint.db.dao.RegionDao_Impl;

import java.util.HashMap;
import java.util.HashSet;

public final class AppDatabase_Impl extends AppDatabase {
	/**
	 * Volatile so that the unlocked first check in regionDao and imageDao sees a DAO fully
	 * published by another thread.
	 */
	private volatile RegionDao _regionDao;

	private volatile ImageDao _imageDao;

	@Override
	protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
		// Delegate(1) carries the schema version. The two hash strings passed after it are what
		// RoomOpenHelper compares with the stored identity hash to detect a changed schema.
		final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
			@Override
			public void createAllTables(SupportSQLiteDatabase _db) {
				// The number column is NOT NULL because the field is a primitive int, while String
				// columns are nullable. The Path field has no column because it is @Ignore.
				_db.execSQL("CREATE TABLE IF NOT EXISTS `region_info` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `imageId` TEXT, `regionId` TEXT, `color` TEXT, `number` INTEGER NOT NULL)");
				// imgId is nullable because ImageBean declares it as Integer, and path is stored
				// as file_path per its @ColumnInfo.
				_db.execSQL("CREATE TABLE IF NOT EXISTS `image_bean` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `imgId` INTEGER, `thumbnail` TEXT, `vector` TEXT, `texture` TEXT, `file_path` TEXT)");
				_db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
				// INSERT OR REPLACE keeps a single identity row even if table creation runs again.
				_db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"bd15c8599f26e0a60a60f7e002ec54e9\")");
			}

			@Override
			public void dropAllTables(SupportSQLiteDatabase _db) {
				_db.execSQL("DROP TABLE IF EXISTS `region_info`");
				_db.execSQL("DROP TABLE IF EXISTS `image_bean`");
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
				// The handle is stored and the invalidation tracker initialised before user
				// callbacks run, so callbacks can already query and observe changes.
				mDatabase = _db;
				internalInitInvalidationTracker(_db);
				if (mCallbacks != null) {
					for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
						mCallbacks.get(_i).onOpen(_db);
					}
				}
			}

			@Override
			protected void validateMigration(SupportSQLiteDatabase _db) {
				// Builds the expected description of each column (name, type, not-null,
				// primary-key position) and compares it with what TableInfo.read finds on disk.
				// Any mismatch aborts opening, with both descriptions in the message.
				final HashMap<String, TableInfo.Column> _columnsRegionInfo = new HashMap<String, TableInfo.Column>(5);
				_columnsRegionInfo.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
				_columnsRegionInfo.put("imageId", new TableInfo.Column("imageId", "TEXT", false, 0));
				_columnsRegionInfo.put("regionId", new TableInfo.Column("regionId", "TEXT", false, 0));
				_columnsRegionInfo.put("color", new TableInfo.Column("color", "TEXT", false, 0));
				_columnsRegionInfo.put("number", new TableInfo.Column("number", "INTEGER", true, 0));
				final HashSet<TableInfo.ForeignKey> _foreignKeysRegionInfo = new HashSet<TableInfo.ForeignKey>(0);
				final HashSet<TableInfo.Index> _indicesRegionInfo = new HashSet<TableInfo.Index>(0);
				final TableInfo _infoRegionInfo = new TableInfo("region_info", _columnsRegionInfo, _foreignKeysRegionInfo, _indicesRegionInfo);
				final TableInfo _existingRegionInfo = TableInfo.read(_db, "region_info");
				if (!_infoRegionInfo.equals(_existingRegionInfo)) {
					throw new IllegalStateException("Migration didn't properly handle region_info(com.demo.colorpaint.bean.RegionInfo).\n"
					+ " Expected:\n" + _infoRegionInfo + "\n"
					+ " Found:\n" + _existingRegionInfo);
				}
				final HashMap<String, TableInfo.Column> _columnsImageBean = new HashMap<String, TableInfo.Column>(6);
				_columnsImageBean.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
				_columnsImageBean.put("imgId", new TableInfo.Column("imgId", "INTEGER", false, 0));
				_columnsImageBean.put("thumbnail", new TableInfo.Column("thumbnail", "TEXT", false, 0));
				_columnsImageBean.put("vector", new TableInfo.Column("vector", "TEXT", false, 0));
				_columnsImageBean.put("texture", new TableInfo.Column("texture", "TEXT", false, 0));
				_columnsImageBean.put("file_path", new TableInfo.Column("file_path", "TEXT", false, 0));
				final HashSet<TableInfo.ForeignKey> _foreignKeysImageBean = new HashSet<TableInfo.ForeignKey>(0);
				final HashSet<TableInfo.Index> _indicesImageBean = new HashSet<TableInfo.Index>(0);
				final TableInfo _infoImageBean = new TableInfo("image_bean", _columnsImageBean, _foreignKeysImageBean, _indicesImageBean);
				final TableInfo _existingImageBean = TableInfo.read(_db, "image_bean");
				if (!_infoImageBean.equals(_existingImageBean)) {
					throw new IllegalStateException("Migration didn't properly handle image_bean(com.demo.colorpaint.bean.ImageBean).\n"
					+ " Expected:\n" + _infoImageBean + "\n"
					+ " Found:\n" + _existingImageBean);
				}
			}
		}, "bd15c8599f26e0a60a60f7e002ec54e9", "fcc304e3b717b1ddc2144fe9a60ebafc");
		// Uses whatever open-helper factory the configuration supplies, under the configured
		// database name.
		final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
		final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
		return _helper;
	}

	@Override
	protected InvalidationTracker createInvalidationTracker() {
		return new InvalidationTracker(this, "region_info", "image_bean");
	}

	@Override
	public void clearAllTables() {
		// Room throws here on the main thread unless the builder allowed main-thread queries; the
		// deletes and the VACUUM below block.
		super.assertNotMainThread();
		final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
		try {
			// Both deletes run in one transaction, so the tables are emptied together or not at
			// all.
			super.beginTransaction();
			_db.execSQL("DELETE FROM `region_info`");
			_db.execSQL("DELETE FROM `image_bean`");
			super.setTransactionSuccessful();
		} finally {
			super.endTransaction();
			// After the transaction ends, a full WAL checkpoint moves the log into the main file
			// and VACUUM reclaims space. VACUUM cannot run inside a transaction, so it is skipped
			// while an outer transaction is still open.
			_db.query("PRAGMA wal_checkpoint(FULL)").close();
			if (!_db.inTransaction()) {
				_db.execSQL("VACUUM");
			}
		}
	}

	@Override
	public RegionDao regionDao() {
		// Double-checked locking. The first check avoids locking once the DAO exists, and the
		// second check inside synchronized stops two threads from each creating one.
		if (_regionDao != null) {
			return _regionDao;
		} else {
			synchronized(this) {
				if(_regionDao == null) {
					_regionDao = new RegionDao_Impl(this);
				}
				return _regionDao;
			}
		}
	}

	@Override
	public ImageDao imageDao() {
		if (_imageDao != null) {
			return _imageDao;
		} else {
			synchronized(this) {
				if(_imageDao == null) {
					_imageDao = new ImageDao_Impl(this);
				}
				return _imageDao;
			}
		}
	}
}
