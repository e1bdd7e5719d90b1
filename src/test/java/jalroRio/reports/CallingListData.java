/*
 * Seeds one outbound campaign and its calling list table so the call details report can count
 * records per time zone. The list's table name is stored in cfg_calling_list and must match the
 * table that receives the records.
 */
package jalroRio.reports;

/** Campaign 'Spring' and its calling list sample_campaign_list, with six records in two time zones. */
public class CallingListData {
    public static void insert() throws Exception {
        // The first two inserts give no column list, so they depend on the tables' column order.
        // Each time zone has two 'Updated' records and one 'Ready', all on 2026-03-02, and only
        // 5550003 has a dial_sched_time.
        TestDb.exec("INSERT INTO cfg_campaign VALUES (1, 'Spring'), (2, 'Fall')",
            "INSERT INTO cfg_calling_list VALUES (1, 1, 'sample_campaign_list'), (2, 2, 'other_list')",
            "INSERT INTO sample_campaign_list (phone_number, agent_id, campaign_name, call_time, time_zone, attempts,"
                + " record_status, record_type, call_result, dial_sched_time, result_code, refusal_reason_code) VALUES"
                + " ('5550001', 'a1', 'Spring', '2026-03-02 09:00:00', 'EST', 1, 'Updated', 'Campaign CallBack', 'answered', NULL, 1, ''),"
                + " ('5550002', 'a1', 'Spring', '2026-03-02 09:10:00', 'EST', 2, 'Updated', 'Campaign', 'answered', NULL, 4, ''),"
                + " ('5550003', 'a1', 'Spring', '2026-03-02 09:20:00', 'EST', 1, 'Ready', 'Campaign', NULL, '2099-01-01 10:00:00', 3, ''),"
                + " ('5550004', 'a2', 'Spring', '2026-03-02 09:30:00', 'PST', 1, 'Updated', 'Campaign', 'sit', NULL, 3, ''),"
                + " ('5550005', 'a2', 'Spring', '2026-03-02 09:40:00', 'PST', 1, 'Updated', 'Campaign', 'answered', NULL, 2, '3'),"
                + " ('5550006', 'a2', 'Spring', '2026-03-02 09:50:00', 'PST', 0, 'Ready', 'Campaign', NULL, NULL, NULL, '')");
    }
}
