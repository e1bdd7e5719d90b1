/*
 * Builds agent login reports from a reporting database reached through a JNDI data source, giving
 * each agent's summed login time, first login and last logout within a time window.
 * buildFirstLoginLastLogoutMap fills the shared map_first_last, keyed "agent|group", from LOGIN
 * and LOGOUT events, falling back to events before or after the window when one end lies outside
 * it. buildAgentGroupLoginReport calls it first, then joins summed login time with person names
 * into m_gAllDetails. buildAgentGroupLoginReportForAll does the same for several groups in one
 * pass, filling the map itself and writing m_vAllDetails. Both report builders sort their Vector
 * and return a status string instead of throwing.
 */
package jalroRio.reports;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.DataSource;

public class beanAgentLoginReport {

	/**
	 * Connection used by the two report builders; each opens it from m_ds at the start and closes
	 * it at the end of a call, so they share this one field.
	 */
	private Connection conn;
	/**
	 * Stays null when the JNDI lookup fails; later getConnection calls then throw
	 * NullPointerException, which the report builders catch and report as "exception".
	 */
	private DataSource m_ds = null;
	public String firstLoginTime="";
	public String lastLogoutTime="";
	public long tloginTime=0;
	/**
	 * Filled only by buildAgentGroupLoginReportForAll and cleared at its start; holds one entry
	 * per agent and group pair.
	 */
	public Vector m_vAllDetails = new Vector();      // Vector of beanAgentLoginInfo
	/**
	 * Filled only by buildAgentGroupLoginReport and cleared at its start; holds one entry per
	 * agent of the single group.
	 */
	public Vector m_gAllDetails = new Vector();      // Vector of beanAgentLoginInfo
	public Vector m_ListName = new Vector();
	/**
	 * Values carry firstLoginTime and lastLogoutTime. Each is a 19-character timestamp inside the
	 * window, a "[date]" holding only the first 10 characters when the event lies outside it, "-"
	 * when none was found, or "Unknown" while no logout has been looked up yet.
	 */
	private HashMap map_first_last = new HashMap();  // "agent_id|grp_dbid" -> beanAgentLoginInfo


	/**
	 * Creates a new instance of agentLoginReport
	 */
	public beanAgentLoginReport() {
		
    	// Lookup failures are only printed, so the object is still created, with m_ds left null.
    	try {
            Context namingContext = new InitialContext();
            Context envContext  = (Context)namingContext.lookup("java:comp/env");
            if (envContext == null)
            	throw new Exception("Boom - No Context");

            // Look up the report data source through JNDI
            m_ds = (DataSource)envContext.lookup("jdbc/aheevaccs_report");
    	    if(m_ds != null)
    	    	System.out.println("Got Context");
            
        } catch(Exception e) {
            e.printStackTrace();
        }

	  // Loads the MySQL JDBC driver by reflection; any failure is printed and ignored, leaving the
	  // data source lookup as the only connection path.
	  try {             // load the MySQL driver
         Class.forName("com.mysql.jdbc.Driver").newInstance();
         System.out.println("Creating a new instance of agentLoginReport");
      }  catch ( ClassNotFoundException e ) {
         e.printStackTrace();
		
      }  catch ( InstantiationException e ) {
         e.printStackTrace();
		
      }  catch ( IllegalAccessException e ) {
         e.printStackTrace();
      }  catch ( Exception e ) {
         e.printStackTrace();
      }
		
	}
	
	public static void main(String[] args) {
    }

	/**
	 * Closes the previous statement, if any, and prepares the query with its string parameters bound in order.
	 */
	private static PreparedStatement prepareQuery(Connection connection, PreparedStatement previous, String query, String... params) throws SQLException {
		// Closing the previous statement here lets callers reuse one variable for successive
		// queries without leaking statements; it also closes any result set that statement
		// produced.
		if (previous != null)
			previous.close();
		PreparedStatement ps = connection.prepareStatement(query);
		for (int k = 0; k < params.length; k++)
			ps.setString(k + 1, params[k]);
		return ps;
	}

