package com.ixnetix.myytviewer;

import java.lang.ref.WeakReference;
import java.util.Hashtable;

/**
 * Cache whose values can be garbage collected, after which the key reads as absent. Hashtable
 * rejects null keys.
 */
public class WeakReferenceHashTable<K, V> {
   Hashtable<K, WeakReference<V>> mTable;
   
   public WeakReferenceHashTable() {
       mTable = new Hashtable<K, WeakReference<V>>();
   }
   
   /** 
    * Returns previous reference to K, if it was valid, null otherwise.
    */
   public V put(K key, V value) {
       WeakReference<V> old = mTable.put(key, new WeakReference<V>(value));
       return old == null ? null : old.get();
   }
   
   /** returns the object associated with the key or null if the key isn't found or garbage collected */
   public V get(K key) {
       V ret = null;
       WeakReference<V> val = mTable.get(key);
       if (val == null) {
           return ret;
       }
       
       ret = val.get();
       // Stale entries are dropped only when their key is looked up.
       if (ret == null) mTable.remove(key);
       return ret;
   }
}
