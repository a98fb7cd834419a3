/*
 * Keeps unfinished charge orders in a SQLite file in the app's private "databases" directory, in
 * the table named by OrderTable. The constructor makes the file, then initTable either creates the
 * table or purges expired rows, and its result fixes `ready`, which every later operation checks
 * through isUsable. Each public method opens its own handle through openForRead or openForWrite,
 * runs one statement (writes inside a transaction) and closes the handle again. Reads are limited
 * to the current uid and come back newest ptime first.
 */
package cn.m4399.recharge.pay.order;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.m4399.recharge.model.HistoryOrder;
import cn.m4399.recharge.model.PayOrder;
import cn.m4399.recharge.pay.AppEnv;
import cn.m4399.recharge.pay.PayConfig;
import cn.m4399.recharge.utils.device.Logger;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 充值订单数据库，用来保存尚未支付完成的充值订单，该数据库的位置和名称是固定不变的，
 * 所以，只有同一个应用下的不同游戏之间才会共享这一份订单信息
 */

public class OrderDatabase {
    /**
     * Set once by the constructor; false when initTable failed or threw, after which insert,
     * delete and update do nothing and query returns null.
     */
    private final boolean ready;
    /**
     * Never null once construction finishes, because a null file makes the constructor throw.
     */
    private final File dbFile;
    // 订单过期时长，超过一段时长后订单将被清除
    private final int expireMillis = PayConfig.getInstance().getOrderLifetime()
            * 60 * 60 * 1000;

    /**
     * Twelve columns with porder as primary key; insertSql binds values by position, so this
     * column order must match HistoryOrder.toArray().
     */
    private final String createTableSql = "CREATE TABLE " + OrderTable.tableName + " ("
            + "uid VARCHAR(32), uname VARCHAR(64), gname VARCHAR, gunion VARCHAR(16), "
            + "server VARCHAR(8), ctype VARCHAR(8), mark VARCHAR(32), pmoney VARCHAR(8), "
            + "subject VARCHAR, ptime VARCHAR(64), porder VARCHAR(32) PRIMARY KEY, state INTEGER)";

    /**
     * OR IGNORE makes a second insert with an existing porder leave the stored row as it is
     * instead of raising a constraint error.
     */
    private final String insertSql = "INSERT OR IGNORE INTO "
            + OrderTable.tableName + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

    private final String selectSql = "SELECT * FROM " + OrderTable.tableName;
    /**
     * query places the caller's conditions between selectSql and this clause.
     */
    private final String orderByClause = "ORDER BY ptime DESC";

    /**
     * Fair lock: openForRead takes the shared read side and openForWrite the exclusive write side,
     * each held only while the file is being opened.
     */
    private ReadWriteLock lock = new ReentrantReadWriteLock(true);
    private Lock readLock = lock.readLock();
    private Lock writeLock = lock.writeLock();

    /**
     * Throws SQLException when the file cannot be created, but table setup errors are only logged
     * and leave the instance built with ready false.
     */
    public OrderDatabase(String fileName) {
        dbFile = getDbFile(fileName);
        if (dbFile == null) {
            throw new SQLException("Create order database failed!");
        }
        // A local is used so the final field is assigned exactly once, after the try block,
        // whatever initTable does.
        boolean ready = false;
        try {
            ready = initTable();
        } catch (SQLException e) {
            Logger.verbose("Init database error: " + e.getMessage());
        }
        this.ready = ready;
    }

