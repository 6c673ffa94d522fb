/*
 * Holds the SQL column names used by the table schema, the create statements and every query and
 * insert in DatabaseHelper. primaryKeys names no column: in a schema it is the key whose value
 * lists the primary key columns.
 */
package com.belvalin.data;

public class DbColumns {
	
	public static String primaryKeys = "primary_keys";
	public static String name = "db_name";
	public static String path = "db_path";
	public static String size = "db_size";
	public static String itemCount = "db_item_count";
	public static String isFlag = "db_is_flag";
	public static String isMusic = "db_is_music";
	public static String isVideo = "db_is_video";
	public static String isImage = "db_is_image";
	public static String isApp = "db_is_app";
	public static String isExtension = "db_is_extension";
	public static String packageName = "db_package_name";
	public static String version = "db_version";
	public static String ipAddress = "db_ip_address";
	public static String computerName = "db_computer_name";
	
}
