/*
 * In-memory bitmap cache keyed by url that evicts the least recently used entries once their byte
 * total passes the limit. put adds each bitmap's size and then trims. get counts as a use and
 * moves the entry to the back of the eviction order.
 */
package com.belvalin.imageloader;

import android.graphics.Bitmap;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class MemoryCache {
    private Map<String, Bitmap> cache= Collections.synchronizedMap(
            new LinkedHashMap<String, Bitmap>(16, 0.75f, true));//Last argument true for LRU ordering
    private long size = 0;//current allocated size
    /**
     * The constructor overwrites this, so this starting value never takes effect.
     */
    private long limit = 10000000;//max memory in bytes

    /**
     * With a 96 MB maximum heap, for example, the cache may hold up to 32 MB of pixels.
     */
    public MemoryCache(){
        //use a third of the maximum heap size
        setLimit(Runtime.getRuntime().maxMemory()/3);
        
       
    }

    public void setLimit(long new_limit){
        limit=new_limit;
    }

    /**
     * containsKey does not change access order, but the get that follows moves the entry to the
     * most recently used end. A stored null bitmap also returns null, so a caller cannot tell it
     * from a miss.
     */
    public synchronized Bitmap get(String id){
        try{
            if(!cache.containsKey(id))
                return null;
            return cache.get(id);
        }catch(NullPointerException ex){
            ex.printStackTrace(); 
            return null;
        }
    }

    /**
     * Replacing an id first subtracts the old bitmap's size, so size stays the sum over the
     * current entries.
     */
    public synchronized void put(String id, Bitmap bitmap){
        try{
            if(cache.containsKey(id))
                size-=sizeOf(cache.get(id));
            cache.put(id, bitmap);
            size+=sizeOf(bitmap);
            trimToSize();
        }catch(Throwable th){
             th.printStackTrace();
            
        }
    }

    /**
     * Removes entries from the least recently used end until size is at or under limit. A single
     * bitmap larger than the limit therefore removes every entry, itself included.
     */
    private void trimToSize() {
        if(size>limit){
            Iterator<Map.Entry<String, Bitmap>> iter=cache.entrySet().iterator();//least recently accessed item will be the first one iterated  
            while(iter.hasNext()){
                Map.Entry<String, Bitmap> entry=iter.next();
                size-=sizeOf(entry.getValue());
                iter.remove();
                if(size<=limit)
                    break;
            }
        }
    }

    public synchronized void clear() {
        try{
            cache.clear();
            size = 0;
        }catch(NullPointerException ex){
            ex.printStackTrace(); 
        }
    }

    /**
     * Bytes per row times rows; a 100 by 100 bitmap with 4 bytes per pixel counts 400 × 100 =
     * 40000.
     */
    long sizeOf(Bitmap bitmap) {
        if(bitmap == null)
            return 0;
        return bitmap.getRowBytes() * bitmap.getHeight();
        
    }

}
