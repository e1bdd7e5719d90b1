/*
 * Builds report figures for call-handling agents from a MySQL reporting database reached through a
 * JNDI DataSource, and leaves them in public fields for the caller to read. Each query method
 * opens a connection, builds its SQL by joining escaped arguments into a string, and copies rows
 * into globalInfo, map_AgentSummaryNRR, m_vAllDetails, map_agents or map_Agent_forProduc. Failures
 * only print a stack trace or return a status string. Most methods share the conn field, so calls
 * on one instance must not overlap. Order matters: per-reason percentages divide by totals that an
 * earlier call stored in globalInfo, and the group report needs m_vAllNRR filled first, because it
 * makes one column pair per reason name.
 */
package jalroRio.reports;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.DataSource;

/**
 * The public fields are the output: build methods clear or overwrite them, so a caller reads them
 * right after the matching call and before the next one.
 */
public class beanAgentGlobalInfoReport {
	
	/**
	 * Shared by most query methods: each sets it from m_ds, closes it and nulls it. getGroupName,
	 * getLeaderName and BuildNRRForSummaryReport use a local connection instead.
	 */
	private Connection conn;
	/**
	 * Set once by the constructor through JNDI; it stays null if the lookup fails, and every later
	 * getConnection call then throws a NullPointerException that the methods catch and print.
	 */
	private DataSource m_ds = null;
	
	/**
	 * Formatted first LOGIN and last LOGOUT times, or "unknown". The getters show "unknown" as
	 * "-".
	 */
	public String firstLoginTime = "";
	public String lastLogoutTime = ""; 
	public long tloginTime = 0;
	public long tNotReadyAndWrapUpProduc = 0;
	/**
	 * Keyed by agent login. Filled by buildNrrAndWrapUpTimeforProductivuty and cleared only by
	 * buildAgentSummaryInfosForPeriod, so repeated calls for one agent add to the same entry.
	 */
	public HashMap<String,agentData> map_Agent_forProduc = new HashMap<String,agentData>();
	/**
	 * One bean per agent row read by getGroupStateInfosForPeriod, in result-set order.
	 */
	public Vector<beanAgentGlobalInfo> m_vAllDetails = new Vector<beanAgentGlobalInfo>();
	/**
	 * Distinct not-ready reason names for the summary report, with an empty reason stored as "No
	 * reason". Its order fixes the order of the per-reason column pairs that
	 * getGroupStateInfosForPeriod emits and reads back.
	 */
	public Vector<String> m_vAllNRR = new Vector<String>();
	/**
	 * Flat list of pairs: login id at each even index and that agent's DBID just after it, e.g.
	 * ["a1","17","a2","18"] for two agents.
	 */
	public Vector<String> map_agents = new Vector<String>();
	/**
	 * Keyed by login + "-" + reason name, e.g. "a1-No reason". A later put for the same agent and
	 * reason replaces the earlier one.
	 */
	public HashMap<String,nrrData> map_AgentSummaryNRR = new HashMap<String,nrrData>();
	
	/**
	 * Both flags are on, so the constructor and the query methods print progress and SQL text to
	 * standard output.
	 */
	boolean DEBUG = true;
	boolean DEBUG_EXT = true;
	
	/**
	 * Current agent's figures. Several methods set it to null before querying and create a new
	 * bean only when a row comes back, so readers must allow for null.
	 * BuildNotReadyReasonForPeriod and BuildNRRForSummaryReport divide by its totalNotReadyTime.
	 */
	public beanAgentGlobalInfo globalInfo = new beanAgentGlobalInfo();
	
	/**
	 * Per-agent accumulator for productivity: total login time, wrap-up time beyond the group's
	 * allowed maximum, and not-ready time that counts toward productivity.
	 */
	public class agentData {
		public String agt_id = "";
		public long totWrapUpForProduc = 0;
		public long totNrrForProduc = 0;
		public long totLoginTime = 0;
	}
	
