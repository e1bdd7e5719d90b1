/*
 * Reads queue and call statistics from a JDBC DataSource found through JNDI, and leaves the
 * results in public fields for the caller to read after each call. Each report method opens its
 * own connection from that DataSource and builds a SQL string, passing quoted values through
 * sqlEscape. It runs the query, fills fields such as nbQueue, period, m_vAllDetails, m_AnsweredSL
 * or m_AbandSL, then closes the connection. Failures are printed rather than thrown, and several
 * methods report them through a returned status word. The threshold arrays from
 * getSVL_AnsweredForQueue and getSVL_AbandForQueue have the shape that buildAnsweredLevelForPeriod
 * and buildAbandonnedLevelForPeriod take. All methods share conn and the result fields, so calls
 * on one instance overwrite each other's results.
 */
package jalroRio.reports;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.DataSource;

/**
 * 
 * This bean have method to process any query and return data in appropriate
 * form for parsing on client side
 * 
 */
public class beanQueueReport {

    /**
     * Shared by every query method: each one assigns a fresh connection here and sets it back to
     * null after closing it. After a failure it stays non-null, so that method's finally block
     * closes it.
     */
    private Connection conn;
    /**
     * Set once by the constructor and left null if the JNDI lookup fails. Every query method then
     * fails at getConnection, and the methods that catch Exception report this as "exception".
     */
    private javax.sql.DataSource m_ds = null;
    // Period
    public String firstLoginTime = "";
    public String lastLogoutTime = "";

    // jalroRio details
    public Vector m_vAllDetails = new Vector();
    /**
     * Replaced by buildGlobalQueueReportForPeriod and, once per kept row, by
     * buildQueueReportForPeriod. Both set it to null first, so after a failure, or a report with
     * no kept rows, it can be null.
     */
    public beanQueueDetails period = new beanQueueDetails();

    /**
     * Count from the latest count query, used as the percentage denominator. Each of the three
     * methods that fill it resets it to 0 first, so a failed query leaves 0 rather than a stale
     * count.
     */
    public long nbQueue = 0;
    /**
     * One SLdata per answered threshold plus one final bucket for durations above the last
     * threshold, in the order the thresholds were given.
     */
    public Vector m_AnsweredSL = new Vector();
    /**
     * Same layout as m_AnsweredSL, filled by buildAbandonnedLevelForPeriod for abandoned events.
     */
    public Vector m_AbandSL = new Vector();

    /**
     * Gates printing of the SQL text to standard output. buildRacReportForPeriod prints its
     * statements whether or not this is set.
     */
    boolean DEBUG = true;

