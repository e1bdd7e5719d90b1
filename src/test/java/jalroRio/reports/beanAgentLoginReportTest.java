/*
 * Checks beanAgentLoginReport in two layouts: login rows per agent of one group in m_gAllDetails,
 * and rows per agent and group across several groups in m_vAllDetails. Each row carries total
 * login time, with first login and last logout taken from the LOGIN and LOGOUT events. Rows are
 * expected sorted by last name, which is shown upper-cased.
 */
package jalroRio.reports;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

public class beanAgentLoginReportTest {
    beanAgentLoginReport report;

    @BeforeEach
    void insert() throws Exception {
        AgentData.insert();
        report = new beanAgentLoginReport();
    }

    @AfterEach
    void clean() throws Exception {
        TestDb.clean();
    }

    static beanAgentLoginInfo at(java.util.Vector v, int i) {
        return (beanAgentLoginInfo) v.get(i);
    }

    @Test
    void loginReportOfAGroupSortedByName() {
        // Only 2026-03-02 is asked for, so a1 totals 3000 + 3600 = 6600, and the 2026-03-03 and
        // April rows are left out.
        assertEquals("success", report.buildAgentGroupLoginReport("10", "2026-03-02 00:00:00", "2026-03-02 23:59:59", "Sales"));
        assertEquals(2, report.m_gAllDetails.size());
        beanAgentLoginInfo jones = at(report.m_gAllDetails, 0), smith = at(report.m_gAllDetails, 1);
        assertEquals("JONES", jones.last_name);
        assertEquals(2000, jones.totalLoginTime);
        assertEquals("2026-03-02 09:00:00", jones.firstLoginTime);
        assertEquals("2026-03-02 09:40:00", jones.getLastLogoutTime());
        assertEquals("a1", smith.agt_id);
        assertEquals(6600, smith.totalLoginTime);
        assertEquals("2026-03-02 08:59:00", smith.firstLoginTime);
        assertEquals("2026-03-02 10:59:00", smith.lastLogoutTime);
    }

    @Test
    void loginReportOfSeveralGroupsHasARowPerAgentAndGroup() throws Exception {
        // Adds a1 to group 20 at 11:00 with 700 s of login and a LOGIN event but no LOGOUT.
        TestDb.exec("INSERT INTO datamart_cmp_info_no_agg (event_time, agent_id, grp_dbid, t_login) VALUES ('2026-03-02 11:00:00', 'a1', 20, 700)",
            "INSERT INTO datamart_agent_details (event_time, agent_id, grp_dbid, event) VALUES ('2026-03-02 11:00:00', 'a1', 20, 'LOGIN')");
        // Each entry is a group name and its dbid joined by a comma.
        assertEquals("success", report.buildAgentGroupLoginReportForAll(new String[] {"Sales,10", "Support,20"},
            "2026-03-02 00:00:00", "2026-03-02 23:59:59", ""));
        assertEquals(3, report.m_vAllDetails.size());
        assertEquals("JONES", at(report.m_vAllDetails, 0).last_name);
        assertEquals("Sales", at(report.m_vAllDetails, 0).grp_name);
        beanAgentLoginInfo a = at(report.m_vAllDetails, 1), b = at(report.m_vAllDetails, 2);
        assertEquals("a1", a.agt_id);
        assertEquals("a1", b.agt_id);
        // Both a1 rows share a last name, so their order is not asserted and each row is picked by
        // its group.
        beanAgentLoginInfo support = a.grp_name.equals("Support") ? a : b, sales = support == a ? b : a;
        assertEquals(700, support.totalLoginTime);
        assertEquals("2026-03-02 11:00:00", support.firstLoginTime);
        assertEquals("Unknown", support.lastLogoutTime);  // no logout in that group during the period
        assertEquals(6600, sales.totalLoginTime);
        assertEquals("Sales", report.getGroupName("10"));
    }

    @Test
    void loginOrLogoutOutsideThePeriodIsShownByItsDay() {
        // Of a1's hourly rows only the 10:00 one falls inside 09:30 to 10:30, giving 3600 s. The
        // LOGIN at 08:59 and the LOGOUT at 10:59 fall outside, so only their day is shown, in
        // brackets. a2, whose only hourly row is at 09:00, gets no row.
        assertEquals("success", report.buildAgentGroupLoginReportForAll(new String[] {"Sales,10"},
            "2026-03-02 09:30:00", "2026-03-02 10:30:00", ""));
        assertEquals(1, report.m_vAllDetails.size());
        beanAgentLoginInfo smith = at(report.m_vAllDetails, 0);
        assertEquals(3600, smith.totalLoginTime);
        assertEquals("[2026-03-02]", smith.firstLoginTime);
        assertEquals("[2026-03-02]", smith.lastLogoutTime);

        assertEquals("success", report.buildAgentGroupLoginReport("10", "2026-03-02 09:30:00", "2026-03-02 10:30:00", "Sales"));
        assertEquals("[2026-03-02]", at(report.m_gAllDetails, 0).firstLoginTime);
        assertEquals("[2026-03-02]", at(report.m_gAllDetails, 0).lastLogoutTime);
    }
}