  /*
   * Fills map_first_last with the first login and last logout of each agent of the group within the timeframe.
   */
  private void buildFirstLoginLastLogoutMap(String grp_id,String startTime,String endTime){
	   
	  // Earliest LOGIN per agent of the group with event_time inside the inclusive window; the
	  // bind order below (start, end, group) follows the placeholder order.
	  String queryStr = "";	
			
	  queryStr += "SELECT agent_id, min(EVENT_TIME) as first_login ";
	  queryStr += " FROM datamart_agent_details WHERE  ";
	  queryStr +=" event_time >=? AND  event_time <= ? " ;
	  queryStr += "and grp_dbid =? and EVENT='LOGIN'" ;
	  queryStr += " GROUP BY agent_id ORDER BY agent_id";


		
	  System.out.println(new Date().toString()+"  "+queryStr);
	
	
	Connection cfgconn = null;
	ResultSet result = null;
	ResultSet sr=null;
	PreparedStatement stmt= null;
	PreparedStatement stmt1= null;
	beanAgentLoginInfo abi = null;	
	// Cleared first so entries from a previous group or call do not mix into this group's results.
	map_first_last.clear();
	
	try {
		cfgconn = m_ds.getConnection();

		stmt = prepareQuery(cfgconn, stmt, queryStr, startTime, endTime, grp_id);
		result = stmt.executeQuery();

		while(result.next()){
			
			abi = new beanAgentLoginInfo();
						
			abi.agt_id = result.getString("AGENT_ID");
			abi.grp_id = grp_id;
			// Keeps the first 19 characters of the timestamp text, dropping anything after them
			// such as a fractional-seconds suffix.
			abi.firstLoginTime = result.getString("first_login").substring(0,19);
			// Marks that no logout inside the window is known yet; the third pass below looks for
			// exactly this value.
			abi.lastLogoutTime = "Unknown";
			
	             	
				map_first_last.put(abi.agt_id+"|"+abi.grp_id, abi);
						
		}
		  
		System.out.println(new Date().toString()+"  "+"Number of elements=["+ map_first_last.size()+"]");	
			
		// Latest LOGOUT per agent inside the window, matched against the entries found by the
		// login query.
		queryStr = "";
		queryStr += " SELECT agent_id, max(event_time) as lastEvent ";
		queryStr += " FROM datamart_agent_details ";
		queryStr += " WHERE ";			
		queryStr += " event_time >=? ";
		queryStr += " AND  event_time <= ?"; 	
		queryStr += " AND grp_dbid = ? ";
		queryStr += " AND EVENT='LOGOUT' ";
		queryStr += " GROUP BY agent_id ORDER BY agent_id";					
			
		System.out.println("buildFirstAndLastLoginTime sqlCmd last logout-----"+queryStr);
		stmt1 = prepareQuery(cfgconn, stmt1, queryStr, startTime, endTime, grp_id);
		result = stmt1.executeQuery();
								
		while (result.next()){				

					
			// Uses the same "agent|group" key as the first pass; grp_id is the method argument
			// because this query is limited to one group.
			abi = (beanAgentLoginInfo) map_first_last.get(result.getString("agent_id")+"|"+grp_id);
			// The agent both logged in and logged out inside the window, so the "Unknown"
			// placeholder is replaced with the real logout time.
			if(abi!=null){
				abi.lastLogoutTime = result.getString("lastEvent").substring(0,19);
			}else{
		    	
				// The agent logged out inside the window without logging in inside it, so the
				// session began before startTime. The latest LOGIN strictly before startTime is
				// looked up instead.
				abi = new beanAgentLoginInfo();
						
				abi.agt_id = result.getString("AGENT_ID");
				abi.grp_id = grp_id;
				abi.lastLogoutTime = result.getString("lastEvent").substring(0,19);
						
				queryStr="";
			
				queryStr += "SELECT max(event_time) as first_login ";
				queryStr += " FROM datamart_agent_details";
				queryStr += " WHERE event_time <? " ;
				queryStr += " AND GRP_DBID=?" ;
			
				queryStr += " and agent_id=? and event='LOGIN'";
				
				System.out.println("buildFirstAndLastLoginTime sqlCmd1 exception for agent -----"+abi.agt_id);
				
				// stmt can be reused because the first query's rows were fully read; stmt1 must
				// stay open since its result set is still being iterated by the enclosing loop.
				stmt = prepareQuery(cfgconn, stmt, queryStr, startTime, abi.grp_id, abi.agt_id);
				sr = stmt.executeQuery();
			
			
			
			
				if (sr.next()){
						
					// A bracketed date marks a login outside the window; max() over no rows gives
					// a null value, which is shown as "-".
					if(sr.getString("first_login")!=null)
						abi.firstLoginTime = "["+sr.getString("first_login").substring(0,10)+"]";
					else
						abi.firstLoginTime ="-";
						
				}else
					abi.firstLoginTime ="-";
	            sr.close();
				sr = null;	
				map_first_last.put(abi.agt_id+"|"+abi.grp_id, abi);
			}
						
		}

		result.close();
		result = null;
			
		// Third pass over every entry: agents still "Unknown" logged in inside the window but had
		// no logout there, so the earliest LOGOUT strictly after endTime is fetched.
		for(Object obj: map_first_last.values()){
			abi = (beanAgentLoginInfo) obj;
			System.out.println("Agent - "+abi.agt_id+", Last Logout - "+abi.getLastLogoutTime());
			if(abi.getLastLogoutTime().compareTo("Unknown")==0){
				abi = (beanAgentLoginInfo) map_first_last.get(abi.agt_id+"|"+abi.grp_id);
				queryStr="";
				queryStr += "SELECT min(event_time) as last_logout ";
				queryStr += " FROM datamart_agent_details";
				queryStr += " WHERE event_time >? " ;
				queryStr += " AND GRP_DBID=?" ;
			
				queryStr += " and agent_id=? and event='LOGOUT'";
			
				System.out.println("buildFirstAndLastLoginTime sqlCmd exception for agent -----"+abi.agt_id);
				
				// Binds endTime, not startTime, because this looks forward past the window for the
				// session's end.
				stmt = prepareQuery(cfgconn, stmt, queryStr, endTime, abi.grp_id, abi.agt_id);
				sr = stmt.executeQuery();
			
			
			
			
				if (sr.next()){
						
					if(sr.getString("last_logout")!=null)
						abi.lastLogoutTime = "["+sr.getString("last_logout").substring(0,10)+"]";
					else
						abi.lastLogoutTime ="-";
						
				}else
					abi.lastLogoutTime ="-";
	            sr.close();
				sr = null;	
			}
		}
	
	
		// Explicit closes on the success path; each variable is set to null so the finally block
		// does not close it again.
		stmt.close();
		stmt = null;
		stmt1.close();
		stmt1 = null;
		cfgconn.close();
		cfgconn = null;
			
	}catch (SQLException e){
		
		// Errors are only printed, so the caller continues with whatever entries were added before
		// the failure.
		System.out.println(new Date().toString()+"  "+"Exception 1 in buildFirstLoginLastLogoutMap()");
		e.printStackTrace();
	}catch (Exception e){
		e.printStackTrace(); 
	}finally {
		
		// Releases anything still open when an exception skipped the explicit closes above.
		try
		{
			if (result != null) 	result.close();
			if (sr != null) 	sr.close();
			if (stmt != null)	stmt.close();
			if (stmt1 != null)	stmt1.close();
			if (cfgconn != null)	cfgconn.close();
      	} catch (Exception e){
			e.printStackTrace();
		}
	}
			
   }	
   
   
   
