/*
 * Builds one agent's activity report from a MySQL reporting database, reached through a JNDI
 * DataSource that the constructor looks up. Each query method opens its own connection into the
 * shared conn field and runs a parameterized query limited to one agent id and an inclusive
 * event_time range. Results go into public fields that the caller reads afterwards: Detail_vector
 * holds one beanAgentGlobalInfo per hour, day or month slot, mapNrr holds not-ready totals keyed
 * by slot and reason, m_vAllNRR holds the distinct reason names, and firstLoginTime/lastLogoutTime
 * hold the login bounds. The period string "Daily", "Monthly" or "Yearly" sets the slot size, and
 * buildAgentDetailsInfosForPeriod fills the login bounds by calling buildFirstAndLastLoginTime.
 * Exceptions are caught and printed, and the three collection builders report failure through a
 * returned status string.
 */
package jalroRio.reports;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.DataSource;

/**
 * An instance keeps results between calls, and each collection builder clears its own collection
 * first, so a failed query leaves that collection empty or partly filled, not holding the previous
 * result.
 */
public class beanAgentDetailsInfoReport {
	
	/**
	 * Shared by every query method and reassigned on each call; methods set it to null after
	 * closing so their finally blocks skip it.
	 */
	private Connection conn;
	/**
	 * Stays null if the JNDI lookup fails; getConnection then throws NullPointerException, which
	 * each method's generic Exception handler catches.
	 */
	private DataSource m_ds = null;
	public long Scheduled = 0L;
	public int n_yes = 0;
	public int n_no = 0;
	
	/**
	 * Holds the timestamp string read from the driver, or "unknown"; the getters turn "unknown"
	 * into "-".
	 */
	public String firstLoginTime = "";
    public String lastLogoutTime = "";
    /**
     * Overwritten for every slot with login time, so after a build it holds the last slot's value,
     * not a total.
     */
    public long tloginTime = 0;
    public int nloginTime = 0; 
    
	/**
	 * When true, SQL text and progress messages are printed to standard output.
	 */
	boolean DEBUG_EXT = true;

	/**
	 * The loop in buildAgentDetailsInfosForPeriod declares a local of the same name, so that
	 * method never fills this field.
	 */
	public beanAgentGlobalInfo detailsInfo = new beanAgentGlobalInfo();
	/**
	 * One entry per slot whose t_login is above zero, in ascending lEventTime order.
	 */
	public Vector Detail_vector = new Vector();
	public Vector m_vAllNRR = new Vector(); // Contains All Not Ready Reasons for a given period
	public HashMap	mapNrr = new HashMap(); // key : year-month[-day[-hour]]-reason
	
