/*
 * String map with case-insensitive keys that still remembers how each key was spelled. Entries are
 * stored under the lowercased key as a pair of the original key and its value, so putting "Port"
 * and then "PORT" leaves one entry, spelled PORT.
 */
package com.draleza.webadmin.client;

import com.google.gwt.user.client.rpc.IsSerializable;

import java.util.HashMap;
import java.util.Iterator;

public class LowercaseMap implements IsSerializable {

	HashMap<String, String[]> theMap = new HashMap<String, String[]>();

	public LowercaseMap() {
		
	}
	
	public void put(String key, String value) {
		theMap.put(key.toLowerCase(), new String[]{key, value});
	}
	
	public String get(String key) {
		// The lookup lowercases the key the same way put does, so any spelling of a stored key
		// finds it.
		String[] pair = theMap.get(key.toLowerCase());
		
		if (pair != null)
			return pair[1];
		else	//Missing keys give an empty string rather than null
			return "";
	}
	
	public boolean containsKey(String key) {
		return theMap.containsKey(key.toLowerCase());
	}
	
	public void remove(String key) {
		theMap.remove(key.toLowerCase());
	}
	
	public class Entry {
		String key;
		String value;
		Entry(String key, String value){
			this.key = key;
			this.value = value;
		}
		public String getKey() {
			return key;
		}
		public String getValue() {
			return value;
		}
	}
	
	/**
	 * Iterates in HashMap order, building an Entry from each stored pair so keys come back as they
	 * were last put. The iterator's remove deletes that entry from the map.
	 */
	public Iterator iterator() {
		final Iterator entries = theMap.values().iterator();
		
		return new Iterator() {
			public boolean hasNext() {
				return entries.hasNext();				
			}

			public Object next() {
				String pair[] = (String []) entries.next();
				return new Entry(pair[0], pair[1]);
			}

			public void remove() {
				entries.remove();
			}	
			
		};
	}
	
}
