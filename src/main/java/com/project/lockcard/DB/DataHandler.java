package com.project.lockcard.DB;

import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.util.Log;

/**
 * Marks the class as built against API level 16 so lint accepts the framework calls below; it adds
 * no runtime check.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class DataHandler {

    public static final String TAG = "DataHandler";

    //Fields for cards
    public static final String ID = "_id";
    public static final String NAME = "name";
    public static final String NUMBER = "number";
    public static final String BARCODE_NUMBER = "barcode";
    public static final String BARCODE_FORMAT = "barcode_format";

    /**
     * These indexes follow the order of ALL_KEYS and are valid only for cursors queried with
     * ALL_KEYS.
     */
    public static final int COL_ROWID = 0;
    public static final int COL_NAME = 1;
    public static final int COL_NUMBER = 2;
    public static final int COL_BNUMBER = 3;
    public static final int COL_BFORMAT = 4;

    //Fields for users
    public static final String USERNAME = "username";
    public static final String PASSWORD_HASH = "password_hash";
    public static final String PIN_HASH = "pin_hash";

    /**
     * User indexes follow ALL_USER_KEYS; because that array also starts with ID, COL_ROWID (0) is
     * the user id too.
     */
    public static final int COL_USERNAME = 1;
    public static final int COL_PASSWORD_HASH = 2;
    public static final int COL_PIN_HASH = 3;

    //All the fields in the table
    public static final String[] ALL_KEYS = new String[] {ID, NAME, NUMBER, BARCODE_NUMBER, BARCODE_FORMAT};

    public static final String[] ALL_USER_KEYS = new String[] {ID, USERNAME, PASSWORD_HASH, PIN_HASH};

    //General database information
    private static final String DB_NAME = "mydatabase";
    private static final String TABLE_NAME = "mycards";
    private static final String USER_TABLE = "users";
    /**
     * Raising this runs onUpgrade, which drops and recreates both tables, so every stored card and
     * user is lost.
     */
    private static final int DB_VERSION = 1;

    //Create a table to hold the cards
    private static final String CREATE_CARDS_TABLE =
            "create table " + TABLE_NAME + " (" + ID + " integer primary key autoincrement, "
                    + NAME + " text not null, " + NUMBER + " text not null, " + BARCODE_NUMBER
                    + " text, " + BARCODE_FORMAT + " text);";

    private static final String CREATE_USERS_TABLE =
            "create table " + USER_TABLE + " (" + ID + " integer primary key autoincrement, "
                    + USERNAME + " text not null, " + PASSWORD_HASH + " text not null, " + PIN_HASH
                    + " text not null );";


    //Contextual information and reference to Database Helper
    Context mycontext;
    DataBaseHelper dbhelper;
    SQLiteDatabase db;

    public DataHandler(Context  context)
    {
        mycontext = context;
        dbhelper = new DataBaseHelper(mycontext);
    }

    //Create and open database connection
    public DataHandler open()
    {
        // open() must be called before any other method, since db stays null until this line runs;
        // returning this allows chaining, e.g. new DataHandler(ctx).open().
        db = dbhelper.getWritableDatabase();
        return this;
    }

    //Close the database
    public void close() {dbhelper.close();}



    //Add a card entry to the database
    /**
     * Adds a card to the database
     * @param name User defined barcode name
     * @param number Barcode number
     * @param bNumber Barcode numbers
     * @param bFormat Barcode format
     */
    public long addCard(String name, String number, String bNumber, String bFormat)
    {
        // NAME and NUMBER are declared not null, so passing null for either makes insert return -1
        // instead of a new row id.
        ContentValues initialValues = new ContentValues();

        initialValues.put(NAME, name);
        initialValues.put(NUMBER, number);
        initialValues.put(BARCODE_NUMBER, bNumber);
        initialValues.put(BARCODE_FORMAT, bFormat);

        //null means send key-value paiars as is
        return db.insert(TABLE_NAME, null, initialValues);

    }

    //updates a row given a new name and barcode number
    /**
     *
     * @param rowId Row in question to be updated
     * @param name User defined barcode name
     * @param number Barcode number
     * @param bNumber Barcode Numbers
     * @param bFormat Barcode format
     */
    public boolean updateRow(Long rowId, String name, String number, String bNumber, String bFormat)
    {
        ContentValues args = new ContentValues();
        args.put(NAME, name);
        args.put(NUMBER, number);
        args.put(BARCODE_NUMBER, bNumber);
        args.put(BARCODE_FORMAT, bFormat);

        // True only when at least one row matched; the id is pasted into the SQL, so a null rowId
        // becomes "_id=null", which matches nothing.
        return db.update(TABLE_NAME, args, ID + "=" + rowId, null) > 0 ;
    }

    //this is basically the same as updateRow, but doesn't return anything
    /**
     *
     * @param rowId Row in question to be updated
     * @param name User defined barcode name
     * @param number Barcode number
     * @param barcode barcode number
     * @param bFormat barcode format
     */
    public void updateRowNoReturn(Long rowId, String name, String number, String barcode, String bFormat)
    {
        ContentValues args = new ContentValues();
        args.put(NAME, name);
        args.put(NUMBER, number);
        args.put(BARCODE_NUMBER, barcode);
        args.put(BARCODE_FORMAT, bFormat);

        // The updated-row count is dropped, so the caller cannot tell whether a card with this id
        // existed.
        db.update(TABLE_NAME, args, ID + "=" + rowId, null);
    }

    //Delete a card specified by an id
    /**
     * Delete a specific card
     * @param rowId row to be deleted
     */
    public boolean deleteCard(long rowId)
    {
        String selection =  ID + "=" + rowId;
        return db.delete(TABLE_NAME, selection, null) > 0;
    }

    public boolean deleteCard(String rowId)
    {
        // The id is bound as an argument rather than concatenated; SQLite converts numeric text
        // such as "5" to match the integer key.
        String selection =  ID + "=?";
        return db.delete(TABLE_NAME, selection, new String[]{rowId}) > 0;
    }

    /**
     * Deletes all cards
     * @return Boolean, true if successful, false otherwise
     */
    public boolean deleteAll()
    {
        Cursor myCursor = null;
        try
        {
            // getAllRows already positioned the cursor, and moveToFirst below re-positions it; an
            // empty table skips the loop and still returns true.
            myCursor = getAllRows();
            int idColumn = myCursor.getColumnIndexOrThrow(ID);
            if (myCursor.moveToFirst())
            {
                do {
                    // The result of each deleteCard is ignored, so true means the loop finished,
                    // not that every row was removed.
                    deleteCard(myCursor.getLong(idColumn));
                } while (myCursor.moveToNext());
            }
            return true;
        }catch (Exception e) {
            return false;
        }finally {
            if (myCursor != null) myCursor.close();
        }
    }

    //Retrieve all the rows
    /**
     * returns the cursor for all the rows
     * @return Cursor of all the keys(rows?)
     */
    public Cursor getAllRows()
    {
        String where = null;
        // Distinct query over every card column with no filter or ordering; the cursor comes back
        // on its first row, or before-first when the table is empty.
        Cursor c = db.query(true, TABLE_NAME, ALL_KEYS, where,
                null, null,null,null,null,null);
        if (c != null)
        {
            c.moveToFirst();
        }
        return c;
    }

    /**
     * Returns the database info for a smart card
     * @return Cursor
     */
    public Cursor returnData()
    {
        // Unlike the other queries, this cursor has no _id column and is not moved to the first
        // row; NAME is column 0 here, so the COL_* constants do not apply.
        Cursor mycursor = db.query(TABLE_NAME, new String[]{NAME, NUMBER, BARCODE_NUMBER, BARCODE_FORMAT},
                null, null, null, null, null);
        return mycursor;
    }

    //Retrieve a specific row
    /**
     * Return a row specified by an ID
     * @param rowId desired row id return
     * @return Cursor
     */
    public Cursor getRow(long rowId)
    {
        String where = ID + "=" + rowId;
        // Returns a cursor on the matching card, or an empty cursor when the id does not exist.
        Cursor c = 	db.query(true, TABLE_NAME, ALL_KEYS, where,
                null, null, null, null, null);
        if (c != null) {
            c.moveToFirst();
        }
        return c;
    }

    /**
     *
     * @param username String username
     * @param password_hash String password_hash
     * @param pin_hash String pin hash
     * @return Inserts username, password and pin for lockcard into DB, for validation
     */
    //add entry to users table
    public long addUser(String username, String password_hash, String pin_hash)
    {
        ContentValues initialValues = new ContentValues();

        initialValues.put(USERNAME, username);
        initialValues.put(PASSWORD_HASH, password_hash);
        initialValues.put(PIN_HASH, pin_hash);

        // null means send key-value pairs as is
        return db.insert(USER_TABLE, null, initialValues);
    }

    //delete a specific user from db, in user table
    /**
     * Delete a user based on given id
     * @param rowId row in question to be deleted
     */
    public boolean deleteUser(long rowId)
    {
        String selection =  ID + "=" + rowId;
        return db.delete(USER_TABLE, selection, null) > 0;
    }

    //delete all of the users
    /**
     * Delete all the users
     * @return Boolean, true if successful, false otherwise
     */
    public boolean deleteAllUser()
    {
        Cursor myCursor = null;
        try
        {
            myCursor = getAllUsers();
            int idColumn = myCursor.getColumnIndexOrThrow(ID);
            if (myCursor.moveToFirst())
            {
                do {
                    deleteUser(myCursor.getLong(idColumn));
                } while (myCursor.moveToNext());
            }
            return true;
        }catch (Exception e) {
            return false;
        }finally {
            if (myCursor != null) myCursor.close();
        }
    }

    /**
     * Get all users from DB
     * @return Cursor that has all these users
     */
    public Cursor getAllUsers()
    {
        String where = null;
        // Same shape as getAllRows, over the users table with ALL_USER_KEYS.
        Cursor c = db.query(true, USER_TABLE, ALL_USER_KEYS, where,
                null, null, null, null, null, null);
        if (c != null)
        {
            c.moveToFirst();
        }
        return c;
    }

    /**
     *
     * @return returns the user password for validation
     */
    public String getUserPassword()
    {
        Cursor c = null;
        try {
            String where = null;
            // No ORDER BY, so with several users the password read is from whichever row SQLite
            // returns first.
            c = db.query(true, USER_TABLE, ALL_USER_KEYS, where,
                    null, null, null, null, null, null);
            if (c != null) {
                // On an empty table moveToFirst fails and getString throws
                // CursorIndexOutOfBoundsException, a subclass of IndexOutOfBoundsException, so the
                // method returns null.
                c.moveToFirst();
                return c.getString(COL_PASSWORD_HASH);
            }
            return "just no password set";
        }catch (IndexOutOfBoundsException ex) {
            ex.printStackTrace();
            return null;
        }finally {
            if (c != null) c.close();
        }
    }

    /**
     *
     * @return Returns the pin for validation
     */
    public String getUserPin()
    {
        Cursor c = null;
        try {
            String where = null;
            c = db.query(true, USER_TABLE, ALL_USER_KEYS, where,
                    null, null, null, null, null, null);
            if (c != null) {
                c.moveToFirst();
                return c.getString(COL_PIN_HASH);
            }
            return "just no pin set";
        }catch (IndexOutOfBoundsException ex) {
            ex.printStackTrace();
            return null;
        }finally {
            if (c != null) c.close();
        }
    }

    /**
     *
     * @return Returns the user row
     */
    public long getUserRow()
    {
        Cursor c = null;
        try {
            String where = null;
            c = db.query(true, USER_TABLE, ALL_USER_KEYS, where,
                    null, null, null, null, null, null);
            if (c != null) {
                c.moveToFirst();
                // An empty users table ends in -1, the id of no row.
                return c.getLong(COL_ROWID);
            }
        }catch (IndexOutOfBoundsException ex) {
            ex.printStackTrace();
            return -1;
        }finally {
            if (c != null) c.close();
        }
        return -1;
    }

    /**
     *
     * @return returns all the users
     */
    public Cursor getUserCursor()
    {
        try {
            String where = null;
            Cursor c = db.query(true, USER_TABLE, ALL_USER_KEYS, where,
                    null, null, null, null, null, null);
            if (c != null) {
                c.moveToFirst();
            }
            return c;
        }catch (IndexOutOfBoundsException ex)
        {
            ex.printStackTrace();
            return null;
        }

    }

    //retrieve specific row in the user table
    /**
     *
     * @param rowId id of user
     * @return Cursor with the row in question
     */
    public Cursor getUserRow(long rowId)
    {
        String where = ID + "=" + rowId;
        Cursor c = 	db.query(true, USER_TABLE, ALL_USER_KEYS, where,
                null, null, null, null, null);
        if (c != null) {
            c.moveToFirst();
        }
        return c;
    }

    //update the pin only, given the row and the new hashed pin
    /**
     * Updates the user pin for validation
     * @param rowId row in question
     * @param pin_hash new pin
     */
    public boolean updateUserPin(Long rowId, String pin_hash)
    {
        ContentValues args = new ContentValues();
        // Only the pin hash column is written; username and password hash keep their stored
        // values.
        args.put(PIN_HASH, pin_hash);

        return db.update(USER_TABLE, args, ID + "=" + rowId, null) > 0 ;
    }

    /**
     * Updates the user acccount definitely
     * @param rowId row id
     * @param username new username
     * @param password_hash new password
     * @param pin_hash new pin
     */
    //updates a users account, given a new username and password and pin
    public boolean updateUserRow(Long rowId, String username, String password_hash, String pin_hash)
    {
        ContentValues args = new ContentValues();
        args.put(USERNAME, username);
        args.put(PASSWORD_HASH, password_hash);
        args.put(PIN_HASH, pin_hash);

        return db.update(USER_TABLE, args, ID + "=" + rowId, null) > 0 ;
    }

    /**
     * update user account info
     * @param rowId user row id
     * @param username username
     * @param password_hash password
     * @param pin_hash pin
     */
    //this is basically the same as updateUserRow,
    // but doesn't return anything
    public void updateUserRowNoReturn(Long rowId, String username, String password_hash, String pin_hash)
    {
        ContentValues args = new ContentValues();
        args.put(USERNAME, username);
        args.put(PASSWORD_HASH, password_hash);
        args.put(PIN_HASH, pin_hash);

        db.update(USER_TABLE, args, ID + "=" + rowId, null);
    }

    private static class DataBaseHelper extends SQLiteOpenHelper {

        public DataBaseHelper(Context context)
        {
            super(context, DB_NAME, null, DB_VERSION);
        }

        //Create the tables when the database is created
        @Override
        public void onCreate(SQLiteDatabase db) {
            // Both statements share one try, so if the cards table fails to create, the users
            // table is not created either.
            try
            {
                db.execSQL(CREATE_CARDS_TABLE);
                db.execSQL(CREATE_USERS_TABLE);
            } catch (SQLException ex) {
                ex.printStackTrace();

            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
        {
            Log.w(TAG, "Updating Database " + oldVersion + " to: " + newVersion + " will destroy all data");
            // Both tables are dropped before onCreate rebuilds them, so an upgrade keeps no data.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + " ");
            db.execSQL("DROP TABLE IF EXISTS " + USER_TABLE + " ");
            onCreate(db);
        }
    }
}
