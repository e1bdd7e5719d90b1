/*
 * Checks beanQueueReport on queue events. It covers counts per period based on each call's latest
 * event, a global total, a count of one event type, service-level buckets for thresholds read from
 * cfg_queue, and a half-hour RAC report for one DNIS built from datamart_cdr and
 * datamart_queue_details. Results are read from m_vAllDetails, period and the SL vectors.
 */
package jalroRio.reports;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

public class beanQueueReportTest {
    static final String FROM = "2026-03-01 00:00:00", TO = "2026-12-31 23:59:59";
    beanQueueReport report;

    @BeforeEach
    void insert() throws Exception {
        // each call is queued first; t1 answered in 15 s, t2 abandoned after 30 s, t3 answered in 21 s, t4 abandoned after 31 s
        TestDb.exec("INSERT INTO cfg_queue VALUES ('Q1', 20, 30, '15/20', '30/60')",
            "INSERT INTO datamart_queue_resume_event (event_time, queue, tracknum, event, event_duration) VALUES"
                + " ('2026-03-02 09:00:00', 'Q1', 't1', 'queued', 0), ('2026-03-02 09:00:15', 'Q1', 't1', 'distributed', 15),"
                + " ('2026-03-02 09:10:00', 'Q1', 't2', 'queued', 0), ('2026-03-02 09:10:30', 'Q1', 't2', 'abandoned', 30),"
                + " ('2026-03-02 10:00:00', 'Q1', 't3', 'queued', 0), ('2026-03-02 10:00:21', 'Q1', 't3', 'distributed', 21),"
                + " ('2026-04-03 10:00:00', 'Q1', 't4', 'queued', 0), ('2026-04-03 10:00:31', 'Q1', 't4', 'abandoned', 31),"
                + " ('2026-03-02 09:00:00', 'Q2', 't5', 'queued', 0)");
        // Each test starts with an empty report.
        report = new beanQueueReport();
    }

    @AfterEach
    void clean() throws Exception {
        TestDb.clean();
    }

    static beanQueueDetails at(beanQueueReport r, int i) {
        return (beanQueueDetails) r.m_vAllDetails.get(i);
    }

    @Test
    void queueActivityCountsTheLatestEventOfEachCall() {
        // "Daily" groups by hour, which gives 03-02 9:00 (t1, t2), 03-02 10:00 (t3) and 04-03
        // 10:00 (t4). The Q2 row is left out.
        assertEquals("success", report.buildQueueReportForPeriod("Q1", FROM, TO, "Daily"));
        assertEquals(3, report.m_vAllDetails.size());
        // The hour is written without a leading zero.
        assertEquals("2026/03/02 9:00 - 10:00", at(report, 0).time);
        // Each call counts once as entered, although it has both a 'queued' and a final event.
        assertEquals(2, at(report, 0).NbEntered);
        assertEquals(1, at(report, 0).NbDistributed);
        assertEquals(1, at(report, 0).NbAbandonned);
        assertEquals(1, at(report, 0).nAnswTh1);     // 15 s within the 20 s threshold
        // cfg_queue's 30 s abandon threshold includes its bound: t2 left at exactly 30 s.
        assertEquals(1, at(report, 0).nAbandTh2);    // 30 s within the 30 s threshold
        // t3 was answered in 21 s, over the 20 s threshold.
        assertEquals(0, at(report, 1).nAnswTh1);     // 21 s past it

        assertEquals("success", report.buildGlobalQueueReportForPeriod("Q1", FROM, TO, ""));
        // All four Q1 calls are counted over the whole range.
        assertEquals(4, report.period.NbEntered);
        assertEquals(2, report.period.NbDistributed);
        assertEquals(2, report.period.NbAbandonned);

        assertEquals("success", report.getNBqueuedForPeriod("Q1", FROM, TO, "", "queued"));
        // This counts the four 'queued' events of Q1.
        assertEquals(4, report.nbQueue);
    }

    @Test
    void queueActivityByDayAndByMonth() {
        // "Monthly" groups by day: 03-02 with t1, t2 and t3, and 04-03 with t4.
        assertEquals("success", report.buildQueueReportForPeriod("Q1", FROM, TO, "Monthly"));
        assertEquals(2, report.m_vAllDetails.size());
        assertEquals("2026/03/02", at(report, 0).time);
        assertEquals(3, at(report, 0).NbEntered);
        // That day has 2 distributed calls, 1 of them answered within 20 s, and its factor is
        // 50.0.
        assertEquals(50.0, at(report, 0).ServiceFactor);

        // "Yearly" groups by month, written as "yyyy/MM".
        assertEquals("success", report.buildQueueReportForPeriod("Q1", FROM, TO, "Yearly"));
        assertEquals(2, report.m_vAllDetails.size());
        assertEquals("2026/04", at(report, 1).time);
        assertEquals(1, at(report, 1).NbAbandonned);
    }

