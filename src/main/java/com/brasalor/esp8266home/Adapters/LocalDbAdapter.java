/*
 * Keeps the app's device entries in one SQLite table and turns its rows into ListDataClass
 * objects. Each row holds an IP, name, status, type, parameter number, background image and widget
 * id. A caller builds the adapter with a Context and must call open() before any read or write,
 * since mDb is only assigned there, then close() when done. The fetch methods return cursors
 * already on their first row, and the getResults methods walk those cursors, fill ListDataClass
 * objects with placeholder readings and status 0, and close the cursor. The type column separates
 * sensors from relays through SensorTypes constants, and param_num splits relays into groups.
 */
package com.brasalor.esp8266home.Adapters;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.brasalor.esp8266home.Model.ListDataClass;
import com.brasalor.esp8266home.Model.RelayGroup;
import com.brasalor.esp8266home.Model.SensorTypes;

import java.util.ArrayList;

import org.json.JSONObject;

public class LocalDbAdapter {
    /**
     * Column names shared by the CREATE statement, the ContentValues writes and every query
     * projection. An existing database keeps its old columns unless DATABASE_VERSION is raised,
     * which makes onUpgrade drop and rebuild the table.
     */
    public static final String KEY_ROWID = "_id";
    public static final String KEY_IP = "ip";
    public static final String KEY_NAME = "name";
    public static final String KEY_STATUS = "status";
    public static final String KEY_TYPE = "type";
    public static final String KEY_PARAMNUM = "param_num";
    public static final String KEY_BGIMAGE = "bg_image";
    public static final String KEY_WIDGETSID = "Widgets_id";

    private static final String TAG = "ESP8266Home";

    private static final String DATABASE_NAME = "ESPHome";
    private static final String SQLITE_TABLE = "LocalData";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on devices holding an older file, and
     * that wipes every stored entry.
     */
    private static final int DATABASE_VERSION = 1;
    /**
     * Both stay null until open() runs, so calling any query or write first fails on mDb.
     */
    private DatabaseHelper mDbHelper;
    private SQLiteDatabase mDb;

    /**
     * AUTOINCREMENT keeps SQLite from handing a deleted row's _id to a new row. Widgets_id is
     * never set by createEntry, so it stays NULL until updateWidgetID fills it.
     */
    private static final String DATABASE_CREATE =
            "CREATE TABLE if not exists " + SQLITE_TABLE + " (" +
                    KEY_ROWID + " integer PRIMARY KEY autoincrement," +
                    KEY_IP + " VARCHAR," +
                    KEY_NAME + " VARCHAR," +
                    KEY_STATUS + " VARCHAR," +
                    KEY_TYPE + " INTEGER," +
                    KEY_PARAMNUM + " VARCHAR," +
                    KEY_BGIMAGE + " INTEGER," +
                    KEY_WIDGETSID + " INTEGER " +
                    ");";

    /**
     * SQLiteOpenHelper calls onCreate the first time the database file is opened, and onUpgrade
     * when the stored version is lower than DATABASE_VERSION.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }
        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.w(TAG, DATABASE_CREATE);
            db.execSQL(DATABASE_CREATE);
        }
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
                    + newVersion + ", which will destroy all old data");
            // Drops the table and rebuilds it empty, so any upgrade loses all rows instead of
            // migrating them.
            db.execSQL("DROP TABLE IF EXISTS " + SQLITE_TABLE);
            onCreate(db);
        }
    }

    private Context mCtx = null;
    public LocalDbAdapter(Context ctx) {
        this.mCtx = ctx;
    }
    /**
     * getWritableDatabase creates the file or upgrades it on first use, and throws SQLException if
     * it cannot be opened. Returning this allows new LocalDbAdapter(ctx).open() in one expression.
     */
    public LocalDbAdapter open() throws SQLException {
        mDbHelper = new DatabaseHelper(mCtx);
        mDb = mDbHelper.getWritableDatabase();
        return this;
    }
    /**
     * Does nothing if open() was never called. After closing, another open() is needed before
     * further use.
     */
    public void close() {
        if (mDbHelper != null) {
            mDbHelper.close();
        }
    }

