/*
 * Checks beanAgentPerformanceReport on group 'Sales' for March, adding sales rows for a1 and a2 to
 * AgentData. It covers per-agent login time and counts of contacts, sales, refusals and callbacks,
 * built for one group, for a list of group names, and for one agent. Groups are passed by name,
 * and a name that matches no group gives no rows rather than an error.
 */
package jalroRio.reports;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

public class beanAgentPerformanceReportTest {
    static final String FROM = "2026-03-01 00:00:00", TO = "2026-03-31 23:59:59";
    beanAgentPerformanceReport report;

    @BeforeEach
    void insert() throws Exception {
        AgentData.insert();
        // a1: two sales calls (3 sales), a refusal, a callback and a call of result 3 that is not counted; a2: a refusal
        TestDb.exec("INSERT INTO datamart_agent_sales (event_time, agent_dbid, group_dbid, number_of_sales, result_code) VALUES"
            + " ('2026-03-02 09:10:00', 1, 10, 1, 1), ('2026-03-02 09:20:00', 1, 10, 2, 1), ('2026-03-02 09:30:00', 1, 10, 0, 2),"
            + " ('2026-03-02 09:40:00', 1, 10, -1, 4), ('2026-03-02 09:50:00', 1, 10, 0, 3), ('2026-03-02 09:15:00', 2, 10, 0, 2)");
        report = new beanAgentPerformanceReport();
    }

    @AfterEach
    void clean() throws Exception {
        TestDb.clean();
    }

    static beanAgentPerformanceDetails at(java.util.Vector v, int i) {
        return (beanAgentPerformanceDetails) v.get(i);
    }

    @Test
    void performanceOfAGroupSortedByName() {
        // The last argument names one agent, yet both agents of the group are expected, with a2
        // (Jones) first.
        assertEquals("success", report.buildAgentPerformanceGrpDetailsReportForPeriod("Sales", FROM, TO, "a1"));
        assertEquals(2, report.m_gAllDetails.size());
        beanAgentPerformanceDetails jones = at(report.m_gAllDetails, 0), smith = at(report.m_gAllDetails, 1);
        assertEquals("a2", jones.agentId);
        assertEquals(2000, jones.totalLoginTime);
        assertEquals(1, jones.NbNoSales);
        assertEquals(0, jones.NbSales);
        // This report formats the name as the upper-case last name, a space, then the first name,
        // unlike getAgentFullName below.
        assertEquals("SMITH Ann", smith.agentFullName);
        assertEquals(7600, smith.totalLoginTime);
        // NbContacts is 4 of a1's five rows, and NbSales is 1 + 2 = 3.
        assertEquals(4, smith.NbContacts);
        assertEquals(3, smith.NbSales);
        assertEquals(1, smith.NbNoSales);
        assertEquals(1, smith.NbCallBacks);
        assertEquals(3, smith.RContacts);
        assertEquals(100.0, smith.NetConvRate);
        // campaignName carries the agent group's name.
        assertEquals("Sales", smith.campaignName);
        assertEquals("Smith, Ann", report.getAgentFullName("a1"));
    }

    @Test
    void performanceOfSeveralGroupsSkipsAnUnknownName() {
        // 'Nope' matches no group and adds nothing, so the rows are those of 'Sales' alone.
        assertEquals("success", report.buildAgentPerformanceGrpDetailsReportForAll(new String[] {"Sales", "Nope"}, FROM, TO, "a1"));
        assertEquals(2, report.m_vAllDetails.size());
        assertEquals("a2", at(report.m_vAllDetails, 0).agentId);
        assertEquals("a1", at(report.m_vAllDetails, 1).agentId);
        assertEquals(3, at(report.m_vAllDetails, 1).NbSales);
        assertEquals(7600, at(report.m_vAllDetails, 1).totalLoginTime);
        assertEquals("Sales", at(report.m_vAllDetails, 1).campaignName);
    }

    @Test
    void performanceDetailsOfOneAgent() {
        // Only the named agent's row is built here.
        assertEquals("success", report.buildAgentPerformanceDetailsReportForPeriod("Sales", FROM, TO, "a1"));
        assertEquals(1, report.m_vAllDetails.size());
        assertEquals("a1", at(report.m_vAllDetails, 0).agentId);
        assertEquals(3, at(report.m_vAllDetails, 0).NbSales);
        assertEquals(1, at(report.m_vAllDetails, 0).NbCallBacks);
    }

    @Test
    void anUnknownGroupNameGivesNoRows() {
        assertEquals("success", report.buildAgentPerformanceGrpDetailsReportForPeriod("Nope", FROM, TO, "a1"));
        // The call still reports success, with an empty result.
        assertEquals(0, report.m_gAllDetails.size());
    }
}
