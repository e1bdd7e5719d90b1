/*
 * Builds one team's per-agent performance rows for a period by assembling a single SQL query of
 * three UNIONed branches: call statistics from datamart_cmp_info_no_agg, scheduled WORK seconds
 * from wfm_details, and adherence yes/no counts from datamart_adherence_details. An outer query
 * sums these per login so each agent gets one row. The constructor resolves the DataSource once
 * through JNDI. Each call to buildAgentPerformanceGrpReportForPeriod opens its own connection,
 * binds the collected parameters in placeholder order, and refills m_vAllDetails with
 * beanAgentPerfByLeaderDetails objects sorted by last name.
 */
package jalroRio.reports;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.DataSource;

public class beanAgentPerfByLeadReport
{
    /**
     * Opened and closed inside each build call; it holds no connection between calls.
     */
    private Connection conn;
    /**
     * Stays null if the JNDI lookup fails, in which case getConnection throws, the generic catch
     * handles it and the build returns "exception".
     */
    private DataSource m_ds;

    public String firstLoginTime;
    public String lastLogoutTime;
    public long tloginTime;

    /**
     * Holds the rows from the most recent build only, because each build clears it first.
     */
    public Vector m_vAllDetails = null;
    public Vector m_gAllDetails = null;
    public Vector m_ListName = null;

