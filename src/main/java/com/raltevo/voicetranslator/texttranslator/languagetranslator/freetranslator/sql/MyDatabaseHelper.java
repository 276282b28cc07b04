/*
 * Keeps a translation history table and a table of language entries in one local SQLite file
 * managed by SQLiteOpenHelper. Each table has an insert that reports success, a select-all that
 * returns a raw Cursor, and a delete-all. The column-name constants match the CREATE statements,
 * so ContentValues keys line up with the schema. The file is created or upgraded on the first
 * getWritableDatabase call, so callers only construct the helper and call its methods.
 */
package com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MyDatabaseHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "my_cont.db";
    public static final String TABLE_NAME = "my_tb_table";
    public static final String TABLE_MULTI_NAME = "my_multi_table";
    public static final String COL_1 = "ID";
    public static final String COL_2 = "USER";
    public static final String COL_3 = "INPUTTEXT";
    public static final String COL_4 = "OUTPUTTEXT";
    public static final String COL_5 = "INPUTLNG";
    public static final String COL_6 = "OUTPUTLNG";
    public static final String COL_7 = "FLAG";

    public static final String MULTI_COL_1 = "ID";
    public static final String MULTI_COL_2 = "IMAGE";
    public static final String MULTI_COL_3 = "LANG";
    public static final String MULTI_COL_4 = "LANGCODE";
    public static final String MULTI_COL_5 = "TRANS";


    public MyDatabaseHelper(Context context) {
        // Version 2 is compared with the version stored in the file, and a lower stored version
        // triggers onUpgrade.
        super(context, DATABASE_NAME, null, 2);

    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

        // Runs only when the file does not exist yet; AUTOINCREMENT keeps ids from being reused
        // after rows are deleted.
        sqLiteDatabase.execSQL(" create table " + TABLE_MULTI_NAME + " (ID INTEGER PRIMARY KEY AUTOINCREMENT,IMAGE INTERGER,LANG TEXT,LANGCODE TEXT,TRANS TEXT)");
        sqLiteDatabase.execSQL(" create table " + TABLE_NAME + " (ID INTEGER PRIMARY KEY AUTOINCREMENT,USER TEXT,INPUTTEXT TEXT,OUTPUTTEXT TEXT,INPUTLNG TEXT,OUTPUTLNG TEXT,FLAG INTEGER)");

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

        // Upgrading discards every stored row in both tables instead of migrating them, then
        // rebuilds the empty schema.
        sqLiteDatabase.execSQL(" DROP TABLE IF EXISTS " + TABLE_NAME);
        sqLiteDatabase.execSQL(" DROP TABLE IF EXISTS " + TABLE_MULTI_NAME);
        onCreate(sqLiteDatabase);

    }

    public boolean insertData(String user, String inputtext, String outputtext, String inputlng, String outputlng, Integer flag){

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put(COL_2, user);
        contentValues.put(COL_3, inputtext);
        contentValues.put(COL_4, outputtext);
        contentValues.put(COL_5, inputlng);
        contentValues.put(COL_6, outputlng);
        // A null flag is stored as SQL NULL.
        contentValues.put(COL_7, flag);

        // insert returns the new row id, or -1 when SQLite rejects the row; for example, the first
        // row in an empty table gets id 1, giving true.
        long result = db.insert(TABLE_NAME, null, contentValues);
        return result != -1;

    }

    public Cursor getAllData(){

        SQLiteDatabase db = this.getWritableDatabase();
        // Columns come back in declaration order, so index 0 is ID and index 6 is FLAG; the caller
        // owns the Cursor and must close it.
        return db.rawQuery("select * from "+TABLE_NAME, null);
    }

    public void deleteAll(){
        SQLiteDatabase db = this.getWritableDatabase();
        // Empties the table but keeps it; with AUTOINCREMENT, later ids continue past the old
        // highest id.
        db.execSQL("delete from "+TABLE_NAME);
    }

    public boolean insertMultiData(int flag,String lang,String langcode,String trans){

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        // The int flag argument is stored in the IMAGE column.
        contentValues.put(MULTI_COL_2, flag);
        contentValues.put(MULTI_COL_3, lang);
        contentValues.put(MULTI_COL_4, langcode);
        contentValues.put(MULTI_COL_5, trans);

        long mulresult = db.insert(TABLE_MULTI_NAME, null, contentValues);
        return mulresult != -1;

    }

    public Cursor getAllMultiData(){

        SQLiteDatabase db = this.getWritableDatabase();
        // Cursor indexes follow the schema: 0 is ID, 1 is IMAGE, 2 is LANG, 3 is LANGCODE and 4 is
        // TRANS.
        return db.rawQuery("select * from "+TABLE_MULTI_NAME, null);
    }

    public void deleteAllMultiData(){
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from "+TABLE_MULTI_NAME);
    }




}
