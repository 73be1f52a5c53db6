package org.zalvilix.shouldianswerpersonal.model;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import org.zalvilix.shouldianswerpersonal.model.blockExceptions.BlockExceptionDao;
import org.zalvilix.shouldianswerpersonal.model.blockExceptions.BlockExceptionDao_Impl;
import org.zalvilix.shouldianswerpersonal.model.blockedCalls.BlockedCallDao;
import org.zalvilix.shouldianswerpersonal.model.blockedCalls.BlockedCallDao_Impl;
import org.zalvilix.shouldianswerpersonal.model.checkedCalls.CheckedCallDao;
import org.zalvilix.shouldianswerpersonal.model.checkedCalls.CheckedCallDao_Impl;
import org.zalvilix.shouldianswerpersonal.model.localReviews.LocalReviewDao;
import org.zalvilix.shouldianswerpersonal.model.localReviews.LocalReviewDao_Impl;
import org.zalvilix.shouldianswerpersonal.model.numberCaptions.NumberCaptionDao;
import org.zalvilix.shouldianswerpersonal.model.numberCaptions.NumberCaptionDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings("unchecked")
public class AppDatabase_Impl extends AppDatabase {
  private volatile LocalReviewDao _localReviewDao;

  private volatile BlockedCallDao _blockedCallDao;

  private volatile CheckedCallDao _checkedCallDao;

  private volatile BlockExceptionDao _blockExceptionDao;

