/*
 * Checks that getCampaignHoursInfo links each agent group through its wfm_mop codes to
 * wfm_ceridian_report hours in a date range, giving one total per activity. An empty group name
 * returns every group, and a name returns only that group.
 */
package jalroRio.reports;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Vector;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

public class beanCampaignReportTest {

    @AfterEach
    void clean() throws Exception {
        TestDb.clean();
    }

    @Test
    void hoursOfEachGroupFromItsMopCodes() throws Exception {
        // The mop row's four codes stand for training, integration, production and continuous
        // training, in the order the asserts below read them.
        TestDb.exec("INSERT INTO wfm_mop VALUES (1, 'TR', 'IN', 'PR', 'CT'), (2, 'TR2', 'IN2', 'PR2', 'CT2')",
            "INSERT INTO cfg_agent_group (dbid, name, mop_dbid) VALUES (10, 'Sales', 1), (20, 'Support', 2)",
            "INSERT INTO wfm_ceridian_report VALUES ('TR', '2026-03-02', 2.5), ('PR', '2026-03-02', 7), ('PR', '2026-03-31', 8),"
                + " ('IN', '2026-04-01', 1), ('PR2', '2026-03-02', 4), ('CT', '2026-03-02', 1.25)");

        // The date range covers both ends: the PR row on 03-31 counts, and the IN row on 04-01
        // does not.
        Vector all = new beanCampaignReport().getCampaignHoursInfo("", "2026-03-01", "2026-03-31");
        assertEquals(2, all.size());
        beanCampaignReport.activity_hours sales = (beanCampaignReport.activity_hours) all.get(0);
        assertEquals("Sales", sales.agent_group_name);
        assertEquals(2.5f, sales.training_hours);
        assertEquals(0f, sales.integration_hours);
        // 15 is PR's 7 on 03-02 plus its 8 on 03-31.
        assertEquals(15f, sales.production_hours);
        assertEquals(1.25f, sales.cont_training_hours);
        // Support's own PR2 row gives its 4 hours, kept apart from Sales.
        assertEquals(4f, ((beanCampaignReport.activity_hours) all.get(1)).production_hours);

        Vector one = new beanCampaignReport().getCampaignHoursInfo("Support", "2026-03-01", "2026-03-31");
        assertEquals(1, one.size());
        assertEquals("Support", ((beanCampaignReport.activity_hours) one.get(0)).agent_group_name);
    }
}