   /**
    * Build the agent report for a group within a timeframe
    * @param grp_id Is the dbid of the group
    * @param startTime Is the start of time interval
    * @param endTime Is the end of time interval
    * @param grpName Is the name of the group
    * @return queryResult Return "success" if run without any errors; return "sqlException" if sql exception is found; Otherwise, return "exception"
    */
   	public String buildAgentGroupLoginReport(String grp_id, String startTime, String endTime, String grpName){
            System.out.println("buildAgentGroupLoginReport: Begin of the function");
            String queryResult = "success";       	
            // Cleared so a failed or empty run leaves no rows from an earlier call.
            m_gAllDetails.clear(); 
            String queryStr = "";		
                      
            PreparedStatement stmt = null;
            PreparedStatement stmt1 = null;
            ResultSet result = null;
            ResultSet sr = null;

   try {		
      
      // Must run before the main query because the per-agent first and last times below are read
      // from map_first_last; it opens and closes its own connection, and its SQL errors do not
      // change this method's status.
      buildFirstLoginLastLogoutMap(grp_id, startTime, endTime);
      conn = m_ds.getConnection();
				
      // Sums t_login per agent for the group inside the window; the inner join to cfg_person drops
      // agents whose id has no matching login_id.
      queryStr = "select * from";
      queryStr += " (SELECT sum(t_login) as total_login, agent_id";
      queryStr += " FROM datamart_cmp_info_no_agg";
      queryStr += " where event_time >=? AND  event_time <= ? ";
      queryStr += " AND GRP_DBID=?";
      queryStr += " GROUP BY agent_id ) as A";
      queryStr += " INNER join";
      queryStr += " (select login_id, last_name,first_name  FROM cfg_person) P";
      queryStr += " on A.AGENT_ID = P.LOGIN_ID";
	
      System.out.println("\n"+queryStr);
      stmt = prepareQuery(conn, stmt, queryStr, startTime, endTime, grp_id);
      result = stmt.executeQuery();
      System.out.println("Building login reports for group : "+grp_id+" from "+startTime+" to "+endTime+"  "+grpName);
      beanAgentLoginInfo abi;
      
      while (result.next()){
        String agentID = result.getString("agent_id");
        abi = new beanAgentLoginInfo();
        abi.agt_id = agentID;
        abi.first_name= result.getString("first_name");
        // A null last name becomes ""; any other value is upper-cased.
        abi.last_name= result.getString("last_name") == null ? "" : result.getString("last_name").toUpperCase();
        abi.totalLoginTime = result.getLong("total_login");

        // The agent has LOGIN or LOGOUT events inside the window, so the times prepared by the map
        // builder are reused.
        if(map_first_last.containsKey(agentID+"|"+grp_id)){
          abi.firstLoginTime = ((beanAgentLoginInfo) map_first_last.get(agentID+"|"+grp_id)).firstLoginTime;
          // An empty first login in the map entry triggers the same lookup of the latest LOGIN
          // before startTime that the map builder uses.
          if(abi.firstLoginTime.compareTo("")==0){
					
            queryStr="";
            queryStr += "SELECT max(event_time) as first_login ";
            queryStr += " FROM datamart_agent_details";
            queryStr += " WHERE event_time <? " ;
            queryStr += " AND GRP_DBID=?" ;
					
            queryStr += " and agent_id=? and event='LOGIN'";
					
            System.out.println("\nbuildAgentGroupLoginReport sqlCmd1 -----"+queryStr);
					
            stmt1 = prepareQuery(conn, stmt1, queryStr, startTime, grp_id, agentID);
            sr = stmt1.executeQuery();
					
					
					
					
            if (sr.next()){
						
              if(sr.getString("first_login")!=null)
                abi.firstLoginTime = "["+sr.getString("first_login").substring(0,10)+"]";
              else
                abi.firstLoginTime ="-";
							
            }else
              abi.firstLoginTime ="-";
            sr.close();
            sr = null;
          }
          // Copied as stored, so it can be a window timestamp, a bracketed later date, or "-".
          abi.lastLogoutTime = ((beanAgentLoginInfo) map_first_last.get(agentID+"|"+grp_id)).lastLogoutTime;
        }else{                        
          queryStr="";
          queryStr += "SELECT max(event_time) as first_login ";
          queryStr += " FROM datamart_agent_details";
          queryStr += " WHERE event_time <? " ;
          queryStr += " AND GRP_DBID=?" ;
				
          queryStr += " and agent_id=? and event='LOGIN'";
				
          System.out.println("\nbuildAgentGroupLoginReport sqlCmd2 -----"+queryStr);
				
          stmt1 = prepareQuery(conn, stmt1, queryStr, startTime, grp_id, agentID);
          sr = stmt1.executeQuery();
				
				
				
				
          if (sr.next()){
					
            if(sr.getString("first_login")!=null)
              abi.firstLoginTime = "["+sr.getString("first_login").substring(0,10)+"]";
            else
              abi.firstLoginTime ="-";
					
          }else
            abi.firstLoginTime ="-";
          sr.close();
          sr = null;	
          queryStr="";
          queryStr += "SELECT min(event_time) as last_logout ";
          queryStr += " FROM datamart_agent_details";
          queryStr += " WHERE event_time >? " ;
          queryStr += " AND GRP_DBID=?" ;
				
          queryStr += " and agent_id=? and event='LOGOUT'";
				
          System.out.println("\nbuildAgentGroupLoginReport sqlCmd3 -----"+queryStr);
				
          // Looks for the earliest LOGOUT strictly after endTime, with the same "-" fallback as
          // the login lookup.
          stmt1 = prepareQuery(conn, stmt1, queryStr, endTime, grp_id, agentID);
          sr = stmt1.executeQuery();
				
				
				
				
          if (sr.next()){
					
            if(sr.getString("last_logout")!=null)
              abi.lastLogoutTime = "["+sr.getString("last_logout").substring(0,10)+"]";
            else
              abi.lastLogoutTime ="-";
					
          }else
            abi.lastLogoutTime ="-";
          sr.close();
          sr = null;	
        }
        				
	   m_gAllDetails.add(abi);
				
        }
        // Orders entries by beanAgentLoginInfo's natural ordering, which Collections.sort requires
        // it to provide.
        if (m_gAllDetails.size() > 0)
        Collections.sort(m_gAllDetails);

	result.close();
        result = null;
	stmt.close();
	stmt = null;
	if(sr!=null){
	  sr.close();
	  sr = null;
	}
	if(stmt1!=null){
	  stmt1.close();
	  stmt1 = null;
	}
	conn.close();
	conn = null;
			
    } catch (SQLException e){
      e.printStackTrace();
      // Only SQL errors raised in this method give "sqlException"; any other failure, such as a
      // missing data source, gives "exception".
      queryResult = "sqlException";
    } catch (Exception e) {
      e.printStackTrace();
      queryResult = "exception";
    }finally {
		
      try {				
        if (result != null) 	result.close();
        if (sr != null) 	sr.close();
        if (stmt != null)	stmt.close();
        if (stmt1 != null)	stmt1.close();
        if (conn != null)	conn.close();
      } catch (Exception e){} 
    }	
			
    // Reports the status string that is also returned to the caller.
    System.out.println("\n end function buildAgentGroupLoginReport"+" whith SRET = "+queryResult);
        return queryResult;
    }

