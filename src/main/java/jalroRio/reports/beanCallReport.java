/*
 * Builds a per-period call report for one phoneNumber (matched against the DNIS column) over a
 * date range. It merges inbound handling totals and queue counts into beanCallReportDetails
 * objects. The constructor looks up a pooled DataSource through JNDI and loads the MySQL JDBC
 * driver. buildGroupReportForDnis then borrows a connection, runs two grouped queries and fills
 * the shared fields m_vAllDetails (period key to details) and key_vector (the same keys, sorted at
 * the end); both queries bucket rows into the same 15-, 30- or 60-minute periods so their rows
 * land on matching keys. The method returns only a status string, so callers read the report from
 * those two fields after the call.
 */
package jalroRio.reports;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collections;
import java.util.HashMap;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.DataSource;

public class beanCallReport {

    /**
     * Set only by openConnection, and replaced by each buildGroupReportForDnis call with a pooled
     * connection that is closed and nulled before that method returns.
     */
    private Connection conn;

    /**
     * Filled by the constructor's JNDI lookup and stays null if the lookup fails;
     * buildGroupReportForDnis then fails on getConnection and returns "exception".
     */
    private DataSource m_ds = null;
    public String firstLoginTime="";
    public String lastLogoutTime="";
    public long tloginTime = 0;
    /**
     * Report rows keyed "YYYY-MM-DD|HH|HH:MM" (date, evhour, period start); cleared at the start
     * of each report, so nothing from an earlier call survives.
     */
    public HashMap m_vAllDetails = new HashMap();

    /**
     * Holds the same keys as m_vAllDetails; a key is added only when its details object is first
     * created, so it has no duplicates, and the final sort gives chronological order because every
     * key part is zero-padded.
     */
    public Vector key_vector = new Vector();

    /**
     * Gates most diagnostic prints; several prints in the report loop ignore it.
     */
    boolean DEBUG = true;

