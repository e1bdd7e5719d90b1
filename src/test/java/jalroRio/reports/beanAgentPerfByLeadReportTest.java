/*
 * Checks beanAgentPerfByLeadReport for team 100. It builds one row per agent with login, inbound
 * calls, schedule and adherence, over a date range widened according to the period.
 */
package jalroRio.reports;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

public class beanAgentPerfByLeadReportTest {

    @AfterEach
    void clean() throws Exception {
        TestDb.clean();
    }

    static beanAgentPerfByLeaderDetails at(beanAgentPerfByLeadReport r, int i) {
        return (beanAgentPerfByLeaderDetails) r.m_vAllDetails.get(i);
    }

    @Test
    void performanceOfATeamLeadersAgentsWithScheduleAndAdherence() throws Exception {
        AgentData.insert();
        beanAgentPerfByLeadReport report = new beanAgentPerfByLeadReport();
        // 'Daily' on 2026-03-02 covers that day only: a1 has 3000 + 3600 = 6600 s and a2 has 2000
        // s, and a2's row comes first.
        assertEquals("success", report.buildAgentPerformanceGrpReportForPeriod("100", "2026-03-02", "2026-03-02", "Daily"));
        assertEquals(2, report.m_vAllDetails.size());
        beanAgentPerfByLeaderDetails jones = at(report, 0), smith = at(report, 1);
        assertEquals("a2", jones.agentId);
        assertEquals(2000, jones.totalLoginTime);
        assertEquals(3600, jones.Scheduled);
        assertEquals(5, jones.n_yes);
        assertEquals(5, jones.n_no);
        // The full name here is joined by a comma with no space.
        assertEquals("Smith,Ann", smith.agentFullName);
        assertEquals(6600, smith.totalLoginTime);
        assertEquals(3, smith.n_Inbound);
        assertEquals(14400, smith.Scheduled);
        assertEquals(8, smith.n_yes);
        assertEquals(2, smith.n_no);

        // the period widens the end of the range by a day, a month or a year
        assertEquals("success", report.buildAgentPerformanceGrpReportForPeriod("100", "2026-03-02", "2026-03-02", "Monthly"));
        // With 'Monthly' the range reaches 2026-04-02, so a1 gains 1000 on 2026-03-03 and 500 on
        // 2026-04-01, for 8100.
        assertEquals(8100, at(report, 1).totalLoginTime);
        assertEquals("success", report.buildAgentPerformanceGrpReportForPeriod("100", "2026-03-02", "2026-03-02", "Yearly"));
        assertEquals(8100, at(report, 1).totalLoginTime);
        assertEquals("success", report.buildAgentPerformanceGrpReportForPeriod("100", "2026-03-03", "2026-03-03", "Daily"));
        // On 2026-03-03 only a1 has activity, so a single row remains.
        assertEquals(1, report.m_vAllDetails.size());
        assertEquals(1000, at(report, 0).totalLoginTime);
    }
}