    @Test
    void serviceLevelsPerThresholdOfTheQueue() {
        // The thresholds come from cfg_queue's '15/20' and '30/60', split on '/' into two ints
        // each.
        int[] answered = report.getSVL_AnsweredForQueue("Q1");
        int[] abandoned = report.getSVL_AbandForQueue("Q1");
        assertEquals(15, answered[0]);
        assertEquals(20, answered[1]);
        assertEquals(60, abandoned[1]);
        assertEquals(2, answered.length);
        assertEquals(2, abandoned.length);

        // Counts are cumulative per threshold, plus one bucket past the last. At or under 15 s is
        // t1, at or under 20 s is still only t1, and past 20 s is t3.
        assertEquals("success", report.buildAnsweredLevelForPeriod("Q1", FROM, TO, "", new int[] {15, 20}));
        assertEquals(3, report.m_AnsweredSL.size());
        assertEquals(1, ((beanQueueReport.SLdata) report.m_AnsweredSL.get(0)).eventCount);   // 15 s just met
        // 1 out of 8, the number of Q1 event rows in the range, is written as 12.50%.
        assertEquals("12.50%", ((beanQueueReport.SLdata) report.m_AnsweredSL.get(0)).percent);
        assertEquals(1, ((beanQueueReport.SLdata) report.m_AnsweredSL.get(1)).eventCount);   // 21 s just past 20
        assertEquals(1, ((beanQueueReport.SLdata) report.m_AnsweredSL.get(2)).eventCount);   // past the last

        assertEquals("success", report.buildAbandonnedLevelForPeriod("Q1", FROM, TO, "", new int[] {30, 60}));
        assertEquals(3, report.m_AbandSL.size());
        assertEquals(1, ((beanQueueReport.SLdata) report.m_AbandSL.get(0)).eventCount);
        // At or under 30 s is t2, at or under 60 s is t2 and t4, and nothing is past 60 s.
        assertEquals(2, ((beanQueueReport.SLdata) report.m_AbandSL.get(1)).eventCount);
        assertEquals(0, ((beanQueueReport.SLdata) report.m_AbandSL.get(2)).eventCount);
    }

    @Test
    void racReportByHalfHourForTheCallsOfADnis() throws Exception {
        TestDb.exec("INSERT INTO datamart_cdr (start_time, tracknum, dnis, direction, agent_id, duration) VALUES"
                + " ('2026-03-02 09:05:00', 'r1', '5551000', 'in', 'a1', 120), ('2026-03-02 09:40:00', 'r2', '5551000', 'in', NULL, 0),"
                + " ('2026-03-02 09:45:00', 'r3', '5551000', 'in', 'a2', 60), ('2026-03-02 09:50:00', 'r4', '5559999', 'in', 'a2', 60)",
            "INSERT INTO datamart_queue_details (event_time, tracknum, event) VALUES ('2026-03-02 09:05:00', 'r1', 'queued'),"
                + " ('2026-03-02 09:05:10', 'r1', 'distributed'), ('2026-03-02 09:40:00', 'r2', 'queued'),"
                + " ('2026-03-02 09:45:00', 'r3', 'queued'), ('2026-03-02 09:45:05', 'r3', 'distributed'), ('2026-03-02 09:50:00', 'r4', 'queued')");
        // RAC dates are given as MM/dd/yyyy. Only calls to DNIS 5551000 count, so r4 is left out.
        report.buildRacReportForPeriod("03/02/2026", "03/02/2026", "", "RAC", "5551000");
        assertEquals(2, report.m_vAllDetails.size());
        beanQueueRac first = (beanQueueRac) report.m_vAllDetails.get(0), second = (beanQueueRac) report.m_vAllDetails.get(1);
        assertEquals("03/02/2026", first.callDate);
        assertEquals("09:00-09:30", first.HalfHour);
        // r1 alone falls in 09:00-09:30, and its talk time is its duration of 120.
        assertEquals(1, first.CallsOffered);
        assertEquals(1, first.CallsHandeld);
        assertEquals(120, first.TalkTime);
        assertEquals("09:30-10:00", second.HalfHour);
        // r2 was only queued, with no agent and a duration of 0, while r3 was distributed. That
        // gives 2 offered and 1 handled.
        assertEquals(2, second.CallsOffered);
        assertEquals(1, second.CallsHandeld);
        // SVL is a fraction, not a percent: 0.5 here, for 2 offered calls.
        assertEquals(0.5, second.SVL);
        assertEquals(60, second.TalkTime);
    }
}
