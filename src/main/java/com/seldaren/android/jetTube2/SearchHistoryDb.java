package com.seldaren.android.jetTube2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

/**
 * Stores search words in table "data". open() must be called before any other method that uses the
 * database.
 */
public final class SearchHistoryDb {
	  private SearchHistoryDbHelper helper;

	    private SQLiteDatabase database;
	    private final Context context;

	    /**
	     * Create an instance of this database manager. Database connection is not immediately opened.
	     *
	     * @param c context in which this database will be used
	     */
	    public SearchHistoryDb(Context c) {
	        context = c;
	    }

	    /**
	     * Insert a search word into the database.
	     *
	     * @param searchword A search word that could be the input word for searching.
	     * @return the row id of the new entry, or -1 if the word is already stored
	     */
		public final long insertWord(String searchword) {
	    	Cursor c = null;
			// The word is escaped as an SQL literal, so quotes in it cannot break the query.
			c = database.query(true, "data", new String[] {"_id", "inputword"},
					"inputword=" + DatabaseUtils.sqlEscapeString(searchword), null,
					null, null, null, null);

			int resultCount = c.getCount();
			c.close();

			// Only words not already stored are inserted, so each word appears once.
			if (resultCount == 0) {
				ContentValues initialValues = new ContentValues();
				initialValues.put("inputword", searchword);
				return database.insert("data", null, initialValues);
			}
	        return -1;
	    }
	    
	    /**
	     * Opens the database.
	     *
	     * @return this (self reference, allowing this to be chained in an initialization call)
	     */
	    public final SearchHistoryDb open() {
	        // Each open() makes a new helper. close() closes only the latest one.
	        helper = new SearchHistoryDbHelper(this, context);
	        database = helper.getWritableDatabase();
	        return this;
	    }

	    /**
	     * Closes the database.
	     */
	    public final void close() {
	        helper.close();
	    }

	    /**
	     * Remove all entries from the database.
	     */
	    public final void clear() {
	    
	       	// Removes every row and keeps the table.
	       	database.execSQL("delete from data");
	    
	    }
	    
	    /**
	     * Get all search words in the database.
	     *
	     * @return Cursor object referencing a collection of all search words
	     */
	    public final Cursor getAll() {
	    	// The caller owns the returned cursor and must close it.
	    	return database.query("data", new String[] {"_id", "inputword"},
	        null, null, null, null, null);
	    }
}