	/**
	 * One not-ready reason for one agent: summed duration and count, plus the duration's share of
	 * the agent's total not-ready time. The share has two decimals and no percent sign.
	 */
	public class nrrData
    {
             public String nrrName = "";
             public long nrrDuration = 0;
             public String nrrPercent = "0.00";
             public long nrrCount = 0;
    }
	/**
	 * Performs the JNDI lookup and the driver load. Any failure is only printed, so the instance
	 * still gets built and its query methods fail later.
	 */
	public beanAgentGlobalInfoReport()
	{	
		
		try 
		{
			Context ctx = new InitialContext();
			// java:comp/env is the container's environment naming context; the DataSource name
			// below is resolved relative to it.
			Context envCtx = (Context) ctx.lookup("java:comp/env");
			if(envCtx == null )
			  throw new Exception("Boom - No Context");

			m_ds = (DataSource)envCtx.lookup("jdbc/aheevaccs_report");		
			if(m_ds != null){
				if(DEBUG){
					System.out.println("Got Context"); 
				}
			}				
		}
		catch (Exception e) 
		{
		 e.printStackTrace();
		}	
		
		try 
		{
		  // Loading and instantiating the MySQL driver class registers it with DriverManager. A
		  // missing class is printed and construction continues.
		  Class.forName("com.mysql.jdbc.Driver").newInstance();
		 
		  if (DEBUG) 
		    System.out.println("Creating a new instance of beanAgentGlobalInfoReport");
		  
		}
		catch (ClassNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (InstantiationException e)
		{
			e.printStackTrace();
		}
		catch (IllegalAccessException e)
		{
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	};
	
	/**
	 * Builds one instance, which only exercises the lookup and the driver load. Outside a
	 * container, InitialContext has no provider and the lookup failure is printed.
	 */
	public static void main(String[] args) 
	{
		
		new beanAgentGlobalInfoReport();
		
	}
	
	// Escapes a value placed inside a quoted SQL string literal
	private static String sqlEscape(String value)
	{
		// Null passes through. String concatenation then writes the four letters null into the SQL
		// literal.
		if (value == null)
			return null;
		// Backslashes are doubled and each single quote becomes two, so MySQL reads the value as
		// one literal: O'Neil becomes O''Neil and a\b becomes a\\b.
		return value.replace("\\", "\\\\").replace("'", "''");
	}
	
	// Escapes a value placed inside a backtick-quoted SQL identifier
	private static String sqlIdentifier(String value)
	{
		if (value == null)
			return null;
		// Doubling a backtick keeps it inside the quoted identifier: re`ason becomes re``ason.
		return value.replace("`", "``");
	}
	
	/**
	 * Sets firstLoginTime and lastLogoutTime for one agent between two inclusive bounds, each
	 * formatted yyyy-MM-dd HH:mm:ss or "unknown". periodOption must not be null, because compareTo
	 * is called on it before the try block.
	 */
	public void buildFirstAndLastLoginTime(String selectedAgent,String periodOption,String firstDate,String secondDate)
	{	
		java.sql.Statement s = null;
		java.sql.ResultSet rs = null;
		conn = null;
		
		if(periodOption.compareTo("Daily") == 0){
		}
		
		if(periodOption.compareTo("Monthly") == 0){
		}
		
		if(periodOption.compareTo("Yearly") == 0){
		}	
		
		try
		{
			conn = m_ds.getConnection();
			s = conn.createStatement();
		
			String sqlCmd;
			
			//Just Get first login event info 
			
			sqlCmd  = "SELECT DATE_FORMAT(min(event_time), '%Y-%m-%d %H:%i:%s') ";
			sqlCmd += " as firstLogin ";
			sqlCmd += "FROM datamart_agent_details ";
		
			sqlCmd += "WHERE agent_id = '" + sqlEscape(selectedAgent) ;
			sqlCmd += "' AND event='LOGIN'"; 
			
			// Both bounds are inclusive, so an event stamped exactly at secondDate still counts.
			sqlCmd += " AND event_time >= '";
			sqlCmd += sqlEscape(firstDate);
			sqlCmd += "'";
			
			sqlCmd += " AND  event_time  <= '" ;
			sqlCmd += sqlEscape(secondDate) ;
			sqlCmd += "'  ";
			
			
			rs = s.executeQuery( sqlCmd);
							
			// An aggregate with no GROUP BY always returns one row, so next() succeeds even with
			// no LOGIN event. MIN is then SQL NULL and is stored as "unknown".
			if(rs.next())
			{
				firstLoginTime = rs.getString("firstLogin"); 
				firstLoginTime = (firstLoginTime == null ? "unknown" : firstLoginTime) ;
				
			}
			else
				firstLoginTime = "unknown"; 
			
			//Get last Logout event info 
			
			sqlCmd  = "SELECT DATE_FORMAT(max(event_time), '%Y-%m-%d %H:%i:%s') ";
			sqlCmd += " as lastEvent ";
			sqlCmd += "FROM datamart_agent_details ";
		
			sqlCmd += "WHERE agent_id = '" + sqlEscape(selectedAgent) ;
			sqlCmd += "' AND event='LOGOUT'"; 
			
			sqlCmd += " AND event_time >= '";
			sqlCmd += sqlEscape(firstDate);
			sqlCmd += "'";
			sqlCmd += " AND  event_time  <= '" ;
			sqlCmd += sqlEscape(secondDate) ;
			sqlCmd += "' ";
			
			// Running a new query on the same Statement closes the previous ResultSet, so the
			// first rs needs no explicit close before this line.
			rs = s.executeQuery( sqlCmd);
			
			// MAX over no LOGOUT rows is NULL and becomes "unknown".
			if(rs.next())
			{
				lastLogoutTime = rs.getString("lastEvent");
				lastLogoutTime = (lastLogoutTime == null ? "unknown" : lastLogoutTime) ;
				
			}
			else
				firstLoginTime = "unknown"; 
			
			// On success everything is closed and nulled here, so the finally block skips it.
			// After an exception, the finally block closes whatever is still non-null.
			rs.close();
			rs = null;
					
			s.close();
			s = null;
			
			conn.close();
			conn = null;
			
		
		}catch (java.sql.SQLException ex) {
			ex.printStackTrace();
        }
		catch (Exception e)
		{
			e.printStackTrace();
		}		
		finally
		{
			try 
			{ 
				if (s != null)
					s.close();
				
				if (rs != null)
					rs.close();
				
				if (conn != null)
					conn.close();

			} catch (Exception ignore) {ignore.printStackTrace();}
        }
		
		return;
		
	}
	
	/**
	 * Returns "-" for null or for "unknown" in any letter case; otherwise returns the stored time.
	 */
	public String getfirstLoginTime()
	{
		String tmpFirstLoginTime = "-";
		if( (firstLoginTime != null) && (firstLoginTime.toUpperCase().compareTo("UNKNOWN") != 0) )
		{
			tmpFirstLoginTime =  firstLoginTime;
			
		}
		return tmpFirstLoginTime ;
	}
	
	public String getLastLogoutTime()
	{
		String tmpLastLogout = "-";
		if( (lastLogoutTime  != null) && (lastLogoutTime.toUpperCase().compareTo("UNKNOWN") != 0) )
		{
			tmpLastLogout = lastLogoutTime;
		}
		return tmpLastLogout ;
	}
	
	/**
	 * Returns "LAST, FIRST" from the first cfg_person row whose LOGIN_ID matches, with a null part
	 * replaced by an empty string: LAST_NAME Roy and FIRST_NAME null give "Roy, ". Returns "" when
	 * no row matches or the query fails.
	 */
	public String getAgentFullName(String selectedAgent)
	{
		String agentFullName = "";
		conn = null;
		java.sql.Statement s = null;
		java.sql.ResultSet rs = null;
	
		try
		{
			conn = m_ds.getConnection();
			s = conn.createStatement();
			
			String sqlCmd;
		
			sqlCmd  = "SELECT FIRST_NAME,LAST_NAME ";
			sqlCmd += "FROM cfg_person ";
			sqlCmd += "WHERE LOGIN_ID='" + sqlEscape(selectedAgent);
			sqlCmd += "'";
		
			rs = s.executeQuery( sqlCmd);
			
		
			
			if(rs.next())
			{
				String LAST_NAME  = rs.getString("LAST_NAME");
				LAST_NAME = (LAST_NAME == null ? "" : LAST_NAME) ;
				
				String FIRST_NAME  = rs.getString("FIRST_NAME");
				FIRST_NAME = (FIRST_NAME == null ? "" : FIRST_NAME) ;
				
				agentFullName = LAST_NAME + ", " + FIRST_NAME;
				
			}
			rs.close();
			rs = null;
			
			s.close();
			s = null;
			
			conn.close();
			conn = null;
			
		}
		catch (java.sql.SQLException ex) 
		{
			ex.printStackTrace();
        }
		catch (Exception e)
		{
			e.printStackTrace();
		}	
		finally
		{
			try 
			{ 
				if (s != null){
					 s.close(); 
					 s = null; 
				}
				
				if (rs != null){
					 rs.close(); 
					 rs = null; 
				}
				
				if (conn != null){
					conn.close(); 
					conn = null; 
				}

			} catch (Exception ignore) {ignore.printStackTrace();}         
		}
		 
		return agentFullName;
		
	}
	
	/**
	 * Fills map_agents with the agents of one group (sField "group") or one team (sField "leader")
	 * who were scheduled or active between the dates, sorted by last then first name. Returns
	 * "success", "sqlException" or "exception". Any other sField leaves the SQL text empty.
	 */
	public String getAllAgentsLoginOrScheduled(String theGroup,String sField,String firstDate,String secondDate)
	{
		java.sql.Statement s = null;
		java.sql.ResultSet rs = null;
		conn = null;
		
		String myResponse = "success";
		String sqlCmd = "";
		
		// Cleared first, so after a failure the list holds only the pairs read before the error.
		map_agents.clear();
		
		try
		{
			conn = m_ds.getConnection();
			s = conn.createStatement();
			
			String agentLogin ;
			String agentDbid;
			// Group case: agents with wfm_details rows for the group in the period, joined to
			// cfg_person by DBID, united with agents that have datamart_cmp_info_no_agg rows for
			// the group, joined by login. UNION removes duplicates, so an agent found by both
			// sides appears once.
			if (sField.compareTo("group") == 0 ){
			
				sqlCmd = "SELECT login_id, dbid " ;
				sqlCmd += "FROM (" ;
				sqlCmd += "(SELECT login_id, dbid,LAST_NAME,FIRST_NAME " ;
				sqlCmd += "FROM(" ;
				sqlCmd += "SELECT DISTINCT(AGENT_DBID) AS AGENT_DBID " ; 
				sqlCmd += "FROM `wfm_details` " ;  
				sqlCmd += "WHERE AGENT_GROUP_DBID ='";  
				sqlCmd += sqlEscape(theGroup) ;  
				sqlCmd += "'";  
				sqlCmd += "AND start_time >= '" + sqlEscape(firstDate) + "' " ;  
				sqlCmd += "AND start_time <='" + sqlEscape(secondDate) + "')" ; 
				sqlCmd += " as a1 " ;
				sqlCmd += "inner join (" ;
				sqlCmd += "SELECT login_id, dbid,LAST_NAME,FIRST_NAME " ;
				sqlCmd += "FROM `cfg_person`) " ;
				sqlCmd += "as a2 " ;
				sqlCmd += "on agent_dbid=dbid) " ;
				sqlCmd += "union " ;
				sqlCmd += "(";
				sqlCmd += "SELECT login_id, dbid,LAST_NAME,FIRST_NAME " ;
				sqlCmd += "FROM(" ;
				sqlCmd += "SELECT distinct(AGENT_ID) as AGENT_ID " ;  
				sqlCmd += "FROM datamart_cmp_info_no_agg USE INDEX(EVENT_TIME,GRP_DBID) " ;  
				sqlCmd += "where GRP_DBID ='";  
				sqlCmd += sqlEscape(theGroup);  
				sqlCmd += "' ";  
				sqlCmd += "AND event_time >= '" ;
				sqlCmd += sqlEscape(firstDate);
				sqlCmd += "' AND event_time <='" ;
				sqlCmd += sqlEscape(secondDate);
				sqlCmd += "') as b1 " ;
				sqlCmd += "inner join" ;  
				sqlCmd += "(" ;
				sqlCmd += "SELECT login_id, dbid,LAST_NAME,FIRST_NAME " ;  
				sqlCmd += "FROM `cfg_person`) " ;
				sqlCmd += "as b2 " ;
				sqlCmd += "on agent_id=login_id) " ;
				sqlCmd += "order by LAST_NAME,FIRST_NAME" ;  
				sqlCmd += ") as c1" ;
				
			}
			else if(sField.compareTo("leader") == 0 ){
				sqlCmd = "SELECT login_id, dbid " ;
				sqlCmd += "FROM (" ;
				sqlCmd += "(SELECT login_id, dbid,LAST_NAME,FIRST_NAME " ;
				sqlCmd += "FROM(" ;
				sqlCmd += " SELECT DISTINCT(AGENT_DBID) AS AGENT_DBID " ; 
				sqlCmd += "FROM `wfm_details` " ;  
				sqlCmd += "WHERE TEAM_DBID ='";  
				sqlCmd += sqlEscape(theGroup) ;  
				sqlCmd += "' AND start_time >= '" ;
				sqlCmd += sqlEscape(firstDate) ;
				sqlCmd += "' ";
				sqlCmd += "AND start_time <='" ;
				sqlCmd += sqlEscape(secondDate);
				sqlCmd += "' ) as a1 " ;
				sqlCmd += "inner join (" ;
				sqlCmd += "SELECT login_id, dbid,LAST_NAME,FIRST_NAME " ;
				sqlCmd += "FROM `cfg_person`) " ;
				sqlCmd += "as a2 " ;
				sqlCmd += "on agent_dbid=dbid) " ;
				
				sqlCmd += "union " ;
				sqlCmd += "(" ;
				sqlCmd += "SELECT login_id, dbid,LAST_NAME,FIRST_NAME " ;
				sqlCmd += "FROM(" ;
				sqlCmd += "SELECT * from (" ;
				sqlCmd += "select agent_dbid from wfm_team_agents where team_dbid='" ;
				sqlCmd += sqlEscape(theGroup);
				sqlCmd += "') as e1 " ;
				sqlCmd += "inner join cfg_person" ;
				sqlCmd += " on agent_dbid=dbid) as d1 " ;
				
				sqlCmd += "inner JOIN (" ;
				sqlCmd += "SELECT distinct(AGENT_ID) as AGENT_ID " ;  
				sqlCmd += "FROM datamart_cmp_info_no_agg " ;  
				sqlCmd += "WHERE event_time >= '" ;
				sqlCmd += sqlEscape(firstDate);
				sqlCmd += "' AND event_time <='" ;
				sqlCmd += sqlEscape(secondDate) + "') as d2 " ;  
				sqlCmd += "on login_id=agent_id) " ;
				sqlCmd += "order by LAST_NAME,FIRST_NAME" ;
				sqlCmd += ") as c1 " ;
			}
			
			rs = s.executeQuery( sqlCmd);
			
			// Each row adds two entries, login then DBID, which keeps the pair layout of
			// map_agents.
			while(rs.next())
			{
				agentLogin = rs.getString("login_id");
				agentDbid = rs.getString("dbid");
				
				map_agents.add(agentLogin);
				map_agents.add(agentDbid);
			
			}
			
			rs.close();
			rs = null;
			
			s.close();
			s = null;
			
			conn.close();
			conn = null;
			
			
		}
		catch(java.sql.SQLException e)
		{
			myResponse = "sqlException";
			e.printStackTrace();
		}
		catch (Exception e) 
		{
			myResponse = "exception";
			e.printStackTrace();
		}
		finally
		{
			try {
				if (s != null) 
					s.close();
				s = null;
				if (conn != null) 
					conn.close();
				conn = null;
			} catch (Exception ignore) {
				ignore.printStackTrace();
			}
		}
		return myResponse ;
		
		
	}
	
	/**
	 * Returns the cfg_agent_group name for a DBID, or "" when none matches or the query fails. Its
	 * local connection leaves the shared conn field untouched.
	 */
	public String getGroupName(String idGroup)
	{
		String result="";
		Statement s = null;
		java.sql.ResultSet rs = null;
		Connection dbconn = null;
		
		try
		{
			dbconn = m_ds.getConnection();
			s = dbconn.createStatement();
			
			rs = s.executeQuery("select name from cfg_agent_group where dbid ='"+sqlEscape(idGroup)+"' ");
			
			if(rs.next())
				result = rs.getString("name");
			
			
			rs.close();
			rs = null;
			
			s.close();
			s = null;
			
			dbconn.close();
			dbconn = null;
			
		}
		catch (java.sql.SQLException ex) 
		{
			ex.printStackTrace();
			System.out.println("\n Error java.sql.SQLException .." );
        }
		catch (Exception e)
		{
			e.printStackTrace();
			System.out.println("\n Error Exception .." );
		}	
		finally
		{
			try 
			{ 
				if (rs != null){
					 rs.close(); 
					 rs = null; 
				}
				
				if (s != null){
					 s.close(); 
					 s = null; 
				}
				
				if (dbconn != null){
					dbconn.close(); 
					dbconn = null; 
				}

			} catch (Exception ignore) {ignore.printStackTrace();}         
		}
		
		return result;
	}
	
	/**
	 * Same pattern as getGroupName, returning the TEAM_LEADER value of the matching wfm_team row,
	 * or "".
	 */
	public String getLeaderName(String idGroup)
	{
		String result="";
		Statement s = null;
		java.sql.ResultSet rs = null;
		Connection dbconn = null;
		
		try
		{
			dbconn = m_ds.getConnection();
			s = dbconn.createStatement();
			
			rs = s.executeQuery("select TEAM_LEADER from wfm_team where dbid ='"+sqlEscape(idGroup)+"' ");
			
			if(rs.next())
				result = rs.getString("TEAM_LEADER");
			
			
			rs.close();
			rs = null;
			
			s.close();
			s = null;
			
			dbconn.close();
			dbconn = null;
			
		}
		catch (java.sql.SQLException ex) 
		{
			ex.printStackTrace();
			System.out.println("\n Error java.sql.SQLException .." );
        }
		catch (Exception e)
		{
			e.printStackTrace();
			System.out.println("\n Error Exception .." );
		}	
		finally
		{
			try 
			{ 
				if (rs != null){
					 rs.close(); 
					 rs = null; 
				}
				
				if (s != null){
					 s.close(); 
					 s = null; 
				}
				
				if (dbconn != null){
					dbconn.close(); 
					dbconn = null; 
				}

			} catch (Exception ignore) {ignore.printStackTrace();}         
		}
		
		return result;
	}
	
/**
 * Rebuilds globalInfo.NRR_vector for one agent with four strings per not-ready reason, in
 * reason-name order: name, count, readable duration from buildReadableTime, and percent of
 * globalInfo.totalNotReadyTime. globalInfo must already hold that agent's totals, which is why
 * buildAgentGlobalInfosForPeriod calls this after its own queries.
 */
public void BuildNotReadyReasonForPeriod(String selectedAgent,String option,String firstDate,String secondDate) {
		
		java.sql.Statement s = null;
		java.sql.Statement sTmp = null;
		java.sql.ResultSet rs = null;
		java.sql.ResultSet rsTmp = null;
		conn = null;
		
		String reasonName ="";
		String percentageLabel = "0.00";
		long duration=0;

		// Cleared before connecting, so a failed query leaves the vector empty instead of holding
		// the previous agent's reasons.
		globalInfo.NRR_vector.clear();
		try{
			conn = m_ds.getConnection();
			s = conn.createStatement();
			sTmp = conn.createStatement();
			
			String sqlCmd = "";
			
					sqlCmd = "select distinct(not_ready_reason) as name, Sum(n_not_ready)  as nombre, ";
					sqlCmd += " Sum(t_not_ready) as duree from datamart_not_ready_reason use index(event_time,agent_id) ";
					
					sqlCmd += " WHERE AGENT_ID = '" + sqlEscape(selectedAgent);
					sqlCmd += "' AND event_time ";
					sqlCmd += " >='" +sqlEscape(firstDate) ;
					sqlCmd += "' AND event_time " ;
					sqlCmd += "<='" +sqlEscape(secondDate);
					// Rows with no not-ready time are excluded, so a reason with only zero-length
					// entries is not listed.
					sqlCmd +=  "'  and  t_not_ready >0 ";
					sqlCmd +=  " GROUP BY not_ready_reason ";
					sqlCmd += " order by not_ready_reason";
			
			rs = s.executeQuery(sqlCmd);
			if(DEBUG_EXT){
				System.out.println("BuildNotReadyReasonForPeriod sqlCmd-----" + sqlCmd);
			}
			
			while(rs.next()) {
				
				reasonName = rs.getString("name");
				
				
				if (reasonName.compareTo("") == 0)
					reasonName = "No reason";
				
				String nbr = rs.getString("nombre");
				
			   duration = rs.getLong("duree");
				
				// Labels
				
				globalInfo.NRR_vector.add(reasonName);
				globalInfo.NRR_vector.add(nbr);
				globalInfo.NRR_vector.add(globalInfo.buildReadableTime(duration));
				
			
				
				// Example: a duration of 300 against a totalNotReadyTime of 1200 gives
				// 300*100/1200 = 25.0, passed to formatDecimalDouble with 2 decimals, then "%" is
				// appended. A zero total gives "0.00%" and avoids dividing by zero.
				if(globalInfo.totalNotReadyTime > 0)
				percentageLabel = globalInfo.formatDecimalDouble((double)(duration*100)/globalInfo.totalNotReadyTime,2);	
				else
				percentageLabel = "0.00";
				
				percentageLabel = percentageLabel + "%";
				globalInfo.NRR_vector.add(percentageLabel);
			}
			
			rs.close();
			rs = null;
			
			if (rsTmp != null){
			rsTmp.close();
			rsTmp = null;
		}
			sTmp.close();
			sTmp = null;
			s.close();
			s = null;
			conn.close();
			conn = null;
			
			
		}catch (SQLException ex) {
			ex.printStackTrace();
        }
		catch (Exception e)
		{
			e.printStackTrace();
		}		
		finally
		{
			try 
			{ 
				if (s != null)
					s.close();
				
				if (sTmp != null)
					sTmp.close();
				
				if (rs != null)
					rs.close();
				
				if (rsTmp != null)
					rsTmp.close();
				
				if (conn != null)
					conn.close();

			} catch (Exception ignore) {ignore.printStackTrace();}
        }
		
		return;
	
		
	}

/**
 * Adds to m_vAllNRR each distinct not-ready reason that has time in the period, for one group or
 * for the members of one team. It does not clear the vector, so names from earlier calls stay;
 * buildAgentSummaryInfosForPeriod clears it first. Returns "Succes", "SQLException" or
 * "Exception".
 */
public String gettingNameNrrForSummaryReport(String idGroup,String sField,String firstDate,String secondDate)
{

	String myResponse = "Succes";
	String sqlCmd = "";
	java.sql.Statement st = null;
	java.sql.ResultSet rs = null;
	
		try{
			
			conn = m_ds.getConnection();
			st = conn.createStatement();
			
			
			sqlCmd = "";
			// Team case: the reason query below becomes derived table b, joined to the team's
			// logins in a. The join opens here and is closed after the date conditions.
			if(sField.compareTo("leader") == 0){
				sqlCmd = sqlCmd + " select name, agent_id from";
				sqlCmd = sqlCmd + " (select login_id, C.dbid from wfm_team_agents T, cfg_person C";
				sqlCmd = sqlCmd + " where T.TEAM_DBID ='";
				sqlCmd = sqlCmd + sqlEscape(idGroup);
				sqlCmd = sqlCmd +"'";
				sqlCmd = sqlCmd + " and T.agent_dbid=C.dbid) as a";
				sqlCmd = sqlCmd + " inner join (";
				}
			
			sqlCmd = sqlCmd + " select not_ready_reason as name, agent_id ";
			sqlCmd += " from datamart_not_ready_reason A use index(event_time,agent_id)";
			
			// Group case: the GRP_DBID filter ends with "and", so the date condition can be
			// appended the same way in both cases. In the team case the WHERE starts directly with
			// the date.
			if(sField.compareTo("group") == 0){
				sqlCmd += " where  A.GRP_DBID ='";
				sqlCmd += sqlEscape(idGroup);
				sqlCmd += "'";
				sqlCmd += " and";
				
			}else if(sField.compareTo("leader") == 0){
			sqlCmd += " where";
			}
			
			sqlCmd += " event_time ";
			sqlCmd += " >='" + sqlEscape(firstDate);
			sqlCmd += "' AND event_time " ;
			sqlCmd += "<='" + sqlEscape(secondDate) + "'";
			sqlCmd += " and  t_not_ready >0";
			
			
			// Grouping inside b by agent and reason, then by name outside, leaves one row per
			// reason used by any team member.
			if(sField.compareTo("leader") == 0){
				sqlCmd += " group by agent_id, not_ready_reason";
				sqlCmd += ") as b";
				sqlCmd += " on a.login_id=b.agent_id";
			}
			sqlCmd += " group by name";
				
					
			System.out.println("\n  gettingNameNrrForSummaryReport sqlCmd.. " + sqlCmd);
			
			rs = st.executeQuery(sqlCmd);
			
			String value = "";
			System.out.println("\n  I am outside");
			while(rs.next()){
				System.out.println("\n  I am inside");
			    value = rs.getString("name");
			    
			    // An empty reason is stored as "No reason". getGroupStateInfosForPeriod maps that
			    // label back to an empty string when it sums by reason.
			    if (value.compareTo("") == 0)
			    	value="No reason";

			    boolean myFoundMatch = false;
			    System.out.println("\n  NRR name " + value);
			    System.out.println("\n  NRR size " + m_vAllNRR.size());
			    // Linear scan for an equal name, so m_vAllNRR stays free of duplicates and keeps
			    // first-seen order.
			    for (int cpt_val=0; cpt_val < m_vAllNRR.size();cpt_val++){
			    if (m_vAllNRR.elementAt(cpt_val).compareTo(value) == 0){
			    	myFoundMatch = true;
			    }
			    	
			    }
				if (!myFoundMatch){
					m_vAllNRR.add(value);
				}
			}
			
			rs.close();
			rs = null;
			st.close();
			st = null;
			conn.close();
			conn = null;
		}
		catch(SQLException ex) {
			 ex.printStackTrace();
			 myResponse = "SQLException";
		    	System.out.println("\n Error java.sql.SQLException .." );
		    }
		    catch (Exception e) {
		    	e.printStackTrace();
		    	myResponse = "Exception";
		    	System.out.println("\n Error Exception .." );
		    }	
		    finally{
		    	try { 
		    		if (rs != null){
						 rs.close(); 
						 rs = null; 
		    		}
		    		if (st != null){
					 st.close(); 
					 st = null; 
	    			}
					if (conn != null){
						conn.close(); 
						conn = null; 
					}
					
				} catch (Exception ignore) {
					ignore.printStackTrace();
				}
		    }
		 System.out.println("end gettingNameNrrForSummaryReport");
    return myResponse;
}

	/**
	 * Writes one nrrData per not-ready reason of one agent into map_AgentSummaryNRR, keyed login +
	 * "-" + reason. Percentages divide by globalInfo.totalNotReadyTime, so globalInfo must first
	 * hold this agent's totals, such as those set by getAgentsStateInfosForPeriod.
	 */
	public void BuildNRRForSummaryReport(String idGroup,String sField,String selectedAgent, String agentDbid, String firstDate,String secondDate)
	{   
		String percentageLabel = "0.00";
		String reasonName = "No reason";
		String sqlCmd = "";
		
		java.sql.Statement s = null;
		java.sql.ResultSet rs = null;
		// A local connection that shadows the field, so the shared conn is left alone.
		Connection conn = null;
		
		globalInfo.NRR_vector.clear();
		
		try
		{	
			conn = m_ds.getConnection();
			s = conn.createStatement();
			
			sqlCmd = "";
			sqlCmd = "select not_ready_reason as name, Sum(n_not_ready)  as nombre, ";
			sqlCmd += " Sum(t_not_ready) as duree from datamart_not_ready_reason A use index(event_time,agent_id)" ;
			
			// Team case: the agent and team filters go into the join condition of wfm_team_agents,
			// and the conditions appended below extend that ON clause. Group case: they follow a
			// WHERE on GRP_DBID.
			if(sField.compareTo("leader") == 0){
				sqlCmd += " inner join wfm_team_agents T use index(primary) on T.agent_dbid ='"+sqlEscape(agentDbid)+"'";
				sqlCmd += " and T.TEAM_DBID ='"+sqlEscape(idGroup)+"' ";
			}else if(sField.compareTo("group") == 0){
				sqlCmd += " where  A.GRP_DBID ='"+sqlEscape(idGroup)+"' ";
			}
			sqlCmd += "  AND A.AGENT_ID = '" + sqlEscape(selectedAgent) + "' ";
			sqlCmd += " AND event_time  >='" +sqlEscape(firstDate) ;
			sqlCmd += "' AND event_time <='" +sqlEscape(secondDate)+ "'";
			sqlCmd +=  "  and  t_not_ready >0 ";
			sqlCmd +=  " GROUP BY not_ready_reason ";
			
			 System.out.println("**************BuildNRRForSummaryReport sqlCmd-----" + sqlCmd);
			 
			rs = s.executeQuery(sqlCmd);
			String myAgKey = "";
			
			while (rs.next()) {
				
				reasonName = rs.getString("name");
				
				if (reasonName.compareTo("") == 0)
					reasonName = "No reason";
				
                myAgKey = selectedAgent + "-"+ reasonName;
				
				nrrData  nrrDat = new nrrData();
				nrrDat.nrrCount = rs.getLong("nombre");
				nrrDat.nrrDuration = rs.getLong("duree");
				nrrDat.nrrName = reasonName;
				
				// When totalNotReadyTime is 0, no row sets the label, so each entry keeps "0.00".
				// Example: 90 out of 360 gives 25.0 for formatDecimalDouble. No "%" is appended
				// here, unlike NRR_vector.
				if(globalInfo.totalNotReadyTime > 0){
					percentageLabel = globalInfo.formatDecimalDouble((double)(nrrDat.nrrDuration*100)/globalInfo.totalNotReadyTime,2);	
				}
				
				nrrDat.nrrPercent = percentageLabel;
				
				// put replaces any earlier entry for the same agent and reason.
				map_AgentSummaryNRR.put(myAgKey,nrrDat);
				
			}
		
			rs.close();
			rs = null;
			s.close();
			s = null;
			conn.close();
			conn = null;
			
			
		}
		catch (java.sql.SQLException ex) {
			ex.printStackTrace();
        } catch (Exception e) {
			e.printStackTrace();
			
		} finally {
			try 
			{ 
				if (s != null)
					s.close();
				
				if (rs != null)
					rs.close();
				
				if (conn != null)
					conn.close();

			} catch (Exception ignore) {ignore.printStackTrace();}
        }
		
	return ;
	}

	/**
	 * Summary entry point: clears the four summary collections, collects reason names, then builds
	 * one bean per agent. The order matters because getGroupStateInfosForPeriod emits one column
	 * pair per name already in m_vAllNRR. Returns "success" whatever the two calls report.
	 */
	public String buildAgentSummaryInfosForPeriod(String sObject, String firstDate, String secondDate,String groupField)
	{

		m_vAllDetails.clear();
		m_vAllNRR.clear();
		map_AgentSummaryNRR.clear();
		map_Agent_forProduc.clear();
		
		gettingNameNrrForSummaryReport(sObject,groupField,firstDate,secondDate);
		
		
		getGroupStateInfosForPeriod(sObject,groupField,firstDate, secondDate);
		
		return "success";
	}
	
	/**
	 * Adds one agent's login time, wrap-up time above the group maximum, and productive not-ready
	 * time into that agent's map_Agent_forProduc entry. Figures add to what the entry already
	 * holds. Returns "success", "sqlException" or "exception".
	 */
	public String buildNrrAndWrapUpTimeforProductivuty(String idGroup, String sField, String selectedAgent, String agentDbid, String firstDate, String secondDate)
	{
		String myResponse = "success";
		java.sql.Statement s = null;
		java.sql.Statement sProduc = null;
		java.sql.ResultSet rsNrrProd = null;
		java.sql.ResultSet rs = null;
		java.sql.ResultSet rsProduc = null;
		conn = null;
		String sqlCmd = "";
		String sqlCmdProduc = "";
		
		tNotReadyAndWrapUpProduc = 0;

		long wrapUpProduc = 0;
		try
		{
			conn = m_ds.getConnection();
			s = conn.createStatement();
			sProduc = conn.createStatement();

				//--------------login--------------------
				sqlCmd = "select A.GRP_DBID as GRP_DBID, ";
				
				sqlCmd += " sum(t_login) as t_login,sum(n_wrap_up_in) as n_wrap_up_in, sum( t_wrap_up_in) as t_wrap_up_in, ";
				sqlCmd += " sum(n_wrap_up_out) as n_wrap_up_out, sum( t_wrap_up_out) as t_wrap_up_out";
					
					sqlCmd += " FROM datamart_cmp_info_no_agg A use index(event_time,AGENT_ID) ";
					
					if(sField.compareTo("leader") == 0){
						sqlCmd += " inner join wfm_team_agents T use index(primary) on T.agent_dbid ='"+sqlEscape(agentDbid)+"'";
						sqlCmd += " and T.TEAM_DBID ='"+sqlEscape(idGroup)+"' ";
					}else if(sField.compareTo("group") == 0){
						sqlCmd += " where  A.GRP_DBID ='"+sqlEscape(idGroup)+"' ";
					}
					
					sqlCmd += "  and A.AGENT_ID = '" + sqlEscape(selectedAgent) + "'";
					sqlCmd += "  AND event_time >= '" + sqlEscape(firstDate) +"'";
					sqlCmd += " AND event_time <='"+sqlEscape(secondDate)+"' ";
					// One row per group the agent logged into, and only groups with login time, so
					// each group's own wrap-up limit is applied to that group's wrap-ups.
					sqlCmd += " GROUP BY A.AGENT_ID,GRP_DBID HAVING t_login > 0 ";
					
				System.out.println("\n buildNrrAndWrapUpTimeforProductivuty sqlCmd " + sqlCmd);
				rs = s.executeQuery(sqlCmd);
				

				while(rs.next()){
					// The first row creates the entry with this login time; later rows, and later
					// calls, add to it.
					agentData  agData = map_Agent_forProduc.get(selectedAgent);
					if (agData != null)
						agData.totLoginTime = agData.totLoginTime + rs.getLong("t_login");
					else{
						agentData  agData2  = new agentData();
						agData2.totLoginTime = rs.getLong("t_login");
						agData2.agt_id = selectedAgent;
						agData2.totWrapUpForProduc = 0;
						agData2.totNrrForProduc = 0;
						
						map_Agent_forProduc.put(selectedAgent,agData2);
					}
				
				// Skipped when there were no wrap-ups, which also avoids dividing by zero.
				if((rs.getLong("n_wrap_up_in") + rs.getLong("n_wrap_up_out")) > 0){
					
					// Average wrap-up per call, truncated by long division: (200+80)/(3+1) = 70.
					wrapUpProduc = (rs.getLong("t_wrap_up_in") + rs.getLong("t_wrap_up_out"))/(rs.getLong("n_wrap_up_in") + rs.getLong("n_wrap_up_out"));
					
					sqlCmdProduc = "select MAX_WRAP_UP_TIME_FOR_PRODUCTIVITY from cfg_agent_group";
					sqlCmdProduc += " where DBID ='" + sqlEscape(rs.getString("GRP_DBID")) + "' ";
					
					System.out.println("\n sqlCmdProduc " + sqlCmdProduc);
					
					// Runs on the second Statement so the outer rs stays open; executing on s
					// would close it.
					rsProduc = sProduc.executeQuery(sqlCmdProduc);
					
					if(rsProduc.next()){
						
						agentData  agData3 = map_Agent_forProduc.get(selectedAgent);
						if (agData3 != null) {
							// Example: an average of 70 against a group maximum of 60 leaves 10
							// per wrap-up, so 4 wrap-ups add 4*10 = 40. An average at or below the
							// maximum adds nothing.
							long timeTmp = wrapUpProduc - rsProduc.getLong("MAX_WRAP_UP_TIME_FOR_PRODUCTIVITY"); 
							if( timeTmp > 0){
								agData3.totWrapUpForProduc = agData3.totWrapUpForProduc + (rs.getLong("n_wrap_up_in") + rs.getLong("n_wrap_up_out"))*(timeTmp);
							}
							
							
						}
						
					}
				}
				}
				
				//--------------------NRR------------------------
				sqlCmd = "select not_ready_reason as name, ";
				sqlCmd += " Sum(t_not_ready) as duree ";
					
					sqlCmd += " from datamart_not_ready_reason A use index(event_time,agent_id)";
					
					if(sField.compareTo("leader") == 0){
						sqlCmd += " inner join wfm_team_agents T use index(primary) on T.agent_dbid ='"+sqlEscape(agentDbid)+"'";
						sqlCmd += " and T.TEAM_DBID ='"+sqlEscape(idGroup)+"' ";
					}else if(sField.compareTo("group") == 0){
						sqlCmd += " where  A.GRP_DBID ='"+sqlEscape(idGroup)+"' ";
					}
					
					sqlCmd += "  and A.AGENT_ID = '" + sqlEscape(selectedAgent) + "'";
					sqlCmd += "  AND event_time >= '" + sqlEscape(firstDate) +"'";
					sqlCmd += " AND event_time <='"+sqlEscape(secondDate)+"' ";
					sqlCmd +=  " and  t_not_ready >0 ";
					// Grouped by reason, so each row is one reason's total not-ready time for this
					// agent.
					sqlCmd += " GROUP BY A.AGENT_ID,not_ready_reason ";
					sqlCmd += " order by A.AGENT_ID";
				
				System.out.println("buildNrrAndWrapUpTimeforProductivuty NRR sqlCmd-----" + sqlCmd);
				rsNrrProd = s.executeQuery(sqlCmd);
				String nrrName = "";
				while(rsNrrProd.next()){
					nrrName = rsNrrProd.getString("name");
			    // A named reason counts only when cfg_not_ready_reason marks it IN_PRODUCTIVITY =
			    // 1, and a name missing from that table adds nothing. An unnamed reason always
			    // counts, through the else branch.
			    if(nrrName.compareTo("") != 0)
				{
					sqlCmdProduc = "select IN_PRODUCTIVITY from cfg_not_ready_reason where NAME ='" + sqlEscape(nrrName) +"'";
					System.out.println("buildNrrAndWrapUpTimeforProductivuty IN_PRODUCTIVITY sqlCmdProduc-----" + sqlCmdProduc);
					
					rsProduc = sProduc.executeQuery(sqlCmdProduc);
					
					if(rsProduc.next()){
						if(rsProduc.getInt("IN_PRODUCTIVITY") == 1){
							
							agentData  agData4 = map_Agent_forProduc.get(selectedAgent);
							// Time is added only when the login query has created an entry for
							// this agent.
							if (agData4 != null)
								agData4.totNrrForProduc = agData4.totNrrForProduc + rsNrrProd.getLong("duree");
							
						}
					}
				}
				else
				{ 
					agentData  agData5 = map_Agent_forProduc.get(selectedAgent);
					if (agData5 != null) 
						agData5.totNrrForProduc = agData5.totNrrForProduc + rsNrrProd.getLong("duree");
				}
				}
				
				rsNrrProd.close();
				rsNrrProd = null;
				s.close();
				s = null;
				sProduc.close();
				sProduc = null;
				
				if (rsProduc != null){
					rsProduc.close();
					rsProduc = null;
				}
				
				conn.close();
				conn = null;

		}
		catch(SQLException ex) 
	    {
			myResponse = "sqlException";
	    	ex.printStackTrace();
	    }
	    catch (Exception e) 
	    {
	    	myResponse = "exception";
	    	e.printStackTrace();
	    }	
	    finally
	    {
	    	try { 
	    		if (s != null){
					 s.close(); 
					 s = null; 
				}
			
	    		if (conn != null){
					conn.close(); 
					conn = null; 
	    		}
	    		
	    	} catch (Exception ignore) {
	    		ignore.printStackTrace();
	    	}
	    }
		
		
		return myResponse;
		
		
	}
	
	/**
	 * Sets globalInfo.n_yes and n_no to the agent's summed adherence counts within a group or
	 * team. When no row matches, they keep their previous values. globalInfo must be non-null;
	 * otherwise the NullPointerException is caught and "exception" is returned.
	 */
	public String getAgentAdherenceForPeriod(String agentGroupDbid, String sField, String agentID, String firstDate, String secondDate)
	{
		java.sql.Statement s = null;
		conn = null;
		
		String myResponse = "success";
		String sqlCmd = "";
		
		try
		{
			conn = m_ds.getConnection();
			s = conn.createStatement();
			
			sqlCmd = "select sum(n_yes) as n_yes,sum(n_no) as n_no ";
			
			sqlCmd += "  from `datamart_adherence_details` D USE INDEX(EVENT_TIME,LOGIN_ID) ";
			
			// Team case: the filter joins wfm_team_agents on the agent DBID.
			if(sField.compareTo("leader") == 0){
				sqlCmd += " inner join wfm_team_agents T ";
				sqlCmd += " on  T.TEAM_DBID ='"+sqlEscape(agentGroupDbid)+"' ";
			    sqlCmd += " and T.AGENT_DBID = D.AGENT_DBID  ";
			}
			
			if(sField.compareTo("group") == 0)
			  sqlCmd += " where GRP_DBID ='"+sqlEscape(agentGroupDbid)+"' ";
			
			sqlCmd += "and  event_time >= '" + sqlEscape(firstDate) + "'";
			sqlCmd += " AND event_time <='" + sqlEscape(secondDate) + "'  ";
			
			// agentID is matched against LOGIN_ID here, not against a DBID.
			sqlCmd += " and D.LOGIN_ID = '"+ sqlEscape(agentID)+"'";
			sqlCmd += " GROUP BY D.LOGIN_ID ";
			
			System.out.println("getAgentAdherenceForPeriod login_id[" + agentID + "]  sqlCmd-----" + sqlCmd);
			
			ResultSet rs = s.executeQuery(sqlCmd);
			
			if (rs.next()) 
			{
			    globalInfo.n_no = rs.getInt("n_no");
			    globalInfo.n_yes = rs.getInt("n_yes");
			}
			
			rs.close();
			rs = null;
			s.close();
			s = null;
			
		}
		catch(SQLException ex) 
	    {
			myResponse = "sqlException";
	    	ex.printStackTrace();
	    }
	    catch (Exception e) 
	    {
	    	myResponse = "exception";
	    	e.printStackTrace();
	    }	
	    finally
	    {
	    	try 
	        { 
	    		if (s != null){
					 s.close(); 
					 s = null; 
				}
				
				if (conn != null){
					conn.close(); 
					conn = null; 
				}
				
			} catch (Exception ignore) {
				ignore.printStackTrace();
			}
	    }
		
		return myResponse;
		
		
		
	}

	/**
	 * Sets globalInfo.Scheduled to the summed length of the agent's WORK activities inside the
	 * period, each taken as end minus start in UNIX timestamps. agentID is an agent DBID. No
	 * matching row leaves Scheduled unchanged.
	 */
	public String getAgentActivityForPeriod(String agentGroupDbid, String sField, String agentID, String firstDate, String secondDate)
	{
		java.sql.Statement s = null;
		conn = null;
		
		String myResponse = "success";
		String sqlCmd = "";
		
		try
		{
			conn = m_ds.getConnection();
			s = conn.createStatement();
		
			sqlCmd = "select sum(UNIX_TIMESTAMP(end_time) - UNIX_TIMESTAMP(start_time)) as ACTIVITY_TIME ";
				
				sqlCmd += " FROM `wfm_details` W USE INDEX(activity_type,AGENT_DBID)   ";
				
				sqlCmd += " where W.activity_type = 'WORK' ";
				
				if(sField.compareTo("leader") == 0)
					sqlCmd += " and W.TEAM_DBID ='"+sqlEscape(agentGroupDbid)+"'";
				
				if(sField.compareTo("group") == 0)
					sqlCmd += "  and W.AGENT_GROUP_DBID ='"+sqlEscape(agentGroupDbid)+"'";
				
				sqlCmd += "  AND start_time >= '" + sqlEscape(firstDate) +"'";
				// An activity must also end by secondDate, so one running past the bound is left
				// out entirely.
				sqlCmd += " AND end_time <='"+sqlEscape(secondDate)+"' ";
				
				sqlCmd += " AND W.AGENT_DBID = '"+sqlEscape(agentID)+"'";
				sqlCmd += " GROUP BY W.AGENT_DBID  ";
				
				System.out.println("getAgentActivityForPeriod agentDbid[" + agentID + "]  sqlCmd-----" + sqlCmd);
			    
				ResultSet rs = s.executeQuery(sqlCmd);
		    
				if (rs.next()) {
			        // JDBC matches column labels without regard to case, so "activity_time" finds
			        // the ACTIVITY_TIME alias.
			        globalInfo.Scheduled = rs.getLong("activity_time");
			    }
			    
				rs.close();
				rs = null;
				s.close();
				s = null;
			
			
		}
		catch(SQLException ex) 
	    {
			myResponse = "sqlException";
	    	ex.printStackTrace();
	    }
	    catch (Exception e) 
	    {
	    	myResponse = "exception";
	    	e.printStackTrace();
	    }	
	    finally
	    {
	    	try 
	        { 
	    		if (s != null){
					 s.close(); 
					 s = null; 
				}
				
				if (conn != null){
					conn.close(); 
					conn = null; 
				}
				
			} catch (Exception ignore) {
				ignore.printStackTrace();
			}
	    }
		
		return myResponse;
		
		
	}

	/**
	 * Replaces globalInfo with a new bean holding one agent's summed call, wrap-up, hold, transfer
	 * and not-ready figures for the period, or leaves it null when the agent has no rows. agentID
	 * is the DBID used for the team join; agentLogin picks the row.
	 */
	public String getAgentsStateInfosForPeriod(String sObject, String sField, String agentID, String agentLogin, String firstDate, String secondDate)
	{
		java.sql.Statement s = null;
		conn = null;
		
		String myResponse = "success";
		String sqlCmd = "";
		
		globalInfo = null;
		
		try
		{
			conn = m_ds.getConnection();
			s = conn.createStatement();
		
			sqlCmd = "";
			sqlCmd = "SELECT * FROM (SELECT agent_id, sum(n_login) as n_login, sum(t_login) as t_login, ";
				sqlCmd = sqlCmd + "sum(n_in_call_inbound) as n_in_call_inbound ,sum(n_in_call_outbound) ";
				sqlCmd = sqlCmd + "as n_in_call_outbound, sum(t_in_call_inbound) as t_in_call_inbound, ";
				sqlCmd = sqlCmd + "sum(t_in_call_outbound) as t_in_call_outbound, ";
				sqlCmd = sqlCmd + "sum(n_wait_for_next_call) as n_wait_for_next_call, sum(t_wait_for_next_call) as t_wait_for_next_call, ";
				sqlCmd = sqlCmd + "sum(n_wrap_up_in) as n_wrap_up_in, sum( t_wrap_up_in) as t_wrap_up_in, ";
				sqlCmd = sqlCmd + "sum(n_wrap_up_out) as n_wrap_up_out, sum( t_wrap_up_out) as t_wrap_up_out, ";
				sqlCmd = sqlCmd + "sum(n_completed_single_transfer) as n_single_transfer,sum(t_single_transfer) as t_single_transfer,";
				sqlCmd = sqlCmd + "sum( n_two_step_transfer) as  n_two_step_transfer, sum(t_two_step_transfer)as t_two_step_transfer, ";
				sqlCmd = sqlCmd + " sum(n_hold) as n_hold,sum(t_hold) as t_hold, sum(n_not_ready) as n_not_ready,sum(t_not_ready) as t_not_ready ";
				sqlCmd = sqlCmd + " FROM datamart_cmp_info_no_agg A USE INDEX(EVENT_TIME,GRP_DBID) ";
				
				// Team case: the join to wfm_team_agents only checks that this DBID belongs to the
				// team, and the date conditions below extend its ON clause.
				if(sField.compareTo("leader") == 0){
				sqlCmd += " inner join wfm_team_agents T use index(primary) on T.agent_dbid ='"+sqlEscape(agentID)+"'";
				sqlCmd += " and T.TEAM_DBID ='"+sqlEscape(sObject)+"' ";
				}else if(sField.compareTo("group") == 0){
					sqlCmd += " where  A.GRP_DBID ='"+sqlEscape(sObject)+"' ";	
				}
				
				sqlCmd += " and event_time >= '" + sqlEscape(firstDate) +"'";
				sqlCmd += " AND event_time <='"+sqlEscape(secondDate)+"' ";
				sqlCmd += " GROUP BY A.AGENT_ID ";
				// The inner query sums every agent in scope; this outer filter keeps the requested
				// login.
				sqlCmd = sqlCmd + ") as b where AGENT_ID = '"+sqlEscape(agentLogin)+"'";
				
				System.out.println("getAgentsStateInfosForPeriod agentId[" + agentID + "]  sqlCmd-----" + sqlCmd);
			    
				ResultSet rs = s.executeQuery(sqlCmd);
		    
				if (rs.next()) {
					globalInfo = new beanAgentGlobalInfo();
			        globalInfo.totalHoldTime       = rs.getLong("t_hold");
			        globalInfo.totalLoginTime      = rs.getLong("t_login");
			        globalInfo.totalNotReadyTime   = rs.getLong("t_not_ready");
			        globalInfo.totalSingleTransfer = rs.getLong("t_single_transfer");
			        globalInfo.totalTalkTimeInbound = rs.getLong("t_in_call_inbound");
			        globalInfo.totalTalkTimeOutbound =  rs.getLong("t_in_call_outbound");
			        globalInfo.totalTwoStepTranfer = rs.getLong("t_two_step_transfer");
			        globalInfo.totalWaitTime = rs.getLong("t_wait_for_next_call");
			        globalInfo.totalWrapUpInTime = rs.getLong("t_wrap_up_in");
			        globalInfo.totalWrapUpOutTime = rs.getLong("t_wrap_up_out");

			        //NbTotal
			        globalInfo.n_hold           = rs.getInt("n_hold");
			        globalInfo.n_Inbound        = rs.getInt("n_in_call_inbound");
			        globalInfo.n_login          = rs.getInt("n_login");
			        globalInfo.n_NotReady       = rs.getInt("n_not_ready");
			        globalInfo.n_Outbound       = rs.getInt("n_in_call_outbound");
			        globalInfo.n_single_transfer= rs.getInt("n_single_transfer");
			        globalInfo.n_two_step_transfer = rs.getInt("n_two_step_transfer");
			        globalInfo.n_Wait           = rs.getInt("n_wait_for_next_call");
			        globalInfo.n_Wrap_In_up     = rs.getInt("n_wrap_up_in");
			        globalInfo.n_Wrap_Out_up    = rs.getInt("n_wrap_up_out");
			    }
				
				rs.close();
				rs = null;
				s.close();
				s = null;
			
		}
		catch(SQLException ex) 
	    {
			myResponse = "sqlException";
	    	ex.printStackTrace();
	    }
	    catch (Exception e) 
	    {
	    	myResponse = "exception";
	    	e.printStackTrace();
	    }	
	    finally
	    {
	    	try 
	        { 
	    		if (s != null){
					 s.close(); 
					 s = null; 
				}
				
				if (conn != null){
					conn.close(); 
					conn = null; 
				}
				
			} catch (Exception ignore) {
				ignore.printStackTrace();
			}
	    }
		
		return myResponse;
		
		 
	}
	
/**
 * Appends to m_vAllDetails one bean per agent of a group or team, and writes each agent's
 * per-reason nrrData into map_AgentSummaryNRR. m_vAllNRR must already hold the reason names,
 * because the SQL has one duration/count column pair per name and the reading loop expects them at
 * fixed positions. globalInfo is null afterwards.
 */
public String getGroupStateInfosForPeriod(String sObject, String sField,String firstDate, String secondDate)
{
	java.sql.Statement s = null;
	conn = null;
	
	String myResponse = "success";
	String sqlCmd = "";
	String loginID = "";
	String agentId2 = "";
	
	String myKey = "";
	String nrrName = "";
	String percentageLabel = "0.00";
	
	globalInfo = null;
	
	try
	{
		conn = m_ds.getConnection();
		s = conn.createStatement();
	
		// Outermost layer: adds non_prod_wrap2, the call-level excess from mmm capped at the
		// agent's total wrap-up time, and 0 when the agent has no call details. Example: total
		// wrap-up 500 with excess 620 gives 500; excess 120 gives 120.
		sqlCmd = "\tselect *, ifnull(if((t_wrap_up_in+t_wrap_up_out)<non_prod_wrap1,(t_wrap_up_in+t_wrap_up_out),non_prod_wrap1),0) as non_prod_wrap2 from (";
		sqlCmd += "\tselect * from";
		sqlCmd += " (select login_id,";
		sqlCmd += " last_name,";
		sqlCmd += " first_name,";
		sqlCmd += " team_leader,";
		sqlCmd += " group_name,";
		sqlCmd += " activity_time,";
		sqlCmd += " non_prod_wrap,";
		// The first eight columns, login_id through non_prod_nrr, fix where the reason pairs
		// start: column 9 holds the first duration and column 10 its count.
		sqlCmd += " if(duree is not null, duree,0) as non_prod_nrr, ";
			
			System.out.println("m_vAllNRR size " + m_vAllNRR.size());
			// One duration and one count column per reason name, with spaces turned into
			// underscores to match the aliases made in the not-ready subqueries: "Lunch break"
			// becomes Lunch_break and Lunch_break_count.
			for(int cpt=0; cpt < m_vAllNRR.size();cpt++){
			     String name = m_vAllNRR.elementAt(cpt);
			     name = name.replaceAll(" ", "_");
			     System.out.println("m_vAllNRR name " + name);
					sqlCmd = sqlCmd + "`"+sqlIdentifier(name)+"` as '"+sqlEscape(name)+"', ";
					sqlCmd = sqlCmd + "`"+sqlIdentifier(name)+"_count` as '"+sqlEscape(name)+"_count', ";
			}
			 
		sqlCmd = sqlCmd + " n_login,";
		sqlCmd = sqlCmd + " t_login,";
		sqlCmd = sqlCmd + " sec_to_time(t_login) as read_login,";
				
				sqlCmd = sqlCmd + " n_in_call_inbound,";
				sqlCmd = sqlCmd + " t_in_call_inbound,";
				sqlCmd = sqlCmd + " n_in_call_outbound,";
				sqlCmd = sqlCmd + " t_in_call_outbound,";
				sqlCmd = sqlCmd + " n_wait_for_next_call,";
				sqlCmd = sqlCmd + " t_wait_for_next_call,";
				sqlCmd = sqlCmd + " n_wrap_up_in,";
				sqlCmd = sqlCmd + " t_wrap_up_in,";
				sqlCmd = sqlCmd + " n_wrap_up_out,";
				sqlCmd = sqlCmd + " t_wrap_up_out,";
				sqlCmd = sqlCmd + " n_single_transfer,";
				sqlCmd = sqlCmd + " t_single_transfer,";
				sqlCmd = sqlCmd + " n_two_step_transfer,";
				sqlCmd = sqlCmd + " t_two_step_transfer,";
				sqlCmd = sqlCmd + " n_hold,";
				sqlCmd = sqlCmd + " t_hold,";
				sqlCmd = sqlCmd + " n_not_ready,";
				sqlCmd = sqlCmd + " t_not_ready,";
				sqlCmd = sqlCmd + " n_yes,";
				sqlCmd = sqlCmd + " n_no  from";
				// First UNION branch: agents with scheduled WORK activity (t), left-joined to
				// their call statistics (s), adherence counts (n) and not-ready sums (q), so a
				// scheduled agent with no activity still appears.
				sqlCmd = sqlCmd + " (select m.login_id as login_id,";
				sqlCmd = sqlCmd + " last_name,";
				sqlCmd = sqlCmd + " first_name,";
				sqlCmd = sqlCmd + " team_leader,";
				sqlCmd = sqlCmd + " group_name,";
				sqlCmd = sqlCmd + " activity_time,";
				// Wrap-up beyond the group limit: wrap-up count times (average wrap-up minus
				// max_wrap), floored at 0. Example: 4 wrap-ups totalling 280 with max_wrap 60 give
				// 4*(70-60) = 40.
				sqlCmd = sqlCmd + " if(((n_wrap_up_in+n_wrap_up_out)*";
				sqlCmd = sqlCmd + " (if((n_wrap_up_in+n_wrap_up_out)>0,(t_wrap_up_in+t_wrap_up_out)/(n_wrap_up_in+n_wrap_up_out),0)-max_wrap))>0,";
				sqlCmd = sqlCmd + " (n_wrap_up_in+n_wrap_up_out)*";
				sqlCmd = sqlCmd + " (if((n_wrap_up_in+n_wrap_up_out)>0,(t_wrap_up_in+t_wrap_up_out)/(n_wrap_up_in+n_wrap_up_out),0)-max_wrap),0) as non_prod_wrap,";
				sqlCmd = sqlCmd + " n_login,";
				sqlCmd = sqlCmd + " t_login,";
				sqlCmd = sqlCmd + " n_in_call_inbound,";
				sqlCmd = sqlCmd + " t_in_call_inbound,";
				sqlCmd = sqlCmd + " n_in_call_outbound,";
				sqlCmd = sqlCmd + " t_in_call_outbound,";
				sqlCmd = sqlCmd + " n_wait_for_next_call,";
				sqlCmd = sqlCmd + " t_wait_for_next_call,";
				sqlCmd = sqlCmd + " n_wrap_up_in,";
				sqlCmd = sqlCmd + " t_wrap_up_in,";
				sqlCmd = sqlCmd + " n_wrap_up_out,";
				sqlCmd = sqlCmd + " t_wrap_up_out,";
				sqlCmd = sqlCmd + " n_single_transfer,";
				sqlCmd = sqlCmd + " t_single_transfer,";
				sqlCmd = sqlCmd + " n_two_step_transfer,";
				sqlCmd = sqlCmd + " t_two_step_transfer,";
				sqlCmd = sqlCmd + " n_hold,";
				sqlCmd = sqlCmd + " t_hold,";
				sqlCmd = sqlCmd + " n_not_ready,";
				sqlCmd = sqlCmd + " t_not_ready,";
				sqlCmd = sqlCmd + " n_yes,";
				sqlCmd = sqlCmd + " n_no from";
				sqlCmd = sqlCmd + " (select login_id,";
				sqlCmd = sqlCmd + " last_name,";
				sqlCmd = sqlCmd + " first_name,";
				sqlCmd = sqlCmd + " team_leader,";
				sqlCmd = sqlCmd + " name as group_name,";
				sqlCmd = sqlCmd + " activity_time,";
				sqlCmd = sqlCmd + " max_wrap,";
				// Statistics missing from the left join become 0 here, so the formulas above never
				// see NULL.
				sqlCmd = sqlCmd + " if(n_login is not null, n_login,0) as n_login,";
				sqlCmd = sqlCmd + " if(t_login is not null, t_login,0) as t_login,";
				sqlCmd = sqlCmd + " if(n_in_call_inbound is not null, n_in_call_inbound,0) as n_in_call_inbound,";
				sqlCmd = sqlCmd + " if(n_in_call_outbound is not null, n_in_call_outbound,0) as n_in_call_outbound,";
				sqlCmd = sqlCmd + " if(t_in_call_inbound is not null, t_in_call_inbound,0) as t_in_call_inbound,";
				sqlCmd = sqlCmd + " if(t_in_call_outbound is not null, t_in_call_outbound,0) as t_in_call_outbound,";
				sqlCmd = sqlCmd + " if(n_wait_for_next_call is not null, n_wait_for_next_call,0) as n_wait_for_next_call,";
				sqlCmd = sqlCmd + " if(t_wait_for_next_call is not null, t_wait_for_next_call,0) as t_wait_for_next_call,";
				sqlCmd = sqlCmd + " if(n_wrap_up_in is not null, n_wrap_up_in,0) as n_wrap_up_in,";
				sqlCmd = sqlCmd + " if(t_wrap_up_in is not null, t_wrap_up_in,0) as t_wrap_up_in,";
				sqlCmd = sqlCmd + " if(n_wrap_up_out is not null, n_wrap_up_out,0) as n_wrap_up_out,";
				sqlCmd = sqlCmd + " if(t_wrap_up_out is not null, t_wrap_up_out,0) as t_wrap_up_out,";
				sqlCmd = sqlCmd + " if(n_single_transfer is not null, n_single_transfer,0) as n_single_transfer,";
				sqlCmd = sqlCmd + " if(t_single_transfer is not null, t_single_transfer,0) as t_single_transfer,";
				sqlCmd = sqlCmd + " if(n_two_step_transfer is not null, n_two_step_transfer,0) as n_two_step_transfer,";
				sqlCmd = sqlCmd + " if(t_two_step_transfer is not null, t_two_step_transfer,0) as t_two_step_transfer,";
				sqlCmd = sqlCmd + " if(n_hold is not null, n_hold,0) as n_hold,";
				sqlCmd = sqlCmd + " if(t_hold is not null, t_hold,0) as t_hold,";
				sqlCmd = sqlCmd + " if(n_not_ready is not null, n_not_ready,0) as n_not_ready,";
				sqlCmd = sqlCmd + " if(t_not_ready is not null, t_not_ready,0) as t_not_ready";
				sqlCmd = sqlCmd + " from";
				sqlCmd = sqlCmd + " (select W.agent_dbid, C.login_id, C.last_name, C.first_name, T.team_leader, G.name,";
				sqlCmd = sqlCmd + " G.max_wrap_up_time_for_productivity as max_wrap,";
				// Scheduled time per agent is the sum of WORK activity lengths, with the same
				// start and end bounds as getAgentActivityForPeriod.
				sqlCmd = sqlCmd + " sum(UNIX_TIMESTAMP(end_time) - UNIX_TIMESTAMP(start_time)) as ACTIVITY_TIME";
				sqlCmd = sqlCmd + " FROM wfm_details W USE INDEX(activity_type,AGENT_DBID), cfg_person C, cfg_agent_group G, `wfm_team` T";
				sqlCmd = sqlCmd + " where W.agent_dbid=C.dbid";
				sqlCmd = sqlCmd + " and W.team_dbid=T.dbid";
				sqlCmd = sqlCmd + " and W.agent_group_dbid=G.dbid";
				sqlCmd = sqlCmd + " and W.activity_type = 'WORK'";
					
					if(sField.compareTo("leader") == 0)
						sqlCmd = sqlCmd + " and W.TEAM_DBID ='"+sqlEscape(sObject)+"'";
					else if(sField.compareTo("group") == 0)
						sqlCmd = sqlCmd + " and W.AGENT_GROUP_DBID ='"+sqlEscape(sObject)+"'";
					
					sqlCmd = sqlCmd + " AND start_time >= '" + sqlEscape(firstDate) +"'";
					sqlCmd = sqlCmd + " AND end_time <='"+sqlEscape(secondDate)+"'";
					sqlCmd = sqlCmd + " GROUP BY W.AGENT_DBID) as t";
				
					sqlCmd = sqlCmd + " left JOIN";
					sqlCmd = sqlCmd + " (SELECT * FROM (";
					
					// Team case: statistics are limited to team members through derived table g,
					// joined on login. Group case: they are limited by GRP_DBID in the WHERE
					// below.
					if(sField.compareTo("leader") == 0){
						sqlCmd = sqlCmd + " select agent_id,";
						sqlCmd = sqlCmd + " n_login,";
						sqlCmd = sqlCmd + " t_login,";
						sqlCmd = sqlCmd + " n_in_call_inbound,";
						sqlCmd = sqlCmd + " t_in_call_inbound,";
						sqlCmd = sqlCmd + " n_in_call_outbound,";
						sqlCmd = sqlCmd + " t_in_call_outbound,";
						sqlCmd = sqlCmd + " n_wait_for_next_call,";
						sqlCmd = sqlCmd + " t_wait_for_next_call,";
						sqlCmd = sqlCmd + " n_wrap_up_in,";
						sqlCmd = sqlCmd + " t_wrap_up_in,";
						sqlCmd = sqlCmd + " n_wrap_up_out,";
						sqlCmd = sqlCmd + " t_wrap_up_out,";
						sqlCmd = sqlCmd + " n_single_transfer,";
						sqlCmd = sqlCmd + " t_single_transfer,";
						sqlCmd = sqlCmd + " n_two_step_transfer,";
						sqlCmd = sqlCmd + " t_two_step_transfer,";
						sqlCmd = sqlCmd + " n_hold,";
						sqlCmd = sqlCmd + " t_hold,";
						sqlCmd = sqlCmd + " n_not_ready,";
						sqlCmd = sqlCmd + " t_not_ready from";
						sqlCmd = sqlCmd + " (select login_id, C.dbid from wfm_team_agents T, cfg_person C";
						sqlCmd = sqlCmd + " where T.TEAM_DBID ='"+sqlEscape(sObject)+"'";
						sqlCmd = sqlCmd + " and T.agent_dbid=C.dbid) as g";
						sqlCmd = sqlCmd + " inner join (";
					}
						sqlCmd = sqlCmd + " SELECT agent_id, sum(n_login) as n_login,";
						sqlCmd = sqlCmd + " sum(t_login) as t_login,";
						sqlCmd = sqlCmd + " sum(n_in_call_inbound) as n_in_call_inbound ,";
						sqlCmd = sqlCmd + " sum(n_in_call_outbound) as n_in_call_outbound,";
						sqlCmd = sqlCmd + " sum(t_in_call_inbound) as t_in_call_inbound,";
						sqlCmd = sqlCmd + " sum(t_in_call_outbound) as t_in_call_outbound,";
						sqlCmd = sqlCmd + " sum(n_wait_for_next_call) as n_wait_for_next_call,";
						sqlCmd = sqlCmd + " sum(t_wait_for_next_call) as t_wait_for_next_call,";
						sqlCmd = sqlCmd + " sum(n_wrap_up_in) as n_wrap_up_in,";
						sqlCmd = sqlCmd + " sum( t_wrap_up_in) as t_wrap_up_in,";
						sqlCmd = sqlCmd + " sum(n_wrap_up_out) as n_wrap_up_out,";
						sqlCmd = sqlCmd + " sum( t_wrap_up_out) as t_wrap_up_out,";
						sqlCmd = sqlCmd + " sum(n_completed_single_transfer) as n_single_transfer,";
						sqlCmd = sqlCmd + " sum(t_single_transfer) as t_single_transfer,";
						sqlCmd = sqlCmd + " sum(n_two_step_transfer) as  n_two_step_transfer,";
						sqlCmd = sqlCmd + " sum(t_two_step_transfer)as t_two_step_transfer,";
						sqlCmd = sqlCmd + " sum(n_hold) as n_hold,";
						sqlCmd = sqlCmd + " sum(t_hold) as t_hold,";
						sqlCmd = sqlCmd + " sum(n_not_ready) as n_not_ready,";
						sqlCmd = sqlCmd + " sum(t_not_ready) as t_not_ready";
						sqlCmd = sqlCmd + " FROM datamart_cmp_info_no_agg A USE INDEX(EVENT_TIME,GRP_DBID)";
						
						if(sField.compareTo("leader") == 0)
							sqlCmd = sqlCmd + " where ";
						else if(sField.compareTo("group") == 0)
							sqlCmd = sqlCmd + " where  A.GRP_DBID ='"+sqlEscape(sObject)+"' and";
					
						sqlCmd = sqlCmd + " event_time >= '" + sqlEscape(firstDate) +"'";
						sqlCmd = sqlCmd + " AND event_time <='"+sqlEscape(secondDate)+"'";
						sqlCmd = sqlCmd + " GROUP BY A.AGENT_ID";
					
					if(sField.compareTo("leader") == 0){
						sqlCmd = sqlCmd + ") as f";
						sqlCmd = sqlCmd + " on g.login_id=f.agent_id";
					}
					sqlCmd = sqlCmd + ") as b) as s";
					sqlCmd = sqlCmd + " on t.login_id=s.agent_id) as m";
					sqlCmd = sqlCmd + " left JOIN";
					sqlCmd = sqlCmd + " (select login_id, agent_dbid, sum(n_yes) as n_yes,sum(n_no) as n_no";
					sqlCmd = sqlCmd + " from `datamart_adherence_details` D USE INDEX(EVENT_TIME,LOGIN_ID)";
					
					if(sField.compareTo("leader") == 0)
						sqlCmd = sqlCmd + " where";
					else if(sField.compareTo("group") == 0)
						sqlCmd = sqlCmd + " where GRP_DBID ='"+sqlEscape(sObject)+"' and";
					
					sqlCmd = sqlCmd + " event_time >= '" + sqlEscape(firstDate) +"'";
					sqlCmd = sqlCmd + " AND event_time <='"+sqlEscape(secondDate)+"'";
					sqlCmd = sqlCmd + " GROUP BY D.LOGIN_ID) as n";
					sqlCmd = sqlCmd + " on m.login_id=n.login_id) as p";
					
				
					sqlCmd = sqlCmd + " left JOIN";
					sqlCmd = sqlCmd + " (select agent_id,";
					// non_prod_nrr adds not-ready time with an empty reason or with a reason
					// marked in_productivity = 0.
					sqlCmd = sqlCmd + " Sum(if(not_ready_reason='' or not_ready_reason in (select name from cfg_not_ready_reason where in_productivity=0),t_not_ready,0)) as duree ";
					
					for(int cpt=0; cpt < m_vAllNRR.size();cpt++){
						   nrrName = m_vAllNRR.elementAt(cpt);
						    String tmpNrrName = "";
						    // "No reason" is the label for an empty reason, so the SQL compares
						    // against '' for it.
						    if(nrrName.compareTo("No reason") == 0){
						    	tmpNrrName = "";
						    }
						    else{
						    	tmpNrrName = nrrName;
						    }
						    
						    nrrName = nrrName.replaceAll(" ", "_");
						    
						    sqlCmd = sqlCmd + ", sum(if(not_ready_reason='"+sqlEscape(tmpNrrName)+"',t_not_ready,0)) as `"+sqlIdentifier(nrrName)+"` ";
						    sqlCmd = sqlCmd + ", sum(if(not_ready_reason='"+sqlEscape(tmpNrrName)+"',n_not_ready,0)) as `"+sqlIdentifier(nrrName)+"_count` ";  
					}
					
					sqlCmd = sqlCmd + " from datamart_not_ready_reason ";
					sqlCmd = sqlCmd + " where ";
					
					if(sField.compareTo("group") == 0)
						sqlCmd = sqlCmd + " GRP_DBID ='"+sqlEscape(sObject)+"' and ";
					
					sqlCmd = sqlCmd + " event_time >= '" + sqlEscape(firstDate) +"'";
					sqlCmd = sqlCmd + " AND event_time <='"+sqlEscape(secondDate)+"'";
					sqlCmd = sqlCmd +  " and  t_not_ready >0";
					sqlCmd = sqlCmd + " GROUP BY agent_id) as q";
					sqlCmd = sqlCmd + " ON p.login_id=q.agent_id";
				
				// Second UNION branch: agents with call statistics, scheduled or not, with
				// team_leader '', activity_time 0 and n_yes/n_no 0. Its columns must stay in the
				// same order as the first branch, because UNION pairs columns by position.
				sqlCmd = sqlCmd + " UNION";
				
				sqlCmd = sqlCmd + " select login_id,";
				sqlCmd = sqlCmd + " last_name,";
				sqlCmd = sqlCmd + " first_name,";
				sqlCmd = sqlCmd + " '' as team_leader,";
				sqlCmd = sqlCmd + " group_name,";
				sqlCmd = sqlCmd + " 0 as activity_time,";
				sqlCmd = sqlCmd + " non_prod_wrap,";
				sqlCmd = sqlCmd + " if(duree is not null, duree,0) as non_prod_nrr, ";
				
					for(int cpt=0; cpt < m_vAllNRR.size();cpt++){
					    String name = m_vAllNRR.elementAt(cpt);
					    name = name.replaceAll(" ", "_");
							sqlCmd = sqlCmd + "`"+sqlIdentifier(name)+"` as '"+sqlEscape(name)+"', ";
							sqlCmd = sqlCmd + "`"+sqlIdentifier(name)+"_count` as '"+sqlEscape(name)+"_count', ";
					}
				
				sqlCmd = sqlCmd + " n_login,";
				sqlCmd = sqlCmd + " t_login,";
				sqlCmd = sqlCmd + " sec_to_time(t_login) as read_login,";
				
				sqlCmd = sqlCmd + " n_in_call_inbound,";
				sqlCmd = sqlCmd + " t_in_call_inbound,";
				sqlCmd = sqlCmd + " n_in_call_outbound,";
				sqlCmd = sqlCmd + " t_in_call_outbound,";
				sqlCmd = sqlCmd + " n_wait_for_next_call,";
				sqlCmd = sqlCmd + " t_wait_for_next_call,";
				sqlCmd = sqlCmd + " n_wrap_up_in,";
				sqlCmd = sqlCmd + " t_wrap_up_in,";
				sqlCmd = sqlCmd + " n_wrap_up_out,";
				sqlCmd = sqlCmd + " t_wrap_up_out,";
				sqlCmd = sqlCmd + " n_single_transfer,";
				sqlCmd = sqlCmd + " t_single_transfer,";
				sqlCmd = sqlCmd + " n_two_step_transfer,";
				sqlCmd = sqlCmd + " t_two_step_transfer,";
				sqlCmd = sqlCmd + " n_hold,";
				sqlCmd = sqlCmd + " t_hold,";
				sqlCmd = sqlCmd + " n_not_ready,";
				sqlCmd = sqlCmd + " t_not_ready,";
				sqlCmd = sqlCmd + " 0 as n_yes,";
				sqlCmd = sqlCmd + " 0 as n_no from";
				sqlCmd = sqlCmd + " (select * from (";
				
				if(sField.compareTo("leader") == 0){
					sqlCmd = sqlCmd + " select agent_id,";
					sqlCmd = sqlCmd + " group_name,";
					sqlCmd = sqlCmd + " n_login,";
					sqlCmd = sqlCmd + " non_prod_wrap,";
					sqlCmd = sqlCmd + " t_login,";
					sqlCmd = sqlCmd + " n_in_call_inbound,";
					sqlCmd = sqlCmd + " t_in_call_inbound,";
					sqlCmd = sqlCmd + " n_in_call_outbound,";
					sqlCmd = sqlCmd + " t_in_call_outbound,";
					sqlCmd = sqlCmd + " n_wait_for_next_call,";
					sqlCmd = sqlCmd + " t_wait_for_next_call,";
					sqlCmd = sqlCmd + " n_wrap_up_in,";
					sqlCmd = sqlCmd + " t_wrap_up_in,";
					sqlCmd = sqlCmd + " n_wrap_up_out,";
					sqlCmd = sqlCmd + " t_wrap_up_out,";
					sqlCmd = sqlCmd + " n_single_transfer,";
					sqlCmd = sqlCmd + " t_single_transfer,";
					sqlCmd = sqlCmd + " n_two_step_transfer,";
					sqlCmd = sqlCmd + " t_two_step_transfer,";
					sqlCmd = sqlCmd + " n_hold,";
					sqlCmd = sqlCmd + " t_hold,";
					sqlCmd = sqlCmd + " n_not_ready,";
					sqlCmd = sqlCmd + " t_not_ready from";
					sqlCmd = sqlCmd + " (select login_id, C.dbid from wfm_team_agents T, cfg_person C";
					sqlCmd = sqlCmd + " where T.TEAM_DBID ='"+sqlEscape(sObject)+"'";
					sqlCmd = sqlCmd + " and T.agent_dbid=C.dbid) as g";
					sqlCmd = sqlCmd + " inner join (";
				}
				
				sqlCmd = sqlCmd + " select agent_id,";
				sqlCmd = sqlCmd + " name as group_name,";
				// Same excess formula as the first branch, applied to the agent's summed wrap-up
				// counts and times.
				sqlCmd = sqlCmd + " if(((sum(n_wrap_up_in)+sum(n_wrap_up_out))*(if((sum(n_wrap_up_in)+sum(n_wrap_up_out))>0,(sum(t_wrap_up_in)+sum(t_wrap_up_out))/";
				sqlCmd = sqlCmd + " (sum(n_wrap_up_in)+sum(n_wrap_up_out)),0)-";
				sqlCmd = sqlCmd + " max_wrap_up_time_for_productivity))>0,";
				sqlCmd = sqlCmd + " (sum(n_wrap_up_in)+sum(n_wrap_up_out))*(if((sum(n_wrap_up_in)+sum(n_wrap_up_out))>0,(sum(t_wrap_up_in)+sum(t_wrap_up_out))/";
				sqlCmd = sqlCmd + " (sum(n_wrap_up_in)+sum(n_wrap_up_out)),0)-";
				sqlCmd = sqlCmd + " max_wrap_up_time_for_productivity),0) as  non_prod_wrap,";
				
				sqlCmd = sqlCmd + " sum(n_login) as n_login,";
				sqlCmd = sqlCmd + " sum(t_login) as t_login,";
				sqlCmd = sqlCmd + " sum(n_in_call_inbound) as n_in_call_inbound ,";
				sqlCmd = sqlCmd + " sum(n_in_call_outbound) as n_in_call_outbound,";
				sqlCmd = sqlCmd + " sum(t_in_call_inbound) as t_in_call_inbound,";
				sqlCmd = sqlCmd + " sum(t_in_call_outbound) as t_in_call_outbound,";
				sqlCmd = sqlCmd + " sum(n_wait_for_next_call) as n_wait_for_next_call,";
				sqlCmd = sqlCmd + " sum(t_wait_for_next_call) as t_wait_for_next_call,";
				sqlCmd = sqlCmd + " sum(n_wrap_up_in) as n_wrap_up_in,";
				sqlCmd = sqlCmd + " sum( t_wrap_up_in) as t_wrap_up_in,";
				sqlCmd = sqlCmd + " sum(n_wrap_up_out) as n_wrap_up_out,";
				sqlCmd = sqlCmd + " sum( t_wrap_up_out) as t_wrap_up_out,";
				sqlCmd = sqlCmd + " sum(n_single_transfer) as n_single_transfer,";
				sqlCmd = sqlCmd + " sum(t_single_transfer) as t_single_transfer,";
				sqlCmd = sqlCmd + " sum(n_two_step_transfer) as  n_two_step_transfer,";
				sqlCmd = sqlCmd + " sum(t_two_step_transfer)as t_two_step_transfer,";
				sqlCmd = sqlCmd + " sum(n_hold) as n_hold,";
				sqlCmd = sqlCmd + " sum(t_hold) as t_hold,";
				sqlCmd = sqlCmd + " sum(n_not_ready) as n_not_ready,";
				sqlCmd = sqlCmd + " sum(t_not_ready) as t_not_ready from (";
				sqlCmd = sqlCmd + " SELECT agent_id,";
				sqlCmd = sqlCmd + " sum(n_login) as n_login,";
				sqlCmd = sqlCmd + " sum(t_login) as t_login,";
				sqlCmd = sqlCmd + " sum(n_in_call_inbound) as n_in_call_inbound ,";
				sqlCmd = sqlCmd + " sum(n_in_call_outbound) as n_in_call_outbound,";
				sqlCmd = sqlCmd + " sum(t_in_call_inbound) as t_in_call_inbound,";
				sqlCmd = sqlCmd + " sum(t_in_call_outbound) as t_in_call_outbound,";
				sqlCmd = sqlCmd + " sum(n_wait_for_next_call) as n_wait_for_next_call,";
				sqlCmd = sqlCmd + " sum(t_wait_for_next_call) as t_wait_for_next_call,";
				sqlCmd = sqlCmd + " sum(n_wrap_up_in) as n_wrap_up_in,";
				sqlCmd = sqlCmd + " sum( t_wrap_up_in) as t_wrap_up_in,";
				sqlCmd = sqlCmd + " sum(n_wrap_up_out) as n_wrap_up_out,";
				sqlCmd = sqlCmd + " sum( t_wrap_up_out) as t_wrap_up_out,";
				sqlCmd = sqlCmd + " sum(n_completed_single_transfer) as n_single_transfer,";
				sqlCmd = sqlCmd + " sum(t_single_transfer) as t_single_transfer,";
				sqlCmd = sqlCmd + " sum(n_two_step_transfer) as  n_two_step_transfer,";
				sqlCmd = sqlCmd + " sum(t_two_step_transfer)as t_two_step_transfer,";
				sqlCmd = sqlCmd + " sum(n_hold) as n_hold,";
				sqlCmd = sqlCmd + " sum(t_hold) as t_hold,";
				sqlCmd = sqlCmd + " sum(n_not_ready) as n_not_ready,";
				sqlCmd = sqlCmd + " sum(t_not_ready) as t_not_ready,";
				sqlCmd = sqlCmd + " grp_dbid";
				
				sqlCmd = sqlCmd + " FROM datamart_cmp_info_no_agg A USE INDEX(EVENT_TIME,GRP_DBID)";
				
				if(sField.compareTo("leader") == 0)
					sqlCmd = sqlCmd + " where";
				else if(sField.compareTo("group") == 0)
					sqlCmd = sqlCmd + " where  A.GRP_DBID ='"+sqlEscape(sObject)+"' and";

				sqlCmd = sqlCmd + " event_time >= '" + sqlEscape(firstDate) +"'";
				sqlCmd = sqlCmd + " AND event_time <='"+sqlEscape(secondDate)+"'";
				// Sums per agent and group first, so each row can join its group's settings in v;
				// the outer GROUP BY agent_id then sums across groups.
				sqlCmd = sqlCmd + " GROUP BY A.AGENT_ID, grp_dbid";
				sqlCmd = sqlCmd + ") as u";
				sqlCmd = sqlCmd + " inner join (select * from `cfg_agent_group`) as v";
				sqlCmd = sqlCmd + " on u.grp_dbid=v.dbid";
				sqlCmd = sqlCmd + " group by agent_id";
			
				if(sField.compareTo("leader") == 0){
					sqlCmd = sqlCmd + ") as f";
					sqlCmd = sqlCmd + " on g.login_id=f.agent_id";
				}
				sqlCmd = sqlCmd + ") as t1";
				sqlCmd = sqlCmd + " inner JOIN";
				sqlCmd = sqlCmd + " (select * from cfg_person where 1) as t2";
				sqlCmd = sqlCmd + " on agent_id=login_id";
				sqlCmd = sqlCmd + ") as m";
				sqlCmd = sqlCmd + " left JOIN";
				sqlCmd = sqlCmd + " (select agent_id, ";
				sqlCmd = sqlCmd + " Sum(if(not_ready_reason='' or not_ready_reason in (select name from cfg_not_ready_reason where in_productivity=0),t_not_ready,0)) as duree ";
				
				
				for(int cpt=0; cpt < m_vAllNRR.size();cpt++){
				    nrrName = m_vAllNRR.elementAt(cpt);
				    String tmpNrrName = "";
				    if(nrrName.compareTo("No reason") == 0){
				    	tmpNrrName = "";
				    }
				    else{
				    	tmpNrrName = nrrName;
				    }
				    
				    nrrName = nrrName.replaceAll(" ", "_");
				    sqlCmd = sqlCmd + ", sum(if(not_ready_reason='"+sqlEscape(tmpNrrName)+"',t_not_ready,0)) as `"+sqlIdentifier(nrrName)+"` ";
				    sqlCmd = sqlCmd + ", sum(if(not_ready_reason='"+sqlEscape(tmpNrrName)+"',n_not_ready,0)) as `"+sqlIdentifier(nrrName)+"_count` ";  
				}
				
				sqlCmd = sqlCmd + " from datamart_not_ready_reason ";
				sqlCmd = sqlCmd + " where ";
				
				if(sField.compareTo("group") == 0)
					sqlCmd = sqlCmd + " GRP_DBID ='"+sqlEscape(sObject)+"' and ";
				
				sqlCmd = sqlCmd + " event_time >= '" + sqlEscape(firstDate) +"'";
				sqlCmd = sqlCmd + " AND event_time <='"+sqlEscape(secondDate)+"'";
				sqlCmd = sqlCmd +  " and  t_not_ready >0";
				sqlCmd = sqlCmd + " GROUP BY agent_id) as n";
				sqlCmd = sqlCmd + " ON m.agent_id=n.agent_id) as k";
				// Grouping the union by last and first name leaves one row per name, so an agent
				// found by both branches is listed once.
				sqlCmd = sqlCmd + " group by last_name, first_name";
				sqlCmd = sqlCmd + " ) as nnn";
				

			
				// mmm sums each call's wrap-up time minus its group's productivity limit, per
				// agent, from datamart_call_details. Calls under the limit add negative terms, so
				// the sum is a net excess.
				sqlCmd = sqlCmd + " left JOIN";
				sqlCmd = sqlCmd + " (select agent_id1, sum(non_prod_wrap1) as non_prod_wrap1 from"; 
				sqlCmd = sqlCmd + " (select agent_id as agent_id1, (t_wrap_up-max_wrap_up_time_for_productivity) as non_prod_wrap1 from";
				sqlCmd = sqlCmd + " (select t_wrap_up,agent_id, grp_dbid" ;
				sqlCmd = sqlCmd + " from datamart_call_details" ;
				sqlCmd = sqlCmd + " where event_time>='"+sqlEscape(firstDate)+"' and event_time<='"+sqlEscape(secondDate)+"'" ;
				sqlCmd = sqlCmd + " ) as xxx" ;
				sqlCmd = sqlCmd + " inner join" ;
				sqlCmd = sqlCmd + " (select dbid, max_wrap_up_time_for_productivity" ;
				sqlCmd = sqlCmd + " from cfg_agent_group) as yyy"; 
				sqlCmd = sqlCmd + " on grp_dbid=dbid) as zzz";
				sqlCmd = sqlCmd + " group by agent_id1) as mmm";
				sqlCmd = sqlCmd + " on login_id=agent_id1";
				
		System.out.println("getAgentsStateInfosForPeriod agentId[" + agentId2 + "]  sqlCmd-----" + sqlCmd);
	    
		ResultSet rs = s.executeQuery(sqlCmd);
	    
		// Each row gets a fresh bean, so beans already appended are never overwritten.
		while (rs.next()){
			globalInfo = new beanAgentGlobalInfo();
			loginID = rs.getString("login_id");
			
			globalInfo.agent_id          = rs.getString("login_id");
			globalInfo.last_name         = rs.getString("last_name");
			globalInfo.first_name        = rs.getString("first_name");
			
			globalInfo.totalHoldTime       = rs.getLong("t_hold");
		    globalInfo.totalLoginTime      = rs.getLong("t_login");
		    globalInfo.totalNotReadyTime   = rs.getLong("t_not_ready");
		    globalInfo.totalSingleTransfer = rs.getLong("t_single_transfer");
		    globalInfo.totalTalkTimeInbound = rs.getLong("t_in_call_inbound");
		    globalInfo.totalTalkTimeOutbound =  rs.getLong("t_in_call_outbound");
		    globalInfo.totalTwoStepTranfer = rs.getLong("t_two_step_transfer");
		    globalInfo.totalWaitTime = rs.getLong("t_wait_for_next_call");
		    globalInfo.totalWrapUpInTime = rs.getLong("t_wrap_up_in");
		    globalInfo.totalWrapUpOutTime = rs.getLong("t_wrap_up_out");

		        //NbTotal
		    globalInfo.n_hold           = rs.getInt("n_hold");
		    globalInfo.n_Inbound        = rs.getInt("n_in_call_inbound");
		    globalInfo.n_login          = rs.getInt("n_login");
		    globalInfo.n_NotReady       = rs.getInt("n_not_ready");
		    globalInfo.n_Outbound       = rs.getInt("n_in_call_outbound");
		    globalInfo.n_single_transfer= rs.getInt("n_single_transfer");
		    globalInfo.n_two_step_transfer = rs.getInt("n_two_step_transfer");
		    globalInfo.n_Wait           = rs.getInt("n_wait_for_next_call");
		    globalInfo.n_Wrap_In_up     = rs.getInt("n_wrap_up_in");
		    globalInfo.n_Wrap_Out_up    = rs.getInt("n_wrap_up_out");
		    
		    globalInfo.Scheduled          = rs.getLong("activity_time");
		    
		    //Productivty Group
		    globalInfo.non_prod_wrap      = rs.getLong("non_prod_wrap2");
		    globalInfo.non_prod_nrr       = rs.getLong("non_prod_nrr");		    
		  
		    // NRR duration/count pairs start at the 9th column
		    int colCount = 9;
		    int increm = 0;
		    
		    // Reads pairs by position in m_vAllNRR order. With two reasons, the first comes from
		    // columns 9 and 10 and the second from 11 and 12, as increm steps from 0 to 2.
		    for(int cpt=0; cpt < m_vAllNRR.size();cpt++){
		    	nrrName = m_vAllNRR.elementAt(cpt);
		    	myKey = loginID+"-"+nrrName;
		 
			    nrrData  nrrDat = new nrrData();
			    
			    nrrDat.nrrDuration = rs.getLong(colCount + increm);
			    nrrDat.nrrCount = rs.getLong(colCount + increm + 1);
			    nrrDat.nrrName = nrrName;
			    
			    System.out.println("Name: "+ nrrName +", Column number: " + (colCount + increm + 1));
			    
			    // Each reason's share uses this row's totalNotReadyTime, and is "0.00" when that
			    // total is 0.
			    if(globalInfo.totalNotReadyTime > 0)
					percentageLabel = globalInfo.formatDecimalDouble((double)(nrrDat.nrrDuration*100)/globalInfo.totalNotReadyTime,2);	
				else
					percentageLabel = "0.00";
				
				nrrDat.nrrPercent = percentageLabel;
				
				map_AgentSummaryNRR.put(myKey,nrrDat);
				
		    	increm = increm + 2;
		    }
		    
			m_vAllDetails.addElement(globalInfo);
			                                                                       
			// Cleared after appending so nothing later changes the stored bean; after the loop,
			// globalInfo stays null.
			globalInfo = null;
			                                       
			System.out.println("************** Get Info for agent - " + loginID);                  
		}
		
		rs.close();
		rs = null;
		s.close();
		s = null;
		
	}
	catch(SQLException ex) 
    {
		myResponse = "sqlException";
    	ex.printStackTrace();
    }
    catch (Exception e) 
    {
    	myResponse = "exception";
    	e.printStackTrace();
    }	
    finally
    {
    	try 
        { 
    		if (s != null){
				 s.close(); 
				 s = null; 
			}
			
			if (conn != null){
				conn.close(); 
				conn = null; 
			}
			
		} catch (Exception ignore) {
			ignore.printStackTrace();
		}
    }
	
	return myResponse;
	
	 
}
		/**
		 * Single-agent entry point: builds a new globalInfo with the agent's totals, productivity
		 * figures, adherence counts and scheduled time, then fills the first/last login times and
		 * the not-ready breakdown. Returns "success", "sqlException" or "exception"; errors in the
		 * two follow-up calls are only printed.
		 */
		public String buildAgentGlobalInfosForPeriod(String selectedAgent, String option, String firstDate, String secondDate) 
{
		java.sql.Statement s = null;
		java.sql.Statement sn_yes_no = null;
		java.sql.Statement sactivity_time = null;
		java.sql.ResultSet rs = null;
		java.sql.ResultSet rs_n_yes_no = null;
		java.sql.ResultSet rs_activity_time = null;
		conn = null;
		
		String sqlCmd = "";
		String myResponse = "success";

		globalInfo = null;
		try 
		{
			conn = m_ds.getConnection();
			s = conn.createStatement();
			sn_yes_no = conn.createStatement();
			sactivity_time = conn.createStatement();
			
			// Created before the queries, so globalInfo is non-null even when the agent has no
			// rows, and its fields then keep the bean's initial values.
			globalInfo = new  beanAgentGlobalInfo();
				
				sqlCmd  = " select login_id, first_name, last_name, grp_dbid, evyear, evmonth, evday, evhour, n_login, t_login,";
				sqlCmd += " n_logout, n_in_call_inbound, n_in_call_outbound, t_in_call_inbound, t_in_call_outbound,";
				sqlCmd += " n_wait_for_next_call, t_wait_for_next_call,";
				sqlCmd += " n_wrap_up_in, t_wrap_up_in, n_wrap_up_out, t_wrap_up_out,";
				sqlCmd += " n_single_transfer, t_single_transfer, n_two_step_transfer,";
				sqlCmd += " t_two_step_transfer, n_hold, t_hold, n_not_ready, t_not_ready,";
				// non_prod_wrap uses the same excess formula as the group report: wrap-up count
				// times (average minus max_wrap), or 0 when that is not positive.
				sqlCmd += " non_prod_nrr, if(((n_wrap_up_in+n_wrap_up_out)* (if((n_wrap_up_in+n_wrap_up_out)>0,(t_wrap_up_in+t_wrap_up_out)/(n_wrap_up_in+n_wrap_up_out),0)-max_wrap))>0,";
				sqlCmd += " (n_wrap_up_in+n_wrap_up_out)* (if((n_wrap_up_in+n_wrap_up_out)>0,(t_wrap_up_in+t_wrap_up_out)/(n_wrap_up_in+n_wrap_up_out),0)-max_wrap),0) as non_prod_wrap";
				sqlCmd += " from";
				sqlCmd += " (select login_id, first_name, last_name, t1.grp_dbid, n_login, n_logout, t_login, n_in_call_inbound,";
				sqlCmd += " n_in_call_outbound, t_in_call_inbound, t_in_call_outbound,";
				sqlCmd += " n_wait_for_next_call, t_wait_for_next_call,";
				sqlCmd += " n_wrap_up_in, t_wrap_up_in, n_wrap_up_out, t_wrap_up_out,";
				sqlCmd += " n_single_transfer, t_single_transfer, n_two_step_transfer,";
				sqlCmd += " t_two_step_transfer, n_hold, t_hold, n_not_ready, t_not_ready,";
				sqlCmd += " non_prod_nrr, t1.evyear, t1.evmonth, t1.evday, t1.evhour ";
				sqlCmd += " from (";
				sqlCmd += " SELECT event_time,UNIX_TIMESTAMP(event_time) lEventTime,";
				sqlCmd += " sum(n_login) as n_login, sum(n_logout) as n_logout, sum(t_login) as t_login, sum(n_in_call_inbound) as n_in_call_inbound , sum(n_in_call_outbound) as n_in_call_outbound,";
				sqlCmd += " sum(t_in_call_inbound) as t_in_call_inbound, sum(t_in_call_outbound) as t_in_call_outbound,";
				sqlCmd += " sum(n_wait_for_next_call) as n_wait_for_next_call ,sum(t_wait_for_next_call) as t_wait_for_next_call, sum(n_wrap_up_in) as n_wrap_up_in, sum( t_wrap_up_in) as t_wrap_up_in,   sum(n_wrap_up_out) as n_wrap_up_out, sum( t_wrap_up_out) as t_wrap_up_out,";
				sqlCmd += " sum(n_completed_single_transfer) as n_single_transfer,sum(t_single_transfer) as t_single_transfer,sum( n_two_step_transfer) as  n_two_step_transfer,  sum(t_two_step_transfer)as t_two_step_transfer, ";
				sqlCmd += " sum(n_hold) as n_hold,sum(t_hold) as t_hold ,sum(n_not_ready) as n_not_ready, sum(t_not_ready) as t_not_ready,  P.login_id as login_id, first_name, last_name, grp_dbid,";
				sqlCmd += " DATE_FORMAT(event_time,'%Y') evyear,";
				sqlCmd += " DATE_FORMAT(event_time,'%m') evmonth,";
				sqlCmd += " DATE_FORMAT(event_time,'%d') evday, ";
				sqlCmd += " DATE_FORMAT(event_time,'%H') evhour, ";
				sqlCmd += " DATE_FORMAT(event_time,'%i') evmin ";
				sqlCmd += " FROM datamart_cmp_info_no_agg A USE INDEX(EVENT_TIME,AGENT_ID) inner join ";
				// The agent filter sits in the join condition. Grouping by login_id gives at most
				// one row, and its grp_dbid decides which group limit t4 supplies.
				sqlCmd += " cfg_person P USE INDEX(cfg_person_LOGIN_ID) on A.AGENT_ID = P.LOGIN_ID and A.agent_id='" + sqlEscape(selectedAgent) + "'";
				sqlCmd += " And event_time >= '" + sqlEscape(firstDate) + "'";
				sqlCmd += " AND event_time <='" + sqlEscape(secondDate) + "' ";
				sqlCmd += " group by login_id";
				sqlCmd += " ) as t1";
				sqlCmd += " left join";
				sqlCmd += " (select agent_id, grp_dbid, UNIX_TIMESTAMP(event_time) lEventTime,";
				// Only reasons listed with in_productivity = 0 count here. An empty reason is not
				// added separately as it is in getGroupStateInfosForPeriod.
				sqlCmd += " Sum(if(not_ready_reason in (select name from cfg_not_ready_reason where in_productivity=0),t_not_ready,0)) as non_prod_nrr,";
				sqlCmd += " DATE_FORMAT(event_time,'%Y') evyear,";
				sqlCmd += " DATE_FORMAT(event_time,'%m') evmonth,";
				sqlCmd += " DATE_FORMAT(event_time,'%d') evday, ";
				sqlCmd += " DATE_FORMAT(event_time,'%H') evhour ";
				sqlCmd += " from datamart_not_ready_reason";
				sqlCmd += " where";
				sqlCmd += " event_time >= '" + sqlEscape(firstDate) + "' AND";
				sqlCmd += " event_time <='" + sqlEscape(secondDate) + "'";
				sqlCmd += " AND agent_id = '" + sqlEscape(selectedAgent) + "'";
				sqlCmd += " group by agent_id) as t2";
				sqlCmd += " on  (t1.login_id=t2.agent_id) ";
				sqlCmd += " ) as t3";
				sqlCmd += " left JOIN";
				sqlCmd += " (select dbid, max_wrap_up_time_for_productivity as max_wrap";
				sqlCmd += " from `cfg_agent_group`";
				sqlCmd += " ) as t4";
				sqlCmd += " on grp_dbid=dbid";
					
			if(DEBUG_EXT)
			{		
				System.out.println("buildAgentGlobalInfosForPeriod  sqlCmd-----" + sqlCmd) ;
			}
			
			rs = s.executeQuery( sqlCmd);
			
			if (rs.next() ) 
			{
		
				globalInfo.totalHoldTime       = rs.getLong("t_hold");
				globalInfo.totalLoginTime      = rs.getLong("t_login");
				globalInfo.totalNotReadyTime   = rs.getLong("t_not_ready");
				globalInfo.totalSingleTransfer = rs.getLong("t_single_transfer");
				globalInfo.totalTalkTimeInbound = rs.getLong("t_in_call_inbound");
				globalInfo.totalTalkTimeOutbound =  rs.getLong("t_in_call_outbound");
				globalInfo.totalTwoStepTranfer = rs.getLong("t_two_step_transfer");
				globalInfo.totalWaitTime = rs.getLong("t_wait_for_next_call");
				globalInfo.totalWrapUpInTime = rs.getLong("t_wrap_up_in");
				globalInfo.totalWrapUpOutTime = rs.getLong("t_wrap_up_out");

				//NbTotal
				globalInfo.n_hold           = rs.getInt("n_hold");
				globalInfo.n_Inbound        = rs.getInt("n_in_call_inbound");
				globalInfo.n_login          = rs.getInt("n_login");
				globalInfo.n_NotReady       = rs.getInt("n_not_ready");
				globalInfo.n_Outbound       = rs.getInt("n_in_call_outbound");
				globalInfo.n_single_transfer= rs.getInt("n_single_transfer");
				globalInfo.n_two_step_transfer = rs.getInt("n_two_step_transfer");
				globalInfo.n_Wait           = rs.getInt("n_wait_for_next_call");
				globalInfo.n_Wrap_In_up     = rs.getInt("n_wrap_up_in");
				globalInfo.n_Wrap_Out_up    = rs.getInt("n_wrap_up_out");
				
				//productivity Single
				globalInfo.non_prod_wrap    = rs.getLong("non_prod_wrap"); 
		    	// With no not-ready rows the left join yields NULL, which getLong returns as 0.
		    	globalInfo.non_prod_nrr     = rs.getLong("non_prod_nrr");
			}
			
			//Get n_yes and n_no adherence
			
			sqlCmd  = " SELECT sum(n_yes) as n_yes, sum(n_no) as n_no";
        	sqlCmd += " FROM datamart_adherence_details D use index(event_time,login_id) where ";
        	sqlCmd += " event_time >= '" + sqlEscape(firstDate) + "'";
        	sqlCmd += " AND event_time <='" + sqlEscape(secondDate) + "'  ";
        	sqlCmd += " AND D.LOGIN_ID = '" + sqlEscape(selectedAgent) + "'";
        	sqlCmd += " GROUP BY D.LOGIN_ID  ";
        	
        	if(DEBUG_EXT)
			{		
				System.out.println("buildAgentGlobalInfosForPeriod  n_yes, n_no-----" + sqlCmd) ;
			}
			
        	// Each query has its own Statement, so all three result sets stay open until the
        	// closes below.
        	rs_n_yes_no = sn_yes_no.executeQuery(sqlCmd);
        	
        	if(rs_n_yes_no.next())
	        { 
        		globalInfo.n_no = rs_n_yes_no.getInt("n_no");
                globalInfo.n_yes = rs_n_yes_no.getInt("n_yes");
	        }
        	
        	//Get activity time
        	
        	sqlCmd  = " SELECT sum(UNIX_TIMESTAMP(end_time) - UNIX_TIMESTAMP(start_time)) as activity_time ";
        	// The login is mapped to the agent DBID through cfg_person. Unlike
        	// getAgentActivityForPeriod, only the start time is bounded here.
        	sqlCmd += " FROM wfm_details W use index(agent_dbid,start_time) inner join cfg_person P use index(PRIMARY,cfg_person_LOGIN_ID)";
        	sqlCmd += " on W.agent_dbid = P.dbid and ";
			sqlCmd += " start_time >= '" + sqlEscape(firstDate) + "'";
			sqlCmd += " AND start_time <='" + sqlEscape(secondDate) + "' ";
        	sqlCmd += " AND W.activity_type = 'WORK'";
        	sqlCmd += " AND P.LOGIN_ID = '" + sqlEscape(selectedAgent) + "'";
        	sqlCmd += " GROUP BY P.LOGIN_ID  ";
        	
        	if(DEBUG_EXT)
			{		
				System.out.println("buildAgentGlobalInfosForPeriod  activity_time-----" + sqlCmd) ;
			}
			
        	rs_activity_time = sactivity_time.executeQuery(sqlCmd);
        	
        	if(rs_activity_time.next())
	        {       
                globalInfo.Scheduled = rs_activity_time.getLong("activity_time");
	        }
        	
			rs.close();
			rs = null;
			s.close();
			s = null;
			rs_n_yes_no.close();
			rs_n_yes_no = null;
			sn_yes_no.close();
			sn_yes_no = null;
			rs_activity_time.close();
			rs_activity_time = null;
			sactivity_time.close();
			sactivity_time = null;
			
		
			// The connection is closed and the field nulled before the next two calls, because
			// they reuse the same conn field; the finally block then finds it null.
			conn.close();
			conn = null;
			
			buildFirstAndLastLoginTime(selectedAgent,option,firstDate,secondDate);
			// Runs after the totals are set, since its percentages divide by
			// globalInfo.totalNotReadyTime.
			BuildNotReadyReasonForPeriod(selectedAgent,option,firstDate,secondDate);
			
			System.out.println("\n this.globalInfo-----" + globalInfo.totalLoginTime);
		}
		catch(SQLException ex) 
	    {
			myResponse = "sqlException";
	    	ex.printStackTrace();
	    }
	    catch (Exception e) 
	    {
	    	myResponse = "exception";
	    	e.printStackTrace();
	    }	
	    finally
	    {
        	try 
	        { 
	        	if (s != null){
					 s.close(); 
					 s = null; 
				}
				
	        	if (sn_yes_no != null){
					 sn_yes_no.close(); 
					 sn_yes_no = null; 
				}
				
	        	if (sactivity_time != null){
					 sactivity_time.close(); 
					 sactivity_time = null; 
				}
				
				if (conn != null){
					 conn.close(); 
					 conn = null; 
				}
				
			} catch (Exception ignore) {
				ignore.printStackTrace();
			}
        }
		
		return myResponse ;
	}
}