    /**
     * Returns the new _id from insert, or -1 if the insert fails. Widgets_id is not written here.
     */
    public long createEntry(String ip,String name,String status,int type,String paramNum, String bgImg){
        ContentValues values = new ContentValues();
        values.put(KEY_IP, ip);
        values.put(KEY_NAME, name);
        values.put(KEY_STATUS, status);
        values.put(KEY_TYPE, type);
        values.put(KEY_PARAMNUM, paramNum);
        values.put(KEY_BGIMAGE, bgImg);
        return mDb.insert(SQLITE_TABLE, null, values);
    }

    /**
     * Passing a null where clause deletes every row and yields the count removed. The result is
     * false when the table was already empty.
     */
    public boolean deleteAll() {
        int doneDelete = mDb.delete(SQLITE_TABLE, null , null);
        Log.w(TAG, Integer.toString(doneDelete));
        return doneDelete > 0;
    }

    /**
     * The int id is joined straight into the where clause. The result is true only if a row with
     * that _id existed, so deleting id 7 twice gives true and then false.
     */
    public boolean deleteSingle(int id){
        return mDb.delete(SQLITE_TABLE, KEY_ROWID + "=" + id, null)>0;
    }

    /**
     * Matches on Widgets_id, not _id. If several rows share a widget id, only the first returned
     * row is used. If none match, the caller gets a ListDataClass with its default field values.
     */
    public ListDataClass getWidgetById(int id) {
        Cursor mCursor=mDb.query(true, SQLITE_TABLE, new String[] {
                KEY_ROWID,KEY_IP,KEY_NAME,KEY_STATUS,KEY_TYPE,KEY_PARAMNUM,KEY_BGIMAGE}, KEY_WIDGETSID + " = "
                + id, null,null, null, null, null);
        if (mCursor != null) {
            // The cursor starts before the first row, so the getters below would fail without this
            // move.
            mCursor.moveToFirst();
        }
        ListDataClass ob = new ListDataClass();
        Log.w(TAG,"getWidgetById "+id+" "+mCursor.getCount());
        if ((mCursor != null) && (mCursor.getCount() > 0)) {
            int sql_id = mCursor.getInt(mCursor
                    .getColumnIndex(LocalDbAdapter.KEY_ROWID));
            String sql_ip = mCursor.getString(mCursor
                    .getColumnIndex(LocalDbAdapter.KEY_IP));
            String sql_name = mCursor.getString(mCursor
                    .getColumnIndex(LocalDbAdapter.KEY_NAME));
            int sql_type = mCursor.getInt(mCursor
                    .getColumnIndex(LocalDbAdapter.KEY_TYPE));
            String sql_paramnum = mCursor.getString(mCursor
                    .getColumnIndex(LocalDbAdapter.KEY_PARAMNUM));
            int sql_bgimage = mCursor.getInt(mCursor
                    .getColumnIndex(LocalDbAdapter.KEY_BGIMAGE));
            ob.ID=sql_id;
            ob.IP=sql_ip;
            ob.type=sql_type;
            ob.name=sql_name;
            ob.relgroup=sql_paramnum;
            ob.bg_image=sql_bgimage;
            // The stored status text is not carried over, so every entry built here starts with
            // status 0.
            ob.status=0;
            // Placeholder readings with their units, shown until real values replace them.
            ob.sensor1 = "- °C";
            ob.sensor2 = "- %";
            ob.sensor3 = "- mb";
            Log.w("WidgetExample db", sql_id+" rez "+id);
        }
        // The cursor can be closed here because ob holds its own copies of the column values.
        mCursor.close();
        return ob;
    }

