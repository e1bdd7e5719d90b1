/*
 * Checks that beanCallReport, for one DNIS and one day, sums inbound call rows and queue rows into
 * slots of 15, 30 or 60 minutes, each keyed "date|hour|slot start". It also checks that main
 * connects to the database URL given by a system property. insert loads the same rows before each
 * test and clean empties the tables after it. Slot keys are read in order from key_vector, and
 * each slot's figures are looked up by key in m_vAllDetails.
 */
package jalroRio.reports;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

public class beanCallReportTest {
    beanCallReport report;

    @BeforeEach
    void insert() throws Exception {
        // The '5559999' row and the 'ACD' queue row are decoys: the asserts below never count
        // them. For example, hour 09 has 5 queued calls, which is 3 + 2 from ROUTING_SCRIPT,
        // without the ACD row's 5.
        TestDb.exec("INSERT INTO datamart_inbound_call_resume (event_time, dnis, n_inbound, talk_time, t_hold, t_wrap_up) VALUES"
                + " ('2026-03-02 09:15:00', '5551000', 2, 200, 10, 30), ('2026-03-02 09:30:00', '5551000', 1, 100, 0, 20),"
                + " ('2026-03-02 10:15:00', '5551000', 3, 300, 0, 0), ('2026-03-02 09:15:00', '5559999', 9, 9, 9, 9)",
            "INSERT INTO datamart_queue_resume (event_time, dnis, queue_type, nb_queued, nb_distributed, nb_abandoned,"
                + " nb_abandoned_noagent, nb_abandoned_timeout, nb_answth1, nb_abandth2) VALUES"
                + " ('2026-03-02 09:15:00', '5551000', 'ROUTING_SCRIPT', 3, 2, 1, 0, 0, 2, 0),"
                + " ('2026-03-02 09:30:00', '5551000', 'ROUTING_SCRIPT', 2, 1, 0, 1, 0, 0, 1),"
                + " ('2026-03-02 11:00:00', '5551000', 'ROUTING_SCRIPT', 1, 0, 0, 0, 1, 0, 0),"
                + " ('2026-03-02 09:15:00', '5551000', 'ACD', 5, 5, 0, 0, 0, 5, 0)");
        // Each test gets a fresh report, so key_vector and m_vAllDetails start empty.
        report = new beanCallReport();
    }

    @AfterEach
    void clean() throws Exception {
        TestDb.clean();
    }

    beanCallReportDetails at(String key) {
        // m_vAllDetails holds untyped values, so each lookup by slot key needs a cast.
        return (beanCallReportDetails) report.m_vAllDetails.get(key);
    }

    @Test
    void inboundAndQueueFiguresPerHalfHourOfADnis() {
        // Uses 30-minute slots over the whole day for DNIS 5551000.
        assertEquals("success", report.buildGroupReportForDnis("2026-03-02 00:00:00", "2026-03-02 23:59:59", "G", "30", "5551000"));
        // The rows at 09:15 and 09:30 open separate half-hours, 10:15 falls in 10:00, and the
        // 11:00 queue-only row still gets its own key. The keys come out in time order.
        assertEquals("[2026-03-02|09|09:00, 2026-03-02|09|09:30, 2026-03-02|10|10:00, 2026-03-02|11|11:00]", report.key_vector.toString());
        beanCallReportDetails first = at("2026-03-02|09|09:00");
        assertEquals("09:00", first.period_min);
        assertEquals("09:30", first.period_max);
        assertEquals(2, first.handled);
        assertEquals(200, first.totalTalkTimeInbound);
        assertEquals(30, first.totalWrapUpTime);
        assertEquals(3, first.queued);
        assertEquals(2, first.distibuted);
        // The 09:00 slot has 2 of its 3 queued calls counted, and 2/3 is written with two decimals
        // as 66.67.
        assertEquals("66.67", first.ServiceFactor);
        assertEquals("10:00", at("2026-03-02|09|09:30").period_max);
        // That row's nb_abandoned is 0 and only nb_abandoned_timeout is 1, so the abandoned count
        // includes timeout abandons.
        assertEquals(1, at("2026-03-02|11|11:00").abandonned);   // queue figures with no inbound row
        assertEquals(0, at("2026-03-02|11|11:00").handled);
    }

    @Test
    void quarterHourAndHourIntervals() {
        assertEquals("success", report.buildGroupReportForDnis("2026-03-02 00:00:00", "2026-03-02 23:59:59", "G", "15", "5551000"));
        // The four keys are 09:00, 09:15, 10:00 and 10:45. In 15-minute slots, a row stamped on a
        // quarter boundary counts in the quarter that ends there: 09:15 goes to 09:00, 09:30 to
        // 09:15 and 11:00 to 10:45.
        assertEquals(4, report.key_vector.size());
        assertEquals("09:15", at("2026-03-02|09|09:00").period_max);
        // This is the 09:30 row's single inbound call.
        assertEquals(1, at("2026-03-02|09|09:15").handled);
        assertEquals("11:00", at("2026-03-02|10|10:45").period_max);   // 11:00 closes the quarter before it
        assertEquals(1, at("2026-03-02|10|10:45").abandonned);

        // The same report is reused here. The hourly key list has three entries, not the 15-minute
        // ones plus more, so each build replaces the previous result.
        assertEquals("success", report.buildGroupReportForDnis("2026-03-02 00:00:00", "2026-03-02 23:59:59", "G", "60", "5551000"));
        assertEquals("[2026-03-02|09|09:00, 2026-03-02|10|10:00, 2026-03-02|11|11:00]", report.key_vector.toString());
        assertEquals("10:00", at("2026-03-02|09|09:00").period_max);
        // 3 is the 09:15 row's 2 calls plus the 09:30 row's 1, now in one hourly slot.
        assertEquals(3, at("2026-03-02|09|09:00").handled);
        assertEquals(5, at("2026-03-02|09|09:00").queued);
    }

    @Test
    void mainConnectsToTheDatabaseThatItsSettingNames() {
        // The real System.out is kept so it can be put back after main's output has been captured.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // main takes its JDBC URL, credentials included, from this system property.
        System.setProperty("beanCallReport.url", TestDb.URL + "&user=aheeva&password=aheeva");
        try {
            System.setOut(new PrintStream(printed));
            beanCallReport.main(new String[0]);
        } finally {
            // Restoring System.out and clearing the property in finally keeps a failing main from
            // affecting later tests.
            System.setOut(out);
            System.clearProperty("beanCallReport.url");
        }
        // Passes only if main printed its connection message.
        assertTrue(printed.toString().contains("Connection to atelka_prd DB successfull"));
    }
}
