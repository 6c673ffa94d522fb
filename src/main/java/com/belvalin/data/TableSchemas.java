/*
 * Registry of table schemas, each a Hashtable that maps a column name to its SQL type, which
 * DatabaseHelper turns into create statements. getTables registers the share table again on each
 * call, replacing its entry with an equal one, so callers always see it.
 */
package com.belvalin.data;

import java.util.Hashtable;

public class TableSchemas {
	
	/**
	 * Maps each table name to its column table; a Hashtable throws NullPointerException for a null
	 * name or column table.
	 */
	private static Hashtable tables = new Hashtable();
	
	public static Hashtable getTables(){
		initShareTable();
		return tables;
	}
	
	public static void registerTable(String name,Hashtable columns){
		tables.put(name, columns);
	}
	
	public static void initShareTable(){
		String tableName = "simplesolutionsbd_share_table";
		
		Hashtable columns = new Hashtable();
		columns.put("_id", "integer");
		columns.put(DbColumns.name, "text");
		columns.put(DbColumns.isExtension, "text");
		columns.put(DbColumns.isApp, "integer");
		columns.put(DbColumns.isFlag, "integer");
		columns.put(DbColumns.isImage, "integer");		
		columns.put(DbColumns.isMusic, "integer");
		columns.put(DbColumns.isVideo, "integer");
		columns.put(DbColumns.itemCount, "integer");
		columns.put(DbColumns.packageName, "text");
		columns.put(DbColumns.path, "text");
		columns.put(DbColumns.size, "double");
		columns.put(DbColumns.version, "text");
		columns.put(DbColumns.ipAddress, "text");
		columns.put(DbColumns.computerName, "text");
		// Marker entry, not a column: its value is the comma-separated primary key list of path,
		// computer name and IP address.
		columns.put(DbColumns.primaryKeys,DbColumns.path+","+DbColumns.computerName+","+DbColumns.ipAddress);
		
		registerTable(tableName, columns);
		
	}
}
