package jalroRio.reports;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.DataSource;

/**
 * Report bean whose build methods run their queries and leave the results in public fields for the
 * caller to read.
 */
public class beanAgentReport {
	private Connection conn;
	

	private DataSource m_ds = null;
	
	public String  firstLoginTime    = "";
	public String  lastLogoutTime    = "";
	public long    tloginTime       = 0;
	
	public Vector  m_vAllDetails = new Vector(); 
	public Vector  m_gAllDetails = new Vector(); 
	
	public Vector  m_ListName   = new Vector(); 		

	/**
	 * DEBUG is on by default, so the getters and the report builder print to standard output.
	 */
	boolean DEBUG = true;
	boolean DEBUG_EXT = false;

	/**
	 * Failures in the JNDI lookup or in driver loading are only printed. The object is still
	 * built, with m_ds left null if the lookup failed.
	 */
	public beanAgentReport() {
		// look up the report data source through JNDI
		try {
			Context lContext = (Context) (new InitialContext()).lookup("java:comp/env");
			if (lContext == null) {
				throw new Exception("Boom - No Context");
			}
			m_ds = (DataSource) lContext.lookup("jdbc/aheevaccs_report");

			if ((m_ds != null) && DEBUG) {
				System.out.println("Got Context");
			}		
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
	
		// load the MySQL driver
		try {
			// Loading the MySQL driver class registers it with DriverManager, which openConnection
			// relies on. The data-source methods do not need it.
			Class.forName("com.mysql.jdbc.Driver").newInstance();
			if (DEBUG) {
				System.out.println("Creating a new instance of beanAgentReport");
			}
		} 
		catch (ClassNotFoundException ex) {
			// handle the error
			ex.printStackTrace();
		}
		catch (InstantiationException ex) {
			// handle the error
			ex.printStackTrace();
		}
		catch (IllegalAccessException ex) {
			// handle the error
			ex.printStackTrace();
		}		
		catch (Exception ex) {
			// handle the error
			ex.printStackTrace();
		}
	}


	public static void main(String[] args) {
		new beanAgentReport();
	}


	private void openConnection() {
		// The connection is stored in the conn field. On failure the error is printed and the
		// field keeps its previous value.
		try {
			// Setup the connection with the DB
			// @todo Should read the next line's string from some property or config file to facilitate the configuration
			conn = DriverManager.getConnection("jdbc:mysql://192.168.10.207/reports_prd?user=report_user&password=CHANGE_ME");

			if (DEBUG) {
				System.out.println("Connection to reports_prd DB successfull");
			}		
		}
		catch (SQLException ex) {
			// handle any errors
			ex.printStackTrace();
		}
	}


	/**
	 * This function first establishes a connection with the DB, then builds an
	 * sql query based on the input params.
	 *
	 * It defines the first and last login time for a given agent for a given time
	 * interval.
	 *
	 * @param agentId represents the agentId to build the report for
	 * @param startDate represents the starting date for the period to build the report for
	 * @param endDate represents the end date for the period to build the report for
	 */
	public void buildFirstAndLastLoginTime(String agentId, String startDate, String endDate) {
    	PreparedStatement stmt = null;
		ResultSet result  = null;
 	 	// The connection lives in the conn field rather than a local, and this overwrites any
 	 	// reference openConnection left there.
 	 	conn = null;

		// If the second query fails, firstLoginTime is already updated while lastLogoutTime keeps
		// the value from the previous call.
		try {
         	conn = m_ds.getConnection();

			// prepare the string to be used to define the first login time
			String sqlCmd = "SELECT min(event_time) as firstLogin ";
			sqlCmd = sqlCmd + "FROM datamart_agent_details WHERE agent_id = ?";
			// Both bounds are inclusive. The dates are passed as strings for the database to
			// compare with event_time.
			sqlCmd = sqlCmd + " AND event_time >= ?";
			sqlCmd = sqlCmd + " AND  event_time  <= ?"; 
			sqlCmd = sqlCmd + "  AND event='LOGIN'";
			
			if (DEBUG_EXT){
				System.out.println("buildFirstAndLastLoginTime sqlCmd first login-----"+ sqlCmd);
			}
			// prepare the statement to be executed
			stmt = conn.prepareStatement(sqlCmd);
			stmt.setString(1, agentId);
			stmt.setString(2, startDate);
			stmt.setString(3, endDate);
			result = stmt.executeQuery();
			// min() over no matching rows still returns one row holding NULL, so "unknown" comes
			// from the null check rather than the else branch.
			if (result.next()) {
				firstLoginTime = result.getString("firstLogin");
				firstLoginTime = (firstLoginTime == null ? "unknown" : firstLoginTime);
			} else {
				firstLoginTime = "unknown";
			}

			// prepare the string to be used to define the last logout time
			sqlCmd = "SELECT max(event_time) as lastEvent ";
			sqlCmd = sqlCmd + "FROM datamart_agent_details WHERE agent_id = ?";
			sqlCmd = sqlCmd + " AND event_time >= ?";
			sqlCmd = sqlCmd + " AND  event_time  <= ?"; 
			sqlCmd = sqlCmd + "  " ;
			sqlCmd = sqlCmd + " AND event='LOGOUT' ";

			if (DEBUG_EXT){
				System.out.println("buildFirstAndLastLoginTime sqlCmd last logout -----"+ sqlCmd);
			}

			// Closing the first statement also closes its result set before the variable is
			// reused.
			stmt.close();
			stmt = conn.prepareStatement(sqlCmd);
			stmt.setString(1, agentId);
			stmt.setString(2, startDate);
			stmt.setString(3, endDate);
			result = stmt.executeQuery();
			if (result.next()) {
				lastLogoutTime = result.getString("lastEvent");
				lastLogoutTime = (lastLogoutTime == null ? "unknown" : lastLogoutTime);
			} else {
				firstLoginTime = "unknown";
			}

			// Each resource is nulled right after closing, so the finally block closes only what
			// an exception left open.
			result.close();
			result = null;

			stmt.close();
			stmt = null;

			conn.close();
			conn = null;
		}
		catch (SQLException ex) {
			// handle any errors
			ex.printStackTrace();
		}
		catch (Exception e) {	
			e.printStackTrace();
		} finally {
			try{
				if (stmt != null) stmt.close();
				if (result != null) result.close();
				if (conn != null) conn.close();
			} catch ( Exception E){
				E.printStackTrace();
			}
		}
  	    
	}

	/**
	 * Getter Method
	 *
	 * @return String containing the last asked for agent report's first login time
	 */
	public String getfirstLoginTime() {
		// Returns the value from the latest buildFirstAndLastLoginTime call, or "" before any
		// call.
		if (DEBUG){
			System.out.println("getfirstLoginTime : First login time [" + firstLoginTime + "]");
		}
		return firstLoginTime;
	}

	/**
	 * Getter Method
	 *
	 * @return String containing the last asked for agent report's last logout time
	 */
	public String getLastLogoutTime() {
		if (DEBUG){
			System.out.println("getfirstLoginTime : Last logout time [" + lastLogoutTime + "]");
		}
		return lastLogoutTime;
	}

	/**
	 * This method retrieves the agent's first and last name from the
	 * CFG_PERSON table.
	 *
	 * @todo Avoid Hard Coded column names
	 * @todo set previous debugging messages under a DEBUG flag
	 *
	 * @param loginID representing the agentID and in our case the agentLoginAccount
	 * @return name of the agent (LastName, FirstName)
	 */
	public String getAgentFullName(String loginID) {
		// Returned unchanged when no row matches or any error occurs.
		String agentName = "";
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs  = null;

		 try {
			// build the selection string to be used for the DB
			String buff =  "SELECT FIRST_NAME,LAST_NAME FROM cfg_person WHERE LOGIN_ID=?";
		 	conn = m_ds.getConnection();
		 	 		 
		 	stmt = conn.prepareStatement(buff);
		 	stmt.setString(1, loginID);

			rs = stmt.executeQuery();
			if (rs.next()) {
				String lName = rs.getString("LAST_NAME");
				lName = (lName == null ? "" : lName);
				String fName = rs.getString("FIRST_NAME");
				fName = (fName == null ? "" : fName);
				// A NULL name part becomes empty, so a missing first name still gives the last
				// name followed by ", ".
				agentName = lName + ", " + fName;
			}

			rs.close();
			rs = null;

			stmt.close();
			stmt = null;

			conn.close();
			conn = null;

		 }
		 catch (SQLException ex) {
			 // handle any errors
			 ex.printStackTrace();
		 }
		 catch (Exception e) {	
			 e.printStackTrace();
		 } finally {
			try{
				if (stmt != null) stmt.close();
				if (rs != null) rs.close();
				if (conn != null) conn.close();
			} catch ( Exception E){
			   E.printStackTrace();
			}
		 }
		 
		 return agentName;
	}


	/**
	 * This method retrieves the information requested for the report. The
	 * information retrieved is then saved inside of a vector for future
	 * display. Saving it into a vector like this doesn't force the looping upon
	 * the resultSet twice. Moreover, the vector's elements comprise their own
	 * members which can be easily used for graph or other types of displays
	 *
	 * @todo Avoid Hard Coded column names
	 * @todo set previous debugging messages under a DEBUG flag
	 * @todo Separate Concerns
	 *
	 * @param agentId representing the agentID and in our case the agentLoginAccount
	 * @param period the period for which the report is requested (daily, monthly or yearly)
	 * @param startDate represents the starting date for the period to build the report for
	 * @param endDate represents the end date for the period to build the report for
	 * @return String containing the status of the operation
	 * 				'success'
	 *				'sqlException'
	 *				'exception'
	 */
	public String buildAgentReportForPeriod(String agentId, String period, String startDate, String endDate) {

		Connection  conn   = null;
		PreparedStatement stmt = null;
		// Each call discards the previous report and total, so the bean holds only the last
		// requested report.
		m_vAllDetails.clear();
		beanAgentDetails agentDetails = null;
		ResultSet   result = null;
		// Running total of t_login over every booked row, Monthly 00:00 rows included.
		tloginTime = 0;

		String status =  "success" ;

		String tempHour = "" ;
		String tempDay =  "" ; 
		String tempDayOfMonth = "" ;
		String tempMonth = "" ;
		String tempYear  = "" ;

		String groupBy = "";
		if (DEBUG_EXT){
		System.out.println("buildAgentReportForPeriod:  Start");
		}
		// Any other period leaves groupBy empty. No entry is then ever opened, so the list stays
		// empty while the status stays "success". A null period throws here, outside the try,
		// straight to the caller.
		if (period.compareTo("Daily")==0){
			groupBy = " GROUP BY  evyear, evmonth, evday, evhour ORDER BY lEventTime" ; 
		}
		if (period.compareTo("Monthly")==0){
			// Monthly splits each day into two groups: events stamped exactly 00:00, where the
			// expression is true, and all the rest. The loop below books the 00:00 group to the
			// day that just ended.
			groupBy = " GROUP BY  evyear, evmonth, evday, evhour='00' and evmin='00' ORDER BY lEventTime ";
		}
		if (period.compareTo("Yearly")==0){
			groupBy = " GROUP BY  evyear, evmonth ORDER BY lEventTime ";
		}

		String sqlCmd = " select" ;
			

		sqlCmd = sqlCmd + " grp_dbid, evyear, evmonth, evday, evhour, evmin, t_login, n_login, n_logout, n_in_call_inbound,"; 
			sqlCmd = sqlCmd + " n_in_call_outbound, t_in_call_inbound, t_in_call_outbound,";
			sqlCmd = sqlCmd + " n_wait_for_next_call, t_wait_for_next_call,";
			sqlCmd = sqlCmd + " n_wrap_up_in, t_wrap_up_in, n_wrap_up_out, t_wrap_up_out,";
			sqlCmd = sqlCmd + " n_single_transfer, t_single_transfer, n_two_step_transfer,";
			sqlCmd = sqlCmd + " t_two_step_transfer, n_hold, t_hold, n_not_ready, t_not_ready,";
			// non_prod_wrap is wrap-up time above the group's allowance: count × (average wrap-up
			// − max_wrap), floored at 0. A zero count uses average 0, which avoids dividing by
			// zero. Example: 4 wrap-ups totalling 200 with max_wrap 30 give 4 × (50 − 30) = 80. A
			// NULL max_wrap makes the condition NULL, so the result is 0.
			sqlCmd = sqlCmd + " non_prod_nrr, if(((n_wrap_up_in+n_wrap_up_out)* (if((n_wrap_up_in+n_wrap_up_out)>0,(t_wrap_up_in+t_wrap_up_out)/(n_wrap_up_in+n_wrap_up_out),0)-max_wrap))>0,";
			sqlCmd = sqlCmd + " (n_wrap_up_in+n_wrap_up_out)* (if((n_wrap_up_in+n_wrap_up_out)>0,(t_wrap_up_in+t_wrap_up_out)/(n_wrap_up_in+n_wrap_up_out),0)-max_wrap),0) as non_prod_wrap";
		sqlCmd = sqlCmd + " from";
			sqlCmd = sqlCmd + " (select t1.grp_dbid, n_login, n_logout, t_login, n_in_call_inbound,";
			sqlCmd = sqlCmd + " n_in_call_outbound, t_in_call_inbound, t_in_call_outbound,";
			sqlCmd = sqlCmd + " n_wait_for_next_call, t_wait_for_next_call,";
			sqlCmd = sqlCmd + " n_wrap_up_in, t_wrap_up_in, n_wrap_up_out, t_wrap_up_out,";
			sqlCmd = sqlCmd + " n_single_transfer, t_single_transfer, n_two_step_transfer,";
			sqlCmd = sqlCmd + " t_two_step_transfer, n_hold, t_hold, n_not_ready, t_not_ready,";
			sqlCmd = sqlCmd + " non_prod_nrr, t1.evyear, t1.evmonth, t1.evday, t1.evhour, t1.evmin ";
	        sqlCmd = sqlCmd + " from (";
    	   	sqlCmd = sqlCmd + " SELECT event_time,UNIX_TIMESTAMP(event_time) lEventTime,";
        	sqlCmd = sqlCmd + " sum(n_login) as n_login, sum(n_logout) as n_logout, sum(t_login) as t_login, sum(n_in_call_inbound) as n_in_call_inbound , sum(n_in_call_outbound) as n_in_call_outbound,";
	        sqlCmd = sqlCmd + " sum(t_in_call_inbound) as t_in_call_inbound, sum(t_in_call_outbound) as t_in_call_outbound,";
		    sqlCmd = sqlCmd + " sum(n_wait_for_next_call) as n_wait_for_next_call ,sum(t_wait_for_next_call) as t_wait_for_next_call, sum(n_wrap_up_in) as n_wrap_up_in, sum( t_wrap_up_in) as t_wrap_up_in,   sum(n_wrap_up_out) as n_wrap_up_out, sum( t_wrap_up_out) as t_wrap_up_out,";
	        sqlCmd = sqlCmd + " sum(n_completed_single_transfer) as n_single_transfer,sum(t_single_transfer) as t_single_transfer,sum( n_two_step_transfer) as  n_two_step_transfer,  sum(t_two_step_transfer)as t_two_step_transfer, ";
		    sqlCmd = sqlCmd + " sum(n_hold) as n_hold,sum(t_hold) as t_hold ,sum(n_not_ready) as n_not_ready, sum(t_not_ready) as t_not_ready,  P.login_id as login_id, grp_dbid,";
		    sqlCmd = sqlCmd + " DATE_FORMAT(event_time,'%Y') evyear,";
	        sqlCmd = sqlCmd + " DATE_FORMAT(event_time,'%m') evmonth,";
		    sqlCmd = sqlCmd + " DATE_FORMAT(event_time,'%d') evday, ";
		    sqlCmd = sqlCmd + " DATE_FORMAT(event_time,'%H') evhour, ";
		    sqlCmd = sqlCmd + " DATE_FORMAT(event_time,'%i') evmin ";
	        // The inner join with cfg_person drops the events of an agent who has no cfg_person
	        // row, so such an agent gets an empty report.
	        sqlCmd = sqlCmd + " FROM datamart_cmp_info_no_agg A USE INDEX(EVENT_TIME,AGENT_ID) inner join  cfg_person P USE INDEX(cfg_person_LOGIN_ID) on A.AGENT_ID = P.LOGIN_ID and A.agent_id=?";
	        sqlCmd = sqlCmd + " And event_time >= ?";
		    sqlCmd = sqlCmd + " AND event_time <=? " + groupBy + " ) as t1";
    	    sqlCmd = sqlCmd + " left join";
        	sqlCmd = sqlCmd + " (select grp_dbid, UNIX_TIMESTAMP(event_time) lEventTime,";
        	// Only not-ready time whose reason has in_productivity=0 counts. Buckets with no such
        	// rows get NULL from the left join, which getLong reads as 0.
        	sqlCmd = sqlCmd + " Sum(if(not_ready_reason in (select name from cfg_not_ready_reason where in_productivity=0),t_not_ready,0)) as non_prod_nrr,";
	   			sqlCmd = sqlCmd + " DATE_FORMAT(event_time,'%Y') evyear,";
	        	sqlCmd = sqlCmd + " DATE_FORMAT(event_time,'%m') evmonth,";
		    	sqlCmd = sqlCmd + " DATE_FORMAT(event_time,'%d') evday, ";
		    	sqlCmd = sqlCmd + " DATE_FORMAT(event_time,'%H') evhour, DATE_FORMAT(event_time,'%i') evmin ";
	        sqlCmd = sqlCmd + " from datamart_not_ready_reason";
    	    sqlCmd = sqlCmd + " where";
        	sqlCmd = sqlCmd + " event_time >= ? AND";
        	sqlCmd = sqlCmd + " event_time <=?";
         	sqlCmd = sqlCmd + " AND agent_id = ?"; 
		    sqlCmd = sqlCmd + " " + groupBy  + ") as t2";
	            
	    	// The join keys mirror groupBy so each t1 bucket meets the not-ready bucket of the
	    	// same period. For Monthly the 00:00 flag is compared on both sides, so midnight
	    	// groups pair only with midnight groups.
	    	if (period.compareTo("Daily")==0)
	    		sqlCmd = sqlCmd + " on  (t1.evyear=t2.evyear and t1.evmonth=t2.evmonth and t1.evday=t2.evday and  t1.evhour=t2.evhour) ";
	    	else if (period.compareTo("Monthly")==0)
	       		sqlCmd = sqlCmd + " on  (t1.evyear=t2.evyear and t1.evmonth=t2.evmonth and t1.evday=t2.evday and (t1.evhour='00' and t1.evmin='00')=(t2.evhour='00' and t2.evmin='00')) ";
	       	if (period.compareTo("Yearly")==0)
	    		sqlCmd = sqlCmd + " on  (t1.evyear=t2.evyear and t1.evmonth=t2.evmonth) ";

	sqlCmd = sqlCmd + " ) as t3"; 
	sqlCmd = sqlCmd + " left JOIN" ; 

		sqlCmd = sqlCmd + " (select dbid, max_wrap_up_time_for_productivity as max_wrap";
        sqlCmd = sqlCmd + " from `cfg_agent_group`";
        sqlCmd = sqlCmd + " ) as t4";
	sqlCmd = sqlCmd + " on grp_dbid=dbid" ; 

	    		
	   	try {
				// If the constructor got no data source, this throws and the call ends with status
				// "exception".
				conn = m_ds.getConnection();

	   			stmt = conn.prepareStatement(sqlCmd);
	   			// parameters in query order: t1 agent/start/end, t2 start/end/agent
	   			stmt.setString(1, agentId);
	   			stmt.setString(2, startDate);
	   			stmt.setString(3, endDate);
	   			stmt.setString(4, startDate);
	   			stmt.setString(5, endDate);
	   			stmt.setString(6, agentId);

	   			result = stmt.executeQuery();

	   			if (stmt!=null){
					if (DEBUG_EXT){
						System.out.println("buildAgentReportForPeriod: Stat non null");
					}
	   			}

	   			if (result==null){
					if (DEBUG_EXT){
						System.out.println("buildAgentReportForPeriod: result is  NULL ");
					}
	   			}

   				if (DEBUG) {
   					System.out.println("buildAgentReportForPeriod : sqlCmd [" + sqlCmd + "]");
				}
				// A new entry opens when the hour, day or month differs from the previous row, so
				// the loop depends on rows arriving in time order.
				while (result.next()) {
					long nLogin     = result.getLong("n_login");
					long tLogin     = result.getLong("t_login");
					long nInbound		 = result.getLong("n_in_call_inbound");
					long tInbound		 = result.getLong("t_in_call_inbound");
					long nOutbound	 = result.getLong("n_in_call_outbound");
					long tOutbound	 = result.getLong("t_in_call_outbound");
					long nNotReady	 = result.getLong("n_not_ready");
					long tNotReady	 = result.getLong("t_not_ready");
					long nWait		 = result.getLong("n_wait_for_next_call");
					long tWait		 = result.getLong("t_wait_for_next_call");
					long nWrapUpIn	 = result.getLong("n_wrap_up_in");
					long tWrapUpIn  = result.getLong("t_wrap_up_in");
					long nWrapUpOut =  result.getLong("n_wrap_up_out");
					long tWrapUpOut =  result.getLong("t_wrap_up_out");
					long nHold      = result.getLong("N_HOLD");
					long tHold      = result.getLong("T_HOLD");
					long non_prod_wrap      = result.getLong("non_prod_wrap");
					long non_prod_nrr      = result.getLong("non_prod_nrr");
					
					if (agentDetails!=null){
						if (((period.compareTo("Monthly")==0) && result.getString("evhour").equals("00") && result.getString("evmin").equals("00"))){

							agentDetails.n_login    += nLogin;
							agentDetails.n_NotReady += nNotReady; 
							agentDetails.n_Outbound += nOutbound; 
							agentDetails.n_Inbound  += nInbound; 
							agentDetails.n_Wait     += nWait; 
							agentDetails.n_Wrap_up_in += nWrapUpIn; 
							agentDetails.n_Wrap_up_out += nWrapUpOut; 
							agentDetails.n_hold += nHold; 
							
							agentDetails.totalHoldTime      += tHold; 
							agentDetails.totalLoginTime     += tLogin; 
							agentDetails.totalNotReadyTime  += tNotReady; 
							agentDetails.totalTalkTimeInbound += tInbound; 
							agentDetails.totalTalkTimeOutbound += tOutbound; 
							agentDetails.totalWaitTime += tWait; 
							agentDetails.totalWrapUpTime += tWrapUpIn; 
							agentDetails.totalWrapUpTime += tWrapUpOut; 
							agentDetails.non_prod_wrap += non_prod_wrap; 
							agentDetails.non_prod_nrr += non_prod_nrr; 
							tloginTime+=tLogin; 
         
							System.out.println("\n Period: "+agentDetails.time+" period.totalLoginTime:"+agentDetails.totalLoginTime);
						}
					
					
					}

					if (period.compareTo("Daily")==0){							
						if (DEBUG_EXT){
							System.out.println("buildAgentReportForPeriod: hour["+result.getString("evhour")+"] day["+result.getString("evday")+"] "+ tWait +"\n"); 
						}

						if ((result.getString("evhour").compareTo(tempHour)!=0) || (result.getString("evday").compareTo(tempDay)!=0)){
							
							agentDetails    = new beanAgentDetails();
							m_vAllDetails.add(agentDetails);
							
							if (result.getString("evday").compareTo(tempDay)!=0){
								// The first hour of a new day carries the date, and later hours of
								// the same day show only the hour range. Example: evhour "09"
								// gives "09h-10h", and "23" gives "23h-24h".
								agentDetails.time = result.getString("evyear")+"-"+result.getString("evmonth")+"-"+result.getString("evday")+" : "+result.getString("evhour")+"h-"+ (Integer.parseInt(result.getString("evhour"))+1)+"h";
							}
							else{
								agentDetails.time = result.getString("evhour")+"h-"+ (Integer.parseInt(result.getString("evhour"))+1)+"h";
								System.out.println("\n Adding New hour: "+agentDetails.time+" tempHour:"+tempHour+" tempDay:"+tempDay+" period.totalLoginTime:"+agentDetails.totalLoginTime);

							}				
							tempHour = result.getString("evhour");
							tempDay  = result.getString("evday");
						}

					}
					if (period.compareTo("Monthly")==0){							
						if (result.getString("evmonth").compareTo(tempMonth)!=0){
							tempMonth =  result.getString("evmonth");
						}
			
						// tempMonth was just set to this row's month, so only a change of day
						// opens a new Monthly entry.
						if ((result.getString("evday").compareTo(tempDayOfMonth)!=0) && (result.getString("evmonth").compareTo(tempMonth)==0)){
							tempDayOfMonth = result.getString("evday");
							agentDetails    = new beanAgentDetails();
							m_vAllDetails.add(agentDetails);
							agentDetails.time = result.getString("evyear")+"-"+result.getString("evmonth")+"-"+result.getString("evday");
						}
					}
				
					if (period.compareTo("Yearly")== 0){
			
						if (result.getString("evyear").compareTo(tempYear) != 0){
							tempYear =  result.getString("evyear");

						} 			
						// Yearly entries are per month. An entry opens on a month change alone,
						// whatever tempYear holds.
						if (result.getString("evmonth").compareTo(tempMonth)!=0){
							tempMonth =  result.getString("evmonth");
							agentDetails    = new beanAgentDetails();
							m_vAllDetails.add(agentDetails);
							agentDetails.time = result.getString("evyear")+"-"+result.getString("evmonth");
						}
					}
					// Every row except a Monthly 00:00 row is added to the current entry. The
					// 00:00 row was already booked above, so leaving it out here stops it counting
					// twice.
					if ((period.compareTo("Daily")==0) || (period.compareTo("Yearly")==0) || ((period.compareTo("Monthly")==0) && (!result.getString("evhour").equals("00") || !result.getString("evmin").equals("00")))){
			
						agentDetails.n_login     += nLogin;
						agentDetails.n_NotReady  += nNotReady; 
						agentDetails.n_Outbound  += nOutbound; 
						agentDetails.n_Inbound   += nInbound; 
						agentDetails.n_Wait      += nWait; 
						agentDetails.n_Wrap_up_in += nWrapUpIn; 
						agentDetails.n_Wrap_up_out += nWrapUpOut; 
						agentDetails.n_hold += nHold; 
						
						agentDetails.totalHoldTime      += tHold; 
						agentDetails.totalLoginTime     += tLogin; 
						agentDetails.totalNotReadyTime  += tNotReady; 
						agentDetails.totalTalkTimeInbound += tInbound; 
						agentDetails.totalTalkTimeOutbound += tOutbound; 
						agentDetails.totalWaitTime += tWait; 
						agentDetails.totalWrapUpTime += tWrapUpIn; 
						agentDetails.totalWrapUpTime += tWrapUpOut; 
						agentDetails.non_prod_wrap += non_prod_wrap; 
						agentDetails.non_prod_nrr += non_prod_nrr; 
						
						tloginTime+=tLogin; 
						
					}
					
					

				}

				result.close();
				result = null;

				stmt.close();
				stmt = null;

				conn.close();
				conn = null;
								
			}
			catch (SQLException ex) {
				// handle any errors
				System.out.println("[agentReport] An error occurred : [" + ex.getMessage() + "]");
				// SQL failures show only in the returned status and a printed message.
				// m_vAllDetails keeps whatever entries were booked before the failure.
				status = "sqlException" ;
			}
			catch (Exception e) {	
				e.printStackTrace();
				status = "exception" ;
			} finally {
				try {
	   	   			if (stmt != null) stmt.close();
					if (result != null) result.close();
					if (conn != null) conn.close();
				} catch (Exception E){
					E.printStackTrace();
				}
			}
		
			return (status);
	}
}
