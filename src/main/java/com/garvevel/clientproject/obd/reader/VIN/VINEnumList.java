/*
 * Pairs each listed VIN constant with a single-character code that getValue returns, with NONE
 * mapped to '0'.
 */
package com.garvevel.clientproject.obd.reader.VIN;

public enum VINEnumList {
    NONE('0'), ABD123EDF('1'), DEF2343RRWE('2');

    private final char value;
    private VINEnumList(final char newValue) {
        value = newValue;
    }

    public char getValue(){ return value;}
}