    /**
     * Returns false without touching the schema when no writable handle is available; otherwise
     * returns true after creating the table or deleting expired rows, and lets SQL errors from
     * those steps reach the constructor.
     */
    private boolean initTable() throws SQLException {
        boolean ready = true;
        SQLiteDatabase db = openForWrite();
        if (db == null || !db.isOpen() || db.isReadOnly()) {
            ready = false;
            Logger.verbose("m4399SDK.db is ready?: " + ready);
            return ready;
        }
        // DISTINCT yields at most one row, so a positive count means the table already exists.
        Cursor cursor = db.rawQuery("SELECT DISTINCT tbl_name from sqlite_master"
                + " WHERE tbl_name = '" + OrderTable.tableName + "'", null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                // Cutoff example: a lifetime of 24 gives expireMillis 86,400,000, so at now =
                // 1,700,000,000,000 the cutoff is 1,699,913,600,000, bound as a string against
                // ptime. The hours-to-millis product fits in an int only up to 596 hours.
                String ctime = String.valueOf(System.currentTimeMillis()
                        - expireMillis);
                Logger.verbose("Remove"
                        + db.delete(OrderTable.tableName, "ptime<?",
                                new String[] { ctime }) + " expired order");
            } else {
                // Create table
                db.execSQL(createTableSql);
            }
            cursor.close();
        } else {
            // Create table
            db.execSQL(createTableSql);
        }
        db.close();
        Logger.verbose("m4399SDK.db is ready?: " + ready);
        return ready;
    }

    /**
     * Orders with an empty porder are dropped before opening the database, since porder is the
     * primary key; SQL errors are printed and the insert rolled back.
     */
    public void insert(HistoryOrder order) {
        // Discard the invalid order on creating
        if (TextUtils.isEmpty(order.getPayOrder())) {
            Logger.error("No porder, ignore insert operation");
            return;
        }
        SQLiteDatabase db = openForWrite();
        if (!isUsable(db)) {
            return;
        }

        // setTransactionSuccessful is reached only when execSQL did not throw; endTransaction
        // without it rolls the change back.
        db.beginTransaction();
        try {
            db.execSQL(insertSql, order.toArray());
            Logger.debug("Add a new order in record: " + order);
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
        db.close();
    }

    // 按订单号删除订单
    public void deleteByOrderId(String orderId) {
        // An unusable database makes this a silent no-op; an unknown orderId deletes zero rows.
        SQLiteDatabase db = openForWrite();
        if (!isUsable(db)) {
            return;
        }

        db.beginTransaction();
        try {
            Logger.verbose("Delete an order: " + orderId);
            db.delete(OrderTable.tableName, "porder=?",
                    new String[] { orderId });
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
        db.close();
    }

    // The uid is bound as a query argument
    private final String buildUidCondition() {
        // The trailing space lets callers append "AND ..." directly, as queryPending does.
        return "uid=? ";
    }

    /**
     * Builds "SELECT * FROM <table> <conditions> ORDER BY ptime DESC" with args bound to the
     * placeholders; returns null when the database is unusable or no cursor comes back, and an
     * empty array when no rows match.
     */
    private HistoryOrder[] query(String sqlConditions, String[] args) {
        Logger.verbose(sqlConditions);

        HistoryOrder[] orders = null;
        SQLiteDatabase db = openForRead();
        if (isUsable(db)) {
            StringBuilder sqlBuilder = new StringBuilder();
            sqlBuilder.append(selectSql).append(" ").append(sqlConditions).append(" ").append(orderByClause);

            Cursor cursor = db.rawQuery(sqlBuilder.toString(), args);
            if (cursor != null) {
                // The array is sized from the row count and i advances with each moveToNext, so
                // rows fill it in cursor order.
                orders = new HistoryOrder[cursor.getCount()];
                for (int i = 0; cursor.moveToNext(); ++i) {
                    // Columns are found by name, so this mapping does not depend on table column
                    // order, but the constructor arguments follow the schema order.
                    orders[i] = new HistoryOrder(cursor.getString(cursor.getColumnIndex("uid")),
                            cursor.getString(cursor.getColumnIndex("uname")),
                            cursor.getString(cursor.getColumnIndex("gname")),
                            cursor.getString(cursor.getColumnIndex("gunion")),
                            cursor.getString(cursor.getColumnIndex("server")),
                            cursor.getString(cursor.getColumnIndex("ctype")),
                            cursor.getString(cursor.getColumnIndex("mark")),
                            cursor.getString(cursor.getColumnIndex("pmoney")),
                            cursor.getString(cursor.getColumnIndex("subject")),
                            cursor.getString(cursor.getColumnIndex("ptime")),
                            cursor.getString(cursor.getColumnIndex("porder")),
                            cursor.getInt(cursor.getColumnIndex("state")));
                }
                cursor.close();
            }
            db.close();
        }
        return orders;
    }

    public HistoryOrder[] queryPending() {
        // For uid 1001 this gives "WHERE uid=? AND (state=3 OR state=2)" with args ["1001"], so
        // only this user's orders in state 2 or 3 are returned.
        String conditions = "WHERE " + buildUidCondition() + "AND (state=3 OR state=2)";
        return query(conditions, new String[] { String.valueOf(PayOrder.getInstance().getUid()) });
    }

    /**
     * Sets state on the row with the given porder; an unknown id updates zero rows and an unusable
     * database does nothing.
     */
    public void updateState(String orderId, int state) {
        SQLiteDatabase db = openForWrite();
        if (!isUsable(db)) {
            return;
        }

        ContentValues value = new ContentValues();
        value.put("state", state);
        db.beginTransaction();
        try {
            db.update(OrderTable.tableName, value, "porder=?",
                    new String[] { orderId });
            Logger.verbose("Update order: " + orderId + ", " + state);
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
        db.close();
    }

    private boolean isUsable(SQLiteDatabase db) {
        return ready && db != null && db.isOpen();
    }

    /**
     * Returns an existing file unchanged, creates an empty one otherwise, and returns null when
     * the directory or file cannot be created.
     */
    private File getDbFile(String fileName) {
        File dir = AppEnv.getAppContext().getDir("databases",
                Context.MODE_PRIVATE);
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }

        File file = new File(dir.getAbsoluteFile() + File.separator + fileName);
        if (!file.exists()) {
            try {
                if (!file.createNewFile()) {
                    return null;
                }
            } catch (IOException e) {
                Logger.verbose(e.getMessage());
                return null;
            }
        }

        return file;
    }

    /**
     * Returns null after logging when opening fails; callers detect this through isUsable.
     */
    private SQLiteDatabase openForRead() {
        SQLiteDatabase db = null;
        readLock.lock();
        try {
            db = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
        } catch (SQLException e) {
            e.printStackTrace();
            Logger.error("Open database error: %s", e.getMessage());
        } finally {
            readLock.unlock();
        }
        return db;
    }

    /**
     * Same as openForRead, but the write lock keeps other opens waiting while this one runs.
     */
    private SQLiteDatabase openForWrite() {
        SQLiteDatabase db = null;
        writeLock.lock();
        try {
            db = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
        } catch (SQLException e) {
            e.printStackTrace();
            Logger.error("Open database error: %s", e.getMessage());
        } finally {
            writeLock.unlock();
        }
        return db;
    }

}