    /**
     * Any lookup failure is printed and swallowed, so construction always succeeds, possibly with
     * m_ds still null.
     */
    public beanAgentPerfByLeadReport() {
		m_ds = null;
		firstLoginTime = "";
		lastLogoutTime = "";
		tloginTime = 0;
		m_vAllDetails = new Vector();
		m_gAllDetails = new Vector();
		m_ListName = new Vector();
		try {
			// Reads the component's environment naming context, under which the report DataSource
			// is bound.
			Context context = (Context)(new InitialContext()).lookup("java:comp/env");
			if (context == null) {
				throw new Exception("Boom - No Context");
			}
			m_ds = (DataSource)context.lookup(
				"jdbc/aheevaccs_report");
			if (m_ds != null) {
				System.out.println("Got Context");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    
    
    /**
     * Returns "success", "sqlException" or "exception". Dates are bound as strings and compared by
     * the database. Only "Daily", "Monthly" and "Yearly" add a date predicate and bind the date
     * placeholders.
     */
    public String buildAgentPerformanceGrpReportForPeriod (String theTeamdbid, 
    		String startDate, String endDate, String period){
                
        // Clearing first stops rows from an earlier call from mixing into this report.
        m_vAllDetails.clear();
        String theResult = "success";
        PreparedStatement stmt = null;
        Statement   stmt2 = null, 
                    stmt3 = null;
        ResultSet rs = null;
        String sqlCmd = "";
        // values bound to the query placeholders, in the order they appear
        List<String> params = new ArrayList<String>();
        
        try {
            conn = this.m_ds.getConnection();
            stmt2 = conn.createStatement();
            stmt3 = conn.createStatement();

            // The outer SELECT sums every column per login_id. Each UNION branch fills only its
            // own columns and zeros the rest, so the sums merge the three sources into one row per
            // agent.
            sqlCmd = "SELECT login_id,last_name ,first_name ," +
            		"sum(activity_time) as activity_time, " +
            		"sum(t_login) as t_login, " +
            		"sum(n_in_call_inbound) as n_in_call_inbound, " +
            		"sum(n_in_call_outbound) as n_in_call_outbound, " +
            		"sum(t_in_call_inbound) as t_in_call_inbound, " +
            		"sum(t_in_call_outbound) as t_in_call_outbound , " +
            		"sum(n_wait_for_next_call) as n_wait_for_next_call," +
            		"sum(t_wait_for_next_call) as t_wait_for_next_call , " +
            		"sum(n_wrap_up_in) as n_wrap_up_in, " +
            		"sum(t_wrap_up_in) as t_wrap_up_in, " +
            		"sum(n_wrap_up_out) as n_wrap_up_out, " +
            		"sum(t_wrap_up_out) as t_wrap_up_out, " +
            		"sum(n_single_transfer) as n_single_transfer," +
            		"sum(t_single_transfer) as t_single_transfer," +
            		"sum( n_two_step_transfer) as  n_two_step_transfer, " +
            		"sum(t_two_step_transfer) as t_two_step_transfer, " +
            		"sum(n_hold) as n_hold," +
            		"sum(t_hold) as t_hold, " +
            		"sum(n_not_ready) as n_not_ready," +
            		"sum(t_not_ready) as t_not_ready, " +
            		"sum(n_yes) as n_yes," +
            		"sum(n_no) as n_no " +
            "FROM " +
            "(SELECT sum(t_login) as t_login, " +
            		"sum(n_in_call_inbound) as n_in_call_inbound , " +
            		"sum(n_in_call_outbound) as n_in_call_outbound, " +
            		"sum(t_in_call_inbound) as t_in_call_inbound, " +
            		"sum(t_in_call_outbound) as t_in_call_outbound, " +
            		"sum(n_wait_for_next_call) as n_wait_for_next_call , " +
            		"sum(t_wait_for_next_call) as t_wait_for_next_call, " +
            		"sum(n_wrap_up_in) as n_wrap_up_in, " +
            		"sum( t_wrap_up_in) as t_wrap_up_in, " +
            		"sum(n_wrap_up_out) as n_wrap_up_out, " +
            		"sum( t_wrap_up_out) as t_wrap_up_out, " +
            		"sum(n_single_transfer) as n_single_transfer, " +
            		"sum(t_single_transfer) as t_single_transfer,"+
            		"sum( n_two_step_transfer) as  n_two_step_transfer, "+
            		" sum(t_two_step_transfer)as t_two_step_transfer, " +
            		"sum(n_hold) as n_hold,sum(t_hold) as t_hold ," +
            		"sum(n_not_ready) as n_not_ready, " +
            		"sum(t_not_ready) as t_not_ready, " +
            		"P.login_id as login_id, " +
            		"P.last_name as last_name,P.first_name as first_name," +
            		"0 as activity_time," +
            		"0 as n_yes, " +
            		"0 as n_no " +
            "FROM datamart_cmp_info_no_agg A, " +
            "cfg_person P, " +
            "wfm_team_agents T " +
            "WHERE " ;
            
            // The upper bound is endDate plus one unit of the period. With start and end on the
            // same day, the Daily filter covers that whole day up to midnight of the next one.
            if (period.compareTo ("Daily") == 0){
                sqlCmd = sqlCmd +" event_time "+
                         " >=?" +
                        " AND event_time " +
                       "<=?" +" + INTERVAL 1 DAY "; 
                params.add(startDate);
                params.add(endDate);
            } 
            else if (period.compareTo ("Monthly") == 0){
            	sqlCmd = sqlCmd +" event_time "+
                	" >=?" +
                	" AND event_time " +
                    "<=?" +" + INTERVAL 1 MONTH ";
                params.add(startDate);
                params.add(endDate);
	                  
            } else if (period.compareTo ("Yearly") == 0){
                sqlCmd = sqlCmd +"  event_time "+
                        " >=?" +
                		" AND  event_time " +
                        "<=?" +" + INTERVAL 1 YEAR ";
                params.add(startDate);
                params.add(endDate);
            }
            
            // The team placeholder comes after the two date placeholders in the text, so
            // theTeamdbid must be added to params after the dates.
            sqlCmd = sqlCmd + " AND   A.agent_id = P.login_id "+
            "AND P.dbid = T.agent_dbid AND T.TEAM_DBID = ?"+
            		 " GROUP BY P.LOGIN_ID "+
             "UNION "+
               "SELECT  0, 0,0,0,0,0,0,0,0,0,0,0,0,0,0," +
               		"0,0,0,0, P.login_id,P.last_name,P.first_name, sum(" +
               		"UNIX_TIMESTAMP(end_time) - UNIX_TIMESTAMP(start_time)" +
               		") as ACTIVITY_TIME,0 as n_yes,0 as n_no "+
               		"FROM `wfm_details` W, `cfg_person` P," +
               		"wfm_team_agents T " +
               		"WHERE " ;
            // Binds T.TEAM_DBID of the first branch; params order must track placeholder order
            // exactly.
            params.add(theTeamdbid);
               		
            // Start is tested on start_time and end on end_time, so a WORK activity counts only if
            // it lies entirely inside the widened window.
            if (period.compareTo ("Daily") == 0){
                sqlCmd = sqlCmd +" start_time "+
                " >=?" +
                " AND  end_time " +
                "<=?" +" + INTERVAL 1 DAY "; 
                params.add(startDate);
                params.add(endDate);
            } 
            else if (period.compareTo ("Monthly") == 0){
            	sqlCmd = sqlCmd +"  start_time "+
                " >=?" +
                " AND  end_time " +
                "<=?" +" + INTERVAL 1 MONTH ";
                params.add(startDate);
                params.add(endDate);
            	
                  
            } else if (period.compareTo ("Yearly") == 0){
            	sqlCmd = sqlCmd +"  start_time "+
                " >=?" +
                " AND  end_time " +
                "<=?" +" + INTERVAL 1 YEAR ";
                params.add(startDate);
                params.add(endDate);
            }
            
            
            // Only WORK activities count toward scheduled time. The third branch joins team
            // members (e1 joined to cfg_person as d1) to adherence totals (e2) with an inner join,
            // so agents without adherence rows get no row from it.
            sqlCmd = sqlCmd + " AND   W.agent_dbid = P.dbid "+
            		"AND P.DBID = T.agent_dbid AND T.TEAM_DBID = ?"+ 
            		" and activity_type = 'WORK' GROUP BY P.LOGIN_ID "+
              "UNION "+
           
             "select 0,0,0,0,0,0,0,0,0,0," +
             "0,0,0,0,0,0,0,0,0, d1.login_id, LAST_NAME,FIRST_NAME, 0, n_yes, n_no " +
             "FROM (SELECT * FROM " +
             "(SELECT agent_dbid FROM wfm_team_agents WHERE team_dbid=?) as e1 inner join cfg_person on agent_dbid=dbid) as d1 " +
             	"inner join (SELECT login_id, sum(n_yes) as n_yes, sum(n_no) as n_no " +
             	"FROM datamart_adherence_details WHERE ";
            // Two team ids follow: the first for T.TEAM_DBID of the second branch, the second for
            // team_dbid in the e1 subquery, in the order they appear in the text.
            params.add(theTeamdbid);
            params.add(theTeamdbid);
            
         	if (period.compareTo ("Daily") == 0){
                    sqlCmd = sqlCmd +" event_time "+
                    " >=?" +
                    " AND event_time " +
                    "<=?" +" + INTERVAL 1 DAY "; 
                    params.add(startDate);
                    params.add(endDate);
	            } 
	            else if (period.compareTo ("Monthly") == 0){
	                 sqlCmd = sqlCmd +" event_time "+
	                 " >=?" +
	                 " AND event_time " +
	                 "<=?" +" + INTERVAL 1 MONTH ";
	                 params.add(startDate);
	                 params.add(endDate);
	            } 
	            else if (period.compareTo ("Yearly") == 0){
	            	sqlCmd = sqlCmd +"  event_time "+
	                " >=?" +
	                " AND  event_time " +
	                "<=?" +" + INTERVAL 1 YEAR ";
	            	params.add(startDate);
	            	params.add(endDate);
	            }
      	            
     	            // The innermost GROUP BY builds e2's per-login totals; the final GROUP BY
     	            // belongs to the outer query over t1.
     	            sqlCmd = sqlCmd +"group by login_id" +
     	            		") as e2 on d1.login_id=e2.login_id) " +
     	            		"as t1 group by login_id";
         
          // Prints the full SQL with placeholders to standard output on every call.
          System.out.println ("\n"+sqlCmd);
          
          stmt = conn.prepareStatement(sqlCmd);
          // JDBC parameter indexes start at 1, so list index i binds to placeholder i + 1.
          for (int i = 0; i < params.size(); i++) {
              stmt.setString(i + 1, params.get(i));
          }
          rs = stmt.executeQuery();
          System.out.println ("Building agent performance for team leader: " + theTeamdbid
     			 	            +" from " + startDate + " to " + endDate + "  "+period);
            // These hold only the current row's values and are overwritten on every iteration;
            // nothing accumulates across agents.
            long T_ScheduledTime=0, T_LoginTime=0, T_Outbound=0, T_Inbound=0, T_TWaiting=0,
 		    	 T_WrapUpIn=0, T_WrapUpOut=0, T_TWrapUpIn=0, T_TWrapUpOut=0,TalkTimeInbound=0, TalkTimeOutbound=0,
 		    	 T_SingleTransfer=0, T_TSingleTransfer=0, T_TwoStepTransfer=0, T_TTwoStepTransfer=0,
 				 T_Hold=0, T_OnHold=0, T_Not_Ready=0, T_t_NotReady=0, T_yes=0, T_no=0;

 		// The outer GROUP BY yields one row per login_id present in any branch.
 		while (rs.next()) {
 			String AgentLogin = rs.getString("login_id");
 			String AgentName =rs.getString("last_name");
 			String AgentName_first =rs.getString("first_name");
 			T_LoginTime = rs.getLong("t_login");
 			T_Inbound = rs.getLong("n_in_call_inbound");
 			T_Outbound = rs.getLong("n_in_call_outbound");
 			TalkTimeInbound = rs.getLong("t_in_call_inbound");
 			TalkTimeOutbound = rs.getLong("t_in_call_outbound");
 			T_TWaiting = rs.getLong("t_wait_for_next_call");
 			T_WrapUpIn = rs.getLong("n_wrap_up_in");
 			T_TWrapUpIn = rs.getLong("t_wrap_up_in");
 			T_WrapUpOut = rs.getLong("n_wrap_up_out");
 			T_TWrapUpOut = rs.getLong("t_wrap_up_out");
 			T_ScheduledTime = rs.getLong("activity_time");
 			T_SingleTransfer = rs.getLong("n_single_transfer");
 			T_TSingleTransfer = rs.getLong("t_single_transfer");
 			T_TwoStepTransfer = rs.getLong("n_two_step_transfer");
 			T_TTwoStepTransfer = rs.getLong("t_two_step_transfer");
 			T_OnHold = rs.getLong("t_hold");
 			T_Hold = rs.getLong("n_hold");
 			T_Not_Ready = rs.getLong("n_not_ready");
 			T_t_NotReady = rs.getLong("t_not_ready");
 			T_yes = rs.getLong("n_yes");
 			T_no = rs.getLong("n_no");
 			
 			beanAgentPerfByLeaderDetails theDetails = new beanAgentPerfByLeaderDetails();
            // The object is added before its fields are set; the vector holds the same reference,
            // so it sees the filled values.
            m_vAllDetails.add(theDetails);
            theDetails.agentLastName = AgentName;
            // Full name is stored as "Last,First" with no space.
            theDetails.agentFullName = AgentName + "," + AgentName_first;
            theDetails.agentId= AgentLogin;
            theDetails.totalLoginTime = T_LoginTime;
            theDetails.Scheduled = T_ScheduledTime;
            theDetails.n_Inbound = T_Inbound;
            theDetails.n_Outbound = T_Outbound;
            theDetails.totalTalkTimeInbound = TalkTimeInbound;
            theDetails.totalTalkTimeOutbound = TalkTimeOutbound;
            theDetails.n_WrapUpIn = T_WrapUpIn;
            theDetails.t_WrapUpIn = T_TWrapUpIn;
            theDetails.n_WrapUpOut = T_WrapUpOut;
            theDetails.t_WrapUpOut = T_TWrapUpOut;
            theDetails.TotalWaittingTime =T_TWaiting;
            theDetails.n_single_transfer = T_SingleTransfer;
            theDetails.t_single_transfer = T_TSingleTransfer;
            theDetails.n_two_step_transfer = T_TwoStepTransfer;
            theDetails.t_two_step_transfer =T_TTwoStepTransfer;
            theDetails.t_hold =T_OnHold;
            theDetails.n_hold  =T_Hold;
            theDetails.n_Not_Ready = T_Not_Ready;
            theDetails.t_Not_Ready = T_t_NotReady;
            theDetails.n_yes =T_yes;
            theDetails.n_no =T_no;
          }  
          
          // Sorting uses beanAgentPerfByLeaderDetails.compareTo, which orders by last name
          // ignoring case.
          Collections.sort(this.m_vAllDetails);
          rs.close();
          if (rs != null) { rs.close(); rs = null; }
          
          // Setting each handle to null after closing keeps the finally block from closing it a
          // second time.
          stmt.close(); stmt = null;
          stmt2.close(); stmt2 = null;
          stmt3.close(); stmt3 = null;
          conn.close(); conn = null;    
        } catch(SQLException sqlE) {
               sqlE.printStackTrace();
               theResult = "sqlException";
        } catch(Exception ex) {
               ex.printStackTrace();
               theResult = "exception";
        } finally {
               try {
                  if (stmt != null) { stmt.close(); stmt = null; }
                  if (stmt2 != null) { stmt2.close(); stmt2 = null; }
                  if (stmt3 != null) { stmt3.close(); stmt3 = null; }
                  if (conn != null) { conn.close(); } 
               } catch(Exception ex) {
            	   ex.printStackTrace();
               }
        }
        return theResult;
    }
    
}
