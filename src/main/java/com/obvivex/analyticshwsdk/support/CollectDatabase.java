/*
 * Persists analytics records in a local SQLite database that has one table for each record kind:
 * sessions, activities, events and exceptions. The TYPE_* constants index both TABLE_NAMES and
 * COLUMNS, so a type code selects a table and its column list. The typed insert methods and select
 * read and write columns by those positions. One process-wide instance comes from getInstance, and
 * each query, insert, update and delete holds the static lock and opens the database; writes run
 * inside a transaction, and most methods close the database afterwards. Database exceptions are
 * caught and printed, so callers see -1, null or no change instead of an exception.
 */
package com.obvivex.analyticshwsdk.support;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class CollectDatabase extends SQLiteOpenHelper {

    private static final String TAG = "AnalyticsHWSdk";

    /**
     * Type codes double as indexes into TABLE_NAMES and COLUMNS, so their values and the order of
     * those two arrays must stay in step.
     */
    public static final int TYPE_SESSION = 0;

    public static final int TYPE_ACTIVITY = 1;

    public static final int TYPE_EVENT = 2;

    public static final int TYPE_EXCEPTION = 3;

    private static final String DATABASE_NAME = "collect_data.db";

    private static final String[] TABLE_NAMES = new String[]{"sessions", "activitys", "events", "exceptions"};

    /**
     * For each table, a list of {column name, SQL type} pairs in table order; index 0 is always
     * _id. Code elsewhere refers to columns by position, for example COLUMNS[TYPE_EVENT][3][0] is
     * event_map, and select reads cursor columns by the same positions, so reordering or inserting
     * columns changes what those indexes mean.
     */
    private static final String[][][] COLUMNS = new String[][][]{{
            {"_id", "INTEGER PRIMARY KEY autoincrement"},
            {"session_id", "TEXT NOT NULL"},
            {"start_time", "LONG"},
            {"duration", "INTEGER"},
            {"is_launch", "INTEGER"},
            {"interval", "LONG"},
            {"is_connected", "INTEGER"}
    }, {
            {"_id", "INTEGER PRIMARY KEY autoincrement"},
            {"name", "TEXT NOT NULL"},
            {"start_time", "LONG"},
            {"duration", "INTEGER"},
            {"session_id", "TEXT NOT NULL"},
            {"refer", "TEXT NOT NULL"},
            {"realtime", "LONG"},
    }, {
            {"_id", "INTEGER PRIMARY KEY autoincrement"},
            {"event_id", "TEXT NOT NULL"},
            {"event_ext", "TEXT"},
            {"event_map", "BLOB"},
            {"event_time", "LONG"},
            {"session_id", "TEXT NOT NULL"},
    }, {
            {"_id", "INTEGER PRIMARY KEY autoincrement"},
            {"error_time", "LONG"},
            {"message", "BLOB"},
            {"repeat", "INTEGER"},
            {"shashcode", "TEXT"}
    }};

    /**
     * Taken from the first getInstance call and returned by getContext.
     */
    private Context context;

    public Context getContext() {
        return this.context;
    }

    /**
     * Static monitor held by the query, insert, update and delete methods so that their database
     * work runs one call at a time across threads.
     */
    private static final Object lock = new Object();

    private static CollectDatabase uniqueInstance;

    private CollectDatabase(Context context) {
        // Version 2000 is passed to SQLiteOpenHelper; raising it makes the helper call onUpgrade,
        // which drops every table.
        super(context, DATABASE_NAME, null, 2000);
        this.context = context;
    }

    /**
     * Lazily creates the single instance with double-checked locking; only the Context from the
     * first call is kept, and the argument of any later call is ignored.
     */
    public static CollectDatabase getInstance(Context context) {
        if (uniqueInstance == null) {
            synchronized (CollectDatabase.class) {
                if (uniqueInstance == null) {
                    uniqueInstance = new CollectDatabase(context);
                }
            }
        }
        return uniqueInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Builds each column list with a leading comma before every column, then strips the first
        // one, giving for example CREATE TABLE IF NOT EXISTS exceptions (_id INTEGER PRIMARY KEY
        // autoincrement,error_time LONG,...).
        for (int i = 0; i < COLUMNS.length; i++) {
            String columnList = "";
            for (int j = 0; j < COLUMNS[i].length; j++) {
                columnList = columnList + String.format(",%s %s", COLUMNS[i][j][0], COLUMNS[i][j][1]);
            }
            db.execSQL(String.format("CREATE TABLE IF NOT EXISTS %s (%s)", TABLE_NAMES[i], columnList.substring(1)));
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade discards all stored records instead of migrating them: every table is dropped
        // and then recreated empty by onCreate.
        for (int i = 0; i < TABLE_NAMES.length; i++) {
            db.execSQL(String.format("DROP TABLE IF EXISTS %s", TABLE_NAMES[i]));
        }
        onCreate(db);
    }

    /**
     * An unrecognized class makes getType return -1, and indexing TABLE_NAMES with -1 throws
     * ArrayIndexOutOfBoundsException.
     */
    public String getTableName(DataPackable o) {
        return TABLE_NAMES[getType(o)];
    }

    /**
     * Returns the TYPE_* code for the record's runtime class, or -1 for any other DataPackable.
     */
    public int getType(DataPackable o) {
        if (o instanceof EventInfo) {
            return TYPE_EVENT;
        }
        if (o instanceof ActivityInfo) {
            return TYPE_ACTIVITY;
        }
        if (o instanceof SessionInfo) {
            return TYPE_SESSION;
        }
        if (o instanceof ExceptionInfo) {
            return TYPE_EXCEPTION;
        }
        return -1;
    }

    // Removes sessions that are referenced by neither an activity nor an event.
    public void clearOverdueData() {
        // The subquery gathers every session_id used in activitys or events;
        // COLUMNS[TYPE_SESSION][1][0] can be reused for those tables because they also name the
        // column session_id.
        String sql = String.format("DELETE FROM %s WHERE %s NOT IN ( SELECT %s FROM %s GROUP BY 1 UNION SELECT %s FROM %s GROUP BY 1) ", TABLE_NAMES[TYPE_SESSION], COLUMNS[TYPE_SESSION][1][0], COLUMNS[TYPE_SESSION][1][0], TABLE_NAMES[TYPE_ACTIVITY], COLUMNS[TYPE_SESSION][1][0], TABLE_NAMES[TYPE_EVENT]);
        SQLiteDatabase db = null;
        synchronized (lock) {
            try {
                db = getWritableDatabase();
                // The transaction is marked successful only after execSQL returns, so an exception
                // makes endTransaction roll back; the database is closed whether or not the
                // statement succeeds.
                db.beginTransaction();
                db.execSQL(sql);
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (db != null) {
                    db.endTransaction();
                    db.close();
                }
            }
        }
    }

    public long insert(ContentValues cv, String table) {
        SQLiteDatabase db = null;
        synchronized (lock) {
            try {
                db = getWritableDatabase();
                db.beginTransaction();
                // SQLiteDatabase.insert returns the new row id, or -1 if the row could not be
                // written.
                long _id = db.insert(table, null, cv);
                db.setTransactionSuccessful();
                // Returning here still runs the finally block, which commits through
                // endTransaction because the transaction has already been marked successful.
                return _id;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (db != null) {
                    db.endTransaction();
                    db.close();
                }
            }
            // Reached only when an exception was caught above.
            return -1;
        }
    }

    /**
     * Counts rows in the events table only; count stays -1 if the query throws or returns no row.
     */
    public int getAllCount() {
        synchronized (lock) {
            int count = -1;
            String countQuery = String.format("SELECT COUNT(*) FROM %s", TABLE_NAMES[TYPE_EVENT]);
            SQLiteDatabase db = this.getWritableDatabase();
            Cursor cursor = null;
            try {
                cursor = db.rawQuery(countQuery, null);
                if (cursor != null) {
                    if (cursor.moveToFirst())
                        count = cursor.getInt(0);
                }
            } catch (SQLiteException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null)
                    cursor.close();
            }
            return count;
        }

    }

    /**
     * Dispatches on the runtime class to the matching typed insert; any other DataPackable is not
     * stored and yields -1.
     */
    public long insert(DataPackable o) {
        if (o instanceof SessionInfo) {
            return insert((SessionInfo) o);
        } else if (o instanceof ActivityInfo) {
            return insert((ActivityInfo) o);
        } else if (o instanceof EventInfo) {
            return insert((EventInfo) o);
        } else if (o instanceof ExceptionInfo) {
            return insert((ExceptionInfo) o);
        }
        return -1;
    }

    public long insert(SessionInfo o) {
        ContentValues cv = new ContentValues();
        cv.put(COLUMNS[TYPE_SESSION][1][0], o.sessionId);
        cv.put(COLUMNS[TYPE_SESSION][2][0], o.startTime);
        cv.put(COLUMNS[TYPE_SESSION][3][0], o.duration);
        cv.put(COLUMNS[TYPE_SESSION][4][0], o.isLaunch);
        cv.put(COLUMNS[TYPE_SESSION][5][0], o.interval);
        cv.put(COLUMNS[TYPE_SESSION][6][0], o.isConnected);
        // The row id is written to o._id as well as returned, as in each typed insert, so a failed
        // insert leaves _id at -1.
        return o._id = insert(cv, TABLE_NAMES[TYPE_SESSION]);
    }

    public long insert(ActivityInfo o) {
        ContentValues cv = new ContentValues();
        cv.put(COLUMNS[TYPE_ACTIVITY][1][0], o.name);
        cv.put(COLUMNS[TYPE_ACTIVITY][2][0], o.startTime);
        cv.put(COLUMNS[TYPE_ACTIVITY][3][0], o.duration);
        cv.put(COLUMNS[TYPE_ACTIVITY][4][0], o.sessionId);
        cv.put(COLUMNS[TYPE_ACTIVITY][5][0], o.refer);
        cv.put(COLUMNS[TYPE_ACTIVITY][6][0], o.realtime);
        return o._id = insert(cv, TABLE_NAMES[TYPE_ACTIVITY]);
    }

    public long insert(EventInfo o) {
        ContentValues cv = new ContentValues();
        cv.put(COLUMNS[TYPE_EVENT][1][0], o.eId);
        cv.put(COLUMNS[TYPE_EVENT][2][0], o.ext);
        // The event map is stored as a BLOB through mapToBytes, and select turns it back into a
        // map with EventInfo.bytesToMap.
        cv.put(COLUMNS[TYPE_EVENT][3][0], o.mapToBytes());
        cv.put(COLUMNS[TYPE_EVENT][4][0], o.time);
        cv.put(COLUMNS[TYPE_EVENT][5][0], o.sessionId);
        return o._id = insert(cv, TABLE_NAMES[TYPE_EVENT]);
    }

    public long insert(ExceptionInfo o) {
        ContentValues cv = new ContentValues();
        cv.put(COLUMNS[TYPE_EXCEPTION][1][0], o.errorTime);
        cv.put(COLUMNS[TYPE_EXCEPTION][2][0], o.message);
        cv.put(COLUMNS[TYPE_EXCEPTION][3][0], o.repeat);
        cv.put(COLUMNS[TYPE_EXCEPTION][4][0], o.shortHashCode);
        return o._id = insert(cv, TABLE_NAMES[TYPE_EXCEPTION]);
    }

    /**
     * Rewrites only the duration column and matches on session_id rather than _id, so every
     * sessions row with that id receives the new value.
     */
    public void updateDuration(SessionInfo o) {
        SQLiteDatabase db = null;
        synchronized (lock) {
            try {
                db = getWritableDatabase();
                String[][] columns = COLUMNS[TYPE_SESSION];
                ContentValues cv = new ContentValues();
                cv.put(columns[3][0], o.duration);
                db.beginTransaction();
                db.update(TABLE_NAMES[TYPE_SESSION], cv, columns[1][0] + "=?", new String[]{o.sessionId});
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (db != null) {
                    db.endTransaction();
                    db.close();
                }
            }
        }
    }

    public void updateDuration(ActivityInfo o) {
        SQLiteDatabase db = null;
        synchronized (lock) {
            // An _id of 0 is refused with a log message; because the update matches on _id, it
            // changes a row only if o._id holds the id that insert returned.
            if (o._id == 0) {
                Log.e(TAG, "activity info id is 0, it was added?");
                return;
            }
            try {
                db = getWritableDatabase();
                String[][] columns = COLUMNS[TYPE_ACTIVITY];
                ContentValues cv = new ContentValues();
                cv.put(columns[3][0], o.duration);
                db.beginTransaction();
                db.update(TABLE_NAMES[TYPE_ACTIVITY], cv, columns[0][0] + "=?", new String[]{o._id + ""});
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (db != null) {
                    db.endTransaction();
                    db.close();
                }
            }
        }
    }

    /**
     * ids is placed verbatim inside IN (...), so it must be a comma-separated list of _id values;
     * for example, TYPE_EVENT with "3,7" runs DELETE FROM events WHERE _id IN (3,7). A type
     * outside 0 to 3 throws inside the try and is only printed.
     */
    public void delete(int type, String ids) {
        SQLiteDatabase db = null;
        synchronized (lock) {
            try {
                db = getWritableDatabase();
                String sql = String.format("DELETE FROM %s WHERE %s IN (%s)", TABLE_NAMES[type], COLUMNS[type][0][0], ids);
                db.beginTransaction();
                db.execSQL(sql);
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (db != null) {
                    db.endTransaction();
                    db.close();
                }
            }
        }
    }

    /**
     * Builds a WHERE clause for select; for example, a'b gives WHERE session_id = 'a''b'. A null
     * id is formatted as the text null, giving WHERE session_id = 'null'.
     */
    public String getSessionLimit(String sessionId) {
        // Single quotes are doubled so the id stays inside the SQL string literal.
        String escaped = sessionId == null ? null : sessionId.replace("'", "''");
        return String.format("WHERE %s = '%s'", COLUMNS[TYPE_SESSION][1][0], escaped);
    }

    /**
     * where is appended verbatim after the table name, so pass an empty string for all rows or a
     * clause such as the one getSessionLimit returns. Returns an empty list when no row matches
     * and null on any exception, including a type outside 0 to 3, which fails at the TABLE_NAMES
     * lookup.
     */
    public List<DataPackable> select(int type, String where) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        synchronized (lock) {
            try {
                db = getReadableDatabase();
                List<DataPackable> list = new ArrayList<DataPackable>();
                cursor = db.rawQuery(String.format("SELECT * FROM %s %s", TABLE_NAMES[type], where), null);
                DataPackable item;
                // SELECT * yields columns in COLUMNS order, so each case below reads them by those
                // positions; _id is read with getInt and widened to long.
                while (cursor.moveToNext()) {
                    switch (type) {
                        case TYPE_SESSION:
                            SessionInfo session = new SessionInfo();
                            session._id = cursor.getInt(0);
                            session.sessionId = cursor.getString(1);
                            session.startTime = cursor.getLong(2);
                            session.duration = cursor.getInt(3);
                            // A stored is_launch of 0 reads back as 1; otherwise 2 when the session has no duration yet, else 3.
                            if (cursor.getInt(4) == 0) {
                                session.isLaunch = 1;
                            } else {
                                session.isLaunch = session.duration == 0 ? 2 : 3;
                            }
                            session.interval = cursor.getLong(5);
                            session.isConnected = cursor.getInt(6);
                            item = session;
                            break;
                        case TYPE_ACTIVITY:
                            ActivityInfo activity = new ActivityInfo();
                            activity._id = cursor.getInt(0);
                            activity.name = cursor.getString(1);
                            activity.startTime = cursor.getLong(2);
                            activity.duration = cursor.getInt(3);
                            activity.sessionId = cursor.getString(4);
                            activity.refer = cursor.getString(5);
                            activity.realtime = cursor.getLong(6);
                            item = activity;
                            break;
                        case TYPE_EVENT:
                            EventInfo event = new EventInfo();
                            event._id = cursor.getInt(0);
                            event.eId = cursor.getString(1);
                            event.ext = cursor.getString(2);
                            event.map = EventInfo.bytesToMap(cursor.getBlob(3));
                            event.time = cursor.getLong(4);
                            event.sessionId = cursor.getString(5);
                            item = event;
                            break;
                        case TYPE_EXCEPTION:
                            ExceptionInfo exception = new ExceptionInfo();
                            exception._id = cursor.getInt(0);
                            exception.errorTime = cursor.getLong(1);
                            exception.message = cursor.getBlob(2);
                            exception.repeat = cursor.getInt(3);
                            exception.shortHashCode = cursor.getString(4);
                            item = exception;
                            break;
                        // Not reached for types 0 to 3; any other type has already failed at the
                        // table lookup.
                        default:
                            item = null;
                    }
                    if (item != null)
                        list.add(item);
                }
                cursor.close();
                return list;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                // The finally block closes the cursor and the database whether the loop finished
                // or threw.
                if (cursor != null) {
                    cursor.close();
                }
                if (db != null) {
                    db.close();
                }
            }
        }
    }

    @Override
    public synchronized void close() {
        try {
            super.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
