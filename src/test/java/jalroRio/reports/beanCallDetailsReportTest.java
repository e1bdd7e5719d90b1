/*
 * Checks beanCallDetailsReport on the CallingListData rows. It covers finding a campaign's list
 * table and counting its records per time zone over a date range. It also counts the remaining
 * records per zone and month from a start time. For a table that does not exist, it expects
 * "sqlException" and no connection left open.
 */
package jalroRio.reports;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

public class beanCallDetailsReportTest {

    @AfterEach
    void clean() throws Exception {
        TestDb.clean();
    }

    @Test
    void callingListRecordsPerTimeZone() throws Exception {
        CallingListData.insert();
        // An April EST record, outside the March range of the first report but counted among the
        // remaining records.
        TestDb.exec("INSERT INTO sample_campaign_list (phone_number, call_time, time_zone, attempts, result_code) VALUES ('5550007', '2026-04-05 10:00:00', 'EST', 1, 3)");
        beanCallDetailsReport report = new beanCallDetailsReport();
        report.getListName("Spring");
        // The second lookup of the same campaign must not add the name again.
        report.getListName("Spring");
        assertEquals("[sample_campaign_list]", report.m_ListName.toString());

        assertEquals("succes", report.buildCallDetailsReportForPeriod("sample_campaign_list", "2026-03-01", "2026-03-31", ""));
        assertEquals(2, report.m_vAllDetails.size());
        beanCallDetails est = (beanCallDetails) report.m_vAllDetails.get(0), pst = (beanCallDetails) report.m_vAllDetails.get(1);
        assertEquals("EST", est.TimeZone);
        // EST has three March records; the April one is left out by the range.
        assertEquals(3, est.TotalRecords);
        assertEquals(1, est.NbCallbacks);        // 'Answered' against 'answered'
        assertEquals(1, est.NbCallbacksSched);
        assertEquals(1, est.NbWrongNumber);
        assertEquals(2, est.NbRecordDone);
        assertEquals(1, est.NbRemainingRecords);
        assertEquals("PST", pst.TimeZone);
        assertEquals(1, pst.NbSit);
        assertEquals(1, pst.NbNotSatisfied);
        assertEquals(1, pst.NbRemainingRecords);

        assertEquals("succes", report.buildCallDetailsReportForRemainings("sample_campaign_list", "2026-03-02 09:15:00", "2026-03-31"));
        assertEquals(3, report.m_rAllDetails.size());   // EST in March and in April, PST in March
        beanCallDetails rest = (beanCallDetails) report.m_rAllDetails.get(0);
        assertEquals("EST", rest.TimeZone);
        assertEquals("2026-MAR", rest.timeYearly);
        // From 09:15 on, the only EST record in March is 5550003 at 09:20, which is 'Ready'.
        assertEquals(1, rest.TotalRecords);
        assertEquals(1, rest.NbRemainingRecords);
    }

    @Test
    void anUnknownListTableIsAnErrorThatReleasesItsConnection() throws Exception {
        beanCallDetailsReport report = new beanCallDetailsReport();
        // Both counts include the counting connection itself, so they can be compared directly.
        long open = TestDb.connections();
        assertEquals("sqlException", report.buildCallDetailsReportForPeriod("no_such_list", "2026-03-01", "2026-03-31", ""));
        assertEquals(0, report.m_vAllDetails.size());
        assertEquals("sqlException", report.buildCallDetailsReportForRemainings("no_such_list", "2026-03-01", "2026-03-31"));
        assertTrue(TestDb.connections() <= open);   // none left open
    }
}
