/*
 * Wraps a mutable map of reading name to value, which callers fill and read through the one getter
 * that returns the map itself.
 */
package com.garvevel.clientproject.obd.reader.net;

import java.util.HashMap;
import java.util.Map;

/**
 * One set of OBD readings, each value under its reading's name.
 */
public class ObdReading {

    private Map<String, String> splitedReadings = new HashMap<>();

    public Map<String, String> getSplitedReadings() {
        return splitedReadings;
    }
}
