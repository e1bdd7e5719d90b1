/*
 * Checks that beanSalesUpdate copies the result of a call from a calling-list table into
 * datamart_agent_sales, with agent and group ids from cfg_person. main runs over the list rows,
 * and updateSalesReport handles one phone number of a named list.
 */
package jalroRio.reports;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

public class beanSalesUpdateTest {

    @BeforeEach
    void insert() throws Exception {
        CallingListData.insert();
        // This row is a2's result 1 for the phone that main must pick up.
        TestDb.exec("INSERT INTO cfg_person (dbid, login_id, first_name, last_name, agent_group_dbid) VALUES (1, 'a1', 'Ann', 'Smith', 10), (2, 'a2', 'Bob', 'Jones', 10)",
            "INSERT INTO sample_campaign_list (phone_number, agent_id, campaign_name, call_time, result_code, refusal_reason_code) VALUES"
                + " ('15550100000', 'a2', 'Spring', '2026-03-02 12:00:00', 1, '')");
    }

    @AfterEach
    void clean() throws Exception {
        TestDb.clean();
    }

    static String sales(String phone) throws Exception {
        // CONCAT_WS joins one sale's columns with commas and GROUP_CONCAT joins every sale of the
        // phone. A second sale would therefore show up in the same string.
        return TestDb.query("SELECT GROUP_CONCAT(CONCAT_WS(',', event_time, agent_dbid, group_dbid, list_name, campaign_name, number_of_sales, result_code))"
            + " FROM datamart_agent_sales WHERE phone_number = '" + phone + "'");
    }

    @Test
    void mainRecordsTheSaleOfItsCallOnce() throws Exception {
        beanSalesUpdate.main(new String[0]);
        // a2 has dbid 2 and group 10, and result 1 is stored as 1 sale.
        assertEquals("2026-03-02 12:00:00,2,10,sample_campaign_list,Spring,1,1", sales("15550100000"));
        beanSalesUpdate.main(new String[0]);
        // Running main again leaves one row, so a call's sale is not recorded twice.
        assertEquals("1", TestDb.query("SELECT COUNT(*) FROM datamart_agent_sales"));
    }

    @Test
    void saleRefusalAndCallback() throws Exception {
        beanSalesUpdate update = new beanSalesUpdate();
        update.updateSalesReport("sample_campaign_list", "5550001");
        assertEquals("2026-03-02 09:00:00,1,10,sample_campaign_list,Spring,1,1", sales("5550001"));
        // Result 2 is stored as 0 sales.
        update.updateSalesReport("sample_campaign_list", "5550005");   // result 2, refusal reason 3
        assertEquals("2026-03-02 09:40:00,2,10,sample_campaign_list,Spring,0,2", sales("5550005"));
        update.updateSalesReport("sample_campaign_list", "5550002");   // result 4
        // Result 4 is stored as -1.
        assertEquals("2026-03-02 09:10:00,1,10,sample_campaign_list,Spring,-1,4", sales("5550002"));
        // The connection count is taken before the calls that should do nothing, and compared
        // after them.
        long open = TestDb.connections();
        update.updateSalesReport("no_such_list", "5550001");
        update.updateSalesReport("sample_campaign_list", "0000000");
        update.updateSalesReport("sample_campaign_list", "5550006");   // no result code yet
        assertTrue(TestDb.connections() <= open);   // none left open
        // Only the three sales recorded above exist.
        assertEquals("3", TestDb.query("SELECT COUNT(*) FROM datamart_agent_sales"));
    }
}