    /* Constructor */
    public beanQueueReport() {
        // Any lookup failure is printed and swallowed, so construction always succeeds; the only
        // sign of failure is m_ds remaining null.
        try {
            Context initialContext = new javax.naming.InitialContext();
            Context envContext = (Context) initialContext.lookup("java:comp/env");
            // The null check turns an empty environment lookup into an exception, so it reaches
            // the same catch block as a NamingException.
            if (envContext == null) {
                throw new Exception("Boom - No Context");
            }

            m_ds = (javax.sql.DataSource) envContext.lookup("jdbc/aheevaccs_report");
            if (m_ds != null) {
                System.out.println("Got Context");
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only constructs the bean, which runs the JNDI lookup. Without a configured naming provider,
     * such as outside a container, the lookup throws and the stack trace is printed.
     */
    public static void main(String args[]) {
        // test main
        beanQueueReport bn = new beanQueueReport();

    }

    /**
     * Matches exact two-digit strings "01" to "12" and returns upper-case three-letter
     * abbreviations. Any other input, such as "1" or "13", falls through to the empty string, and
     * a null month throws NullPointerException at the first compareTo.
     */
    public String monthReturn(String month) {
        String monthText = "";

        if (month.compareTo("01") == 0) {
            return "JAN";
        }
        else if (month.compareTo("02") == 0) {
            return "FEB";
        }
        else if (month.compareTo("03") == 0) {
            return "MAR";
        }
        else if (month.compareTo("04") == 0) {
            return "APR";
        }
        else if (month.compareTo("05") == 0) {
            return "MAY";
        }
        else if (month.compareTo("06") == 0) {
            return "JUN";
        }
        else if (month.compareTo("07") == 0) {
            return "JUL";
        }
        else if (month.compareTo("08") == 0) {
            return "AUG";
        }
        else if (month.compareTo("09") == 0) {
            return "SEP";
        }
        else if (month.compareTo("10") == 0) {
            return "OCT";
        }
        else if (month.compareTo("11") == 0) {
            return "NOV";
        }
        else if (month.compareTo("12") == 0) {
            return "DEC";
        }

        return monthText;

    }

    // To get number of call queued for specific period

    public String getNBqueuedForPeriod(String sQueue, String sStart, String sEnd, String sPeriod, String sEvent) {
        // Counts rows for one queue and one event value whose event_time lies between sStart and
        // sEnd, both ends inclusive, and leaves the count in nbQueue. Returns "success", or
        // "exception" after any failure, in which case nbQueue stays 0.
        Statement stmt = null;
        ResultSet rs = null;
        String info = "success";
        nbQueue = 0;

        try {
            conn = m_ds.getConnection();
            stmt = conn.createStatement();

            // USE INDEX is MySQL syntax that makes the server use the EVENT_TIME index for the
            // time-range filter.
            String sSelect = " SELECT count(QUEUE) as nb_queued " + " FROM datamart_queue_resume_event USE INDEX(EVENT_TIME) WHERE ";

            sSelect += " event_time ";
            sSelect += " >='" + sqlEscape(sStart);
            sSelect += "\' AND  event_time ";
            sSelect += "<=\'" + sqlEscape(sEnd) + "\' ";
            sSelect += " AND QUEUE =  \'";
            sSelect += sqlEscape(sQueue) + "\'";
            sSelect += " AND EVENT = \'";
            sSelect += sqlEscape(sEvent) + "\'";

            if (DEBUG)
                System.out.println("getNBqueuedForPeriod  sqlCmd-----" + sSelect);

            rs = stmt.executeQuery(sSelect);

            // A COUNT query without GROUP BY returns exactly one row, so this reads the single
            // total.
            if (rs.next()) {
                nbQueue = rs.getLong("nb_queued");

            }

            // Closing and nulling each resource here keeps the finally block, which only closes
            // non-null ones, from closing them a second time. If an exception occurs earlier, they
            // remain non-null and finally closes them.
            rs.close();
            rs = null;
            stmt.close();
            stmt = null;

            conn.close();
            conn = null;

        }
        catch (Exception e) {
            info = "exception";
            e.printStackTrace();
        }
        finally {
            try {
                if (stmt != null)
                    stmt.close();
                if (conn != null) {
                    conn.close();
                }
            }
            catch (Exception e) {
                e.printStackTrace();

            }
        }

        return info;

    }

    /**
     * First counts every event of the queue in the window, of any event type, into nbQueue. It
     * then runs one UNION ALL query: for each threshold t, the count of 'distributed' events with
     * duration <= t, plus a final count with duration above the last threshold. Because each
     * bucket uses <=, the counts are cumulative. With thresholds {20,40} and nbQueue 200, counts
     * 120, 150 and 30 give "60.00%", "75.00%" and "15.00%". An empty or null array throws when
     * indexing the last element, and the method returns "exception".
     */
    public String buildAnsweredLevelForPeriod(String sQueue, String sStart, String sEnd, String sPeriod, int[] answeredTime) {
        Statement stmt = null;
        ResultSet rs = null;
        String info = "success";
        nbQueue = 0;

        // Cleared first, so a failed call leaves the list empty or holding only the rows read
        // before the failure.
        m_AnsweredSL.clear();

        try {
            conn = m_ds.getConnection();
            stmt = conn.createStatement();

            String sSelect = " SELECT count(QUEUE) as nb_queued " + " FROM datamart_queue_resume_event USE INDEX(EVENT_TIME) WHERE ";

            sSelect += " event_time ";
            sSelect += " >='" + sqlEscape(sStart);
            sSelect += "\' AND  event_time ";
            sSelect += "<=\'" + sqlEscape(sEnd) + "\' ";
            sSelect += " AND QUEUE =  \'";
            sSelect += sqlEscape(sQueue) + "\'";

            if (DEBUG)
                System.out.println("buildAnsweredLevelForPeriod  count(QUEUE) sqlCmd-----" + sSelect);

            rs = stmt.executeQuery(sSelect);

            if (rs.next()) {
                nbQueue = rs.getLong("nb_queued");
            }

            String sPartialSelect = "";

            // Every generated SELECT ends in UNION ALL, so the SELECT appended after the loop
            // closes the chain. UNION ALL, unlike UNION, keeps rows with equal counts, so the
            // result has one row per threshold plus one.
            for (int iIndex = 0; iIndex < answeredTime.length; iIndex++) {
                sPartialSelect += " SELECT COUNT(event) AS nb_distributed FROM datamart_queue_resume_event USE INDEX(EVENT_TIME) WHERE event_time >='" + sqlEscape(sStart) + "' ";
                sPartialSelect += "AND  event_time <='" + sqlEscape(sEnd) + "' ";
                sPartialSelect += "AND QUEUE =" + " '" + sqlEscape(sQueue) + "' ";
                sPartialSelect += "AND EVENT ='distributed' ";
                sPartialSelect += "AND EVENT_DURATION <='" + answeredTime[iIndex] + "' ";
                sPartialSelect += "UNION ALL ";
            }

            // Replaces the count query text; its result was already stored in nbQueue.
            sSelect = sPartialSelect;

            sSelect += " SELECT COUNT(event) AS nb_distributed FROM datamart_queue_resume_event USE INDEX(EVENT_TIME) WHERE event_time >='" + sqlEscape(sStart) + "' ";
            sSelect += "AND  event_time <='" + sqlEscape(sEnd) + "' ";
            sSelect += "AND QUEUE =" + "'" + sqlEscape(sQueue) + "' ";
            sSelect += "AND EVENT ='distributed' ";
            // Only the last array element is used for the overflow bucket, so with ascending
            // thresholds it counts durations above the largest one.
            sSelect += "AND EVENT_DURATION >'" + answeredTime[answeredTime.length - 1] + "' ";

            if (DEBUG)
                System.out.println("buildAnsweredLevelForPeriod  sqlCmd-----" + sSelect);

            // Executing a new query on the same Statement closes the previous ResultSet, as JDBC
            // requires, so the count result must already have been read.
            rs = stmt.executeQuery(sSelect);
            while (rs.next()) {
                long nb_distributed_Partiel = rs.getLong("nb_distributed");

                String sPer = "0.00";

                // When nothing was counted, the guard avoids dividing by zero and keeps "0.00".
                if (nbQueue > 0)
                    sPer = this.formatDecimalDouble(((double) (nb_distributed_Partiel * 100) / (double) nbQueue), 2);

                String curS = sPer + "%";

                SLdata slData = new SLdata();
                slData.percent = curS;

                slData.eventCount = nb_distributed_Partiel;

                m_AnsweredSL.addElement(slData);

            }

            rs.close();
            rs = null;
            stmt.close();
            stmt = null;

            conn.close();
            conn = null;

        }
        catch (Exception e) {
            info = "exception";
            e.printStackTrace();
        }
        finally {
            try {
                if (stmt != null)
                    stmt.close();
                if (conn != null) {
                    conn.close();
                }
            }
            catch (Exception e) {
                e.printStackTrace();

            }
        }

        return info;

    }

    /**
     * Follows the same two-step pattern as buildAnsweredLevelForPeriod, but counts only EVENT
     * 'abandoned'; 'abandoned-noagent' and 'abandoned-timeout' rows are not in any bucket. The
     * denominator is still every event of the queue in the window. Returns "success" or
     * "exception", and the same empty-array precondition applies.
     */
    public String buildAbandonnedLevelForPeriod(String sQueue, String sStart, String sEnd, String sPeriod, int[] abandonnedTime) {
        Statement stmt = null;
        ResultSet rs = null;
        String info = "success";
        nbQueue = 0;

        m_AbandSL.clear();

        try {
            conn = m_ds.getConnection();
            stmt = conn.createStatement();

            String sSelect = "SELECT count(QUEUE) as nb_queued FROM datamart_queue_resume_event  USE INDEX(EVENT_TIME) WHERE event_time >='" + sqlEscape(sStart) + "' ";
            sSelect += "AND event_time <='" + sqlEscape(sEnd) + "' ";
            sSelect += "AND QUEUE =" + "'" + sqlEscape(sQueue) + "'";

            if (DEBUG)
                System.out.println("buildAbandonnedLevelForPeriod  count(QUEUE) sqlCmd-----" + sSelect);

            rs = stmt.executeQuery(sSelect);

            if (rs.next()) {
                nbQueue = rs.getLong("nb_queued");

                if (DEBUG)
                    System.out.println("*************buildAbandonnedLevelForPeriod  nb_queued-----" + nbQueue);

            }

            String sPartialSelect = "";

            // Builds one cumulative SELECT per threshold, each ending in UNION ALL, for the final
            // overflow SELECT to complete.
            for (int iIndex = 0; iIndex < abandonnedTime.length; iIndex++) {

                sPartialSelect = sPartialSelect + "SELECT COUNT(EVENT) as nb_abandonned FROM datamart_queue_resume_event  USE INDEX(EVENT_TIME) WHERE event_time >='" + sqlEscape(sStart) + "' ";
                sPartialSelect = sPartialSelect + "AND  event_time <='" + sqlEscape(sEnd) + "' ";
                sPartialSelect = sPartialSelect + "AND QUEUE =" + "'" + sqlEscape(sQueue) + "' ";
                sPartialSelect = sPartialSelect + "AND EVENT = 'abandoned' ";
                sPartialSelect = sPartialSelect + " AND EVENT_DURATION <='" + abandonnedTime[iIndex] + "' ";
                sPartialSelect = sPartialSelect + "UNION ALL ";
            }

            sSelect = sPartialSelect;

            sSelect += "SELECT COUNT(EVENT) as nb_abandonned  FROM datamart_queue_resume_event  USE INDEX(EVENT_TIME) WHERE event_time >='" + sqlEscape(sStart) + "' ";
            sSelect += "AND  event_time <='" + sqlEscape(sEnd) + "' ";
            sSelect += "AND QUEUE =" + "'" + sqlEscape(sQueue) + "' ";
            sSelect += "AND EVENT = 'abandoned' ";
            sSelect += "AND EVENT_DURATION >'" + abandonnedTime[abandonnedTime.length - 1] + "' ";

            if (DEBUG)
                System.out.println("buildAbandonnedLevelForPeriod  sqlCmd-----" + sSelect);

            rs = stmt.executeQuery(sSelect);
            while (rs.next()) {
                long nb_abandonned_Partiel = rs.getLong("nb_abandonned");

                String sPer = "0.00";

                // A zero denominator leaves "0.00", so a queue with no events yields "0.00%" for
                // every bucket.
                if (nbQueue > 0)
                    sPer = this.formatDecimalDouble(((double) (nb_abandonned_Partiel * 100) / (double) nbQueue), 2);

                String curS = sPer + "%";

                SLdata slData = new SLdata();
                slData.percent = curS;

                slData.eventCount = nb_abandonned_Partiel;

                m_AbandSL.addElement(slData);

            }
            rs.close();
            rs = null;
            stmt.close();
            stmt = null;

            conn.close();
            conn = null;

        }
        catch (Exception e) {
            info = "exception";
            e.printStackTrace();
        }
        finally {
            try {
                if (stmt != null)
                    stmt.close();
                if (conn != null) {
                    conn.close();
                }
            }
            catch (Exception e) {
                e.printStackTrace();

            }
        }

        return info;

    }

    /**
     * This function gets queued for to specified period
     */
    public String buildGlobalQueueReportForPeriod(String sQueue, String sStart, String sEnd, String sPeriod) {
        // Reads the queue's two thresholds from cfg_queue, then aggregates its events in the
        // window into a new period object. The inner subqueries collapse rows by GROUP BY
        // tracknum, so each tracknum is counted once. Returns "success" or "exception".
        Statement stmt = null;
        ResultSet rs = null;
        String info = "success";
        // Cleared before the connection is opened, so a failure before the new object is created
        // leaves period null rather than holding an earlier result.
        period = null;

        try {
            conn = m_ds.getConnection();
            stmt = conn.createStatement();
            period = new beanQueueDetails();

            String sCmd = "SELECT threshold_abandonned, threshold_answered FROM `cfg_queue` WHERE queuename='" + sqlEscape(sQueue) + "'";

            rs = stmt.executeQuery(sCmd);

            // Defaults used only when cfg_queue has no row for the queue; otherwise the stored
            // values replace them.
            String sThreshold_Abandonned = "5";
            String sThreshold_Answered = "20";

            if (rs.next()) {
                sThreshold_Abandonned = rs.getString("threshold_abandonned");
                sThreshold_Answered = rs.getString("threshold_answered");
            }

            // COUNT(cond OR NULL) counts the rows where cond is true. A true condition gives 1 OR
            // NULL = 1, which is counted. A false one gives 0 OR NULL = NULL, which COUNT skips.
            // nb_answth1 and nb_abandth2 add the duration limit to the distributed and abandoned
            // conditions.
            String sSelect = "SELECT count(*) as nb_queued, " + "count(event='distributed' or null) as nb_distributed, " + "count(event='abandoned' or null) as nb_abandoned," + "count(event='abandoned-noagent' or null) as nb_abandonNoAgent, "
                    + "count(event='abandoned-timeout' or null) as nb_abandonTimeOut, " + "count((event='distributed' and event_duration<='" + sThreshold_Answered
                    + "')  or null) as nb_answth1, " + "count((event='abandoned' and event_duration<='" + sThreshold_Abandonned + "') or null) as nb_abandth2 "
                    + "FROM ( select * from (" + "SELECT * FROM datamart_queue_resume_event use index(EVENT_TIME) WHERE ";

            sSelect += " event_time ";
            sSelect += " >='" + sqlEscape(sStart);
            sSelect += "\' AND  event_time ";
            sSelect += "<=\'" + sqlEscape(sEnd) + "\' ";
            sSelect += " AND QUEUE =  \'";
            sSelect += sqlEscape(sQueue) + "\'";
            sSelect += "order by event_time desc) as t1 ";
            sSelect += "group by tracknum) as a1";

            if (DEBUG)
                System.out.println("buildGlobalQueueReportForPeriod  sqlCmd-----" + sSelect);

            rs = stmt.executeQuery(sSelect);

            // An aggregate query without GROUP BY always yields one row, even when no events
            // match, with all counts 0.
            if (rs.next()) {
                period.nAbandTh2 = rs.getLong("nb_abandth2");
                period.nAnswTh1 = rs.getLong("nb_answth1");

                // Here NbAbandonned sums all three abandon kinds, unlike
                // buildQueueReportForPeriod, which keeps them apart. For 80 distributed, 15
                // abandoned, 3 no-agent and 2 timeout, NbAbandonned is 20 and NbEntered is 100.
                // Rows with any other event value are left out of NbEntered.
                period.NbAbandonned = rs.getLong("nb_abandoned") + rs.getLong("nb_abandonNoAgent") + rs.getLong("nb_abandonTimeOut");
                period.NbDistributed = rs.getLong("nb_distributed");

                period.NbEntered = period.NbDistributed + period.NbAbandonned;

            }

            rs.close();
            rs = null;
            stmt.close();
            stmt = null;

            conn.close();
            conn = null;

        }
        catch (Exception e) {
            info = "exception";
            e.printStackTrace();

        }
        finally {
            try {
                if (stmt != null)
                    stmt.close();
                if (conn != null) {
                    conn.close();
                }
            }
            catch (Exception e) {
                e.printStackTrace();

            }
        }

        return info;

    }

    /**
     * Parses the queue's SVL_ANSWERED column, slash-separated integers, into an array; "20/40/60"
     * gives {20,40,60}. Returns null when the queue has no row or when anything fails. A NULL
     * column or a non-numeric token throws inside the try and ends up as null.
     */
    public int[] getSVL_AnsweredForQueue(String sQueue) {
        StringTokenizer tk = null;
        int answeredTime[] = null;
        Statement stmt = null;
        ResultSet rs = null;

        try {
            conn = m_ds.getConnection();
            stmt = conn.createStatement();

            String sSelect = " SELECT SVL_ANSWERED" + " FROM cfg_queue WHERE  QUEUENAME ='" + sqlEscape(sQueue) + "' ";

            if (DEBUG)
                System.out.println("getSVL_AnsweredForQueue sqlCmd-----" + sSelect);

            rs = stmt.executeQuery(sSelect);

            if (rs.next()) {
                // StringTokenizer skips empty tokens, so "20//40" yields {20,40}. An empty string
                // yields an empty array, which the level-building methods cannot use. Spaces are
                // kept in tokens, so "20 / 40" fails in parseInt.
                tk = new StringTokenizer(rs.getString("SVL_ANSWERED"), "/");
                int iSize = tk.countTokens();

                // The tokens are counted before any is consumed, so the array is sized exactly.
                answeredTime = new int[iSize];

                for (int iI = 0; iI < iSize; iI++) {
                    int iTmp = Integer.parseInt(tk.nextToken());
                    answeredTime[iI] = iTmp;
                }

            }

            rs.close();
            rs = null;
            stmt.close();
            stmt = null;

            conn.close();
            conn = null;

        }
        catch (Exception e) {
            e.printStackTrace();

        }
        finally {
            try {
                if (stmt != null)
                    stmt.close();
                if (conn != null) {
                    conn.close();
                }
            }
            catch (Exception e) {
                e.printStackTrace();

            }
        }
        return answeredTime;
    }

    /**
     * Same parsing as getSVL_AnsweredForQueue, applied to the SVL_ABANDONNED column, with the same
     * null results on a missing row or a failure.
     */
    public int[] getSVL_AbandForQueue(String sQueue) {
        StringTokenizer tk = null;
        int abandTime[] = null;
        Statement stmt = null;
        ResultSet rs = null;

        try {
            conn = m_ds.getConnection();
            stmt = conn.createStatement();

            String sSelect = " SELECT SVL_ABANDONNED" + " FROM cfg_queue WHERE  QUEUENAME ='" + sqlEscape(sQueue) + "' ";

            if (DEBUG)
                System.out.println("getSVL_AnsweredForQueue sqlCmd-----" + sSelect);

            rs = stmt.executeQuery(sSelect);

            if (rs.next()) {
                tk = new StringTokenizer(rs.getString("SVL_ABANDONNED"), "/");
                int iSize = tk.countTokens();

                abandTime = new int[iSize];

                for (int iI = 0; iI < iSize; iI++) {
                    int iTmp = Integer.parseInt(tk.nextToken());
                    abandTime[iI] = iTmp;

                }

            }

            rs.close();
            rs = null;
            stmt.close();
            stmt = null;

            conn.close();
            conn = null;

        }
        catch (Exception e) {
            e.printStackTrace();

        }
        finally {
            try {
                if (stmt != null)
                    stmt.close();
                if (conn != null) {
                    conn.close();
                }
            }
            catch (Exception e) {
                e.printStackTrace();

            }
        }
        return abandTime;
    }

    /**
     * 
     * 
     * This procidure gets data for Unified queue call report
     */
    public String buildQueueReportForPeriod(String sQueue, String sStart, String sEnd, String sPeriod) {
        // Splits the queue's events in the window into time buckets chosen by sPeriod: hours for
        // "Daily", days for "Monthly", months for "Yearly". Each bucket with at least one entered
        // event is appended to m_vAllDetails as a beanQueueDetails, ordered by lEventTime. Returns
        // "success", "sqlException" or "exception".
        Statement stmt = null;
        ResultSet rs = null;
        String info = "success";
        this.m_vAllDetails.clear();
        period = null;
        String sLastDay = "";
        String sLastMonth = "";
        String sLastYear = "";

        String sTimeExpr = "";

        String sqlGroupBy = "";

        try {
            conn = m_ds.getConnection();
            stmt = conn.createStatement();

            // sPeriod must match one of the three words exactly. Any other value leaves sTimeExpr
            // and sqlGroupBy empty, so the SELECT begins with " as my_event_time", the server
            // rejects it, and the method returns "sqlException".
            if (sPeriod.compareTo("Daily") == 0) {
                sqlGroupBy = " GROUP BY  evyear, evmonth, evday, evhour ORDER BY lEventTime";
                // Builds the hourly label. %k prints the hour without a leading zero, so an event
                // at 9:10 is labelled "...9:00 - 10:00", and one at 23:50 gets "23:00 - 24:00".
                sTimeExpr = " concat(date_format(event_time,'%Y/%m/%d %k'), ':00', ' - ', hour(event_time)+1, ':00' ) ";
            }

            if (sPeriod.compareTo("Monthly") == 0) {
                sqlGroupBy = " GROUP BY  evyear, evmonth, evday ORDER BY lEventTime ";
                sTimeExpr = " date_format(event_time,'%Y/%m/%d') ";
            }

            if (sPeriod.compareTo("Yearly") == 0) {
                sqlGroupBy = " GROUP BY  evyear, evmonth ORDER BY lEventTime ";
                sTimeExpr = " date_format(event_time,'%Y/%m') ";
            }

            String sCmd = "SELECT threshold_abandonned, threshold_answered FROM `cfg_queue` WHERE queuename='" + sqlEscape(sQueue) + "'";

            String sThreshold_Abandonned = "5";
            String sThreshold_Answered = "20";

            rs = stmt.executeQuery(sCmd);

            if (rs.next()) {
                sThreshold_Abandonned = rs.getString("threshold_abandonned");
                sThreshold_Answered = rs.getString("threshold_answered");
            }

            // Every bucket is labelled by my_event_time and ordered by the Unix timestamp of an
            // event_time from its group. The evyear, evmonth, evday and evhour columns exist for
            // the GROUP BY and for the day tracking below.
            String sSelect = "SELECT " + sTimeExpr + " as my_event_time," + "UNIX_TIMESTAMP(event_time) as lEventTime, " + "count(*) as nb_queued, "
                    + "count(event='distributed' or null) as nb_distributed, " + "count(event='abandoned' or null) as nb_abandoned," + "count(event='abandoned-noagent' or null) as nb_abandonNoAgent, "
                    + "count(event='abandoned-timeout' or null) as nb_abandonTimeOut, " + "count((event='distributed' and event_duration<='" + sThreshold_Answered + "')  or null) as nb_answth1, "
                    + "count((event='abandoned' and event_duration<='" + sThreshold_Abandonned + "' ) or null) as nb_abandth2, " + "DATE_FORMAT(event_time,'%Y') evyear, "
                    + "DATE_FORMAT(event_time,'%m') evmonth, " + "DATE_FORMAT(event_time,'%d') evday, " + "DATE_FORMAT(event_time,'%H') evhour " + "FROM ( select * from ("
                    + "SELECT * FROM datamart_queue_resume_event use index(EVENT_TIME) WHERE ";

            sSelect += " event_time ";
            sSelect += " >='" + sqlEscape(sStart);
            sSelect += "\' AND  event_time ";
            sSelect += "<=\'" + sqlEscape(sEnd) + "\' ";
            sSelect += " AND QUEUE =  \'";
            sSelect += sqlEscape(sQueue) + "\'";
            sSelect += "order by event_time desc) as t1 ";
            // The inner GROUP BY tracknum leaves one row per tracknum, then the appended
            // sqlGroupBy buckets those rows by time.
            sSelect += "GROUP BY tracknum) as a1 ";

            sSelect += sqlGroupBy;

            // The SQL is printed only after it executes, so a query that throws is not printed.
            rs = stmt.executeQuery(sSelect);
            if (DEBUG)
                System.out.println("buildQueueReportForPeriod  sqlCmd-----" + sSelect);

            while (rs.next()) {

                long abandonth2 = rs.getLong("nb_abandth2");
                long answerth1 = rs.getLong("nb_answth1");
                long nbabandoned = rs.getLong("nb_abandoned");

                long nbAbandonnedNoAgent = rs.getLong("nb_abandonNoAgent");
                long nbAbandonTimeOut = rs.getLong("nb_abandonTimeOut");

                long nbdistributed = rs.getLong("nb_distributed");

                // Entered is the sum of the four event kinds only; rows with other event values
                // still count in nb_queued but not here.
                long nbEntered = nbabandoned + nbdistributed + nbAbandonnedNoAgent + nbAbandonTimeOut;

                if ((nbEntered == 0) && (sPeriod.compareTo("Daily") == 0)) {
                    if ((rs.getString("evday").compareTo(sLastDay) != 0) || (rs.getString("evmonth").compareTo(sLastMonth) != 0) || (rs.getString("evyear").compareTo(sLastYear) != 0)) {
                        sLastDay = rs.getString("evday");
                        sLastMonth = rs.getString("evmonth");
                        sLastYear = rs.getString("evyear");
                    }

                }

                // Buckets with no entered events produce no element, so the list can have gaps in
                // time.
                if (nbEntered > 0) {
                    // A new object per row means totals are never carried over from one bucket to
                    // the next.
                    period = new beanQueueDetails();
                    period.time = rs.getString("my_event_time");

                    period.nAbandTh2 += abandonth2;
                    period.nAnswTh1 += answerth1;
                    // Unlike buildGlobalQueueReportForPeriod, NbAbandonned holds only 'abandoned'
                    // here, with no-agent and timeout kept in their own fields.
                    period.NbAbandonned += nbabandoned;
                    period.NbDistributed += nbdistributed;
                    period.NbEntered += nbEntered;
                    period.NbAbandonTimeOut += nbAbandonTimeOut;
                    period.NbAbandonNoAgt += nbAbandonnedNoAgent;

                    // ServiceFactor is the answered-within-threshold count as a percentage of
                    // entered calls minus abandons within threshold. With 100 entered, 10 quick
                    // abandons and 72 quick answers, it is 100*72/90 = 80.0. When the denominator
                    // is not positive, ServiceFactor keeps its initial value. The 100.0F literal
                    // makes the arithmetic float.
                    if ((period.NbDistributed + period.NbAbandonned + period.NbAbandonTimeOut + period.NbAbandonNoAgt - period.nAbandTh2) > 0) {
                        period.ServiceFactor = 100.0F * period.nAnswTh1 / (period.NbDistributed + period.NbAbandonned + period.NbAbandonTimeOut + period.NbAbandonNoAgt - period.nAbandTh2);

                    }

                    this.m_vAllDetails.addElement(period);

                    sLastDay = rs.getString("evday");
                    sLastMonth = rs.getString("evmonth");
                    sLastYear = rs.getString("evyear");

                }

            }

            rs.close();
            rs = null;
            stmt.close();
            stmt = null;

            conn.close();
            conn = null;

        }
        catch (SQLException ex) {
            ex.printStackTrace();

            // SQL failures get their own status word, so a caller can tell them apart from other
            // errors, which return "exception".
            info = "sqlException";
        }
        catch (Exception e) {
            e.printStackTrace();

            info = "exception";
        }
        finally {
            try {
                // Unlike the other report methods, the finally block also closes the ResultSet.
                // Errors while closing are ignored.
                if (rs != null) rs.close();
                if (stmt != null) stmt.close();
                if (conn != null) conn.close();

            }
            catch (Exception ex) {
                // Ignore
            }

        }

        return info;

    }

    /**
     * This function gets RAC stat for a specified period and day
     */
    public void buildRacReportForPeriod(String sStart, String sEnd, String sPeriod, String sCallType, String sDNIS) {
        // Builds two temporary tables on one connection, then groups the first into half-hour rows
        // of handled and offered counts, with their ratio and talk time. sStart and sEnd are
        // expected as month/day/year and are reordered by changeFormatDate. The results replace
        // m_vAllDetails as beanQueueRac objects. Nothing is returned: SQL failures are only
        // printed, and other exceptions reach the caller.
        Statement stmt = null;
        Statement stmt1 = null;
        Statement stmt2 = null;
        Statement stmt3 = null;
        Statement stmt4 = null;
        ResultSet rs = null;
        // m_vAllDetails is shared with buildQueueReportForPeriod, so its element type depends on
        // which of the two methods ran last.
        this.m_vAllDetails.clear();

        String sSelect = "";
        String sSelectTbl1 = "";
        String sSelectTbl2 = "";
        beanQueueRac beanQueueRac = null;

        try {
            conn = m_ds.getConnection();
            stmt = conn.createStatement();
            stmt1 = conn.createStatement();
            stmt2 = conn.createStatement();
            stmt3 = conn.createStatement();
            // All five statements come from the same connection because a MySQL temporary table is
            // visible only to the connection that created it.
            stmt4 = conn.createStatement();

            String sDropTbl1 = "DROP TABLE IF EXISTS myTABLE1";

            // Prepare myTABLE1
            sSelectTbl1 = " CREATE TEMPORARY TABLE myTABLE1 as";
            sSelectTbl1 += " select start_time ,";
            // Rows whose Dnis equals sDNIS are tagged with sCallType, and all others with
            // 'rac_unknown'. The final query keeps only sCallType, so it counts rows for that
            // DNIS.
            sSelectTbl1 += " if(Dnis='" + sqlEscape(sDNIS) + "','" + sqlEscape(sCallType) + "','rac_unknown') as call_type,";
            sSelectTbl1 += " duration,direction,agent_id,event, C.tracknum as tracknum,";
            // mindate rounds the start time down to the half hour, so 14:45 gives "14:30" and
            // 14:10 gives "14:00".
            sSelectTbl1 += " concat(date_format(start_time,'%H'),':',if(date_format(start_time,'%i')>='30','30','00')) as mindate,";
            // maxdate is the end of that half hour. 14:10 gives "14:30", while 14:45 gives hour
            // 15, or "15:00". A one-digit next hour is zero-padded, so 08:40 gives "09:00", and
            // 23:40 gives "24:00".
            sSelectTbl1 += " concat(if(date_format(start_time,'%i')>='30',if(LENGTH(date_format(start_time,'%H')+1)=1, CONCAT('0',date_format(start_time,'%H')+1),date_format(start_time,'%H')+1),date_format(start_time,'%H')),':', if(date_format(start_time,'%i')>='30','00','30')) as maxdate ";
            sSelectTbl1 += " from  `datamart_cdr` C , `datamart_queue_details` Q where dnis is not null and ";
            sSelectTbl1 += " C.tracknum = Q.tracknum and ";
            // Dates are compared as 'YYYY/MM/DD' strings, which sort in date order only when
            // zero-padded. That is why the month/day/year inputs are reordered first.
            sSelectTbl1 += " DATE_FORMAT(Q.event_time,'%Y/%m/%d')>='" + sqlEscape(changeFormatDate(sStart));
            sSelectTbl1 += "' and DATE_FORMAT(Q.event_time,'%Y/%m/%d')<='" + sqlEscape(changeFormatDate(sEnd));
            sSelectTbl1 += "' and DATE_FORMAT(C.start_time,'%Y/%m/%d')>='" + sqlEscape(changeFormatDate(sStart));
            sSelectTbl1 += "' and  DATE_FORMAT(C.start_time,'%Y/%m/%d')<='" + sqlEscape(changeFormatDate(sEnd));
            sSelectTbl1 += "'";

            // Prepare Table 2
            String sDropTbl2 = " DROP TABLE IF EXISTS myTABLE2";
            sSelectTbl2 = " CREATE TEMPORARY TABLE myTABLE2 as";
            sSelectTbl2 += " select *, UNIX_TIMESTAMP(event_time)levtime,";
            sSelectTbl2 += " date_format(event_time,'%H') hh, date_format(event_time,'%i') mi,";
            sSelectTbl2 += " if(LEFT(eventdetails,10)='" + sqlEscape(sDNIS) + "','" + sqlEscape(sCallType) + "','rac_unknown') as call_type ";
            sSelectTbl2 += " from `datamart_agent_details` where";
            sSelectTbl2 += " DATE_FORMAT(event_time,'%Y/%m/%d')>='" + sqlEscape(changeFormatDate(sStart));
            sSelectTbl2 += "' AND DATE_FORMAT(event_time,'%Y/%m/%d')<='" + sqlEscape(changeFormatDate(sEnd));
            sSelectTbl2 += "' AND (event='IN_CALL_INBOUND'" + " OR event='WRAP_UP'" + " OR event='WAITING_FOR_NEXT_CALL'" + " OR event='SINGLE_STEP_TRANSFER'" + " OR event='TWO_STEP_TRANSFER')";

            sSelect = " select date_format(start_time,'%m/%d/%Y') as Call_date,mindate,maxdate,";
            sSelect += " sum(if(event='distributed',1,0)) as handled,sum(if(event='queued',1,0)) as offered,";
            // svl is handled divided by offered within the half hour, as a fraction; 45 of 50
            // gives 0.9. It is 0 when no queued rows exist, which avoids dividing by zero.
            sSelect += " if (sum(if (event='queued', 1,0 ))>0, sum(if (event='distributed', 1,0 ))/sum(if (event='queued', 1,0 )),0 ) as svl,";
            sSelect += " sum(if(event='distributed',duration,0)) as talk_time,";
            sSelect += " floor(sum(if(event='distributed',duration,0))/count(*)) as avg_talk, count(*) as numrec ";
            sSelect += "  from myTABLE1 where call_type='" + sqlEscape(sCallType);
            sSelect += "' AND DATE_FORMAT(start_time,'%Y/%m/%d')>='" + sqlEscape(changeFormatDate(sStart));
            sSelect += "' AND  DATE_FORMAT(start_time,'%Y/%m/%d')<='" + sqlEscape(changeFormatDate(sEnd));
            // Grouping is by mindate alone, so over a range of several days the same half hour
            // from each day is summed into one row, and Call_date is taken from one of its rows.
            sSelect += "' group by mindate";

            // Each DROP runs before its CREATE so a table left on the same connection does not
            // make CREATE fail. Both tables exist before the final SELECT reads myTABLE1.
            stmt1.executeUpdate(sDropTbl1);
            System.out.println("\n" + sSelectTbl1);
            stmt2.executeUpdate(sSelectTbl1);
            stmt3.executeUpdate(sDropTbl2);
            System.out.println("\n" + sSelectTbl2);
            stmt4.executeUpdate(sSelectTbl2);

            rs = stmt.executeQuery(sSelect);
            System.out.println("\n" + sSelect);

            while (rs.next()) {
                beanQueueRac = new beanQueueRac();
                beanQueueRac.callDate = rs.getString("call_date");
                // Joins the two bounds into a label such as "14:30-15:00".
                beanQueueRac.HalfHour = rs.getString("mindate") + "-" + rs.getString("maxdate");
                beanQueueRac.CallsHandeld = rs.getLong("handled");
                beanQueueRac.CallsOffered = rs.getLong("offered");
                beanQueueRac.SVL = rs.getDouble("svl");
                beanQueueRac.TalkTime = rs.getLong("talk_time");
                this.m_vAllDetails.addElement(beanQueueRac);
            }

            rs.close();
            rs = null;
            stmt.close();
            stmt = null;

            conn.close();
            conn = null;

        }
        catch (SQLException ex) {
            // Only SQLException is caught here, so a missing DataSource or other runtime error
            // propagates to the caller.
            ex.printStackTrace();
        }
        finally {
            try {
                if (rs != null) rs.close();
                if (stmt != null) stmt.close();
                if (conn != null) conn.close();

            }
            catch (Exception ex) {
                // Ignore
            }
        }
    }

    /**
     * Turns a MM/DD/YYYY date into YYYY/MM/DD.
     */
    public String changeFormatDate(String date) {

        // Splits on "/" and reorders, so "x/y/z" becomes "z/x/y". Missing parts stay empty, so
        // "x/y" gives "/x/y", and parts beyond the third are ignored. Nothing is padded or
        // checked, so a one-digit month or day is passed on as is.
        String ok = "";

        String mois = "";
        String jour = "";
        String annee = "";
        String[] tabString = date.split("/");
        for (int i = 0; i < tabString.length; i++) {
            if (i == 0) {
                mois = tabString[i];
            }
            if (i == 1) {
                jour = tabString[i];
            }
            if (i == 2) {
                annee = tabString[i];
            }
        }
        ok = annee + "/";
        ok = ok + mois;
        ok = ok + "/";
        ok = ok + jour;
        return ok;
    }

    /**
     * Turns the double into text with BigDecimal.valueOf, which uses Double.toString, and
     * toPlainString, which removes any exponent. It then pads or truncates the fraction to nbDec
     * digits without rounding. With nbDec 2: 18.5 gives "18.50", 66.666... gives "66.66", and
     * 1.0E10 has no "." after toPlainString, so it becomes "10000000000.00". With nbDec 0 the "."
     * stays, as in "18.". A NaN or infinite input throws NumberFormatException.
     */
    public String formatDecimalDouble(double d, int nbDec) {
        String sNumber = java.math.BigDecimal.valueOf(d).toPlainString();

        // Only the copy in d is made positive, so the check below passes for negative input while
        // sNumber keeps its minus sign.
        if (d < 0.0)
            d = -d;

        if (d >= 0.0) {
            // "." is present, format decimal part?
            int iIdx = sNumber.indexOf(".");
            if (iIdx >= 0) {
                int nLen = sNumber.substring(iIdx + 1).length();
                if (nLen <= nbDec) {
                    for (int iI = 0; iI < (nbDec - nLen); iI++)
                        sNumber = sNumber.concat("0");

                }
                else {
                    // Cuts the text after nbDec fraction digits, so the value is truncated, not
                    // rounded.
                    sNumber = sNumber.substring(0, iIdx + nbDec + 1);

                }

            }
            else {
                sNumber = sNumber.concat(".");
                for (int iI = 0; iI < nbDec; iI++)
                    sNumber = sNumber.concat("0");

            }

        }

        return sNumber;
    }

    // Escapes a value placed inside a single-quoted SQL literal
    private static String sqlEscape(String value) {
        // A null stays null, and string concatenation then inserts the text "null". Otherwise,
        // "it's" becomes "it''s" and "a\b" becomes "a\\b", which keeps the value inside a
        // single-quoted MySQL literal.
        if (value == null) {
            return null;
        }
        return value.replace("\\", "\\\\").replace("'", "''");
    }

    /**
     * A non-static inner class, so each instance belongs to a beanQueueReport. percent holds the
     * formatted share such as "18.50%", and eventCount holds the raw count it came from.
     */
    public class SLdata {
        public String percent;
        public long eventCount;

    }

}
