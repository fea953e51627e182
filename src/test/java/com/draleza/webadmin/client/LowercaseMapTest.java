/*
 * Checks that LowercaseMap matches keys regardless of their case.
 */
package com.draleza.webadmin.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Iterator;

import org.junit.Test;

public class LowercaseMapTest {

    @Test
    public void keys_match_in_any_case_and_keep_the_last_spelling() {
        LowercaseMap map = new LowercaseMap();
        map.put("SharedMemSize", "1024");
        assertEquals("1024", map.get("sharedmemsize"));
        assertTrue(map.containsKey("SHAREDMEMSIZE"));

        // A second put in another case replaces the one entry, and the key takes the newest
        // spelling.
        map.put("SHAREDMEMSIZE", "2048");
        Iterator i = map.iterator();
        LowercaseMap.Entry e = (LowercaseMap.Entry) i.next();
        assertEquals("SHAREDMEMSIZE=2048", e.getKey() + "=" + e.getValue());
        assertFalse(i.hasNext());

        map.remove("sharedMemSize");
        assertFalse(map.containsKey("SharedMemSize"));
        // After remove, get of the key gives an empty string, not null.
        assertEquals("", map.get("SharedMemSize"));
    }
}
