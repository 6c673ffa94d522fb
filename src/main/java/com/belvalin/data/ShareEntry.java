/*
 * Plain holder for one shared entry: name, path, owner, flags and an id.
 */
package com.belvalin.data;

public class ShareEntry {
	
	public String name;
	public String path;
	public String owner;
	public boolean isDirectory;
	public boolean isShared;
	public String id;
	public boolean isSelected;

}
