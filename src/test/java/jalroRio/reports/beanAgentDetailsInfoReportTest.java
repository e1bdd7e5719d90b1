/*
 * Checks beanAgentDetailsInfoReport on the AgentData rows of agent a1. It covers detail rows per
 * hour for 'Daily' and per month for 'Yearly', first login and last logout, not-ready time per
 * reason keyed by bucket, and the full name. Each test inserts its own rows and the AfterEach hook
 * empties all tables, so tests don't share data.
 */
package jalroRio.reports;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

public class beanAgentDetailsInfoReportTest {
    /**
     * The range runs to the end of the year so that a1's April row is included.
     */
    static final String FROM = "2026-03-01 00:00:00", TO = "2026-12-31 23:59:59";

    @AfterEach
    void clean() throws Exception {
        TestDb.clean();
    }

    @Test
    void detailsNotReadyReasonsLoginTimesAndName() throws Exception {
        AgentData.insert();
        beanAgentDetailsInfoReport report = new beanAgentDetailsInfoReport();

        assertEquals("success", report.buildAgentDetailsInfosForPeriod("a1", "Daily", FROM, TO));
        // Four hourly buckets for a1: 09h and 10h on 2026-03-02, 09h on 2026-03-03 and 09h on
        // 2026-04-01.
        assertEquals(4, report.Detail_vector.size());
        beanAgentGlobalInfo nine = (beanAgentGlobalInfo) report.Detail_vector.get(0);
        beanAgentGlobalInfo ten = (beanAgentGlobalInfo) report.Detail_vector.get(1);
        assertEquals("2026-03-02 : 09h-10h", nine.time);
        assertEquals("2026-03-02-09", nine.datehour);
        assertEquals(3000, nine.totalLoginTime);
        assertEquals(300, nine.totalNotReadyTime);
        // Two wrap-ups totalling 80 s are 40 s each, 10 s over the group's 30 s, so 20 s are
        // non-productive.
        assertEquals(20, nine.non_prod_wrap);
        assertEquals(100, nine.non_prod_nrr);
        // A later bucket of the same day shows only its hours, without the date.
        assertEquals("10h-11h", ten.time);
        assertEquals(3600, ten.totalLoginTime);
        assertEquals("2026-03-02 08:59:00", report.firstLoginTime);
        assertEquals("2026-03-02 10:59:00", report.lastLogoutTime);

        report.beanAgentDetailsGettingNameNrr("a1", "Daily", FROM, TO);
        assertEquals("[Break, Meeting]", report.m_vAllNRR.toString());
        assertEquals("success", report.BuildNotReadyReasonForPeriod("a1", "Daily", FROM, TO));
        // Keys join the bucket's datehour and the reason; the 'Meeting' row at 09:15 lands in the
        // 09 bucket.
        assertEquals(200, ((beanAgentDetailsInfoReport.nrrdata) report.mapNrr.get("2026-03-02-09-Break")).nrrtime);
        assertEquals(100, ((beanAgentDetailsInfoReport.nrrdata) report.mapNrr.get("2026-03-02-09-Meeting")).nrrtime);
        assertEquals("Smith, Ann", report.getAgentFullName("a1"));
    }

    @Test
    void yearlyDetailsAreByMonth() throws Exception {
        AgentData.insert();
        beanAgentDetailsInfoReport report = new beanAgentDetailsInfoReport();
        assertEquals("success", report.buildAgentDetailsInfosForPeriod("a1", "Yearly", FROM, TO));
        assertEquals(2, report.Detail_vector.size());
        assertEquals("2026-MAR", ((beanAgentGlobalInfo) report.Detail_vector.get(0)).time);
        // March sums 3000 + 3600 + 1000 = 7600, and April holds the 500.
        assertEquals(7600, ((beanAgentGlobalInfo) report.Detail_vector.get(0)).totalLoginTime);
        assertEquals(500, ((beanAgentGlobalInfo) report.Detail_vector.get(1)).totalLoginTime);
        report.BuildNotReadyReasonForPeriod("a1", "Yearly", FROM, TO);
        assertTrue(report.mapNrr.containsKey("2026-03-Break"));
    }
}
