/*
 * Checks the rules Logger applies to performance events before logging them. perfMax and
 * servicePerf need both time stamps in order. perfMin refuses interim timings. A supplied start
 * time is accepted only for the TMS and CSAS services. It also checks how events of different
 * kinds compare for equality. Refusals are asserted by the prefix of the InvalidValueException
 * message.
 */
package com.ixvivan.nhs.nasp.rts.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

/**
 * Jobs 7 and 8: the checks that Logger runs on performance events before it logs them.
 */
public class PerformanceEventTest {

    private final Logger logger = Logger.getLogger(PerformanceEventTest.class);

    private static CommonEventData data(String service) {
        return new CommonEventData("parent", "guid", service, "1.0");
    }

    /**
     * Passes only if the check throws InvalidValueException with a message starting with the
     * expected text.
     */
    private static void assertRefused(String expected, Check check) {
        try {
            check.run();
            fail("expected InvalidValueException");
        } catch (InvalidValueException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith(expected));
        }
    }

    /**
     * Needed because Runnable cannot throw the checked InvalidValueException that the logger calls
     * declare.
     */
    private interface Check {
        void run() throws InvalidValueException;
    }

    @Test
    public void perfMaxAndServicePerfRefuseMissingOrReversedTimeStamps() throws Exception {
        PerformanceEvent event = new PerformanceEvent(data("svc"));
        // A new event has neither time stamp set, so perfMax refuses it.
        assertFalse(event.isStartTimestampSet());
        assertRefused("Time stamp missing", () -> logger.perfMax(event));
        event.setStartTimestamp();
        assertTrue(event.isStartTimestampSet());
        assertFalse(event.isEndTimestampSet());
        assertRefused("Time stamp missing", () -> logger.servicePerf(event));

        // The end is stamped first and the 5 ms sleep makes the start later, so end comes before
        // start.
        PerformanceEvent reversed = new PerformanceEvent(data("svc"));
        reversed.setEndTimestamp();
        Thread.sleep(5);
        reversed.setStartTimestamp();
        assertTrue(reversed.isEndTimestampSet());
        assertRefused("End time stamp set before start", () -> logger.perfMax(reversed));
        assertRefused("End time stamp set before start", () -> logger.servicePerf(reversed));

        // Once both stamps are set in order, the same event passes both calls.
        event.setEndTimestamp();
        logger.perfMax(event);
        logger.servicePerf(event);
    }

    @Test
    public void interimTimingAddsExclusionTimeAndIsRefusedAtPerfMin() throws Exception {
        PerformanceEvent parent = new PerformanceEvent(data("svc"));
        parent.setStartTimestamp();
        InterimPerformanceEvent interim = new InterimPerformanceEvent(data("svc"));
        interim.setStartTimestamp();
        Thread.sleep(20);
        interim.setEndTimestamp();
        parent.addExclusionTime(interim);
        parent.setEndTimestamp();

        // Exclusion time is the interim end minus its start, so at least the 20 ms slept.
        assertEquals(interim.getEndTimestamp() - interim.getStartTimestamp(), parent.getInterimExclusionTime());
        assertTrue(parent.getInterimExclusionTime() >= 20);
        // perfMin refuses the interim event but perfMax accepts it, and the parent carrying
        // exclusion time is accepted at perfMin.
        assertRefused("InterimTiming Point cannot be logged under PERFMIN", () -> logger.perfMin(interim));
        logger.perfMax(interim);
        logger.perfMin(parent);
    }

    @Test
    public void distributedStartTimeIsOnlyForListedServices() throws Exception {
        // A start supplied 1000 ms in the past is accepted for TMS and for lower-case csas at both
        // levels.
        for (String service : new String[] {"TMS", "csas"}) {
            DistributedPerformanceEvent event = new DistributedPerformanceEvent(data(service));
            event.setStartTimestamp(System.currentTimeMillis() - 1000);
            event.setEndTimestamp();
            logger.perfMax(event);
            logger.perfMin(event);
        }
        // Any other service, here XYZ, is refused at perfMax and perfMin alike.
        DistributedPerformanceEvent other = new DistributedPerformanceEvent(data("XYZ"));
        other.setStartTimestamp(System.currentTimeMillis() - 1000);
        other.setEndTimestamp();
        assertRefused("A provided startTimstamp value can only be set by TMS,CSAS", () -> logger.perfMax(other));
        assertRefused("A provided startTimstamp value can only be set by TMS,CSAS", () -> logger.perfMin(other));
    }

    @Test
    public void eventsAreUnequalToOtherKindsAndCompareUnsetIds() {
        InterimPerformanceEvent interim = new InterimPerformanceEvent(data("svc"));
        DiagnosticEvent diagnostic = new DiagnosticEvent(data("svc"), "E1");
        // Two fresh events of the same kind with equal data are equal. Events of different kinds
        // are unequal even when their data matches.
        assertEquals(interim, new InterimPerformanceEvent(data("svc")));
        assertEquals(diagnostic, new DiagnosticEvent(data("svc"), "E1"));
        assertFalse(interim.equals(new PerformanceEvent(data("svc"))));
        assertFalse(new DistributedPerformanceEvent(data("TMS")).equals(interim));
        assertFalse(diagnostic.equals(interim));
    }
}
