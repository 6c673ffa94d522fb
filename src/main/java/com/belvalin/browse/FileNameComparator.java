/*
 * Orders FileInfo entries by name, ignoring case, for sorting scan results; the raw Comparator
 * casts each argument to FileInfo.
 */
package com.belvalin.browse;

import com.belvalin.data.FileInfo;

import java.util.Comparator;

class FileNameComparator implements Comparator {
    final ScanResultRunnable owner;

    FileNameComparator(ScanResultRunnable owner) {
        this.owner = owner;
    }
    
    // Case-insensitive ordering by file name
    public int compareByName(FileInfo lhs, FileInfo rhs) {
        // Uppercasing both names makes "A.txt" and "b.txt" compare as "A.TXT" and "B.TXT", giving
        // a negative result, so case does not split the order.
        return lhs.name.toUpperCase().compareTo(
                rhs.name.toUpperCase());
    }
    
    @Override
    public int compare(Object lhs, Object rhs) {
        return compareByName((FileInfo) lhs,
                (FileInfo) rhs);
    }
}
