/*
 * Holds one agent's login span within a group, with first and last times kept as text and the
 * total in seconds.
 */
package jalroRio.reports;

public class beanAgentLoginInfo implements Comparable {
    public String agt_id = "";
    public String grp_id = "";
    public String grp_name = "";
    public String first_name = "";
    public String last_name = "";

    public String firstLoginTime = "";
    public String lastLogoutTime = "";
    public long totalLoginTime = 0; //secondes

    public String getLastLogoutTime() {
        return lastLogoutTime;
    }

    /**
     * Orders by last name, then first name, ignoring case for both. Any argument that is not this
     * type fails the cast with a ClassCastException.
     */
    public int compareTo(Object arg0) {
        beanAgentLoginInfo agent = (beanAgentLoginInfo) arg0;
        int res = last_name.compareToIgnoreCase(agent.last_name);
        return res != 0 ? res : first_name.compareToIgnoreCase(agent.first_name);
    }
}
