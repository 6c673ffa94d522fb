/*
 * Keeps a local SQLite record of files listed by other machines, with each row tagged by IP
 * address and computer name. onCreate turns each schema from TableSchemas into a create statement
 * through buildCreateStatements. saveFiles writes FileInfo rows, queryFiles reads them back
 * filtered by a request type, and the two exists methods test for a single matching row. Each of
 * the five query and write methods is synchronized on the helper and opens its own database
 * handle.
 */
package com.belvalin.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on a database file that already exists.
	 */
	private static int DB_VERSION = 1;
	private static String DB_NAME = "SIMPLESOLUTINSBDSHARE"+".db";
	/**
	 * Filled by onCreate with one create statement per registered table.
	 */
	private List createStatements;
	/**
	 * Cleared and refilled with the table names each time buildCreateStatements runs.
	 */
	private ArrayList tableNames = new ArrayList();
	
	public DatabaseHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}
	
	/**
	 * getColumnIndex gives -1 for a column missing from the result, so the named column must be
	 * among those the query selects; the other column readers here work the same way.
	 */
	private String getStringColumn(Cursor cursor, String column){
		return cursor.getString(cursor.getColumnIndex(column));
	}
	
	private double getDoubleColumn(Cursor cursor, String column){
		return cursor.getDouble(cursor.getColumnIndex(column));
	}
	
	/**
	 * Builds one "create table IF NOT EXISTS" statement per entry of TableSchemas.getTables(),
	 * joining each column name with its type. The columns come from a Hashtable, so their order is
	 * not the order they were added, and the primary key marker may turn up anywhere. For example,
	 * with iteration order a text, marker (x,y), b text, the code writes "( a text," then skips
	 * the marker, then writes " b text" and closes with ", primary key (x,y) )".
	 */
	private List buildCreateStatements() {
		List statements = new ArrayList();
		Iterator iter = TableSchemas.getTables().entrySet().iterator();
		tableNames.clear();

		while (iter.hasNext()) {

			Map.Entry entry = (Map.Entry) iter.next();
			String tableName = (String) entry.getKey();

			Hashtable columns = (Hashtable) entry.getValue();

			String statement = "create table IF NOT EXISTS " + tableName + " (";
			tableNames.add(tableName);

			Iterator iter2 = columns.entrySet().iterator();
			// Stays empty for a table without the marker, so no key clause is added.
			String primaryKeys = "";
			while (iter2.hasNext()) {
				Map.Entry entry2 = (Map.Entry) iter2.next();
				String columnName = (String) entry2.getKey();
				String columnType = (String) entry2.getValue();

				// here we handle cases where the primary key consists of
				// multiple columns
				if (columnName.equals(DbColumns.primaryKeys)) {
					// The marker becomes the primary key clause instead of a column definition. As
					// the last entry, it ends the statement after the comma of the column before it.
					primaryKeys = columnType;
					if (!iter2.hasNext())
						statement = statement + " primary key (" + primaryKeys + ") )";
					continue;
				}

				statement = statement + " " + columnName + " " + columnType;

				if (iter2.hasNext()) {
					statement = statement + ",";
				} else {
					
					if (!primaryKeys.isEmpty()) {
						statement = statement + ", primary key (" + primaryKeys + ")";
					}

					statement = statement + " )";
				}
			}

			statements.add(statement);

		}

		return statements;
	}
	
	private int getIntColumn(Cursor cursor, String column){
		return cursor.getInt(cursor.getColumnIndex(column));
	}
	
	/**
	 * SQLite has no boolean type, so any nonzero integer reads as true; saveFiles stores booleans
	 * as 1 or 0.
	 */
	private boolean getBooleanColumn(Cursor cursor, String column){
		return cursor.getInt(cursor.getColumnIndex(column)) != 0;
	}
	
	/**
	 * Returns every row for the given ip and computer, narrowed by type. Apps, images, videos and
	 * audio need their flag to be 1, "get_files" keeps rows whose file flag is 1 or 0, and any
	 * other type adds no filter.
	 */
	public synchronized List queryFiles(String type,String ip,String computer){
		List files = new ArrayList();
		SQLiteDatabase readableDatabase = getReadableDatabase();
		String queryString = "select * from simplesolutionsbd_share_table where "+DbColumns.ipAddress+" = ? and "+DbColumns.computerName+" = ?";
		
		
		if(type.equals("get_app_list")){
			queryString = queryString+" and "+DbColumns.isApp+" = "+1;
		}else if(type.equals("get_files")){
			queryString = queryString+" and ("+DbColumns.isFlag+" = "+1+" or "+DbColumns.isFlag+" = "+0+")";
		}else if(type.equals("get_img")){
			queryString = queryString+" and "+DbColumns.isImage+" = "+1;
		}else if(type.equals("get_videos")){
			queryString = queryString+" and "+DbColumns.isVideo+" = "+1;
		}else if(type.equals("get_audio")){
			queryString = queryString+" and "+DbColumns.isMusic+" = "+1;
		}
		
		// String.valueOf turns a null ip or computer into the text "null", which matches only rows
		// that hold that text.
		Cursor cursor = readableDatabase.rawQuery(queryString, new String[]{String.valueOf(ip), String.valueOf(computer)});
		
		// An empty result leaves the list empty rather than null.
		if(cursor != null && cursor.moveToFirst()){
			do {
				FileInfo fileInfo = new FileInfo();
				fileInfo.name = getStringColumn(cursor, DbColumns.name);
				fileInfo.path = getStringColumn(cursor, DbColumns.path);
				fileInfo.size = getDoubleColumn(cursor, DbColumns.size);
				fileInfo.itemCount = getIntColumn(cursor, DbColumns.itemCount);
				fileInfo.isFile = getBooleanColumn(cursor, DbColumns.isFlag);
				fileInfo.isMusic = getBooleanColumn(cursor, DbColumns.isMusic);
				fileInfo.isVideo = getBooleanColumn(cursor, DbColumns.isVideo);
				fileInfo.isImage = getBooleanColumn(cursor, DbColumns.isImage);
				fileInfo.isApp = getBooleanColumn(cursor, DbColumns.isApp);
				fileInfo.extension = getStringColumn(cursor, DbColumns.isExtension);
				fileInfo.packageName = getStringColumn(cursor, DbColumns.packageName);
				fileInfo.version = getStringColumn(cursor, DbColumns.version);
				files.add(fileInfo);
			} while (cursor.moveToNext());
		}
		cursor.close();
		
		// Every call on this helper gets the same handle, so the methods that open it are synchronized.
		readableDatabase.close();
		return files;
	}
	
	/**
	 * Deletes every row of the share table. An SQL error is printed and ignored, and the handle is
	 * closed either way.
	 */
	public synchronized void clearShareTable(){
		SQLiteDatabase writableDatabase = getWritableDatabase();
		try {
			writableDatabase.execSQL("delete from simplesolutionsbd_share_table");
		} catch (Exception e) {
			e.printStackTrace();
		}
		writableDatabase.close();
	}
	
	/**
	 * Inserts one row per FileInfo and tags each row with ip and computer. The primary key is
	 * path, computer name and IP address, and SQLiteDatabase.insert reports a conflicting row by
	 * returning -1 instead of throwing, so a path already stored for the same machine keeps its
	 * old row. No transaction is opened, so each insert is committed on its own.
	 */
	public synchronized void saveFiles(List files,String ip, String computer){
		SQLiteDatabase writableDatabase = getWritableDatabase();
		ContentValues values;
		for(int i=0;i<files.size();i++){
			FileInfo fileInfo = (FileInfo) files.get(i);
			values = new ContentValues();
			values.put(DbColumns.version, fileInfo.version);
			values.put(DbColumns.size, fileInfo.size);
			values.put(DbColumns.path, fileInfo.path);
			values.put(DbColumns.packageName, fileInfo.packageName);
			values.put(DbColumns.isExtension, fileInfo.extension);
			// ContentValues stores a boolean as the integer 1 or 0, which getBooleanColumn reads
			// back.
			values.put(DbColumns.isApp, fileInfo.isApp);
			values.put(DbColumns.isFlag, fileInfo.isFile);
			values.put(DbColumns.isImage, fileInfo.isImage);
			values.put(DbColumns.isMusic, fileInfo.isMusic);
			values.put(DbColumns.isVideo, fileInfo.isVideo);
			values.put(DbColumns.itemCount, fileInfo.itemCount);
			values.put(DbColumns.name, fileInfo.name);
			values.put(DbColumns.ipAddress, ip);
			values.put(DbColumns.computerName, computer);
			writableDatabase.insert("simplesolutionsbd_share_table", null, values);
		}
		writableDatabase.close();
	}
	
	/**
	 * True when at least one row matches ip, computer and path together.
	 */
	public synchronized boolean existsWithPath(String path,String ip,String computer){
		String queryString = "select * from simplesolutionsbd_share_table where "+DbColumns.ipAddress+" = ? and "+DbColumns.computerName+" = ? and "+DbColumns.path+" = ?";
		SQLiteDatabase readableDatabase = getReadableDatabase();
		Cursor cursor = readableDatabase.rawQuery(queryString, new String[]{String.valueOf(ip), String.valueOf(computer), path});
		if(cursor != null && cursor.moveToFirst()){
            // record exists
			cursor.close();
            return true;
        }
		cursor.close();
		
		return false;
	}
	
	/**
	 * Compares packageName against the package name column, not the name column.
	 */
	public synchronized boolean existsWithPackageName(String packageName,String ip,String computer){
		String queryString = "select * from simplesolutionsbd_share_table where "+DbColumns.ipAddress+" = ? and "+DbColumns.computerName+" = ? and "+DbColumns.packageName+" = ?";
		SQLiteDatabase readableDatabase = getReadableDatabase();
		Cursor cursor = readableDatabase.rawQuery(queryString, new String[]{String.valueOf(ip), String.valueOf(computer), String.valueOf(packageName)});
		if(cursor != null && cursor.moveToFirst()){
            // record exists
			cursor.close();
            return true;
        }
		cursor.close();
		
		return false;
	}

	/**
	 * Runs only when the database file does not exist yet, or when onUpgrade calls it.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		createStatements = buildCreateStatements();
        for(int i=0; i<createStatements.size(); i++){
        	db.execSQL((String)createStatements.get(i));
        }
        
	}

	/**
	 * Re-runs the create statements; each is create-if-not-exists, so tables already present keep
	 * their columns and rows.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		onCreate(db);
		
	}

}
