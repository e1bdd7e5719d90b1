/*
 * Checks that getListenRecordsHistory lists qms_listen_history rows in listening-time order. Each
 * row gets its user name from cfg_user and the evaluation id of the record listened to. Rows are
 * filtered by date range, part of the IP address, one user or "AllUsers/" ids split on '!', and an
 * evaluated-only flag.
 */
package jalroRio.reports;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

public class beanListenRecordTest {
    beanListenRecord report;

    @BeforeEach
    void insert() throws Exception {
        // The evaluation row (1, 2) ties evaluation 1 to record 2.
        TestDb.exec("INSERT INTO cfg_user VALUES (7, 'eve'), (8, 'max')",
            "INSERT INTO evaluation VALUES (1, 2)",
            "INSERT INTO qms_listen_history VALUES (1, '2026-03-02 11:00:00', 1, 7, '10.0.0.5', 'c1.wav'),"
                + " (2, '2026-03-02 10:00:00', 2, 8, '10.0.0.6', 'c2.wav'), (3, '2026-03-05 10:00:00', 2, 7, '10.0.0.5', 'c2.wav')");
        report = new beanListenRecord();
    }

    @AfterEach
    void clean() throws Exception {
        TestDb.clean();
    }

    beanListenDetails at(int i) {
        return (beanListenDetails) report.m_vAllDetails.get(i);
    }

    @Test
    void listeningHistoryOfUsersInTimeOrder() {
        // Row 3, dated 03-05, is outside the range, which leaves the 10:00 and 11:00 listens of
        // 03-02.
        assertEquals("succes", report.getListenRecordsHistory("2026-03-01", "2026-03-02", "", "AllUsers/7!8", "0"));
        assertEquals(2, report.m_vAllDetails.size());
        assertEquals("max", at(0).user);
        assertEquals("2026-03-02 10:00:00", at(0).listenTime);
        assertEquals("10.0.0.6", at(0).ip);
        assertEquals("c2.wav", at(0).file);
        assertEquals("2", at(0).record_id);
        // Record 2 has evaluation 1. Record 1 has none and shows an empty string.
        assertEquals("1", at(0).eval_dbid);
        assertEquals("eve", at(1).user);
        assertEquals("", at(1).eval_dbid);
    }

    @Test
    void oneUserFromAnAddressAndEvaluatedOnly() {
        // "0.0.5" matches part of 10.0.0.5. With empty dates and user 7, rows 1 and 3 remain.
        assertEquals("succes", report.getListenRecordsHistory("", "", "0.0.5", "7", "0"));
        assertEquals(2, report.m_vAllDetails.size());
        assertEquals("1", at(0).dbid);
        assertEquals("3", at(1).dbid);

        // The final "1" keeps only listens to the evaluated record 2, which are rows 2 and 3.
        assertEquals("succes", report.getListenRecordsHistory("", "", "", "AllUsers/7!8", "1"));
        assertEquals(2, report.m_vAllDetails.size());
        assertEquals("2", at(0).dbid);
        assertEquals("3", at(1).dbid);
    }
}