    /**
     * Build the agent report for groups within a timeframe
     * @param grpNames Is the list of groups, each entry holding the group dbid as its second comma-separated token
     * @param startTime Is the start of time interval
     * @param endTime Is the end of time interval
     * @param grpName Is not used
     * @return queryResult Return "success" if run without any errors; return "sqlException" if sql exception is found; Otherwise, return "exception"
     */
   	public String buildAgentGroupLoginReportForAll(String[] grpNames, String startTime, String endTime, String grpName){
   		System.out.println("buildAgentGroupLoginReportForAll: Begin of the function");
   		// Both collections are reset because this method fills map_first_last itself rather than
   		// calling buildFirstLoginLastLogoutMap.
   		m_vAllDetails.clear();
   		map_first_last.clear();
   		String queryStr = "";
   		
   		String grpDbid = ""; 
   		PreparedStatement stmt = null;
   		PreparedStatement stmt1 = null;
   		ResultSet result = null;
   		ResultSet sr = null;
   		StringTokenizer strT = null;
   		int i = 0;
   		String queryResult = "success";
   		beanAgentLoginInfo abi = null;
   		// Collects bind values in the same order their placeholders are appended to the query
   		// text.
   		List<String> params = new ArrayList<String>();
			
			
   		try {
   			conn = m_ds.getConnection();
   			
   			//Calculate First Login time for the visible agents.
   			queryStr = "SELECT agent_id, grp_dbid, min(EVENT_TIME) as first_login ";
   			queryStr += " FROM datamart_agent_details WHERE ";
   			queryStr += " EVENT='LOGIN' AND";
			
   			i=0;
   			// Each entry is split on commas and its second token is taken as the group dbid. An
   			// empty array or an entry with fewer than two tokens throws, and the method returns
   			// "exception".
   			strT = new StringTokenizer(grpNames[i], ",");
   			strT.nextToken();
   			grpDbid = strT.nextToken();		
   			queryStr += " (grp_dbid =? ";
   			params.add(grpDbid);
			  
   			// Each further group adds one "or grp_dbid = ?". For three groups the clause becomes
   			// "(grp_dbid =? or grp_dbid = ? or grp_dbid = ? )" with params [g1, g2, g3, start,
   			// end].
   			for(i = 1; i < grpNames.length; i++) {		
   				strT = new StringTokenizer(grpNames[i], ",");
   				strT.nextToken();
   				grpDbid = strT.nextToken();		  
   				queryStr += " or grp_dbid = ?" ;
   				params.add(grpDbid);
   			} 
   			queryStr += " )";
   			queryStr +=" and event_time >=? AND  event_time <= ? " ;
   			params.add(startTime);
   			params.add(endTime);
   			// Grouping by both columns gives one first login per agent per group, so an agent in
   			// two groups gets two map entries.
   			queryStr += " GROUP BY agent_id, grp_dbid ";
   			  
   			System.out.println(new Date().toString()+"  "+queryStr);
   			stmt = prepareQuery(conn, stmt, queryStr, params.toArray(new String[0]));
   			result = stmt.executeQuery();
   			while (result.next()){
   				abi = new beanAgentLoginInfo();
				
   				abi.agt_id = result.getString("AGENT_ID");
   				abi.grp_id = result.getString("grp_dbid");
   				abi.firstLoginTime = result.getString("first_login").substring(0,19);
   				abi.lastLogoutTime = "Unknown";
   				map_first_last.put(abi.agt_id+"|"+abi.grp_id, abi);
				
   			}
   			System.out.println(new Date().toString()+"  "+"Number of elements=["+ map_first_last.size()+"]");
   			
   			
   			queryStr = "";
   			queryStr += " SELECT agent_id, grp_dbid, max(event_time) as lastEvent ";
   			queryStr += " FROM datamart_agent_details ";
   			queryStr += " WHERE ";
   			// The group placeholders come first again, so the list is rebuilt in that order before
   			// the time bounds are added.
   			params.clear();
   			
   			i=0;
   			strT = new StringTokenizer(grpNames[i], ",");
   			
   			strT.nextToken();
   			grpDbid = strT.nextToken();		
   			queryStr += " (grp_dbid = ? ";
   			params.add(grpDbid);

   			
   			for(i = 1; i < grpNames.length; i++) {		
   				strT = new StringTokenizer(grpNames[i], ",");
   				strT.nextToken();
   				grpDbid = strT.nextToken();		  
   				queryStr += " or grp_dbid = ?" ;
   				params.add(grpDbid);
   			} 
   			queryStr += " )";
   			
   			
   			queryStr += " AND event_time >=? ";
   			queryStr += " AND  event_time <= ?"; 	
   			params.add(startTime);
   			params.add(endTime);
   			queryStr += " AND EVENT='LOGOUT' ";
   			queryStr += " GROUP BY agent_id, grp_dbid";					
				
   			System.out.println("buildFirstAndLastLoginTime sqlCmd last logout-----"+queryStr);
   			result = null;
   			// Reusing stmt closes the first statement, whose rows were already read into the map.
   			stmt = prepareQuery(conn, stmt, queryStr, params.toArray(new String[0]));
			    result = stmt.executeQuery();
			
				
   			while (result.next()){				
				
   					// The key is built from the row's own grp_dbid, since this query spans every
   					// requested group.
   					abi = (beanAgentLoginInfo) map_first_last.get(result.getString("agent_id")+"|"+result.getString("grp_dbid"));
   					if(abi!=null){
   						abi.lastLogoutTime = result.getString("lastEvent").substring(0,19);
   					}else{
					  
   						abi = new beanAgentLoginInfo();
   						abi.agt_id = result.getString("AGENT_ID");
   						abi.grp_id = result.getString("grp_dbid");
   						abi.lastLogoutTime = result.getString("lastEvent").substring(0,19);
						
   						queryStr="";   						
   						queryStr += "SELECT max(event_time) as first_login ";
   						queryStr += " FROM datamart_agent_details";
   						queryStr += " WHERE event_time <? " ;
   						queryStr += " AND GRP_DBID=?" ;
	   					queryStr += " and agent_id=? and event='LOGIN'";			
   						System.out.println("buildFirstAndLastLoginTime sqlCmd1 exception for agent -----"+abi.agt_id);	   					
   						// Uses stmt1 because stmt's result set is still being iterated by the
   						// enclosing loop.
   						stmt1 = prepareQuery(conn, stmt1, queryStr, startTime, abi.grp_id, abi.agt_id);
   						sr = stmt1.executeQuery();
	   					
   						if (sr.next()){	   						
   							if(sr.getString("first_login")!=null)
	   							abi.firstLoginTime = "["+sr.getString("first_login").substring(0,10)+"]";
	   						else
	   							abi.firstLoginTime ="-";	   						
   						}else
	   						abi.firstLoginTime ="-";
	   					sr.close();
	   					sr = null;	   					
	   					map_first_last.put(abi.agt_id+"|"+abi.grp_id, abi);
   					}
   			}

   			// Here the two time placeholders precede the group ones, so params starts with
   			// startTime and endTime, unlike the two queries above.
   			queryStr = "select * from";
   			queryStr += " (SELECT sum(t_login) as total_login, agent_id, grp_dbid";
   			queryStr += " FROM datamart_cmp_info_no_agg";
   			queryStr += " where event_time >=? AND  event_time <= ? ";
   			queryStr += " AND (grp_dbid = ";
   			params.clear();
   			params.add(startTime);
   			params.add(endTime);

				   			
   			i=0;
			
   			strT = new StringTokenizer(grpNames[i], ",");
   			strT.nextToken(); 
   			grpDbid = strT.nextToken();		
   			queryStr += "? ";
   			params.add(grpDbid);
			    					  
   			for(i = 1; i < grpNames.length; i++) {		
   				strT = new StringTokenizer(grpNames[i], ",");
   				strT.nextToken(); 
   				grpDbid = strT.nextToken();		  			  
   				queryStr += " or grp_dbid = ?" ;
   				params.add(grpDbid);
   			} 
   			queryStr += " )";
			
   			queryStr += " GROUP BY agent_id,grp_dbid ) as A";
   			// LEFT joins keep summed rows even when no matching group or person row exists.
   			queryStr += " LEFT join";
   			queryStr += " (select ifnull(dbid,'') as agent_group_dbid, ifnull(name,'') as name  FROM cfg_agent_group) C";
   			queryStr += " on A.GRP_DBID = C.AGENT_GROUP_DBID";
   			queryStr += " LEFT join";
   			queryStr += " (select ifnull(login_id,'') as login_id, ifnull(last_name,'') as last_name, ifnull(first_name,'') as first_name  FROM cfg_person) P";
   			queryStr += " on A.AGENT_ID = P.LOGIN_ID";
   			// HAVING drops agent and group pairs whose summed login time is not positive; the
   			// final order comes from the sort after the loop, not from this ORDER BY.
   			queryStr += " GROUP BY agent_id,grp_dbid HAVING total_login > 0 ORDER BY agent_id";   						
  
   			System.out.println("\n"+queryStr);
   			result = null;
   			stmt = prepareQuery(conn, stmt, queryStr, params.toArray(new String[0]));
   			result = stmt.executeQuery();

				
   			while (result.next()){
   				
   				String agentID = result.getString("agent_id");
   				abi = new beanAgentLoginInfo();
   				
   				abi.agt_id = agentID;
   				
   				abi.first_name= result.getString("first_name");
   				abi.last_name= result.getString("last_name").toUpperCase();
   				// The row's group dbid is used for the map key and for the fallback lookups, so
   				// each agent and group pair is resolved separately.
   				String dbid = result.getString("grp_dbid");
   				abi.grp_name= result.getString("name");
   				abi.totalLoginTime = result.getLong("total_login");
   				
   				// Same resolution as in buildAgentGroupLoginReport: reuse the map entry when
   				// events exist inside the window, otherwise search before startTime and after
   				// endTime.
   				if(map_first_last.containsKey(agentID+"|"+dbid)){
					abi.firstLoginTime = ((beanAgentLoginInfo) map_first_last.get(agentID+"|"+dbid)).firstLoginTime;

					if(abi.firstLoginTime.compareTo("")==0){
							
								queryStr="";
								queryStr += "SELECT max(event_time) as first_login ";
								queryStr += " FROM datamart_agent_details";
								queryStr += " WHERE event_time <? " ;
								queryStr += " AND GRP_DBID=?" ;
								
								queryStr += " and agent_id=? and event='LOGIN'";
								
           					System.out.println("\nbuildAgentGroupLoginReport sqlCmd1 -----"+queryStr);
						
           					stmt1 = prepareQuery(conn, stmt1, queryStr, startTime, dbid, agentID);
           					sr = stmt1.executeQuery();
						
						
						
						
           					if (sr.next()){
							
           						if(sr.getString("first_login")!=null)
           							abi.firstLoginTime = "["+sr.getString("first_login").substring(0,10)+"]";
           						else
           							abi.firstLoginTime ="-";
								
           					}else
           						abi.firstLoginTime ="-";
           					sr.close();
           					sr = null;
           				}
           				abi.lastLogoutTime = ((beanAgentLoginInfo) map_first_last.get(agentID+"|"+dbid)).lastLogoutTime;
           			}else{                        
           				queryStr="";
           				queryStr += "SELECT max(event_time) as first_login ";
           				queryStr += " FROM datamart_agent_details";
           				queryStr += " WHERE event_time <? " ;
           				queryStr += " AND GRP_DBID=?" ;
					
           				queryStr += " and agent_id=? and event='LOGIN'";
					
           				System.out.println("\nbuildAgentGroupLoginReport sqlCmd2 -----"+queryStr);
					
           				stmt1 = prepareQuery(conn, stmt1, queryStr, startTime, dbid, agentID);
           				sr = stmt1.executeQuery();
					
					
					
					
           				if (sr.next()){
						
           					if(sr.getString("first_login")!=null)
           						abi.firstLoginTime = "["+sr.getString("first_login").substring(0,10)+"]";
           					else
           						abi.firstLoginTime ="-";
						
           				}else
           					abi.firstLoginTime ="-";
           				sr.close();
           				sr = null;	
           				queryStr="";
           				queryStr += "SELECT min(event_time) as last_logout ";
           				queryStr += " FROM datamart_agent_details";
           				queryStr += " WHERE event_time >? " ;
           				queryStr += " AND GRP_DBID=?" ;
					
           				queryStr += " and agent_id=? and event='LOGOUT'";
					
           				System.out.println("\nbuildAgentGroupLoginReport sqlCmd3 -----"+queryStr);
					
           				stmt1 = prepareQuery(conn, stmt1, queryStr, endTime, dbid, agentID);
           				sr = stmt1.executeQuery();
					
					
					
					
           				if (sr.next()){
						
           					if(sr.getString("last_logout")!=null)
           						abi.lastLogoutTime = "["+sr.getString("last_logout").substring(0,10)+"]";
           					else
           						abi.lastLogoutTime ="-";
						
           				}else
           					abi.lastLogoutTime ="-";
           				sr.close();
           				sr = null;	
           			}
   				
   				m_vAllDetails.add(abi);
				
   			}
   			// Sorted with beanAgentLoginInfo's natural ordering, as in the single-group report.
   			if (m_vAllDetails.size() > 0)
   				Collections.sort(m_vAllDetails);
			

   			result.close();
   			result = null;
   			stmt.close();
   			stmt = null;
   			if(sr!=null){
   				sr.close();
   				sr = null;
   			}
   			if(stmt1!=null){
   				stmt1.close();
   				stmt1 = null;
   			}
   			conn.close();
   			conn = null;
			
   		} catch (SQLException e){
   			e.printStackTrace();
   			queryResult = "sqlException";
   		} catch (Exception e) {
   			e.printStackTrace();
   			queryResult = "exception";
   		}finally {
			
	   			try { 	  			    
	   				if (result != null) 	result.close();
	   				if (sr != null) 	sr.close();
	   				if (stmt != null)	stmt.close();
	   				if (stmt1 != null)	stmt1.close();
	   				if (conn != null)	conn.close();
	   			} catch (Exception e){} 
   		}			
   		return queryResult;
   	}	
   
