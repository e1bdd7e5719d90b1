/*
 * Checks that beanConversationRecord lists recorded conversations of a group or an agent from
 * qms_agent_conversation, leaving out deleted rows. It adds agent names from cfg_person, record
 * server paths from cfg_record_server, direction and DNIS matched by tracknum from
 * datamart_call_details, and an evaluation flag. Filters, page size and page number are passed as
 * positional strings. numberOfRecords counts every match, while m_vAllDetails holds only the
 * requested page, ordered by agent and then by time.
 */
package jalroRio.reports;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

public class beanConversationRecordTest {

    @BeforeEach
    void insert() throws Exception {
        // a1 recorded 2 calls of group 10 (inserted later one first) and one deleted; a2 a video of group 10; a3 a call of group 20
        TestDb.exec("INSERT INTO cfg_agent_group (dbid, name) VALUES (10, 'Sales'), (20, 'Support')",
            "INSERT INTO cfg_person (dbid, login_id, first_name, last_name, agent_group_dbid) VALUES"
                + " (1, 'a1', 'Ann', 'Smith', 10), (2, 'a2', 'Bob', 'Jones', 10), (3, 'a3', 'Cy', 'Brown', 20)",
            "INSERT INTO cfg_record_server VALUES (1, '/sales', '/nosales', 'http://rec1/', '/rec')",
            "INSERT INTO qms_agent_conversation (dbid, event_time, agt_id, grp_dbid, phone_number, num_sales, result_code,"
                + " campaign, filename, video_filename, path, server_dbid, tracknum, call_length, deleted) VALUES"
                + " (1, '2026-03-02 09:10:00', 'a1', 10, '5550001', 1, 1, 'Spring', 'c1.wav', '', '/p', 1, 't1', 65, 0),"
                + " (2, '2026-03-02 09:05:00', 'a1', 10, '5550002', 0, 2, 'Spring', 'c2.wav', '', '/p', 1, 't2', 30, 0),"
                + " (3, '2026-03-02 09:00:00', 'a2', 10, '5550003', 0, 2, 'Spring', '', 'v3.mp4', '/p', 1, 't3', 20, 0),"
                + " (4, '2026-03-02 09:00:00', 'a3', 20, '5550004', 1, 1, 'Fall', 'c4.wav', '', '/p', 1, 't4', 10, 0),"
                + " (5, '2026-03-02 09:00:00', 'a1', 10, '5550005', 1, 1, 'Spring', 'c5.wav', '', '/p', 1, 't5', 10, 1)",
            "INSERT INTO datamart_call_details (event_time, agent_id, grp_dbid, tracknum, direction, dnis) VALUES"
                + " ('2026-03-02 09:10:00', 'a1', 10, 't1', 'in', '5551000'), ('2026-03-02 09:05:00', 'a1', 10, 't2', 'out', '5552000')",
            "INSERT INTO evaluation VALUES (1, 2)");
    }

    @AfterEach
    void clean() throws Exception {
        TestDb.clean();
    }

    static String ids(beanConversationRecord r) {
        StringBuilder s = new StringBuilder();
        // Gives the page's record ids, separated by spaces, so order and content can be checked
        // with one string.
        for (Object o : r.m_vAllDetails) s.append(((beanConversationDetails) o).record_id).append(' ');
        return s.toString().trim();
    }

