/*
 * Checks beanAgentReport for agent a1 over the rest of 2026. It builds rows per hour for 'Daily',
 * per day for 'Monthly' and per month for 'Yearly', each with its own totals. It also checks the
 * grand login total tloginTime, the first login, the last logout and the full name.
 */
package jalroRio.reports;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

public class beanAgentReportTest {
    static final String FROM = "2026-03-01 00:00:00", TO = "2026-12-31 23:59:59";
    beanAgentReport report;

    @BeforeEach
    void insert() throws Exception {
        AgentData.insert();
        report = new beanAgentReport();
    }

    @AfterEach
    void clean() throws Exception {
        TestDb.clean();
    }

    static beanAgentDetails at(beanAgentReport r, int i) {
        return (beanAgentDetails) r.m_vAllDetails.get(i);
    }

    @Test
    void dailyReportHasOneBucketPerHourWithItsOwnFigures() {
        assertEquals("success", report.buildAgentReportForPeriod("a1", "Daily", FROM, TO));
        assertEquals(4, report.m_vAllDetails.size());
        // The first hour of a day carries the date; the next hour of the same day shows only its
        // hours.
        assertEquals("2026-03-02 : 09h-10h", at(report, 0).time);
        assertEquals(3000, at(report, 0).totalLoginTime);
        assertEquals(2, at(report, 0).n_Inbound);
        assertEquals(80, at(report, 0).totalWrapUpTime);
        assertEquals(20, at(report, 0).non_prod_wrap);   // 2 wrap-ups of 40 s, 30 s allowed
        assertEquals(100, at(report, 0).non_prod_nrr);   // 'Meeting' is not productive
        assertEquals("10h-11h", at(report, 1).time);
        assertEquals(3600, at(report, 1).totalLoginTime);
        assertEquals(1, at(report, 1).n_Inbound);
        assertEquals("2026-03-03 : 09h-10h", at(report, 2).time);
        assertEquals(1000, at(report, 2).totalLoginTime);
        assertEquals(500, at(report, 3).totalLoginTime);
        // 3000 + 3600 + 1000 + 500 over the four buckets.
        assertEquals(8100, report.tloginTime);
        // Nothing is asserted after the sort, so it only checks that the rows can be ordered
        // without an exception.
        java.util.Collections.sort(report.m_vAllDetails);
    }

    @Test
    void monthlyAndYearlyReportsAddTheirRowsByDayAndByMonth() throws Exception {
        // Adds a row at midnight that opens 2026-03-03, to see which day it joins.
        TestDb.exec("INSERT INTO datamart_cmp_info_no_agg (event_time, agent_id, grp_dbid, t_login) VALUES ('2026-03-03 00:00:00', 'a1', 10, 900)");
        assertEquals("success", report.buildAgentReportForPeriod("a1", "Monthly", FROM, TO));
        assertEquals(3, report.m_vAllDetails.size());
        assertEquals("2026-03-02", at(report, 0).time);
        assertEquals(7500, at(report, 0).totalLoginTime);   // the row of midnight closes the day before
        assertEquals(3, at(report, 0).n_Inbound);
        assertEquals(1000, at(report, 1).totalLoginTime);

        assertEquals("success", report.buildAgentReportForPeriod("a1", "Yearly", FROM, TO));
        assertEquals(2, report.m_vAllDetails.size());
        assertEquals("2026-03", at(report, 0).time);
        // March holds 7500 + 1000 = 8500; inbound talk time is 200 + 100 = 300.
        assertEquals(8500, at(report, 0).totalLoginTime);
        assertEquals(300, at(report, 0).totalTalkTimeInbound);
        assertEquals("2026-04", at(report, 1).time);
        assertEquals(500, at(report, 1).totalLoginTime);
        // 8500 in March plus 500 in April; the midnight row counts once.
        assertEquals(9000, report.tloginTime);
    }

    @Test
    void firstLoginLastLogoutAndFullName() {
        // Only the first login and last logout are built here, without the report rows.
        report.buildFirstAndLastLoginTime("a1", FROM, TO);
        assertEquals("2026-03-02 08:59:00", report.getfirstLoginTime());
        assertEquals("2026-03-02 10:59:00", report.getLastLogoutTime());
        assertEquals("Smith, Ann", report.getAgentFullName("a1"));
    }

    @Test
    void anAgentWithoutActivityGetsAnEmptyReport() {
        // An unknown agent still reports success, with no rows.
        assertEquals("success", report.buildAgentReportForPeriod("nobody", "Daily", FROM, TO));
        assertEquals(0, report.m_vAllDetails.size());
    }
}
