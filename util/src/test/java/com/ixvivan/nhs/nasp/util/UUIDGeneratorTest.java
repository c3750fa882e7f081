/*
 * Checks the three kinds of output from UUIDGenerator. Unformatted ids are 32 lowercase hex
 * digits, and formatted ids are uppercase in 8-4-4-4-12 groups. The generator built with true
 * gives 36-character uppercase ids. Each distinctness check compares just one pair of consecutive
 * calls.
 */
package com.ixvivan.nhs.nasp.util;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class UUIDGeneratorTest {

    @Test
    public void generatesDistinctUnformattedFormattedAndSecureUUIDs() {
        UUIDGenerator generator = new UUIDGenerator();
        String unformatted = generator.getUnformattedUUID();
        assertTrue(unformatted, unformatted.matches("[0-9a-f]{32}"));
        assertNotEquals(unformatted, generator.getUnformattedUUID());

        String formatted = generator.getFormattedUUID();
        assertTrue(formatted, formatted.matches("[0-9A-F]{8}-[0-9A-F]{4}-[0-9A-F]{4}-[0-9A-F]{4}-[0-9A-F]{12}"));
        assertNotEquals(formatted, generator.getFormattedUUID());

        UUIDGenerator secure = new UUIDGenerator(true);
        assertTrue(secure.getFormattedUUID().matches("[0-9A-F-]{36}"));
        assertNotEquals(secure.getUnformattedUUID(), secure.getUnformattedUUID());
    }
}