    @Test
    void recordingsOfAGroupPageByPageInAgentAndTimeOrder() {
        beanConversationRecord report = new beanConversationRecord();
        // The ninth argument, "2", sets the page size and the 1 after it asks for the first page.
        // Group 10 has three live records, because record 5 is deleted.
        assertEquals("succes", report.getConversationRecordsForGroup("10", "2026-03-01", "2026-03-02", "", "", "", "0", "0", "2", "", 1, "0", "0", ""));
        assertEquals(3, report.numberOfRecords);
        // a1's 09:05 call comes before its 09:10 call, although it was inserted second.
        assertEquals("2 1", ids(report));
        beanConversationDetails first = (beanConversationDetails) report.m_vAllDetails.get(0);
        assertEquals("a1", first.agt_id);
        assertEquals("Smith", first.last_name);
        assertEquals("2026-03-02 09:05:00", first.callTime);
        assertEquals("5550002", first.phoneNumber);
        // direction and dnis come from the datamart_call_details row with tracknum t2.
        assertEquals("out", first.direction);
        assertEquals("5552000", first.dnis);
        // Both paths come from cfg_record_server through the record's server_dbid 1.
        assertEquals("http://rec1/", first.rs_tomcat_dir);
        assertEquals("/rec", first.rs_path);
        // The 30-second length is written as hh:mm:ss.
        assertEquals("00:00:30", first.call_length);
        // Record 2 has a row in evaluation and record 1 has none.
        assertEquals("1", first.feval);
        assertEquals("0", ((beanConversationDetails) report.m_vAllDetails.get(1)).feval);

        // Page 2 of size 2 holds only the third record, a2's video.
        assertEquals("succes", report.getConversationRecordsForGroup("10", "2026-03-01", "2026-03-02", "", "", "", "0", "0", "2", "", 2, "0", "0", ""));
        assertEquals("3", ids(report));
        assertEquals("v3.mp4", ((beanConversationDetails) report.m_vAllDetails.get(0)).filename_video);
    }

    @Test
    void filtersOnGroupsSalesPhoneFilesAndDnis() {
        beanConversationRecord report = new beanConversationRecord();
        // "AllGroups/" followed by '!'-separated ids covers several groups, and empty dates set no
        // time limit.
        report.getConversationRecordsForGroup("AllGroups/10!20", "", "", "", "", "", "1", "0", "10", "", 1, "0", "0", "");
        // Records 1 and 4 are the live records that have a sale.
        assertEquals("1 4", ids(report));                          // sales only, both groups
        report = new beanConversationRecord();
        // '555000%' is a phone pattern that all five numbers match.
        report.getConversationRecordsForGroup("AllGroups/10!20", "", "", "", "555000%", "", "0", "1", "10", "", 1, "0", "1", "");
        assertEquals("3", ids(report));                            // no sale, with a video
        report = new beanConversationRecord();
        // Record 1 is the only group-10 call whose tracknum is tied to DNIS 5551000.
        report.getConversationRecordsForGroup("10", "", "", "", "", "", "0", "0", "10", "", 1, "1", "0", "5551000");
        assertEquals("1", ids(report));                            // with an audio file, on that DNIS
        assertEquals(1, report.numberOfRecords);
        report = new beanConversationRecord();
        // The earliest date, 03-03, excludes every record, all dated 03-02. An empty page gives an
        // empty id string.
        report.getConversationRecordsForGroup("10", "2026-03-03", "", "", "", "", "0", "0", "10", "", 1, "0", "0", "");
        assertEquals("", ids(report));
    }

    @Test
    void recordingsOfAnAgentAgainstAllAgents() {
        beanConversationRecord report = new beanConversationRecord();
        // Filtering on agent a1 drops a2's video and a1's deleted record 5, which leaves 2.
        assertEquals("succes", report.getConversationRecordsForAgent("a1", "10", "2026-03-01", "2026-03-02", "", "", "", "0", "0", "10", "", 1, "0", "0", ""));
        assertEquals(2, report.numberOfRecords);
        assertEquals("2 1", ids(report));
        assertEquals("Ann", ((beanConversationDetails) report.m_vAllDetails.get(0)).first_name);

        report = new beanConversationRecord();
        // "AllAgents" over both groups gives 4 records, ordered 2 1 3 4 by agent and time. Page 2
        // of size 2 is therefore "3 4". A DNIS of a single space filters nothing here.
        assertEquals("succes", report.getConversationRecordsForAgent("AllAgents", "AllGroups/10!20", "", "", "", "", "", "0", "0", "2", "", 2, "0", "0", " "));
        assertEquals(4, report.numberOfRecords);
        assertEquals("3 4", ids(report));
    }
}
