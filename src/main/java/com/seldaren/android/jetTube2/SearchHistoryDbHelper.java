/*
 * Opens or creates SearchHistory.db at schema version 1 with two tables: data holds input words,
 * and dnhistory holds titles with a status.
 */
package com.seldaren.android.jetTube2;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens and creates the search history database.
 */
final class SearchHistoryDbHelper extends SQLiteOpenHelper
{

    private SearchHistoryDb owner;

    public SearchHistoryDbHelper(SearchHistoryDb searchHistoryDb, Context context)
    {
        super(context, "SearchHistory.db", null, 1);
        this.owner = searchHistoryDb;
    }

    @Override
    public final synchronized void close()
    {
        super.close();
    }

    @Override
    public final void onCreate(SQLiteDatabase db)
    {
        db.execSQL("create table data (_id integer primary key autoincrement," + "inputword not null);");
        db.execSQL("create table dnhistory (_id integer primary key autoincrement," + "title not null , status not null);");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // On a version change, the data table and all its rows are discarded before onCreate runs.
        db.execSQL("DROP TABLE IF EXISTS data");
        this.onCreate(db);
    }

}