   /**
    * Search the group-name relates the group-dbid in the configuration
    * @param strDbid -- group-dbid
    * @return gname -- group-name
    */
   public String getGroupName(String strDbid){
       // Returned as "" when no group row matches or when any error occurs.
       String gname = "";
       String queryStr = "";
       PreparedStatement stmt = null;
       ResultSet sr = null;
       Connection cfgconn = null;			
       try {
           cfgconn = m_ds.getConnection();
           queryStr = "select name from cfg_agent_group where dbid =? ";					  		  
           stmt = prepareQuery(cfgconn, stmt, queryStr, strDbid);
           sr = stmt.executeQuery();					
           // Only the first matching row is read, so a duplicate dbid yields the name of whichever
           // row comes first.
           if(sr.next()){
               gname = sr.getString("name");
           }
           sr.close();
           sr = null;
           stmt.close();
           stmt = null;
           cfgconn.close();
           cfgconn=null;	
       }catch(SQLException e){
           e.printStackTrace();
           System.out.println("\n Error java.sql.SQLException ..");
       } catch(Exception e){
           e.printStackTrace();
           System.out.println("\n Error Exception ..");
       } finally{  
           try { 					 			    
               if (sr != null) 	sr.close();
               if (stmt != null)	stmt.close();
               if (cfgconn != null)	cfgconn.close();
           } catch (Exception e){
               e.printStackTrace();
           }
       }return gname;					  	
   }	
}
