/*
 * Orders FileInfo items by name without regard to case, by upper-casing both names, so "apple"
 * sorts before "Zoo"; AppLoadRunnable sorts its app list with it.
 */
package com.belvalin.utils;

import com.belvalin.data.FileInfo;

import java.util.Comparator;

//Comparator for sorting by apk names
class AppComparator implements Comparator {
	
	final AppLoadRunnable task;
	AppComparator(AppLoadRunnable task){
		this.task = task;
	}
	
	public int compareByName(FileInfo f1, FileInfo f2) {
		return f1.name.toUpperCase().compareTo(f2.name.toUpperCase());
	}

	public int compare(Object obj1, Object obj2) {
		return compareByName((FileInfo) obj1, (FileInfo) obj2);
	}
}