  private volatile NumberCaptionDao _numberCaptionDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version 1 is passed to the delegate; raising it without supplying a migration leaves
    // RoomOpenHelper to drop and recreate or fail according to the configuration, so the tables,
    // indices and validateMigration must change together.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `LocalReview` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `number` TEXT, `numberNormalized` TEXT, `rating` INTEGER NOT NULL, `category` INTEGER NOT NULL, `title` TEXT, `comment` TEXT, `country` TEXT, `time` INTEGER, `uploaded` INTEGER NOT NULL, `realDbId` INTEGER NOT NULL)");
        // Unique on the pair (number, country): a second review for the same number and country is
        // rejected, while SQLite treats NULL values as distinct, so rows with a NULL number or
        // country never collide.
        _db.execSQL("CREATE UNIQUE INDEX `index_LocalReview_number_country` ON `LocalReview` (`number`, `country`)");
        // Unique on numberNormalized alone, so two rows whose raw numbers differ but normalize to
        // the same value cannot both exist, regardless of country.
        _db.execSQL("CREATE UNIQUE INDEX `index_LocalReview_numberNormalized` ON `LocalReview` (`numberNormalized`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `BlockedCall` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `number` TEXT, `numberNormalized` TEXT, `rating` INTEGER NOT NULL, `country` TEXT, `time` INTEGER, `reason` INTEGER NOT NULL, `callType` INTEGER NOT NULL, `isContact` INTEGER NOT NULL, `uploaded` INTEGER NOT NULL)");
        // Plain, non-unique indices: BlockedCall may hold many rows for the same number, as
        // opposed to the unique pairs on LocalReview and NumberCaption.
        _db.execSQL("CREATE  INDEX `index_BlockedCall_number` ON `BlockedCall` (`number`)");
        _db.execSQL("CREATE  INDEX `index_BlockedCall_numberNormalized` ON `BlockedCall` (`numberNormalized`)");
        _db.execSQL("CREATE  INDEX `index_BlockedCall_time` ON `BlockedCall` (`time`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CheckedCall` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `number` TEXT, `numberNormalized` TEXT, `rating` INTEGER NOT NULL, `country` TEXT, `time` INTEGER, `callType` INTEGER NOT NULL, `isContact` INTEGER NOT NULL, `uploaded` INTEGER NOT NULL)");
        _db.execSQL("CREATE  INDEX `index_CheckedCall_number` ON `CheckedCall` (`number`)");
        _db.execSQL("CREATE  INDEX `index_CheckedCall_numberNormalized` ON `CheckedCall` (`numberNormalized`)");
        _db.execSQL("CREATE  INDEX `index_CheckedCall_time` ON `CheckedCall` (`time`)");
        // Composite index with isContact first, so it serves lookups filtering on isContact alone
        // or on isContact and uploaded together, not on uploaded alone.
        _db.execSQL("CREATE  INDEX `index_CheckedCall_isContact_uploaded` ON `CheckedCall` (`isContact`, `uploaded`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `BlockException` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `number` TEXT, `numberNormalized` TEXT, `country` TEXT, `block` INTEGER NOT NULL)");
        _db.execSQL("CREATE  INDEX `index_BlockException_number` ON `BlockException` (`number`)");
        _db.execSQL("CREATE  INDEX `index_BlockException_numberNormalized` ON `BlockException` (`numberNormalized`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `NumberCaption` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `number` TEXT, `numberNormalized` TEXT, `caption` TEXT, `country` TEXT, `uploaded` INTEGER NOT NULL)");
        // Same uniqueness rules as LocalReview: one caption per (number, country) and one per
        // numberNormalized.
        _db.execSQL("CREATE UNIQUE INDEX `index_NumberCaption_number_country` ON `NumberCaption` (`number`, `country`)");
        _db.execSQL("CREATE UNIQUE INDEX `index_NumberCaption_numberNormalized` ON `NumberCaption` (`numberNormalized`)");
        // Fixed row id 42 with INSERT OR REPLACE keeps exactly one identity row no matter how
        // often this runs.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The literal stored here must equal the identity hash passed to RoomOpenHelper below; on
        // each open the stored value is compared with it, so changing one without the other makes
        // an existing database fail the identity check.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"d146849791adc55756b7528d84006f11\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `LocalReview`");
        _db.execSQL("DROP TABLE IF EXISTS `BlockedCall`");
        _db.execSQL("DROP TABLE IF EXISTS `CheckedCall`");
        _db.execSQL("DROP TABLE IF EXISTS `BlockException`");
        _db.execSQL("DROP TABLE IF EXISTS `NumberCaption`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks may be null when no callbacks were registered, so each loop is guarded.
        if (AppDatabase_Impl.this.mCallbacks != null) {
          int _size = AppDatabase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i ++) {
            AppDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database reference and invalidation tracker must be set before user callbacks run,
        // so a callback that queries the database finds it ready.
        AppDatabase_Impl.this.mDatabase = _db;
        AppDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (AppDatabase_Impl.this.mCallbacks != null) {
          int _size = AppDatabase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i ++) {
            AppDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsLocalReview = new HashMap<String, TableInfo.Column>(11);
        // The last argument is the column's position in the primary key, 1 for id and 0 for
        // columns outside it; the boolean is NOT NULL.
        _columnsLocalReview.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsLocalReview.put("number", new TableInfo.Column("number", "TEXT", false, 0));
        _columnsLocalReview.put("numberNormalized", new TableInfo.Column("numberNormalized", "TEXT", false, 0));
        _columnsLocalReview.put("rating", new TableInfo.Column("rating", "INTEGER", true, 0));
        _columnsLocalReview.put("category", new TableInfo.Column("category", "INTEGER", true, 0));
        _columnsLocalReview.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsLocalReview.put("comment", new TableInfo.Column("comment", "TEXT", false, 0));
        _columnsLocalReview.put("country", new TableInfo.Column("country", "TEXT", false, 0));
        // time is nullable here and in the CREATE statement; both must agree or validation fails.
        _columnsLocalReview.put("time", new TableInfo.Column("time", "INTEGER", false, 0));
        _columnsLocalReview.put("uploaded", new TableInfo.Column("uploaded", "INTEGER", true, 0));
        _columnsLocalReview.put("realDbId", new TableInfo.Column("realDbId", "INTEGER", true, 0));
        // No foreign keys are declared, so an existing table that gained one would fail the
        // comparison.
        final HashSet<TableInfo.ForeignKey> _foreignKeysLocalReview = new HashSet<TableInfo.ForeignKey>(0);
        // Index names and the unique flag are compared too, so renaming an index in
        // createAllTables alone breaks validation.
        final HashSet<TableInfo.Index> _indicesLocalReview = new HashSet<TableInfo.Index>(2);
        _indicesLocalReview.add(new TableInfo.Index("index_LocalReview_number_country", true, Arrays.asList("number", "country")));
        _indicesLocalReview.add(new TableInfo.Index("index_LocalReview_numberNormalized", true, Arrays.asList("numberNormalized")));
        final TableInfo _infoLocalReview = new TableInfo("LocalReview", _columnsLocalReview, _foreignKeysLocalReview, _indicesLocalReview);
        final TableInfo _existingLocalReview = TableInfo.read(_db, "LocalReview");
        if (!_infoLocalReview.equals(_existingLocalReview)) {
          throw new IllegalStateException("Migration didn't properly handle LocalReview(org.zalvilix.shouldianswerpersonal.model.localReviews.LocalReview).\n"
                  + " Expected:\n" + _infoLocalReview + "\n"
                  + " Found:\n" + _existingLocalReview);
        }
        final HashMap<String, TableInfo.Column> _columnsBlockedCall = new HashMap<String, TableInfo.Column>(10);
        _columnsBlockedCall.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsBlockedCall.put("number", new TableInfo.Column("number", "TEXT", false, 0));
        _columnsBlockedCall.put("numberNormalized", new TableInfo.Column("numberNormalized", "TEXT", false, 0));
        _columnsBlockedCall.put("rating", new TableInfo.Column("rating", "INTEGER", true, 0));
        _columnsBlockedCall.put("country", new TableInfo.Column("country", "TEXT", false, 0));
        _columnsBlockedCall.put("time", new TableInfo.Column("time", "INTEGER", false, 0));
        _columnsBlockedCall.put("reason", new TableInfo.Column("reason", "INTEGER", true, 0));
        _columnsBlockedCall.put("callType", new TableInfo.Column("callType", "INTEGER", true, 0));
        _columnsBlockedCall.put("isContact", new TableInfo.Column("isContact", "INTEGER", true, 0));
        _columnsBlockedCall.put("uploaded", new TableInfo.Column("uploaded", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBlockedCall = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBlockedCall = new HashSet<TableInfo.Index>(3);
        _indicesBlockedCall.add(new TableInfo.Index("index_BlockedCall_number", false, Arrays.asList("number")));
        _indicesBlockedCall.add(new TableInfo.Index("index_BlockedCall_numberNormalized", false, Arrays.asList("numberNormalized")));
        _indicesBlockedCall.add(new TableInfo.Index("index_BlockedCall_time", false, Arrays.asList("time")));
        final TableInfo _infoBlockedCall = new TableInfo("BlockedCall", _columnsBlockedCall, _foreignKeysBlockedCall, _indicesBlockedCall);
        final TableInfo _existingBlockedCall = TableInfo.read(_db, "BlockedCall");
        if (!_infoBlockedCall.equals(_existingBlockedCall)) {
          throw new IllegalStateException("Migration didn't properly handle BlockedCall(org.zalvilix.shouldianswerpersonal.model.blockedCalls.BlockedCall).\n"
                  + " Expected:\n" + _infoBlockedCall + "\n"
                  + " Found:\n" + _existingBlockedCall);
        }
        final HashMap<String, TableInfo.Column> _columnsCheckedCall = new HashMap<String, TableInfo.Column>(9);
        _columnsCheckedCall.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsCheckedCall.put("number", new TableInfo.Column("number", "TEXT", false, 0));
        _columnsCheckedCall.put("numberNormalized", new TableInfo.Column("numberNormalized", "TEXT", false, 0));
        _columnsCheckedCall.put("rating", new TableInfo.Column("rating", "INTEGER", true, 0));
        _columnsCheckedCall.put("country", new TableInfo.Column("country", "TEXT", false, 0));
        _columnsCheckedCall.put("time", new TableInfo.Column("time", "INTEGER", false, 0));
        _columnsCheckedCall.put("callType", new TableInfo.Column("callType", "INTEGER", true, 0));
        _columnsCheckedCall.put("isContact", new TableInfo.Column("isContact", "INTEGER", true, 0));
        _columnsCheckedCall.put("uploaded", new TableInfo.Column("uploaded", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCheckedCall = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCheckedCall = new HashSet<TableInfo.Index>(4);
        _indicesCheckedCall.add(new TableInfo.Index("index_CheckedCall_number", false, Arrays.asList("number")));
        _indicesCheckedCall.add(new TableInfo.Index("index_CheckedCall_numberNormalized", false, Arrays.asList("numberNormalized")));
        _indicesCheckedCall.add(new TableInfo.Index("index_CheckedCall_time", false, Arrays.asList("time")));
        _indicesCheckedCall.add(new TableInfo.Index("index_CheckedCall_isContact_uploaded", false, Arrays.asList("isContact", "uploaded")));
        final TableInfo _infoCheckedCall = new TableInfo("CheckedCall", _columnsCheckedCall, _foreignKeysCheckedCall, _indicesCheckedCall);
        final TableInfo _existingCheckedCall = TableInfo.read(_db, "CheckedCall");
        if (!_infoCheckedCall.equals(_existingCheckedCall)) {
          throw new IllegalStateException("Migration didn't properly handle CheckedCall(org.zalvilix.shouldianswerpersonal.model.checkedCalls.CheckedCall).\n"
                  + " Expected:\n" + _infoCheckedCall + "\n"
                  + " Found:\n" + _existingCheckedCall);
        }
        final HashMap<String, TableInfo.Column> _columnsBlockException = new HashMap<String, TableInfo.Column>(5);
        _columnsBlockException.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsBlockException.put("number", new TableInfo.Column("number", "TEXT", false, 0));
        _columnsBlockException.put("numberNormalized", new TableInfo.Column("numberNormalized", "TEXT", false, 0));
        _columnsBlockException.put("country", new TableInfo.Column("country", "TEXT", false, 0));
        _columnsBlockException.put("block", new TableInfo.Column("block", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBlockException = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBlockException = new HashSet<TableInfo.Index>(2);
        _indicesBlockException.add(new TableInfo.Index("index_BlockException_number", false, Arrays.asList("number")));
        _indicesBlockException.add(new TableInfo.Index("index_BlockException_numberNormalized", false, Arrays.asList("numberNormalized")));
        final TableInfo _infoBlockException = new TableInfo("BlockException", _columnsBlockException, _foreignKeysBlockException, _indicesBlockException);
        final TableInfo _existingBlockException = TableInfo.read(_db, "BlockException");
        if (!_infoBlockException.equals(_existingBlockException)) {
          throw new IllegalStateException("Migration didn't properly handle BlockException(org.zalvilix.shouldianswerpersonal.model.blockExceptions.BlockException).\n"
                  + " Expected:\n" + _infoBlockException + "\n"
                  + " Found:\n" + _existingBlockException);
        }
        final HashMap<String, TableInfo.Column> _columnsNumberCaption = new HashMap<String, TableInfo.Column>(6);
        _columnsNumberCaption.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsNumberCaption.put("number", new TableInfo.Column("number", "TEXT", false, 0));
        _columnsNumberCaption.put("numberNormalized", new TableInfo.Column("numberNormalized", "TEXT", false, 0));
        _columnsNumberCaption.put("caption", new TableInfo.Column("caption", "TEXT", false, 0));
        _columnsNumberCaption.put("country", new TableInfo.Column("country", "TEXT", false, 0));
        _columnsNumberCaption.put("uploaded", new TableInfo.Column("uploaded", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNumberCaption = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNumberCaption = new HashSet<TableInfo.Index>(2);
        _indicesNumberCaption.add(new TableInfo.Index("index_NumberCaption_number_country", true, Arrays.asList("number", "country")));
        _indicesNumberCaption.add(new TableInfo.Index("index_NumberCaption_numberNormalized", true, Arrays.asList("numberNormalized")));
        final TableInfo _infoNumberCaption = new TableInfo("NumberCaption", _columnsNumberCaption, _foreignKeysNumberCaption, _indicesNumberCaption);
        final TableInfo _existingNumberCaption = TableInfo.read(_db, "NumberCaption");
        if (!_infoNumberCaption.equals(_existingNumberCaption)) {
          throw new IllegalStateException("Migration didn't properly handle NumberCaption(org.zalvilix.shouldianswerpersonal.model.numberCaptions.NumberCaption).\n"
                  + " Expected:\n" + _infoNumberCaption + "\n"
                  + " Found:\n" + _existingNumberCaption);
        }
      }
    }, "d146849791adc55756b7528d84006f11", "cc90b4855c06667545f9d91cd76b78b4");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Table names observed for change notifications; a new entity table must be added here or
    // queries on it are not invalidated after writes.
    return new InvalidationTracker(this, "LocalReview","BlockedCall","CheckedCall","BlockException","NumberCaption");
  }

  @Override
  public LocalReviewDao localReviewDao() {
    if (_localReviewDao != null) {
      return _localReviewDao;
    } else {
      synchronized(this) {
        if(_localReviewDao == null) {
          _localReviewDao = new LocalReviewDao_Impl(this);
        }
        return _localReviewDao;
      }
    }
  }

  @Override
  public BlockedCallDao blockedCallDao() {
    if (_blockedCallDao != null) {
      return _blockedCallDao;
    } else {
      synchronized(this) {
        if(_blockedCallDao == null) {
          _blockedCallDao = new BlockedCallDao_Impl(this);
        }
        return _blockedCallDao;
      }
    }
  }

  @Override
  public CheckedCallDao checkedCallDao() {
    if (_checkedCallDao != null) {
      return _checkedCallDao;
    } else {
      synchronized(this) {
        if(_checkedCallDao == null) {
          _checkedCallDao = new CheckedCallDao_Impl(this);
        }
        return _checkedCallDao;
      }
    }
  }

  @Override
  public BlockExceptionDao blockExceptionDao() {
    if (_blockExceptionDao != null) {
      return _blockExceptionDao;
    } else {
      synchronized(this) {
        if(_blockExceptionDao == null) {
          _blockExceptionDao = new BlockExceptionDao_Impl(this);
        }
        return _blockExceptionDao;
      }
    }
  }

  @Override
  public NumberCaptionDao numberCaptionDao() {
    if (_numberCaptionDao != null) {
      return _numberCaptionDao;
    } else {
      synchronized(this) {
        if(_numberCaptionDao == null) {
          _numberCaptionDao = new NumberCaptionDao_Impl(this);
        }
        return _numberCaptionDao;
      }
    }
  }
}