    /**
     * Failures in either step are only printed, so an instance is always created; a missing
     * DataSource only shows up later as a failed report.
     */
    public beanCallReport() {
   		try	{
			Context initialContext = new InitialContext();
			Context envContext = (Context)initialContext.lookup("java:comp/env");


			if (envContext == null)	{
			  throw new Exception("Boom - No Context");
			}

			m_ds = (DataSource)envContext.lookup("jdbc/aheevaccs_report");

			if (m_ds != null){
				if (DEBUG) System.out.println("Got Context");
			}
		}
		catch (Exception e) {
			  e.printStackTrace();
		}


        try {
            String driver = "com.mysql.jdbc.Driver";
            // Loading the driver class makes it available to DriverManager, which openConnection
            // relies on; the pooled path through m_ds does not need it.
            Class.forName(driver).newInstance();
            if (DEBUG) System.out.println("Creating a new instance of beanCallReport");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Only opens a standalone connection through DriverManager; it builds no report.
     */
    public static void main(String[] args) {
        beanCallReport report = new beanCallReport();
        report.openConnection();
    }

    private void openConnection() {
        try {
            // The JDBC URL comes from the system property beanCallReport.url, with a built-in
            // default when unset; a failure is printed and conn is left as it was.
            conn = DriverManager.getConnection(System.getProperty("beanCallReport.url", "jdbc:mysql://192.168.10.207/atelka_prd?user=report_user&password=YOUR_PASSWORD"));
            if (DEBUG) System.out.println("Connection to atelka_prd DB successfull");
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * startDate and endDate are bound as strings to both queries and compared inclusively with
     * event_time. interval must be "15", "30" or "60"; any other value adds no period columns, so
     * the SQL ends in "evhour, FROM" and the call returns "sqlException". The result is "success",
     * "sqlException" or "exception", and the data is left in m_vAllDetails and key_vector.
     */
    public String buildGroupReportForDnis(String  startDate, String endDate, String group
                                      , String interval, String phoneNumber) {
        if (DEBUG) System.out.println("buildGroupReportForDnis :  phoneNumber[" + phoneNumber + "] startDate[" + startDate + "] endDate[" + endDate + "]");
        long startTime = System.currentTimeMillis();

        String sqlCmd = null;
        // a 15-minute row is stamped at the end of its quarter: :00 closes the last quarter of the hour before
        String evTime = interval.compareTo("15") == 0 ? "event_time - INTERVAL 15 MINUTE" : "event_time";
        m_vAllDetails.clear();

        beanCallReportDetails details = null;
        String result = "success";
        Statement  stat = null;
        PreparedStatement query = null;
        ResultSet res = null;
        try {
			conn = m_ds.getConnection();

			// stat runs no query; the report runs only when it is non-null, and it is closed at
			// the end.
			stat = conn.createStatement();
            if (stat == null ) {
                if (DEBUG)
                    System.out.println(" Stat is  null");

            } else {

                key_vector.clear();

                //***********************This is to get Handling Time for Inbound
                sqlCmd = " SELECT sum(t_hold) as t_hold ,sum(t_wrap_up) as t_wrap_up ,sum(talk_time) as talk_time,";
                sqlCmd += " sum(N_INBOUND )as nb_inbd,";
                // we need to add all this in order to group by
                sqlCmd += " DATE_FORMAT(" + evTime + ",'%Y') evyear,";
                sqlCmd += " DATE_FORMAT(" + evTime + ",'%m') evmonth,";
                sqlCmd += " DATE_FORMAT(" + evTime + ",'%d') evday, ";
                sqlCmd += " DATE_FORMAT(" + evTime + ",'%H') evhour, ";

                // With interval 15, evhour and the mindate hour come from event_time minus 15
                // minutes, while the minute tests read event_time itself: a row at 10:15 gives
                // mindate 10:00 and period_max 15, and a row at 10:00 gives evhour 09, mindate
                // 09:45 and period_max 00.
                if (interval.compareTo("15") == 0)  {
                    sqlCmd += " concat(date_format(" + evTime + ", '%H'), ':', if (date_format(";
                    sqlCmd += "  event_time, '%i') = '15','00', (if(date_format(event_time, '%i') ='30','15',";
                    sqlCmd += "  ( if(date_format(event_time, '%i') ='45', '30','45'))";
                    sqlCmd += "    ))) ) as mindate, ";
                    sqlCmd +="if (date_format(event_time, '%i') = '15','15',";
                    sqlCmd += "  (if(date_format(event_time, '%i') ='30','30',";
                    sqlCmd += "  ( if(date_format(event_time, '%i') ='45', '45','00'))";
                    sqlCmd += "    )) ) as period_max ";
                }

                // With interval 30, evTime equals event_time: a row at 10:40 gives mindate 10:30
                // and period_max 00 (the period closes on the next hour), and a row at 10:10 gives
                // 10:00 and 30.
                if (interval.compareTo("30") == 0)  {
                    sqlCmd += "  concat(date_format(event_time, '%H'), ':', if (date_format(";
                    sqlCmd += "    event_time, '%i') >= '30','30','00')) as mindate, ";
                    sqlCmd +=" if (date_format(event_time, '%i') >= '30','00','30') as period_max";

                }
                // With interval 60 only mindate, HH:00, is selected; there is no period_max
                // column, so the row loop builds the period end from evhour alone.
                if (interval.compareTo("60") == 0)  {
                    sqlCmd += "   concat(date_format(event_time, '%H'),':00') as mindate ";
                }
                // Both date bounds are inclusive, so a row stamped exactly at endDate is counted.
                sqlCmd += " FROM datamart_inbound_call_resume A use index(event_time,DNIS) where ";
                sqlCmd += " event_time >= ?";
                sqlCmd += " AND event_time <= ? ";
                sqlCmd += " AND DNIS = ? "
                        + " GROUP BY evyear,evmonth, evday,mindate ";

                if (DEBUG) System.out.println("\n sqlCmd1=[" + sqlCmd + "]");
                query = conn.prepareStatement(sqlCmd);
                query.setString(1, startDate);
                query.setString(2, endDate);
                query.setString(3, phoneNumber);
                res = query.executeQuery();

                // The first query defines the periods and their handling totals; each result row
                // is one period.
                while (res.next()) {
                    String sTmp = res.getString("evyear");
                    sTmp += "-" + res.getString("evmonth");
                    sTmp += "-" + res.getString("evday");
                    String key = sTmp;
                    key += "|" + res.getString("evhour");
                    key += "|" + res.getString("mindate");
                    System.out.println("\n key=[" + key + "]");
                    details = new beanCallReportDetails();
                    key_vector.addElement(key);

                    details.timePeriod =res.getString("evyear");
                                details.timePeriod +="-" + res.getString("evmonth");
                                details.timePeriod +="-" + res.getString("evday");

                    details.period_min=res.getString("mindate");

                    if (interval.compareTo("15") == 0)  {
                        // A period_max of 00 means the period ends on the next hour, so evhour
                        // plus one is used and padded to two digits: evhour 09 gives "10:00",
                        // evhour 08 gives "09:00".
                        if ((res.getString("period_max")).compareTo("00") !=0) {
                            details.period_max = res.getString("evhour") + ":" +  res.getString("period_max");
                        }
                        else {
                            if ((Long.toString(Integer.parseInt(res.getString("evhour"))+1)).length()==1) {
                                details.period_max = "0" + (Long.toString(Integer.parseInt(res.getString("evhour"))+1)) + ":" +  res.getString("period_max");
                             }
                            else {
                             details.period_max = Long.toString(Integer.parseInt(res.getString("evhour"))+1) + ":" +  res.getString("period_max");
                            }
                        }
                    }
                    if (interval.compareTo("30") == 0)  {
                        if ((res.getString("period_max")).compareTo("00") !=0) {
                            details.period_max = res.getString("evhour") + ":" +  res.getString("period_max");
                        }
                        else{
                            // The padding tests evhour < 9 before adding one, which gives the same
                            // two-digit result: 08 becomes "09:00" and 09 becomes "10:00".
                            details.period_max = (Integer.parseInt(res.getString("evhour")) < 9 ? "0" : "") + Long.toString(Integer.parseInt(res.getString("evhour"))+1) + ":" +  res.getString("period_max");
                        }
                    }
                    if (interval.compareTo("60") == 0)  {
                         // The hour period ends one hour after evhour: 14 gives "15:00".
                         details.period_max= (Integer.parseInt(res.getString("evhour")) < 9 ? "0" : "") + Long.toString(Integer.parseInt(res.getString("evhour"))+1) + ":00";
                    }

                    // Handling times come from this query; the queue fields start at zero and are
                    // overwritten by the second query when it has a row with the same key.
                    details.totalHoldTime = res.getLong("t_hold");
                    details.totalTalkTimeInbound = res.getLong("talk_time");
                    details.totalWrapUpTime = res.getLong("t_wrap_up");
                    details.handled = res.getLong("nb_inbd");
                    details.queued = 0;
                    details.abandonned = 0;
                    details.distibuted = 0;
                            details.nAnswTh1 = 0;
                            details.nAbandTh2=0;
                            details.ServiceFactor = "0.00";
                    System.out.println("\n totalTalkTimeInbound=[" + Long.toString(details.totalTalkTimeInbound) + "]");
                    m_vAllDetails.put(key,details);

                }

                //*****************this is to get the queue details
                sqlCmd = "SELECT event_time,UNIX_TIMESTAMP(event_time) lEventTime,";
                sqlCmd += " sum(nb_queued) as queued, sum(nb_distributed) as distributed,";
                sqlCmd += " sum(nb_abandoned + nb_abandoned_noagent + nb_abandoned_timeout) as abondoned, ";
                sqlCmd += " sum(nb_answth1) as nb_answth1, sum(nb_abandth2) as nb_abandth2, ";
                sqlCmd += " DATE_FORMAT(" + evTime + ",'%Y') evyear,";
                sqlCmd += " DATE_FORMAT(" + evTime + ",'%m') evmonth,";
                sqlCmd += " DATE_FORMAT(" + evTime + ",'%d') evday, ";
                sqlCmd += " DATE_FORMAT(" + evTime + ",'%H') evhour, ";

                if (interval.compareTo("15") == 0)  {
                    sqlCmd += " concat(date_format(" + evTime + ", '%H'), ':', if (date_format(";
                    sqlCmd += "  event_time, '%i') = '15','00', (if(date_format(event_time, '%i') ='30','15',";
                    sqlCmd += "  ( if(date_format(event_time, '%i') ='45', '30','45'))";
                    sqlCmd += "    ))) ) as mindate, ";
                    sqlCmd +="if (date_format(event_time, '%i') = '15','15',";
                    sqlCmd += "  (if(date_format(event_time, '%i') ='30','30',";
                    sqlCmd += "  ( if(date_format(event_time, '%i') ='45', '45','00'))";
                    sqlCmd += "    )) ) as period_max ";
                }

                if (interval.compareTo("30") == 0)  {
                    sqlCmd += "  concat(date_format(event_time, '%H'), ':', if (date_format(";
                    sqlCmd += "    event_time, '%i') >= '30','30','00')) as mindate, ";
                    sqlCmd +=" if (date_format(event_time, '%i') >= '30','00','30') as period_max";
                }
                if (interval.compareTo("60") == 0)  {
                    sqlCmd += "   concat(date_format(event_time, '%H'),':00') as mindate ";
                }
                sqlCmd += " FROM datamart_queue_resume  use index(EVENT_TIME,DNIS) WHERE ";
                sqlCmd += " event_time ";
                sqlCmd += " >= ?";
                sqlCmd += " AND  event_time ";
                sqlCmd += "<= ? ";
                sqlCmd += " AND DNIS = ? and QUEUE_TYPE = 'ROUTING_SCRIPT' ";
                sqlCmd += " GROUP BY evyear,evmonth, evday,mindate ";
                sqlCmd += " order by event_time";
                if (DEBUG) System.out.println("\n sqlCmd=[" + sqlCmd + "]");
                // The first statement is closed before the variable is reused, because only the
                // statement held at the end is closed later.
                query.close();
                query = conn.prepareStatement(sqlCmd);
                query.setString(1, startDate);
                query.setString(2, endDate);
                query.setString(3, phoneNumber);
                res = query.executeQuery();
                if (res == null)
                    if (DEBUG)
                        System.out.println(" result is  NULL ");

                while (res.next()) {
                    String sTmp = res.getString("evyear");
                    sTmp += "-" + res.getString("evmonth");
                    sTmp += "-" + res.getString("evday");
                    String key = sTmp;
                    key += "|" + res.getString("evhour");
                    key += "|" + res.getString("mindate");
                    System.out.println("\nTest key=[" + key + "]");
                    // A period with queue data but no inbound rows gets a new details object with
                    // zero handling totals, and its key is appended to key_vector.
                    details = (beanCallReportDetails) m_vAllDetails.get(key);
                    if (details == null) {
                        System.out.println("\nAdding key=[" + key + "]");
                        details = new beanCallReportDetails();
                        key_vector.addElement(key);

                        details.timePeriod =res.getString("evyear");
                                details.timePeriod +="-" + res.getString("evmonth");
                                details.timePeriod +="-" + res.getString("evday");

                        details.period_min=res.getString("mindate");

                        if (interval.compareTo("15") == 0)  {
                            if ((res.getString("period_max")).compareTo("00") != 0) {
                                details.period_max = res.getString("evhour") + ":" +  res.getString("period_max");
                            }
                            else {
                                if ((Long.toString(Integer.parseInt(res.getString("evhour"))+1)).length()==1) {
                                    details.period_max = "0" + (Long.toString(Integer.parseInt(res.getString("evhour"))+1)) + ":" +  res.getString("period_max");
                                }
                                else{
                                   details.period_max = Long.toString(Integer.parseInt(res.getString("evhour"))+1) + ":" +  res.getString("period_max");
                                }
                            }
                         }
                        if (interval.compareTo("30") == 0)  {
                            if ((res.getString("period_max")).compareTo("00") != 0) {
                                details.period_max = res.getString("evhour") + ":" +  res.getString("period_max");
                            }
                            else {
                                details.period_max = (Integer.parseInt(res.getString("evhour")) < 9 ? "0" : "") + Long.toString(Integer.parseInt(res.getString("evhour"))+1) + ":" +  res.getString("period_max");
                            }
                        }
                        if (interval.compareTo("60") == 0)  {
                             details.period_max= (Integer.parseInt(res.getString("evhour")) < 9 ? "0" : "") + Long.toString(Integer.parseInt(res.getString("evhour"))+1) + ":00";
                        }

                        details.totalHoldTime = 0;
                        details.totalTalkTimeInbound = 0;
                        details.totalWrapUpTime = 0;
                        details.handled = 0;
                        m_vAllDetails.put(key,details);
                        details = (beanCallReportDetails) m_vAllDetails.get(key);
                    }
                    details.abandonned = res.getLong("abondoned");
                    details.distibuted = res.getLong("distributed");
                    // queued is derived as abandoned plus distributed, not read from the selected
                    // queued sum.
                    details.queued = details.abandonned + details.distibuted;
                    details.nAnswTh1 = res.getLong("nb_answth1");
                    details.nAbandTh2 = res.getLong("nb_abandth2");
                    // Service factor is answers within threshold 1 divided by distributed plus
                    // abandoned minus abandons within threshold 2, as a percentage: 36 / (40 + 10
                    // - 2 = 48) gives "75.00". With a denominator of zero or less it keeps "0.00"
                    // from the first query, or the field default for a row created here.
                    if (details.distibuted + details.abandonned-details.nAbandTh2 > 0) {
                        details.ServiceFactor = details.formatDecimalDouble((double)details.nAnswTh1/(double)(details.distibuted + details.abandonned-details.nAbandTh2)*100, 2);
                        System.out.println("\n distibuted: " + Long.toString(details.distibuted) + " abandonned: " + Long.toString(details.abandonned) + " nAbandTh2: " + Long.toString(details.nAbandTh2) + " nAnswTh1: " + Long.toString(details.nAnswTh1));
                    }
                }
                // Sorted once, after both queries have added their keys.
                Collections.sort(key_vector);
                // Resources are closed and nulled on the success path so the finally block does
                // not close them a second time.
                res.close();
                res = null;
                query.close();
                query = null;
                stat.close();
                stat = null;
                conn.close();
                conn = null;
            }
        } catch (SQLException e)
        {
            e.printStackTrace();
            // The caller sees only this status string; the stack trace goes to standard error.
            result = "sqlException";
        } catch (Exception e) {
            e.printStackTrace();
            result = "exception";
        } finally {
            // Runs on every path and closes whatever is still open; close failures are only
            // printed.
            try {
                if (res != null) {
                    res.close();
                }
                if (query != null) {
                    query.close();
                }
                if (stat != null) {
                    stat.close();
                }
                if (conn != null) {
                    conn.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Elapsed time is measured and printed even when the report failed.
            long endTime = System.currentTimeMillis() - startTime;
            System.out.println("\n TIME to execute program: " + endTime +" secondes");
        }

        return result;
    }
}
