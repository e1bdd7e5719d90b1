/*
 * Checks that buildForecastForPeriod, for group 10 and one day, puts scheduled figures from
 * wfm_more_details next to actual figures from datamart_cmp_info_no_agg and
 * datamart_not_ready_reason. There is one beanForecastInfos per time slot, sorted by slot key even
 * though the rows are inserted out of order.
 */
package jalroRio.reports;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

public class beanForecastReportTest {

    @AfterEach
    void clean() throws Exception {
        TestDb.clean();
    }

    @Test
    void forecastOfTwoSlotsComesBackSortedWithScheduledAndActualFigures() throws Exception {
        // The group-11 row and the two 03-03 rows, including the one at 00:00:00, must not reach
        // the 03-02 totals of group 10.
        TestDb.exec(
            "INSERT INTO wfm_more_details (agent_dbid, agent_group_dbid, event_date, time_code, activity_type, n_in_call_inbound, n_in_call_outbound, aht) VALUES"
                + " (1, 10, '2026-03-02 09:30:00', '0930', 'LUNCH', 0, 0, 0),"
                + " (2, 10, '2026-03-02 09:30:00', '0930', 'WORK', 4, 1, 200),"
                + " (1, 10, '2026-03-02 09:00:00', '0900', 'WORK', 3, 0, 180),"
                + " (2, 10, '2026-03-02 09:00:00', '0900', 'BREAK/MEAL', 0, 0, 0),"
                + " (3, 11, '2026-03-02 09:00:00', '0900', 'WORK', 9, 9, 9)",
            "INSERT INTO datamart_cmp_info_no_agg (event_time, agent_id, grp_dbid, t_login, n_in_call_inbound, t_in_call_inbound, t_wrap_up_in, t_hold) VALUES"
                + " ('2026-03-02 09:30:00', 'a1', 10, 1800, 2, 300, 40, 15),"
                + " ('2026-03-02 09:00:00', 'a1', 10, 1700, 1, 120, 20, 5),"
                + " ('2026-03-02 09:00:00', 'a2', 10, 900, 0, 0, 0, 0),"
                + " ('2026-03-03 09:00:00', 'a1', 10, 500, 5, 5, 5, 5), ('2026-03-03 00:00:00', 'a1', 10, 400, 4, 4, 4, 4)",
            "INSERT INTO datamart_not_ready_reason (event_time, agent_id, grp_dbid, not_ready_reason, n_not_ready, t_not_ready) VALUES"
                + " ('2026-03-02 09:30:00', 'a2', 10, 'Lunch', 1, 1200),"
                + " ('2026-03-02 09:00:00', 'a2', 10, 'Break', 1, 600),"
                + " ('2026-03-02 09:00:00', 'a1', 10, 'Meeting', 1, 60)");

        beanForecastReport report = new beanForecastReport();
        // Success is reported as "success".
        assertEquals("success", report.buildForecastForPeriod("10", "2026-03-02"));

        assertEquals(2, report.m_vAllData.size());
        beanForecastInfos first = (beanForecastInfos) report.m_vAllData.get(0);
        beanForecastInfos second = (beanForecastInfos) report.m_vAllData.get(1);
        // The keys are "HH:MM", so 09:00 sorts before 09:30.
        assertEquals("09:00", first.key);
        assertEquals("09:30", second.key);

        // At 09:00, agents 1 and 2 of group 10 are scheduled, agent 3 is in group 11, and only
        // agent 1 is on 'WORK'.
        assertEquals(2, first.nb_agts_login_shed);
        assertEquals(1, first.nb_agts_phone_shed);
        // 'BREAK/MEAL' counts as a scheduled break.
        assertEquals(1, first.nb_agts_break_shed);
        // Scheduled calls add inbound and outbound: 3 + 0 here, and 4 + 1 = 5 at 09:30.
        assertEquals(3, first.nb_calls_shed);
        assertEquals(180, first.aht_shed);
        assertEquals(1, second.nb_agts_lunch_shed);
        assertEquals(5, second.nb_calls_shed);

        // Although named like a head count, this value sums t_login seconds: 1700 + 900 = 2600.
        assertEquals(2600, first.nb_agts_login_actu);
        // Actual break, lunch and other times come from the not-ready reasons 'Break', 'Lunch' and
        // 'Meeting'.
        assertEquals(600, first.nb_agts_break_actu);
        assertEquals(60, first.nb_agts_others_actu);
        assertEquals(1, first.nb_calls_actu);
        // This is a1's t_in_call_inbound for 09:00.
        assertEquals(120, first.tot_in_out_time);
        assertEquals(1800, second.nb_agts_login_actu);
        assertEquals(1200, second.nb_agts_lunch_actu);
        // At 09:30 the wrap-up and hold times come from a1's row: t_wrap_up_in 40 and t_hold 15.
        assertEquals(40, second.tot_wrap_time);
        assertEquals(15, second.tot_hold);
    }
}
