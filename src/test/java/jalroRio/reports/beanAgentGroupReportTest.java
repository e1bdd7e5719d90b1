/*
 * Checks beanAgentGroupReport on group 10 of AgentData over the rest of 2026. It covers group
 * totals with their not-ready reasons, and detail rows per hour, per day and per month with
 * reasons keyed by bucket.
 */
package jalroRio.reports;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

public class beanAgentGroupReportTest {
    static final String FROM = "2026-03-01 00:00:00", TO = "2026-12-31 23:59:59";
    beanAgentGroupReport report;

    @BeforeEach
    void insert() throws Exception {
        AgentData.insert();
        report = new beanAgentGroupReport();
    }

    @AfterEach
    void clean() throws Exception {
        TestDb.clean();
    }

    static beanAgentGlobalInfo at(beanAgentGroupReport r, int i) {
        return (beanAgentGlobalInfo) r.Detail_vector.get(i);
    }

    @Test
    void globalInfoOfAGroupWithItsNotReadyReasons() {
        assertEquals("success", report.buildGroupGlobalInfosForPeriod("10", "Daily", FROM, TO));
        report.BuildGlobalNotReadyReasonForPeriod("10", "Daily", FROM, TO);
        // 10100 is every login of both agents, a1's 8100 plus a2's 2000. Inbound calls are 2 + 1 +
        // 4 = 7, and not-ready time is 300 + 500 = 800.
        assertEquals(10100, report.globalInfo.totalLoginTime);
        assertEquals(7, report.globalInfo.n_Inbound);
        assertEquals(800, report.globalInfo.totalNotReadyTime);
        assertEquals(20, report.globalInfo.non_prod_wrap);
        // Break is 200 + 500 = 700 s (00:11:40) of 800 s, 87.50%; Meeting is 100 s, 12.50%.
        assertEquals("[Break, 2, 00:11:40, 87.50%, Meeting, 1, 00:01:40, 12.50%]", report.globalInfo.NRR_vector.toString());
    }

    @Test
    void detailsOfAGroupByHourDayAndMonth() {
        assertEquals("success", report.buildGroupDetailsInfosForPeriod("10", "Daily", FROM, TO));
        assertEquals(4, report.Detail_vector.size());
        assertEquals("2026-03-02 : 09h-10h", at(report, 0).time);
        // a1's 3000 plus a2's 2000 in the 09h bucket of 2026-03-02.
        assertEquals(5000, at(report, 0).totalLoginTime);
        assertEquals(100, at(report, 0).non_prod_wrap);   // 6 wrap-ups of 46.67 s, 30 s allowed
        assertEquals("10h-11h", at(report, 1).time);
        assertEquals(3600, at(report, 1).totalLoginTime);
        assertEquals("Succes", report.beanAgentGroupGettingNameNrr("10", "Daily", FROM, TO));
        assertEquals("[Break, Meeting]", report.m_vAllNRR.toString());
        assertEquals("success", report.BuildDetailsNotReadyReasonForPeriod("10", "Daily", FROM, TO));
        assertTrue(report.mapNrr.containsKey("2026-03-02-09-Break"));

        assertEquals("success", report.buildGroupDetailsInfosForPeriod("10", "Monthly", FROM, TO));
        assertEquals(3, report.Detail_vector.size());
        assertEquals("2026-03-02", at(report, 0).time);
        // 'Monthly' gives one row per day: 3000 + 3600 + 2000 on 2026-03-02, then rows for
        // 2026-03-03 and 2026-04-01.
        assertEquals(8600, at(report, 0).totalLoginTime);

        assertEquals("success", report.buildGroupDetailsInfosForPeriod("10", "Yearly", FROM, TO));
        assertEquals(2, report.Detail_vector.size());
        assertEquals("2026-MAR", at(report, 0).time);
        // 'Yearly' gives one row per month: March adds a1's 1000 on 2026-03-03 to the 8600 of the
        // day before.
        assertEquals(9600, at(report, 0).totalLoginTime);
        report.BuildDetailsNotReadyReasonForPeriod("10", "Yearly", FROM, TO);
        // Yearly keys put the year and month before the reason.
        assertTrue(report.mapNrr.containsKey("2026-03-Meeting"));
    }
}