    /**
     * Same mapping as getWidgetById, but it looks the row up by its _id primary key, so at most
     * one row can match.
     */
    public ListDataClass getById(int id) {
        Log.w(TAG , "getById");
        Cursor mCursor=mDb.query(true, SQLITE_TABLE, new String[] {
                KEY_ROWID,KEY_IP,KEY_NAME,KEY_STATUS,KEY_TYPE,KEY_PARAMNUM,KEY_BGIMAGE}, KEY_ROWID + " = "
                + id, null,null, null, null, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        ListDataClass ob = new ListDataClass();
        if ((mCursor != null) && (mCursor.getCount() > 0)) {
            int sql_id = mCursor.getInt(mCursor
                    .getColumnIndex(LocalDbAdapter.KEY_ROWID));
            String sql_ip = mCursor.getString(mCursor
                    .getColumnIndex(LocalDbAdapter.KEY_IP));
            String sql_name = mCursor.getString(mCursor
                    .getColumnIndex(LocalDbAdapter.KEY_NAME));
            int sql_type = mCursor.getInt(mCursor
                    .getColumnIndex(LocalDbAdapter.KEY_TYPE));
            String sql_paramnum = mCursor.getString(mCursor
                    .getColumnIndex(LocalDbAdapter.KEY_PARAMNUM));
            int sql_bgimage = mCursor.getInt(mCursor
                    .getColumnIndex(LocalDbAdapter.KEY_BGIMAGE));
            ob.ID=sql_id;
            ob.IP=sql_ip;
            ob.type=sql_type;
            ob.name=sql_name;
            ob.relgroup=sql_paramnum;
            ob.bg_image=sql_bgimage;
            ob.status=0;
            ob.sensor1 = "- °C";
            ob.sensor2 = "- %";
            ob.sensor3 = "- mb";
            Log.w("WidgetExample db", sql_id+" rez "+id);
        }
        mCursor.close();
        return ob;
    }

    /**
     * Overwrites every column except _id and Widgets_id for the given row. It returns false when
     * no row has that id, for example updateData(5, ...) after row 5 was deleted.
     */
    public boolean updateData(int id,String ip,String name,String status,int type,String paramNum, String bgImg) {
        ContentValues values = new ContentValues();
        values.put(KEY_IP, ip);
        values.put(KEY_NAME, name);
        values.put(KEY_STATUS, status);
        values.put(KEY_TYPE, type);
        values.put(KEY_PARAMNUM, paramNum);
        values.put(KEY_BGIMAGE, bgImg);
        int numberOfEntriesUpdated = mDb.update(SQLITE_TABLE, values, KEY_ROWID + "=" + id, null);
        return numberOfEntriesUpdated > 0;
    }

    /**
     * Links an existing row to a widget id so getWidgetById can find it later. Other columns are
     * left untouched.
     */
    public boolean updateWidgetID(int id,int w_id) {
        ContentValues values = new ContentValues();
        values.put(KEY_WIDGETSID, w_id);
        int numberOfEntriesUpdated = mDb.update(SQLITE_TABLE, values, KEY_ROWID + "=" + id, null);
        return numberOfEntriesUpdated > 0;
    }

    /**
     * Filters on the type column and binds inputText as a query argument rather than joining it
     * into the SQL. For null or empty input no query runs and null is returned, so callers must
     * check before use.
     */
    public Cursor fetchEntryByGroup(String inputText) throws SQLException {
        Log.w(TAG, String.valueOf(inputText));
        Cursor mCursor = null;
        if (inputText == null || inputText.length() == 0) {

        }
        else {
            mCursor = mDb.query(true, SQLITE_TABLE, new String[] {
                    KEY_ROWID,KEY_IP,KEY_NAME,KEY_STATUS,KEY_TYPE,KEY_PARAMNUM,KEY_BGIMAGE },  KEY_TYPE + " = ?", new String[] { inputText },
                    null, null, null, null);
        }
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }
    /**
     * Selects rows whose type equals any of the four sensor constants, joined with OR. Relays and
     * other types are left out.
     */
    public Cursor fetchEntrySensors() throws SQLException {
        Cursor mCursor = mDb.query(true, SQLITE_TABLE, new String[] {
                    KEY_ROWID,KEY_IP,KEY_NAME,KEY_STATUS,KEY_TYPE,KEY_PARAMNUM,KEY_BGIMAGE },  KEY_TYPE + " = " + SensorTypes.temp +
                " or " + KEY_TYPE + " = " + SensorTypes.temp_hum +
                " or " + KEY_TYPE + " = " + SensorTypes.temp_hum_presure +
                " or " + KEY_TYPE + " = " + SensorTypes.lux,
                null,null, null, null, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }
    /**
     * Returns relay rows of every param_num, which getResultsReleys uses for RelayGroup.AllDevices.
     */
    public Cursor fetchEntryReleys() throws SQLException {
        Cursor mCursor = mDb.query(true, SQLITE_TABLE, new String[] {
                    KEY_ROWID,KEY_IP,KEY_NAME,KEY_STATUS,KEY_TYPE,KEY_PARAMNUM,KEY_BGIMAGE },  KEY_TYPE + " = " + SensorTypes.reley,
                 null,null, null, null, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }
    /**
     * param_num is a VARCHAR column compared with a bare number. SQLite then compares it as text,
     * so num 2 matches a stored "2" but not "02".
     */
    public Cursor fetchEntryReleys(int num) throws SQLException {
        Cursor mCursor = mDb.query(true, SQLITE_TABLE, new String[] {
                KEY_ROWID,KEY_IP,KEY_NAME,KEY_STATUS,KEY_TYPE,KEY_PARAMNUM,KEY_BGIMAGE },  KEY_TYPE + " = " + SensorTypes.reley +
                " and " + KEY_PARAMNUM + " = " + num,
                null,null, null, null, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }

    /**
     * There is no filter and no ORDER BY, so the query itself does not fix the order of rows.
     */
    public Cursor fetchAllEntryes() {
        Cursor mCursor = mDb.query(SQLITE_TABLE, new String[] {KEY_ROWID,KEY_IP,KEY_NAME,
                KEY_STATUS,KEY_TYPE,KEY_PARAMNUM,KEY_BGIMAGE}, null, null, null, null, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }

    /**
     * Builds a JSONObject from the cursor's current row, keyed by column name. NULL columns match
     * no case and are left out. A failure on one column is logged and the remaining columns are
     * still added.
     */
    static JSONObject cursorToJson(Cursor cursor) {
        JSONObject json = new JSONObject();
        for (int i=0; i < cursor.getColumnCount(); i++) {
            String columnName = cursor.getColumnName(i);
            try {
                switch (cursor.getType(i)) {
                    case Cursor.FIELD_TYPE_BLOB:
                        // Binary fields are skipped.
                        break;
                    case Cursor.FIELD_TYPE_FLOAT:
                        json.put(columnName, cursor.getFloat(i));
                        break;
                    case Cursor.FIELD_TYPE_INTEGER:
                        json.put(columnName, cursor.getInt(i));
                        break;
                    case Cursor.FIELD_TYPE_STRING:
                        json.put(columnName, cursor.getString(i));
                        break;
                }
            } catch (Exception e) {
                Log.e(TAG, "Exception converting cursor column to json field: " + columnName);
            }
        }
        return json;
    }

    /**
     * Lists every stored entry. The getCount check is needed because a do-while runs its body once
     * even on an empty cursor. The first pass reads the row that fetchAllEntryes already moved to.
     */
    public ArrayList<ListDataClass> getResults() {
        ArrayList<ListDataClass> userList = new ArrayList<ListDataClass>();
        ListDataClass user;
        Cursor cursor = fetchAllEntryes();
        if ((cursor != null) && (cursor.getCount() > 0)) {
            do {
                int sql_id = cursor.getInt(cursor
                        .getColumnIndex(LocalDbAdapter.KEY_ROWID));
                String sql_ip = cursor.getString(cursor
                        .getColumnIndex(LocalDbAdapter.KEY_IP));
                String sql_name = cursor.getString(cursor
                        .getColumnIndex(LocalDbAdapter.KEY_NAME));
                int sql_type = cursor.getInt(cursor
                        .getColumnIndex(LocalDbAdapter.KEY_TYPE));
                String sql_paramnum = cursor.getString(cursor
                        .getColumnIndex(LocalDbAdapter.KEY_PARAMNUM));
                int sql_bgimage = cursor.getInt(cursor
                        .getColumnIndex(LocalDbAdapter.KEY_BGIMAGE));
                // Only building the object is inside the try. A failure while reading columns
                // above it is not caught here.
                try {
                    user = new ListDataClass();
                    user.ID=sql_id;
                    user.IP=sql_ip;
                    user.type=sql_type;
                    user.name=sql_name;
                    user.relgroup=sql_paramnum;
                    user.bg_image=sql_bgimage;
                    user.status=0;
                    user.sensor1 = "- °C";
                    user.sensor2 = "- %";
                    user.sensor3 = "- mb";
                    userList.add(user);
                } catch (Exception e) {
                    Log.e(TAG,"Error " + e.toString());
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        return userList;
    }
    /**
     * Same loop as getResults, but limited to the sensor types chosen by fetchEntrySensors.
     */
    public ArrayList<ListDataClass> getResultsSensors() {
        ArrayList<ListDataClass> userList = new ArrayList<ListDataClass>();
        ListDataClass user;
        Cursor cursor = fetchEntrySensors();
        if ((cursor != null) && (cursor.getCount() > 0)) {
            do {
                int sql_id = cursor.getInt(cursor
                        .getColumnIndex(LocalDbAdapter.KEY_ROWID));
                String sql_ip = cursor.getString(cursor
                        .getColumnIndex(LocalDbAdapter.KEY_IP));
                String sql_name = cursor.getString(cursor
                        .getColumnIndex(LocalDbAdapter.KEY_NAME));
                int sql_type = cursor.getInt(cursor
                        .getColumnIndex(LocalDbAdapter.KEY_TYPE));
                String sql_paramnum = cursor.getString(cursor
                        .getColumnIndex(LocalDbAdapter.KEY_PARAMNUM));
                int sql_bgimage = cursor.getInt(cursor
                        .getColumnIndex(LocalDbAdapter.KEY_BGIMAGE));
                try {
                    user = new ListDataClass();
                    user.ID=sql_id;
                    user.IP=sql_ip;
                    user.type=sql_type;
                    user.name=sql_name;
                    user.status=0;
                    user.bg_image=sql_bgimage;
                    user.sensor1 = "- °C";
                    user.sensor2 = "- %";
                    user.sensor3 = "- mb";
                    userList.add(user);
                } catch (Exception e) {
                    Log.e(TAG,"Error " + e.toString());
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        return userList;
    }

    /**
     * Relay entries get bare "-" placeholders instead of the unit-suffixed text used for sensors.
     */
    public ArrayList<ListDataClass> getResultsReleys(int relnum) {
        ArrayList<ListDataClass> userList = new ArrayList<ListDataClass>();
        ListDataClass user;
        Cursor cursor ;
        // RelayGroup.AllDevices lists every relay row whatever its param_num. Any other value lists
        // only relays whose param_num equals it.
        if (relnum != RelayGroup.AllDevices) {
        cursor = fetchEntryReleys(relnum);
        }
        else{
            cursor = fetchEntryReleys();
            }
        if ((cursor != null) && (cursor.getCount() > 0)) {
            do {
                int sql_id = cursor.getInt(cursor
                        .getColumnIndex(KEY_ROWID));
                String sql_ip = cursor.getString(cursor
                        .getColumnIndex(KEY_IP));
                String sql_name = cursor.getString(cursor
                        .getColumnIndex(KEY_NAME));
                int sql_type = cursor.getInt(cursor
                        .getColumnIndex(KEY_TYPE));
                String sql_paramnum = cursor.getString(cursor
                        .getColumnIndex(KEY_PARAMNUM));
                int sql_bgimage = cursor.getInt(cursor
                        .getColumnIndex(KEY_BGIMAGE));
                try {
                    user = new ListDataClass();
                    user.ID=sql_id;
                    user.IP=sql_ip;
                    user.type=sql_type;
                    user.status=0;
                    user.relgroup=sql_paramnum;
                    user.name=sql_name;
                    user.bg_image=sql_bgimage;
                    user.sensor1 = "-";
                    user.sensor2 = "-";
                    user.sensor3 = "-";
                    userList.add(user);
                } catch (Exception e) {
                    Log.e(TAG,"Error " + e.toString());
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        return userList;
    }

    public int GetNumOfDays(String input_date){

        return 0;
    }
}
