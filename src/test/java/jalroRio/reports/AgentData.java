/*
 * Seeds the configuration, workforce and datamart tables with one fixed data set that the report
 * tests assert against. Everything goes through a single TestDb.exec call, so the statements run
 * in order on one connection. Every expected number in the tests follows from these rows, so
 * changing a value here means recomputing those assertions. TestDb.clean must run after each test,
 * or the next insert adds a second copy of the rows.
 */
package jalroRio.reports;

/** Two agents of group 10, both in team 100, with activity on two hours of 2026-03-02, on 2026-03-03 and in April. */
public class AgentData {
    public static void insert() throws Exception {
        // Worked totals: a1 logs 3000 + 3600 + 1000 + 500 = 8100 s, 7600 of them in March, and a2
        // logs 2000 s, so group 10 logs 9600 s in March. The schedule gives a1 08:00 to 12:00 =
        // 14400 s and a2 3600 s. Group 10 allows 30 s of wrap-up per call for productivity.
        // 'Break' counts as productive and 'Meeting' does not, and the 'Meeting' row at 09:15
        // falls in the 09h bucket.
        TestDb.exec(
            "INSERT INTO cfg_agent_group (dbid, name, max_wrap_up_time_for_productivity) VALUES (10, 'Sales', 30), (20, 'Support', 0)",
            "INSERT INTO cfg_person (dbid, login_id, first_name, last_name, agent_group_dbid) VALUES (1, 'a1', 'Ann', 'Smith', 10), (2, 'a2', 'Bob', 'Jones', 10)",
            "INSERT INTO wfm_team (dbid, team_leader) VALUES (100, 'Boss')",
            "INSERT INTO wfm_team_agents (team_dbid, agent_dbid) VALUES (100, 1), (100, 2)",
            "INSERT INTO cfg_not_ready_reason (name, in_productivity) VALUES ('Break', 1), ('Meeting', 0)",
            "INSERT INTO datamart_cmp_info_no_agg (event_time, agent_id, grp_dbid, n_login, t_login, n_in_call_inbound, t_in_call_inbound,"
                + " n_in_call_outbound, t_in_call_outbound, n_wrap_up_in, t_wrap_up_in, n_hold, t_hold, n_not_ready, t_not_ready) VALUES"
                + " ('2026-03-02 09:00:00', 'a1', 10, 1, 3000, 2, 200, 1, 50, 2, 80, 1, 10, 2, 300),"
                + " ('2026-03-02 10:00:00', 'a1', 10, 0, 3600, 1, 100, 0, 0, 1, 40, 0, 0, 0, 0),"
                + " ('2026-03-03 09:00:00', 'a1', 10, 1, 1000, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0),"
                + " ('2026-04-01 09:00:00', 'a1', 10, 1, 500, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0),"
                + " ('2026-03-02 09:00:00', 'a2', 10, 1, 2000, 4, 400, 0, 0, 4, 200, 0, 0, 1, 500)",
            "INSERT INTO datamart_not_ready_reason (event_time, agent_id, grp_dbid, not_ready_reason, n_not_ready, t_not_ready) VALUES"
                + " ('2026-03-02 09:00:00', 'a1', 10, 'Break', 1, 200),"
                + " ('2026-03-02 09:15:00', 'a1', 10, 'Meeting', 1, 100),"
                + " ('2026-03-02 09:00:00', 'a2', 10, 'Break', 1, 500)",
            "INSERT INTO datamart_agent_details (event_time, agent_id, grp_dbid, event) VALUES"
                + " ('2026-03-02 08:59:00', 'a1', 10, 'LOGIN'), ('2026-03-02 10:59:00', 'a1', 10, 'LOGOUT'),"
                + " ('2026-03-02 09:00:00', 'a2', 10, 'LOGIN'), ('2026-03-02 09:40:00', 'a2', 10, 'LOGOUT')",
            "INSERT INTO datamart_adherence_details (event_time, login_id, agent_dbid, grp_dbid, n_yes, n_no) VALUES"
                + " ('2026-03-02 09:00:00', 'a1', 1, 10, 8, 2), ('2026-03-02 09:00:00', 'a2', 2, 10, 5, 5)",
            "INSERT INTO wfm_details (agent_dbid, agent_group_dbid, team_dbid, activity_type, start_time, end_time) VALUES"
                + " (1, 10, 100, 'WORK', '2026-03-02 08:00:00', '2026-03-02 12:00:00'),"
                + " (2, 10, 100, 'WORK', '2026-03-02 09:00:00', '2026-03-02 10:00:00')",
            "INSERT INTO datamart_call_details (event_time, agent_id, grp_dbid, tracknum, t_wrap_up) VALUES ('2026-03-02 09:05:00', 'a1', 10, 't1', 50)");
    }
}
