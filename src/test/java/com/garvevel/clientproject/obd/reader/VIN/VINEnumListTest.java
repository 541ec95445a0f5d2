/*
 * Checks the character code each VINEnumList constant returns; valueOf finds a constant by its VIN
 * text, so a VIN with no constant throws.
 */
package com.garvevel.clientproject.obd.reader.VIN;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class VINEnumListTest {

    @Test
    public void eachKnownVinHasItsCode() {
        assertEquals('0', VINEnumList.NONE.getValue());
        assertEquals('1', VINEnumList.valueOf("ABD123EDF").getValue());
        assertEquals('2', VINEnumList.valueOf("DEF2343RRWE").getValue());
    }
}
