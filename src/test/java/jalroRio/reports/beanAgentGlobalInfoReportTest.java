/*
 * Checks beanAgentGlobalInfoReport on the AgentData rows over March. It covers the totals of one
 * agent, a summary per agent of group 10 or of team 100, and the same figures built by the
 * report's separate steps. Group 10 and team 100 hold the same two agents, so each loop runs
 * identical assertions for the 'group' and the 'leader' mode on one reused report object.
 */
package jalroRio.reports;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

public class beanAgentGlobalInfoReportTest {
    /**
     * Ending on March 31 leaves out a1's April row, so a1's login total is 3000 + 3600 + 1000 =
     * 7600.
     */
    static final String FROM = "2026-03-01 00:00:00", TO = "2026-03-31 23:59:59";
    beanAgentGlobalInfoReport report;

    @BeforeEach
    void insert() throws Exception {
        AgentData.insert();
        report = new beanAgentGlobalInfoReport();
    }

    @AfterEach
    void clean() throws Exception {
        TestDb.clean();
    }

    @Test
    void globalInfoOfOneAgent() {
        assertEquals("success", report.buildAgentGlobalInfosForPeriod("a1", "Daily", FROM, TO));
        beanAgentGlobalInfo info = report.globalInfo;
        assertEquals(7600, info.totalLoginTime);
        assertEquals(3, info.n_Inbound);
        assertEquals(300, info.totalNotReadyTime);
        // a1's schedule runs from 08:00 to 12:00 on 2026-03-02: 4 h = 14400 s.
        assertEquals(14400, info.Scheduled);
        assertEquals(8, info.n_yes);
        assertEquals(2, info.n_no);
        // a1 has three wrap-ups of 40 s each, 10 s over the group's 30 s allowance, which adds up
        // to the 30 asserted.
        assertEquals(30, info.non_prod_wrap);
        assertEquals(100, info.non_prod_nrr);
        // Break takes 200 s of a1's 300 s of not-ready time (00:03:20, 66.67%), and Meeting takes
        // 100 s (00:01:40, 33.33%).
        assertEquals("[Break, 1, 00:03:20, 66.67%, Meeting, 1, 00:01:40, 33.33%]", info.NRR_vector.toString());
        assertEquals("2026-03-02 08:59:00", report.firstLoginTime);
        assertEquals("2026-03-02 10:59:00", report.lastLogoutTime);
        assertEquals("Smith, Ann", report.getAgentFullName("a1"));
        assertEquals("Sales", report.getGroupName("10"));
        assertEquals("Boss", report.getLeaderName("100"));
    }

    @Test
    void summaryOfAGroupAndOfALeadersTeam() {
        for (String[] mode : new String[][] {{"10", "group"}, {"100", "leader"}}) {
            assertEquals("success", report.buildAgentSummaryInfosForPeriod(mode[0], FROM, TO, mode[1]));
            assertEquals("[Break, Meeting]", report.m_vAllNRR.toString());
            assertEquals(2, report.m_vAllDetails.size(), mode[1]);
            beanAgentGlobalInfo a2 = report.m_vAllDetails.get(0), a1 = report.m_vAllDetails.get(1);
            assertEquals("a2", a2.agent_id);
            assertEquals(2000, a2.totalLoginTime);
            assertEquals(3600, a2.Scheduled);
            assertEquals("a1", a1.agent_id);
            assertEquals("Ann", a1.first_name);
            assertEquals(7600, a1.totalLoginTime);
            assertEquals(14400, a1.Scheduled);
            assertEquals(20, a1.non_prod_wrap);   // one call of 50 s wrap-up, 30 s allowed
            assertEquals(100, a1.non_prod_nrr);
            assertEquals(200, report.map_AgentSummaryNRR.get("a1-Break").nrrDuration);
            assertEquals("33.33", report.map_AgentSummaryNRR.get("a1-Meeting").nrrPercent);
            assertEquals(500, report.map_AgentSummaryNRR.get("a2-Break").nrrDuration);
            // a2 has no 'Meeting' row, yet the test expects an entry with a count of 0 rather than
            // a missing key.
            assertEquals(0, report.map_AgentSummaryNRR.get("a2-Meeting").nrrCount);
        }
    }

    @Test
    void oneAgentOfAGroupOrTeamPieceByPiece() {
        for (String[] mode : new String[][] {{"10", "group"}, {"100", "leader"}}) {
            String id = mode[0], field = mode[1];
            assertEquals("success", report.getAllAgentsLoginOrScheduled(id, field, FROM, TO));
            // Pairs each login id with its person dbid from cfg_person, with a2 first.
            assertEquals("[a2, 2, a1, 1]", report.map_agents.toString());

            // "1" is a1's person dbid; the call is given both the dbid and the login id.
            assertEquals("success", report.getAgentsStateInfosForPeriod(id, field, "1", "a1", FROM, TO));
            assertNotNull(report.globalInfo, field);
            assertEquals(7600, report.globalInfo.totalLoginTime);
            // The two not-ready events come from a1's 09h row.
            assertEquals(2, report.globalInfo.n_NotReady);

            assertEquals("success", report.getAgentAdherenceForPeriod(id, field, "a1", FROM, TO));
            assertEquals(8, report.globalInfo.n_yes);
            assertEquals(2, report.globalInfo.n_no);
            assertEquals("success", report.getAgentActivityForPeriod(id, field, "1", FROM, TO));
            assertEquals(14400, report.globalInfo.Scheduled);

            // The report object is reused for both modes, so clearing the map keeps entries from
            // the first pass from satisfying the second pass's assertions.
            report.map_AgentSummaryNRR.clear();
            report.BuildNRRForSummaryReport(id, field, "a1", "1", FROM, TO);
            assertEquals(200, report.map_AgentSummaryNRR.get("a1-Break").nrrDuration);
            assertEquals("66.67", report.map_AgentSummaryNRR.get("a1-Break").nrrPercent);

            report.map_Agent_forProduc.clear();
            assertEquals("success", report.buildNrrAndWrapUpTimeforProductivuty(id, field, "a1", "1", FROM, TO));
            assertEquals(7600, report.map_Agent_forProduc.get("a1").totLoginTime);
            assertEquals(30, report.map_Agent_forProduc.get("a1").totWrapUpForProduc);
            assertEquals(200, report.map_Agent_forProduc.get("a1").totNrrForProduc);   // only the productive 'Break'
        }
    }
}
