/*
 * Checks that buildGroupSummaryForPeriod, over the AgentData rows, gives per-day totals of a group
 * in m_vAllData keyed by date, with key_vector in date order. Not-ready reasons go in m_vAllNRR
 * and their times per day in mapNrr keyed "date_reason". It also checks getGroupName in two
 * classes.
 */
package jalroRio.reports;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

public class beanSummaryReportTest {

    @AfterEach
    void clean() throws Exception {
        TestDb.clean();
    }

    @Test
    void summaryOfAGroupPerDayWithItsNotReadyReasons() throws Exception {
        AgentData.insert();
        beanSummaryReport report = new beanSummaryReport();
        assertEquals("success", report.buildGroupSummaryForPeriod("10", "2026-03-01 00:00:00", "2026-04-01 00:00:00"));
        assertEquals("[2026-03-02, 2026-03-03]", report.key_vector.toString());
        beanSummaryInfos day = (beanSummaryInfos) report.m_vAllData.get("2026-03-02");
        assertEquals(8600, day.totLoginTime);
        assertEquals("0.00", day.formatTimeToHour(2));
        assertEquals(700, day.totTalkTime_in);
        assertEquals(800, day.totRRRTime);
        // Other time is login time minus talk, RRR and the other tracked times: 8600 - 700 - 50 -
        // 800 - 320 - 10 = 6720.
        assertEquals(8600 - 700 - 50 - 800 - 320 - 10, day.totOthers_evtTime);
        assertEquals(1000, ((beanSummaryInfos) report.m_vAllData.get("2026-03-03")).totLoginTime);
        assertEquals("[Break, Meeting]", report.m_vAllNRR.toString());
        // The mapNrr key joins the day and the reason with '_'.
        assertEquals(700, ((beanSummaryReport.nrrdata) report.mapNrr.get("2026-03-02_Break")).nrrtime);
        assertEquals(100, ((beanSummaryReport.nrrdata) report.mapNrr.get("2026-03-02_Meeting")).nrrtime);

        assertEquals("Sales", report.getGroupName("10"));
        // beanForecastReport gives the same name for the same group id.
        assertEquals("Sales", new beanForecastReport().getGroupName("10"));
        // An unknown group id gives an empty string.
        assertEquals("", report.getGroupName("99"));
    }
}