	/**
	 * Lookup and driver-loading failures are only printed, so construction always succeeds,
	 * possibly with m_ds null.
	 */
	public beanAgentDetailsInfoReport() {
		try {
			// Outside a servlet container there is no java:comp/env, so this throws and the catch
			// below prints it.
			Context ctx = (Context) new InitialContext().lookup("java:comp/env");
			if (ctx == null) {
				throw new Exception("Boom - No Context");
			}
	
			m_ds = (DataSource) ctx.lookup("jdbc/aheevaccs_report");
			if ((m_ds != null) && (DEBUG_EXT == true)) {
				System.out.println("Got Context");
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// Loading the class runs its static initializer, which registers it with
			// DriverManager; the queries here still take their connections from m_ds.
			Class.forName("com.mysql.jdbc.Driver").newInstance();
			if (DEBUG_EXT == true) {
				System.out.println("Creating a new instance of beanAgentDetailReport");
			} 
		} catch (ClassNotFoundException ce) {
			ce.printStackTrace();
		} catch (InstantiationException ie) {
			ie.printStackTrace();
		} catch (IllegalAccessException ae) {
			ae.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
    /**
     * Only constructs the bean, which exercises the JNDI lookup and driver loading and prints any
     * failure.
     */
    public static void main(String[] args) {
		beanAgentDetailsInfoReport report = new beanAgentDetailsInfoReport();
    }

    public  void buildFirstAndLastLoginTime(String agentId,String period,String mstart_time, String mend_time)
	{	
		PreparedStatement stmt = null;
		ResultSet rs = null;

		conn = null;
		
		try {
			conn = m_ds.getConnection();

			// MIN over zero matching rows still returns one row with NULL, so rs.next() is true
			// and the null check below is what gives "unknown".
			String sqlCmd = "SELECT MIN(EVENT_TIME) as firstLogin"
				+ " FROM datamart_agent_details"
				+ " WHERE agent_id = ?"
				+ " AND event_time >= ? AND  event_time  <= ?" 
				+ "  AND event='LOGIN'";
			
			if (DEBUG_EXT == true) {
				System.out.println("buildFirstAndLastLoginTime sqlCmd first login-----" + sqlCmd);
			}
			// The time bounds are bound as strings and compared by the database against
			// event_time; both ends are inclusive.
			stmt = conn.prepareStatement(sqlCmd);
			stmt.setString(1, agentId);
			stmt.setString(2, mstart_time);
			stmt.setString(3, mend_time);
			rs = stmt.executeQuery();
			
			if (rs.next()) {
				 firstLoginTime = rs.getString("firstLogin");
				 firstLoginTime = (firstLoginTime == null ? "unknown" : firstLoginTime);
			}
			else{firstLoginTime = "unknown";}

			sqlCmd = "SELECT max(event_time) as lastEvent"
				+ " FROM datamart_agent_details"
				+ " WHERE agent_id = ?"
				+ " AND event_time >= ? AND  event_time  <= ?" 
				+ "  "
				+ " AND event='LOGOUT' ";

			if (DEBUG_EXT == true) {
				System.out.println("buildFirstAndLastLoginTime sqlCmd last logout -----" + sqlCmd);
			}
			// The first result set and statement are closed before their variables are reused, so
			// they do not stay open until the connection closes.
			rs.close();
			stmt.close();
			stmt = conn.prepareStatement(sqlCmd);
			stmt.setString(1, agentId);
			stmt.setString(2, mstart_time);
			stmt.setString(3, mend_time);
			rs = stmt.executeQuery();
			if (rs.next()) {
				 lastLogoutTime = rs.getString("lastEvent");
				 lastLogoutTime = (lastLogoutTime == null ? "unknown" : lastLogoutTime);
			}
			else{firstLoginTime = "unknown";}

			// Each resource is nulled after closing so the finally block closes only what an
			// exception left open.
			rs.close();
			rs = null;

			stmt.close();
			stmt = null;

			conn.close();
			conn = null;
		}
		catch(SQLException ex) {
            ex.printStackTrace();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		finally
		{
            // Runs on success and on failure; on success every reference is already null and
            // nothing is closed twice.
            try
			{
				if(stmt != null)
					stmt.close();
				if(rs != null)
					rs.close();
				if(conn != null)
					conn.close();
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
	   }
		return;
	}

	public String getfirstLoginTime() {
		// Case-insensitive match on "unknown"; before any build the field is "", which is returned
		// as-is, not "-".
		if(firstLoginTime != null && firstLoginTime.toUpperCase().compareTo("UNKNOWN") != 0)
			return firstLoginTime;
		else
			return "-";
	}
	public String getLastLogoutTime() {
		if(lastLogoutTime != null && lastLogoutTime.toUpperCase().compareTo("UNKNOWN") != 0)
			return lastLogoutTime;
		else
			return "-";
	}
	
    /**
     * Needs an exact two-digit month as produced by DATE_FORMAT '%m': "03" gives "MAR", while "3"
     * or "13" gives "".
     */
    public String monthReturn(String evmonth)
	{
		String monthName="";
						if(evmonth.compareTo("01") == 0 )
							monthName="JAN";
						if(evmonth.compareTo("02") == 0 )
							monthName="FEB";
						if(evmonth.compareTo("03") == 0 )
							monthName="MAR";
						if(evmonth.compareTo("04") == 0 )
							monthName="APR";
						if(evmonth.compareTo("05") == 0 )
							monthName="MAY";
						if(evmonth.compareTo("06") == 0 )
							monthName="JUN";
						if(evmonth.compareTo("07") == 0 )
							monthName="JUL";
						if(evmonth.compareTo("08") == 0 )
							monthName="AUG";
						if(evmonth.compareTo("09") == 0 )
							monthName="SEP";
						if(evmonth.compareTo("10") == 0 )
							monthName="OCT";
						if(evmonth.compareTo("11") == 0 )
							monthName="NOV";
						if(evmonth.compareTo("12") == 0 )
							monthName="DEC";
				return 	monthName;
		}

	/**
	 * Returns "last, first" from the first matching cfg_person row; a missing first name gives
	 * "<last>, ", and no row or a failure gives "".
	 */
	public String getAgentFullName(String agentId){
		String result ="";
		String lastname = "";
		String firstname = "";
		 conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;

		try {
			conn = m_ds.getConnection();
			
			String sqlCmd = "SELECT FIRST_NAME,LAST_NAME"
				+ " FROM cfg_person WHERE LOGIN_ID=?";

			stmt = conn.prepareStatement(sqlCmd);
			stmt.setString(1, agentId);
			rs = stmt.executeQuery();
			if (rs.next()) {
				lastname = rs.getString("LAST_NAME");
				// NULL columns become empty strings so the concatenation never contains the word
				// null.
				lastname = (lastname == null ? "" : lastname) ; 
				firstname = rs.getString("FIRST_NAME");
				firstname = (firstname == null ? "" : firstname) ; 
				
				result = lastname + ", " + firstname;
				
			}


			rs.close();
			rs = null;

			stmt.close();
			stmt = null;

			conn.close();
			conn = null;
		}
		catch(SQLException ex) {
            ex.printStackTrace();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		finally
		{
            try
			{
				if(stmt != null)
					stmt.close();
				if(rs != null)
					rs.close();
				if(conn != null)
					conn.close();
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
	   }
		return result;
		
	}

	//get the names of the Not Ready Reasons used by the agent in the period
	public String beanAgentDetailsGettingNameNrr(String agentId,String period,String mstart_time, String mend_time)
	{	
		// Cleared before the query, so on failure the list is empty or holds only the rows read
		// before the error.
		m_vAllNRR.clear();
		String sqlCmd = "";
		// Returns "Succes" exactly as spelled here, "SQLException" or "Exception", so callers must
		// compare against these literals.
		String status = "Succes";

		PreparedStatement stmt = null;
		ResultSet rs = null;
		
		try {
			conn = m_ds.getConnection();
			if (period.compareTo("Daily") == 0) {
			}
			if (period.compareTo("Monthly") == 0) {
			}
			if (period.compareTo("Yearly") == 0) {
			}

			// The USE INDEX hint steers MySQL's index choice; t_not_ready > 0 drops reasons with
			// no recorded time, and results sort by name.
			sqlCmd = "select distinct(not_ready_reason) as name from datamart_not_ready_reason use index(event_time,agent_id)";

			sqlCmd += " WHERE AGENT_ID  = ?";
			sqlCmd += " AND event_time ";
			sqlCmd+=	" >= ?" + " AND event_time " ;
			sqlCmd +="<= ? and  t_not_ready >0 ";
			sqlCmd += " order by not_ready_reason";

			stmt = conn.prepareStatement(sqlCmd);
			stmt.setString(1, agentId);
			stmt.setString(2, mstart_time);
			stmt.setString(3, mend_time);
			rs = stmt.executeQuery();
			while (rs.next()) {
				String reason = rs.getString("name");
				// Empty names sort first, so "No reason" comes first in the list; a NULL name
				// throws here, ending the loop with status "Exception".
				if(reason.compareTo("") == 0){
					reason = "No reason";
				}
				m_vAllNRR.add(reason);
			}

			rs.close();
			rs = null;

			stmt.close();
			stmt = null;

			conn.close();
			conn = null;

		}
		
		catch (java.sql.SQLException ex) {
			ex.printStackTrace();
			status = "SQLException";
				System.out.println("\n Error java.sql.SQLException ..");
		}
		catch (Exception e) {
			e.printStackTrace();
			status = "Exception";
				System.out.println("\n Error Exception ..");
		}
		finally {
			try {
				 if(rs != null)
				 rs.close();
				 if(stmt != null)
				stmt.close();
				 if(conn != null)
				conn.close();
			}
			catch(Exception ex) {
			ex.printStackTrace();
			}
		}

		return status;
	}

	//sum the not ready time and count per reason for each time slot of the period into mapNrr
	public String BuildNotReadyReasonForPeriod(String agentId,String period,String mstart_time, String mend_time){

		conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		String sqlCmd = "";
		String status = "success";
		// Cleared first so keys from an earlier agent or range do not survive into this result.
		mapNrr.clear();

		try{
			conn = m_ds.getConnection();

			String keyNrr = "";
	
			sqlCmd = "";

			String groupDate = "";
			// With any other period string no GROUP BY is appended and keyNrr keeps its empty
			// initial value, so every row lands under key "".
			if (period.compareTo("Daily") == 0) {
				groupDate = " GROUP BY  evyear,evmonth,evday, evhour, not_ready_reason ORDER BY lEventTime";
				
			}
			
			//Monthly;
			else if (period.compareTo("Monthly") == 0) {
				groupDate = " GROUP BY  evyear,evmonth,evday, not_ready_reason ORDER BY lEventTime ";
			}
			//Yearly;
			else if (period.compareTo("Yearly") == 0) {
				groupDate = " GROUP BY  evyear,evmonth, not_ready_reason ORDER BY lEventTime ";

			
			}
		
			sqlCmd = 
				"SELECT event_time," +
				"UNIX_TIMESTAMP(event_time) lEventTime, ";
				
			sqlCmd += " sum(t_not_ready) as t_not_ready,";
			sqlCmd += " sum(n_not_ready) as n_not_ready, not_ready_reason, ";
			
			sqlCmd += " DATE_FORMAT(event_time,'%Y') evyear,";			
			sqlCmd += " DATE_FORMAT(event_time,'%m') evmonth,";
			sqlCmd += " DATE_FORMAT(event_time,'%d') evday, ";	
			sqlCmd += " DATE_FORMAT(event_time,'%H') evhour, ";
			sqlCmd += " DATE_FORMAT(event_time,'%i') evmin ";

			sqlCmd+= " from datamart_not_ready_reason use index(event_time,agent_id) ";
			
			
			sqlCmd += " WHERE ";
			sqlCmd += " event_time ";
			sqlCmd+=	" >= ?" + " AND  event_time " ;
			sqlCmd +="<= ? ";
			sqlCmd += " AND AGENT_ID = ?";
			sqlCmd += " and  t_not_ready >0";
			sqlCmd += groupDate;
	
			// The placeholder order here is start, end, agent, unlike the agent-first order in the
			// other queries; the setString indexes must follow the SQL text.
			stmt = conn.prepareStatement(sqlCmd);
			stmt.setString(1, mstart_time);
			stmt.setString(2, mend_time);
			stmt.setString(3, agentId);
			rs = stmt.executeQuery();
			if (DEBUG_EXT == true) {
				System.out.println("sqlCmd NRR : ---\n" + sqlCmd);
			}
		
			while (rs.next()) {
				
					long totalForReason = rs.getLong("t_not_ready");
					long countForReason = rs.getLong("n_not_ready");
				
					String nameReason = rs.getString("not_ready_reason");
					if(nameReason.compareTo("") == 0){
						nameReason = "No reason";
					}
					String hour = rs.getString("evhour");
					String day = rs.getString("evday");
				
					String month =  rs.getString("evmonth");
				
					String year = rs.getString("evyear");
				
					//use to create element within hash
					if(period.compareTo("Daily") == 0){
						 // Daily keys look like year-month-day-hour-reason, e.g. hour 14 with an
						 // empty reason ends in "-14-No reason".
						 keyNrr = year+ "-" + month + "-" + day + "-" + hour +"-" + nameReason;
					}
					if(period.compareTo("Monthly") == 0){
						 keyNrr = year + "-" + month + "-" + day +"-" + nameReason;
					}
					if(period.compareTo("Yearly") == 0){
						 keyNrr = year + "-" + month +"-"  + nameReason;
				
					}
					//add to the existing element, or add the element if it doesn't exist
					nrrdata nrr = (nrrdata)mapNrr.get(keyNrr);
					if(nrr != null){
						// Adds to the existing totals, e.g. 120 seconds plus 30 gives nrrtime 150,
						// with counts added the same way.
						nrr.nrrtime = nrr.nrrtime + totalForReason;
						nrr.nrrcount+=countForReason;
					}
					else{
						nrr = new nrrdata();
						nrr.nrrtime = totalForReason;
						nrr.nrrcount=countForReason;
						nrr.nrrname=nameReason;
						mapNrr.put(keyNrr, nrr);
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
			status = "sqlException";
			System.out.println("\n Error java.sql.SQLException ..");
		}
		catch (Exception e) {
			e.printStackTrace();
			status = "exception";
			System.out.println("\n Error Exception ..");
		}
		finally {
			try {
				 if(rs != null)
				 rs.close();
				 if(stmt != null)
				stmt.close();
				 if(conn != null)
				conn.close();
			}
			catch(Exception ex) {
			ex.printStackTrace();
			}
		}
		return status;
	}
	
	public String buildAgentDetailsInfosForPeriod(String agentId,String period,String mstart_time, String mend_time)
	{
		PreparedStatement stmt = null;
		String status = "success";
		// Cleared up front, so if the query fails the caller sees an empty vector.
		Detail_vector.clear();
		// These hold the previous row's slot; they start empty, so the first Daily row always gets
		// a full date label.
		String day = "";
		String month ="";
		String year = "";
		String sqlCmd = "";

		try {
			
			Statement stmt1 = null;
			Statement stmt2 = null;
			ResultSet rs = null;
			String sqlCmd6 ="";
			conn = m_ds.getConnection();
			stmt1 = conn.createStatement();
			stmt2 = conn.createStatement();
			
			
			// sqlCmd here is only the GROUP BY/ORDER BY suffix, appended to both inner subqueries
			// so they group at the same slot size.
			if (period.compareTo("Daily") == 0){ sqlCmd += " GROUP BY  evyear, evmonth, evday, evhour ORDER BY lEventTime";}
			if (period.compareTo("Monthly") == 0){ sqlCmd += " GROUP BY  evyear, evmonth, evday ORDER BY lEventTime ";}
			if (period.compareTo("Yearly") == 0){  sqlCmd += " GROUP BY  evyear, evmonth ORDER BY lEventTime ";}
			
// Built in layers: t1 sums this agent's counters per slot, t2 sums non-productive not-ready time
// per slot, the two are left-joined on slot keys into t3, and t3 is then left-joined to the agent
// group's wrap-up limit.
sqlCmd6  = " select " ;
sqlCmd6 += "grp_dbid, evyear, evmonth, evday, evhour, "; 
sqlCmd6 += "n_login, t_login,n_logout, n_in_call_inbound,";
sqlCmd6 += "n_in_call_outbound, t_in_call_inbound, t_in_call_outbound,";
sqlCmd6 += " n_wait_for_next_call, t_wait_for_next_call,";
sqlCmd6 += " n_wrap_up_in, t_wrap_up_in, n_wrap_up_out, t_wrap_up_out,";
sqlCmd6 += " n_single_transfer, t_single_transfer, n_two_step_transfer,";
sqlCmd6 += " t_two_step_transfer, n_hold, t_hold, n_not_ready, t_not_ready,";
// non_prod_wrap = wrap count × (average wrap time − max_wrap) when positive, else 0; e.g. 3+1
// wraps over 600+200 seconds averages 200, and with max_wrap 120 gives 4×80 = 320. A NULL max_wrap
// makes the condition NULL, which yields 0.
sqlCmd6 += " non_prod_nrr, if(((n_wrap_up_in+n_wrap_up_out)* (if((n_wrap_up_in+n_wrap_up_out)>0,(t_wrap_up_in+t_wrap_up_out)/(n_wrap_up_in+n_wrap_up_out),0)-max_wrap))>0,";
sqlCmd6 += " (n_wrap_up_in+n_wrap_up_out)* (if((n_wrap_up_in+n_wrap_up_out)>0,(t_wrap_up_in+t_wrap_up_out)/(n_wrap_up_in+n_wrap_up_out),0)-max_wrap),0) as non_prod_wrap";
sqlCmd6 += " from";
sqlCmd6 += " (select t1.grp_dbid, n_login, n_logout, t_login, n_in_call_inbound,";
sqlCmd6 += " n_in_call_outbound, t_in_call_inbound, t_in_call_outbound,";
sqlCmd6 += " n_wait_for_next_call, t_wait_for_next_call,";
sqlCmd6 += " n_wrap_up_in, t_wrap_up_in, n_wrap_up_out, t_wrap_up_out,";
sqlCmd6 += " n_single_transfer, t_single_transfer, n_two_step_transfer,";
sqlCmd6 += " t_two_step_transfer, n_hold, t_hold, n_not_ready, t_not_ready,";
sqlCmd6 += " non_prod_nrr, t1.evyear, t1.evmonth, t1.evday, t1.evhour ";
sqlCmd6 += " from (";
sqlCmd6 += " SELECT event_time,UNIX_TIMESTAMP(event_time) lEventTime,";
sqlCmd6 += "sum(n_login) as n_login, sum(n_logout) as n_logout, sum(t_login) as t_login, sum(n_in_call_inbound) as n_in_call_inbound , sum(n_in_call_outbound) as n_in_call_outbound,";
sqlCmd6 += " sum(t_in_call_inbound) as t_in_call_inbound, sum(t_in_call_outbound) as t_in_call_outbound,";
sqlCmd6 += " sum(n_wait_for_next_call) as n_wait_for_next_call ,sum(t_wait_for_next_call) as t_wait_for_next_call, sum(n_wrap_up_in) as n_wrap_up_in, sum( t_wrap_up_in) as t_wrap_up_in,   sum(n_wrap_up_out) as n_wrap_up_out, sum( t_wrap_up_out) as t_wrap_up_out,";
sqlCmd6 += " sum(n_completed_single_transfer) as n_single_transfer,sum(t_single_transfer) as t_single_transfer,sum( n_two_step_transfer) as  n_two_step_transfer,  sum(t_two_step_transfer)as t_two_step_transfer, ";
sqlCmd6 += " sum(n_hold) as n_hold,sum(t_hold) as t_hold ,sum(n_not_ready) as n_not_ready, sum(t_not_ready) as t_not_ready,  P.login_id as login_id, grp_dbid,";
sqlCmd6 += " DATE_FORMAT(event_time,'%Y') evyear,";			
sqlCmd6 += " DATE_FORMAT(event_time,'%m') evmonth,";
sqlCmd6 += " DATE_FORMAT(event_time,'%d') evday, ";	
sqlCmd6 += " DATE_FORMAT(event_time,'%H') evhour, ";
sqlCmd6 += " DATE_FORMAT(event_time,'%i') evmin ";
sqlCmd6 += " FROM datamart_cmp_info_no_agg A USE INDEX(EVENT_TIME,AGENT_ID) inner join ";
// The agent id placeholder follows "A.agent_id=" directly, and the join to cfg_person drops rows
// for agents without a person record.
sqlCmd6 += " cfg_person P USE INDEX(cfg_person_LOGIN_ID) on A.AGENT_ID = P.LOGIN_ID and A.agent_id=";
			
			
			sqlCmd6 +="?" ;
			sqlCmd6 +=" And event_time >= ?";
			sqlCmd6 +=" AND event_time <= ? ";
			
			sqlCmd6 +=sqlCmd;
			sqlCmd6 +=" ) as t1";
			sqlCmd6 +=" left join";
			sqlCmd6 +=" (select grp_dbid, UNIX_TIMESTAMP(event_time) lEventTime,";
			// Counts a row's not-ready time only when its reason is listed in cfg_not_ready_reason
			// with in_productivity=0.
			sqlCmd6 += " Sum(if(not_ready_reason in (select name from cfg_not_ready_reason where in_productivity=0),t_not_ready,0)) as non_prod_nrr,";
			
			sqlCmd6 += " DATE_FORMAT(event_time,'%Y') evyear,";			
			sqlCmd6 += " DATE_FORMAT(event_time,'%m') evmonth,";
			sqlCmd6 += " DATE_FORMAT(event_time,'%d') evday, ";	
			sqlCmd6 += " DATE_FORMAT(event_time,'%H') evhour ";
			sqlCmd6 += " from datamart_not_ready_reason";
			
			sqlCmd6 += " where"; 
			sqlCmd6= sqlCmd6 + " event_time >= ? AND";
			sqlCmd6= sqlCmd6+" event_time <= ?";
			sqlCmd6  +=" AND agent_id = ?"  ;
			sqlCmd6 +=" "+ sqlCmd;
			sqlCmd6 +=") as t2";

			// The join keys must match the GROUP BY granularity, so hours are compared only for
			// Daily.
			if (period.compareTo("Daily") == 0){
				sqlCmd6 +=" on  (t1.evyear=t2.evyear and t1.evmonth=t2.evmonth and t1.evday=t2.evday and  t1.evhour=t2.evhour) ";
			}
			else if (period.compareTo("Monthly") == 0){
				sqlCmd6 +=" on  (t1.evyear=t2.evyear and t1.evmonth=t2.evmonth and t1.evday=t2.evday) ";
			}
			else if (period.compareTo("Yearly") == 0){
				sqlCmd6 +=" on  (t1.evyear=t2.evyear and t1.evmonth=t2.evmonth) ";
			}
			
			sqlCmd6 +=" ) as t3";
			sqlCmd6 +=" left JOIN";
			sqlCmd6 +=" (select dbid, max_wrap_up_time_for_productivity as max_wrap";
			sqlCmd6 +=" from `cfg_agent_group`";
			sqlCmd6 +=" ) as t4";
			// Left join, so a group with no cfg_agent_group row still returns the slot, with
			// max_wrap NULL.
			sqlCmd6 +=" on grp_dbid=dbid";

				 if (DEBUG_EXT == true) {
					System.out.println("buildAgentDetailsInfosForPeriod  sqlCmd1-----" + sqlCmd6);
				}
				
				// Six placeholders in text order: t1 takes agent, start, end, and t2 takes start,
				// end, agent.
				stmt = conn.prepareStatement(sqlCmd6);
				stmt.setString(1, agentId);
				stmt.setString(2, mstart_time);
				stmt.setString(3, mend_time);
				stmt.setString(4, mstart_time);
				stmt.setString(5, mend_time);
				stmt.setString(6, agentId);
				rs = stmt.executeQuery();

					while (rs.next()) {
						// Slots with no login time are skipped, so they appear in neither
						// Detail_vector nor tloginTime.
						if (rs.getLong("t_login")>0) {
						beanAgentGlobalInfo detailsInfo = new beanAgentGlobalInfo();
																	
						detailsInfo.totalHoldTime = rs.getLong("t_hold");
						detailsInfo.totalLoginTime = rs.getLong("t_login");
						detailsInfo.totalNotReadyTime = rs.getLong("t_not_ready");
						detailsInfo.totalSingleTransfer = rs.getLong("t_single_transfer");
						detailsInfo.totalTalkTimeInbound = rs.getLong("t_in_call_inbound");
						detailsInfo.totalTalkTimeOutbound = rs.getLong("t_in_call_outbound");
						detailsInfo.totalTwoStepTranfer = rs.getLong("t_two_step_transfer");
						detailsInfo.totalWaitTime = rs.getLong("t_wait_for_next_call");
						detailsInfo.totalWrapUpInTime = rs.getLong("t_wrap_up_in");
						detailsInfo.totalWrapUpOutTime = rs.getLong("t_wrap_up_out");
						detailsInfo.n_hold = rs.getInt("n_hold");
						detailsInfo.n_Inbound=rs.getInt("n_in_call_inbound");
						detailsInfo.n_login=rs.getInt("n_login");
						detailsInfo.n_NotReady=rs.getInt("n_not_ready");
						detailsInfo.n_Outbound=rs.getInt("n_in_call_outbound");
						detailsInfo.n_single_transfer=rs.getInt("n_single_transfer");
						detailsInfo.n_two_step_transfer=rs.getInt("n_two_step_transfer");
						detailsInfo.n_Wait = rs.getInt("n_wait_for_next_call");
						detailsInfo.n_Wrap_In_up=rs.getInt("n_wrap_up_in");
						detailsInfo.n_Wrap_Out_up=rs.getInt("n_wrap_up_out");
						detailsInfo.non_prod_wrap = rs.getLong("non_prod_wrap");
						detailsInfo.non_prod_nrr= rs.getLong("non_prod_nrr");
						tloginTime=rs.getLong("t_login");
						nloginTime=rs.getInt("n_login");
						
						if(period.compareTo("Daily")== 0){
								if(rs.getString("evday").compareTo(day)==0 && rs.getString("evmonth").compareTo(month)==0 && rs.getString("evyear").compareTo(year)==0){
									// Same day as the previous row gives only the hour span:
									// evhour "09" parses to 9, giving "09h-10h"; hour "23" gives
									// "23h-24h".
									detailsInfo.time =rs.getString("evhour") + "h-" +(Integer.parseInt(rs.getString("evhour"))+1)+"h" ;
								}
								else{
									detailsInfo.time = rs.getString("evyear")+"-"+rs.getString("evmonth")+"-"+rs.getString("evday")+" : "+rs.getString("evhour") + "h-" +(Integer.parseInt(rs.getString("evhour"))+1)+"h" ;
								}
							
							// Matches the mapNrr Daily key without its "-reason" suffix; the
							// Monthly and Yearly datehour values line up with their keys the same
							// way.
							detailsInfo.datehour =rs.getString("evyear")+"-"+rs.getString("evmonth")+"-"+rs.getString("evday")+"-"+rs.getString("evhour");
						}
						/////////////////Monthly //////////////////
						if(period.compareTo("Monthly")== 0){
							// Flags the first row and every row where the month or year changes
							// from the previous row.
							if((rs.getString("evmonth").compareTo(month)!=0) || (rs.getString("evyear").compareTo(year)!=0)){
								detailsInfo.otherMonthYear = true;
							}
							
							detailsInfo.time =rs.getString("evyear")+"-"+rs.getString("evmonth")+"-"+rs.getString("evday");
		
							detailsInfo.datehour =rs.getString("evyear")+"-"+rs.getString("evmonth")+"-"+rs.getString("evday");
						
						}
						/////////////////Yearly /////////////////
						if(period.compareTo("Yearly")== 0){
							if((rs.getString("evyear").compareTo(year)!=0)){
								detailsInfo.otherMonthYear = true;
							}
							
							// Yearly labels use the three-letter month name, while datehour keeps
							// the numeric month so it still matches mapNrr keys.
							String monthName=monthReturn(rs.getString("evmonth"));
							detailsInfo.time =rs.getString("evyear")+"-"+monthName;
							detailsInfo.datehour =rs.getString("evyear")+"-"+rs.getString("evmonth");
						}
		
						// Saved after labelling so the next row compares against this one.
						year =  rs.getString("evyear");
						month =  rs.getString("evmonth");
						day = rs.getString("evday");
		
						Detail_vector.addElement(detailsInfo);
						System.out.println("\n detailsInfo: " + detailsInfo.time + " detailsInfo.totalLoginTime:" + detailsInfo.totalLoginTime);
			
						}//end if login>0
					}//end while
		
		
			System.out.println("------------BEFORE CLOSE ALL CONNECTIONS---------");
				// conn must be closed and nulled before the next call, because
				// buildFirstAndLastLoginTime reuses the same conn field.
				stmt.close();
				stmt1.close();
				stmt2.close();
				stmt = null;
				rs.close();
				rs = null;
				conn.close();
				conn = null;
			
//Get the first Login time and last LogOut
				
				System.out.println("------------Call buildFirstAndLastLoginTime---------");
				// Any failure inside it is printed there and does not change this method's status.
				buildFirstAndLastLoginTime(agentId,period,mstart_time,mend_time);
				
				System.out.println("--------------end Call buildFirstAndLastLoginTime------------");
				

		}
		catch (SQLException ex) {
			status = "sqlException";
			ex.printStackTrace();
			
		}
		catch (Exception e) {
			status = "exception";
			e.printStackTrace();
		}
		finally {
			try {
				// rs is declared inside the try block, so only stmt and conn are checked here.
				if(stmt != null)
				stmt.close();
				if(conn != null)
				conn.close();
			}
			catch(Exception ex) {
			// A failure while closing marks the status "exception" even if the query and loop
			// succeeded.
			status = "exception";
			ex.printStackTrace();
			}
		}
		
		System.out.println("\n Taille detail vector 1: " + Detail_vector.size());
		return status;
}

/**
 * A non-static inner class, so instances need an enclosing report; BuildNotReadyReasonForPeriod
 * creates them and stores them as mapNrr values.
 */
public class nrrdata{
	public String nrrname; // not ready reason name
	/**
	 * Sum of t_not_ready for this key, in the same units as that column.
	 */
	public long 	nrrtime; // not ready reason time
	/**
	 * Sum of n_not_ready for this key.
	 */
	public long nrrcount;
}



}
