/*
 * Checks that beanCallingListReport counts dial results from datamart_cmp_call_list_details,
 * either for one calling list or for one campaign across all its lists. The period name picks the
 * grouping: "Daily" groups by hour, "Monthly" by day and "Yearly" by month. Rows come back in time
 * order in m_vAllDetails, and success is reported as "succes".
 */
package jalroRio.reports;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

public class beanCallingListReportTest {
    static final String FROM = "2026-03-01 00:00:00", TO = "2026-12-31 23:59:59";
    beanCallingListReport report;

    @BeforeEach
    void insert() throws Exception {
        CallingListData.insert();
        // The 'Fall' row and the rows of 'other_list' test the list and campaign filters. The
        // mixed-case 'Answered' tests how answers are counted.
        TestDb.exec("INSERT INTO datamart_cmp_call_list_details (event_time, list_name, campaign_name, call_result) VALUES"
            + " ('2026-03-02 09:05:00', 'sample_campaign_list', 'Spring', 'answered'), ('2026-03-02 09:06:00', 'sample_campaign_list', 'Spring', 'no_answer'),"
            + " ('2026-03-02 10:05:00', 'sample_campaign_list', 'Spring', 'busy'), ('2026-03-03 10:05:00', 'sample_campaign_list', 'Spring', 'Answered'),"
            + " ('2026-04-03 10:05:00', 'other_list', 'Spring', 'sit'), ('2026-03-02 09:05:00', 'other_list', 'Fall', 'answered')");
        report = new beanCallingListReport();
    }

    @AfterEach
    void clean() throws Exception {
        TestDb.clean();
    }

    beanCallingListDetails at(int i) {
        return (beanCallingListDetails) report.m_vAllDetails.get(i);
    }

    @Test
    void dialsOfACallingListByHour() {
        // For one list under "Daily", the three rows are 03-02 09h, 03-02 10h and 03-03 10h.
        assertEquals("succes", report.buildCallingListReportForPeriod("sample_campaign_list", FROM, TO, "Daily"));
        assertEquals(3, report.m_vAllDetails.size());
        assertEquals("2026-03-02 : 09h-10h", at(0).time);
        assertEquals(2, at(0).NbDials);
        assertEquals(1, at(0).NbAnswered);
        // The hit rate is answers over dials times 100: 1 of 2 gives 50.0.
        assertEquals(50.0, at(0).HitRate);
        assertEquals("10h-11h", at(1).time);
        assertEquals(1, at(1).NbBusy);
        assertEquals(1, at(2).NbAnswered);          // 'Answered' counts as 'answered'
        // m_ListName gets only sample_campaign_list, although other_list also has a 'Spring' dial
        // in the rows above.
        report.getListName("Spring");
        assertEquals("[sample_campaign_list]", report.m_ListName.toString());
    }

    @Test
    void dialsOfACampaignByDayAndByMonth() {
        // The campaign view takes in other_list's 'Spring' dial, which is why there is a third
        // day, 2026-04-03. The 'Fall' row is left out.
        assertEquals("succes", report.buildCampaignReportForPeriod("Spring", FROM, TO, "Monthly"));
        assertEquals(3, report.m_vAllDetails.size());
        assertEquals("2026-03-02", at(0).time);
        assertEquals(3, at(0).NbDials);
        // The 03-02 figure is 1 answer out of 3 dials ('Fall' excluded), which gives 33.333.
        assertEquals(33.333, at(0).HitRate);
        assertEquals("2026-04-03", at(2).time);
        assertEquals(1, at(2).NbSit);

        assertEquals("succes", report.buildCampaignReportForPeriod("Spring", FROM, TO, "Yearly"));
        assertEquals(2, report.m_vAllDetails.size());
        // Months are written as year and three-letter upper-case month.
        assertEquals("2026-MAR", at(0).time);
        // March has the 3 dials of 03-02 plus the 'Answered' dial of 03-03, so it shows 4 dials
        // and 2 answers.
        assertEquals(4, at(0).NbDials);
        assertEquals(2, at(0).NbAnswered);
        assertEquals("2026-APR", at(1).time);
    }
}
