/*
 * Builds agent performance reports from a MySQL reporting database reached through a
 * container-managed DataSource. The constructor looks up the DataSource, and each report method
 * opens a connection and resolves an agent group name to its dbid. It then runs one UNION query
 * that merges per-agent sales counts with login time and outbound call totals for a date range,
 * and turns each result row into a beanAgentPerformanceDetails. Results are left in public vectors
 * rather than returned: m_gAllDetails holds every agent of one group, and m_vAllDetails holds
 * either one agent's rows or the rows of several groups. Each call clears its vector first, so
 * callers must read results before the next call on the same instance.
 */
package jalroRio.reports;

import java.sql.Connection;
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

public class beanAgentPerformanceReport {

	// Connection pooling management code
	private Connection conn;
	/**
	 * Stays null if the JNDI lookup in the constructor fails; every later getConnection call then
	 * throws a NullPointerException, which the report methods catch and turn into an "exception"
	 * status or an empty name.
	 */
	private DataSource m_ds = null; 

	public String firstLoginTime = "";
	public String lastLogoutTime = "";

	public long tloginTime = 0;

	/**
	 * Output of both buildAgentPerformanceDetailsReportForPeriod and
	 * buildAgentPerformanceGrpDetailsReportForAll, cleared at the start of each.
	 */
	public Vector m_vAllDetails = new Vector();
	/**
	 * Output of buildAgentPerformanceGrpDetailsReportForPeriod; it is cleared on entry, so after a
	 * failure it may hold only the rows read before the error.
	 */
	public Vector m_gAllDetails = new Vector();
	public Vector m_ListName = new Vector();
	
	boolean DEBUG = true;
	boolean DEBUG_EXT = false;
	
	private HashMap map_agent = new HashMap();

	public beanAgentPerformanceReport() {
		// Connection pooling management code
		try {
			Context ctx = new InitialContext();
			// Resources declared for the web application are bound under java:comp/env, so the
			// report DataSource is looked up relative to that context.
			Context envContext = (Context) ctx.lookup("java:comp/env");
			if (envContext == null)
				throw new Exception("Boom - No Context");
			m_ds = (DataSource) envContext
					.lookup("jdbc/aheevaccs_report");	
			if (m_ds != null) {
				if (DEBUG)
					System.out.println("Got Context");
			}
		} catch (Exception e) {
			// Failures are only printed, so construction always succeeds even when no DataSource
			// is available.
			e.printStackTrace();
		}
		
		try {
            // Loads the MySQL JDBC driver class; connections themselves still come from m_ds, not
            // from DriverManager.
            Class.forName("com.mysql.jdbc.Driver").newInstance();
            if (this.DEBUG)
			System.out.println("Creating a new instance of beanAgentPerformanceReport");
        }catch(ClassNotFoundException c_ex){
            c_ex.printStackTrace();
        }catch(InstantiationException i_ex){
            i_ex.printStackTrace();
        }catch(IllegalAccessException i_ex2){
            i_ex2.printStackTrace();
        }catch(Exception ex){
            ex.printStackTrace();
        }
	}

	public static void main(String[] args) {
		new beanAgentPerformanceReport();
	}//main(...)
	
	/**
	 * Returns "Last, First" for the person with this login id, turning a null name part into an
	 * empty string: a null last name with first name Ann gives ", Ann". Returns an empty string
	 * when no row matches or any error occurs. This method uses its own local connection, not the
	 * shared conn field.
	 */
	public String getAgentFullName( String agent_id )
	{
		String res="";

		Connection conn = null;
         	PreparedStatement stmt = null;
		ResultSet rs = null;

		try {		
			conn = m_ds.getConnection();
			String buf = "SELECT FIRST_NAME,LAST_NAME FROM cfg_person WHERE LOGIN_ID=?";
			stmt = conn.prepareStatement(buf);
			stmt.setString(1, agent_id);
			rs = stmt.executeQuery();
			if (rs.next()) 
			{
				String lastName = rs.getString("LAST_NAME");
				if (lastName == null)
					lastName = "";
				String firstName = rs.getString("FIRST_NAME");
				if (firstName == null)
					firstName = "";
				res = lastName+", "+firstName;
			} 	

			// Clean Up Box
			rs.close();
			// Nulling each resource after closing it lets the finally block skip resources that
			// are already closed on the normal path.
			rs = null;
			stmt.close();
			stmt = null;
			conn.close();
			conn = null;

		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}finally 
		{
			try {
				if (stmt != null) 
					stmt.close();	
				if (rs != null) 
					rs.close();
                		if (conn != null)
					conn.close();
			}catch (Exception ex2)
			{	ex2.printStackTrace(); }
		}
			
		return res;
	}

	/**
	 * Runs the group report and then copies into m_vAllDetails only the rows whose agentId equals
	 * login_id. The status is the group report's status, or "exception" if filtering throws, for
	 * example when login_id is null.
	 */
	public String buildAgentPerformanceDetailsReportForPeriod(String gname, String sDate, String eDate,
			String login_id) {
		m_vAllDetails.clear();
		String Status = "succes";
		
		try {		
			Status = buildAgentPerformanceGrpDetailsReportForPeriod(gname, sDate, eDate, login_id);
			// Rows come from m_gAllDetails, which the call above has just rebuilt, so the two
			// calls must stay in this order.
			for (Object details : m_gAllDetails)
				if (login_id.equals(((beanAgentPerformanceDetails) details).agentId))
					m_vAllDetails.add(details);
		} catch (Exception ex) {
			ex.printStackTrace();
			Status = "exception";
		}
			
		return Status;
	}

	/**
	 * Fills m_gAllDetails with one row per agent of the named group for the date range and returns
	 * "success", "sqlException" or "exception". It uses the shared conn field and closes it in the
	 * finally block.
	 */
	public String buildAgentPerformanceGrpDetailsReportForPeriod(String grp_name, String sDate, String eDate,
        String login_id)
	{
		m_gAllDetails.clear();
         	PreparedStatement stmt = null;
		Statement stmt1 = null;
         	ResultSet rs = null;
		ResultSet rs1 = null;
		String Status = "success";
		
		try 	
		{			
			// Assigns the instance field, not a local, so another report call on the same instance
			// in between would reuse the same field.
			conn = m_ds.getConnection();
			stmt1 = conn.createStatement();

			// Find Group DBID
			String groupId = "";
			String buf = "SELECT dbid FROM`cfg_agent_group` WHERE name= ?";
			stmt = conn.prepareStatement(buf);
			stmt.setString(1, grp_name);
			rs = stmt.executeQuery();
			// If the group name is not found, groupId stays empty and the empty value is still
			// placed in the queries below.
			if (rs.next()) 
			{
				groupId = rs.getString(1);
				
			}		

			String query = "";

			// The first UNION half starts from the sales rows, joins cfg_person on agent dbid and
			// then left joins login time and call totals by login id. The second half starts from
			// the login-time rows and joins sales. Together they include agents who appear in
			// either table, and the outer GROUP BY login_id collapses the result to one row per
			// login id. CONTACTS reports the larger of the outbound call count and the non-code-3
			// sales rows.
			query = "SELECT * FROM(SELECT login_id, last_name, first_name, total_login, if(CONTACTS>=total_contacts,CONTACTS,total_contacts) as CONTACTS, ";
			query +=  "? as name , " ;
			query += "SALES, RCONTACTS, REJECTED, total_contacts, CALLBACK FROM (";
			query +=	"SELECT * FROM(" ;
			query +=		"SELECT * FROM (";
			query +=			"SELECT ";
			// Sales rows with result_code 3 are left out of every counter except CONTACTS1. For
			// rows with NUMBER_OF_SALES 2, 0 and -1, the result is SALES 2, RCONTACTS 2, REJECTED
			// 1, CALLBACK 1 and total_contacts 3.
			query +=				"SUM(IF((`NUMBER_OF_SALES` > 0 and result_code<>3),`NUMBER_OF_SALES`,0 )) as SALES,";
			query +=				"SUM(IF((`NUMBER_OF_SALES` >=0 and result_code<>3),1,0 )) as RCONTACTS,";
			query +=				"SUM(IF((`NUMBER_OF_SALES` = 0 and result_code<>3),1,0 )) as REJECTED,";
			query +=               "COUNT(*) as CONTACTS1,";
			query +=               "SUM(IF(result_code<>3,1,0 )) as total_contacts,";
			query +=				"SUM(IF((`NUMBER_OF_SALES` < 0 and result_code<>3),1,0 )) as CALLBACK,";
			query +=				"group_dbid, agent_dbid FROM `datamart_agent_sales` WHERE event_time  >= ";
			query +=                      "? ";
			query +=                      "AND  event_time <= ? and group_dbid= '"+groupId+"' ";
			query +=                "GROUP BY group_dbid, agent_dbid) as b1 ";
			query +=            "left JOIN (";
			query +=                    "SELECT dbid, login_id, first_name, last_name FROM cfg_person) as b2 ";
			query +=                           " on (agent_dbid=dbid) ) as a1 ";
			query +=          "left join (";
			query +=                 "SELECT sum(t_login) as total_login, sum(n_in_call_outbound) as CONTACTS, grp_dbid, agent_id ";
			query +=                "FROM `datamart_cmp_info_no_agg` WHERE event_time  >=? ";
			query +=                "AND  event_time <=? and grp_dbid= '" + groupId + "' group by grp_dbid, agent_id) as a2 ";
			query +=                           "on (group_dbid=grp_dbid and login_id=agent_id)) as m1 ";

			query += "UNION SELECT login_id, last_name, first_name, total_login, if(CONTACTS>=total_contacts,CONTACTS,total_contacts) as CONTACTS, ";
			query +=  "? as name ,";
			query += "SALES, RCONTACTS, REJECTED, total_contacts, CALLBACK FROM (";
			query +=	"SELECT * FROM(" ;
			query +=		"SELECT * FROM (";
			query += "SELECT sum(t_login) as total_login, sum(n_in_call_outbound) as CONTACTS, ";
			query += "grp_dbid, agent_id FROM `datamart_cmp_info_no_agg` where event_time  >=? ";
			query += "AND  event_time <=? and grp_dbid='"+groupId+"' group by grp_dbid, agent_id) as b1";
			query += " left JOIN (";
			query += "SELECT dbid, login_id, first_name, last_name FROM cfg_person) as b2 ";
			query += "on (agent_id=login_id) ) as a1 ";
			query += "left join (";
			query += "SELECT ";
			query += "SUM(IF((`NUMBER_OF_SALES` > 0 and result_code<>3),`NUMBER_OF_SALES`,0 )) as SALES,";
			query += "SUM(IF((`NUMBER_OF_SALES` >=0 and result_code<>3),1,0 )) as RCONTACTS,";
			query += "SUM(IF((`NUMBER_OF_SALES` = 0 and result_code<>3),1,0 )) as REJECTED,";
			query += "COUNT(*) as CONTACTS1,";
			query += "SUM(IF(result_code<>3,1,0 )) as total_contacts,";
			query += "SUM(IF((`NUMBER_OF_SALES` < 0 and result_code<>3),1,0 )) as CALLBACK,";
			query += "group_dbid, agent_dbid FROM `datamart_agent_sales` WHERE event_time  >=? ";
			query += "AND  event_time <=? and group_dbid='"+groupId+"' GROUP BY group_dbid, agent_dbid) as a2 ";
			query += "on (group_dbid=grp_dbid and dbid=agent_dbid)) as m2 ) as n1 GROUP by login_id";
			System.out.println("bapr2: "+query);
			stmt.close();
			stmt = conn.prepareStatement(query);
			// Parameters in the order of the placeholders above
			stmt.setString(1, grp_name);
			// Placeholder 1 is the group name column. Placeholders 2 and 3 bound the sales
			// subquery and 4 and 5 bound the login-time subquery of the first half. Placeholder 6
			// is the name again, and 7 and 8 and then 9 and 10 bound the two subqueries of the
			// second half.
			stmt.setString(2, sDate);
			stmt.setString(3, eDate);
			stmt.setString(4, sDate);
			stmt.setString(5, eDate);
			stmt.setString(6, grp_name);
			stmt.setString(7, sDate);
			stmt.setString(8, eDate);
			stmt.setString(9, sDate);
			stmt.setString(10, eDate);
			rs = stmt.executeQuery();

			// FILL THE STRUCTURES
			while(rs.next())
			{				
				beanAgentPerformanceDetails details  = new beanAgentPerformanceDetails();
				// Last names are upper-cased, and a missing last name becomes an empty string. The
				// first name is taken as is, so agentFullName can end in "null".
				String sTmp = rs.getString("last_name");
				if( sTmp == null )
					details.agentLastName = "";
			    else 
					details.agentLastName = sTmp.toUpperCase();
				System.out.println(" \n  lastName: "+details.agentLastName);
				details.agentFirstName = rs.getString("first_name");
		  		details.agentFullName = details.agentLastName+" "+details.agentFirstName;
                details.agentId = rs.getString("login_id");
				details.totalLoginTime = rs.getLong("total_login");
				details.NbContacts = rs.getLong("CONTACTS");
				details.campaignName = grp_name;                                        
				details.NbSales = rs.getLong("SALES");
				details.NbNoSales = rs.getLong("REJECTED");
				details.NbCallBacks = rs.getLong("CALLBACK");
				details.RContacts = rs.getLong("RCONTACTS"); 
				details.totalContacts = rs.getLong("total_contacts"); 
				// Integer percentage computed in long arithmetic and truncated: 7 sales over 20
				// RCONTACTS gives 700 / 20 = 35. Without RCONTACTS, NetConvRate keeps the default
				// of the details class.
				if ( rs.getLong("RCONTACTS")>0)
					details.NetConvRate = 100 * rs.getLong("SALES") / rs.getLong("RCONTACTS");
						
				m_gAllDetails.add( details ); 
		System.out.println("\n login time-----------"+Long.toString(details.totalLoginTime));
		            
			}

			// Collections.sort uses the natural ordering of beanAgentPerformanceDetails, so that
			// class must be Comparable.
			if( m_gAllDetails.size() > 0 )
				Collections.sort (m_gAllDetails);

			// Clean Up
			rs.close(); 
			stmt.close();
			stmt = null;		
			if (rs1 != null)
				rs1.close();
			stmt1.close();
			stmt1 = null;		
			
		} catch (SQLException e) {
			e.printStackTrace();
			Status = "sqlException";
		} catch (Exception ex) {
			Status = "exception";
			ex.printStackTrace();
		}
	    finally 
		{
			try {
           	        	if (rs != null)
					rs.close();
           	        	if (rs1 != null)
					rs1.close();
				if (stmt != null)
					stmt.close();
				if (stmt1 != null)
					stmt1.close();
    			     	if (conn != null)
					conn.close();
			}catch (Exception ex2) { }
		}

		return Status;
	}

	/**
	 * Builds one report across several groups into m_vAllDetails, running the group lookup and the
	 * report query once per name in gnames. Each row is tagged with the group name it came from,
	 * and the combined list is sorted at the end. An empty array returns an error string without
	 * touching the database.
	 */
	public String buildAgentPerformanceGrpDetailsReportForAll(String gnames[], String sDate, String eDate,
			String login_id) {
			
		
		System.out.println("In side buildAgentPerformanceGrpDetailsReportForAll ----------");
		m_vAllDetails.clear();	
		map_agent.clear();
		// A null array throws a NullPointerException here, before the try block, so it reaches the
		// caller.
		int groupCounter = gnames.length;
		String groupId = "";
		
		if( groupCounter <= 0 )
		{
			return "Error: No group name!!!";
		}
		PreparedStatement stmt = null;
		ResultSet rs = null;
		String Status = "success";
			
		try {		
			conn = m_ds.getConnection();
			
			for(int it=0; it <  groupCounter; it++ )			
			{
				// Each iteration closes the previous statement before preparing the lookup. Only
				// one PreparedStatement is open at a time, and the result set of the previous
				// statement closes with it.
				String buf = "SELECT dbid FROM `cfg_agent_group` WHERE name=?";
				if (stmt != null)
					stmt.close();
				stmt = conn.prepareStatement(buf);
				stmt.setString(1, gnames[it]);
				rs = stmt.executeQuery();
				if (rs.next()) 
				{
					groupId = rs.getString(1);
					String query = "";

					query = 	"SELECT * FROM(SELECT login_id, last_name, first_name, total_login, CONTACTS, ";
					// Unlike the single-group report, the group dbid itself is concatenated as the
					// name column, so this query has 8 placeholders instead of 10. CONTACTS here
					// is the raw sum of outbound calls, not the larger of the two counts.
					query +=  	groupId + " as name , SALES, RCONTACTS, REJECTED, total_contacts, CALLBACK FROM(" ;
					query +=	"SELECT * FROM (" ;
					query +=		"SELECT * FROM(" ;
					query +=			"SELECT ";
					query +=				"SUM(IF((`NUMBER_OF_SALES` > 0 and result_code<>3),`NUMBER_OF_SALES`,0 )) as SALES,";
					query +=				"SUM(IF((`NUMBER_OF_SALES` >=0 and result_code<>3),1,0 )) as RCONTACTS,";
					query +=				"SUM(IF((`NUMBER_OF_SALES` = 0 and result_code<>3),1,0 )) as REJECTED,";
					query +=	            "COUNT(*) as CONTACTS1,";
					query +=	            "SUM(IF((result_code<>3),1,0 )) as total_contacts,";
					query +=				"SUM(IF((`NUMBER_OF_SALES` < 0 and result_code<>3),1,0 )) as CALLBACK,";
					query +=				"group_dbid, agent_dbid FROM `datamart_agent_sales` WHERE event_time >=";
					query +=				 		"? ";
					query +=				 		"AND  event_time <=? AND group_dbid='"+groupId+"' ";
					query +=				 "GROUP BY group_dbid, agent_dbid) as b1 ";
					query +=             "left JOIN (";
					query +=                         "SELECT dbid, login_id, first_name, last_name FROM cfg_person) as b2 ";
					query +=                                   "on (agent_dbid=dbid)) as a1 ";
					query +=             "left JOIN(";
					query +=                         "SELECT SUM(t_login) as total_login, sum(n_in_call_outbound) as CONTACTS,  ";
					query += "grp_dbid, agent_id FROM `datamart_cmp_info_no_agg` where event_time  >=? ";
					query += "AND  event_time <=? and grp_dbid= '"+groupId+"' ";
					query += "GROUP BY grp_dbid, agent_id) as a2 ";
					query += "on (group_dbid=grp_dbid and login_id=agent_id)) as m1 ";
					
				
					query +="UNION SELECT login_id, last_name, first_name, total_login, CONTACTS, '"+ groupId + "' as name,";
					query += "SALES, RCONTACTS, REJECTED, total_contacts, CALLBACK FROM (";
					query +=	"SELECT * FROM (" ;
					query +=		"SELECT * FROM (" ;
					query +=			"SELECT SUM(t_login) as total_login, sum(n_in_call_outbound) as CONTACTS,  ";
					query +=			"grp_dbid, agent_id FROM `datamart_cmp_info_no_agg` where event_time  >=";
					query +=					"? ";
					query +=					"AND  event_time <=? and grp_dbid='"+groupId+"' ";
					query +=				"GROUP BY grp_dbid, agent_id) as b1 ";
					query +=				"left JOIN (";
					query +=        			"SELECT dbid, login_id, first_name, last_name FROM cfg_person) as b2 ";
					query +=        			"on (agent_id=login_id)) as a1 ";
					query +=        "left join (";
					query +=        		"SELECT ";
					query +=                        "SUM(IF((`NUMBER_OF_SALES` > 0 and result_code<>3),`NUMBER_OF_SALES`,0 )) as SALES,";
					query +=                        "SUM(IF((`NUMBER_OF_SALES` >=0 and result_code<>3),1,0 )) as RCONTACTS,";
					query +=                        "SUM(IF((`NUMBER_OF_SALES` = 0 and result_code<>3),1,0 )) as REJECTED,";
					query +=                        "COUNT(*) as CONTACTS1,";
					query +=                        "SUM(IF((result_code<>3),1,0 )) as total_contacts,";
					query +=                        "SUM(IF((`NUMBER_OF_SALES` < 0 and result_code<>3),1,0 )) as CALLBACK,";
					query +=                        "group_dbid, agent_dbid FROM `datamart_agent_sales` where event_time  >=";
					query +=									"? ";
					query +=									"AND  event_time <=? and group_dbid='"+groupId+"' ";
					query +=								"GROUP BY group_dbid, agent_dbid) as a2 ";
					query +=							"on (group_dbid=grp_dbid and dbid=agent_dbid)) as m2 ) as n1 GROUP BY login_id";
					System.out.println("bapr1:"+query);
					stmt.close();
					stmt = conn.prepareStatement(query);
					// Each date range appears four times: start date, then end date
					for (int p = 1; p < 9; p += 2)
					{
						// With p = 1, 3, 5 and 7, this sets placeholders 1 to 8 as alternating
						// start and end dates for the four date-bounded subqueries.
						stmt.setString(p, sDate);
						stmt.setString(p + 1, eDate);
					}
					rs = stmt.executeQuery();
				}

				// FILL THE VECTOR
				while(rs.next())
				{	
					beanAgentPerformanceDetails details  = new beanAgentPerformanceDetails();
					String sTmp = rs.getString("last_name");
					if( sTmp == null )
						details.agentLastName = "";
					else 
						details.agentLastName = sTmp.toUpperCase();
					details.agentFirstName = rs.getString("first_name");
					details.agentFullName = details.agentLastName+" "+details.agentFirstName;
		            details.agentId = rs.getString("login_id");
					details.totalLoginTime = rs.getLong("total_login");
					details.NbContacts = rs.getLong("CONTACTS");
					// campaignName takes the name from gnames, not the dbid in the name column, so
					// rows from different groups stay distinguishable after sorting.
					details.campaignName = gnames[it];
					details.NbSales = rs.getLong("SALES");
					details.NbNoSales = rs.getLong("REJECTED");
		                details.NbCallBacks = rs.getLong("CALLBACK");
		                details.RContacts = rs.getLong("RCONTACTS");
					details.totalContacts = rs.getLong("total_contacts"); 
					if ( rs.getLong("RCONTACTS")>0)
						details.NetConvRate = 100 * rs.getLong("SALES") / rs.getLong("RCONTACTS");
					
					m_vAllDetails.add( details ); 
					System.out.println("\n login time-----------"+Long.toString(details.totalLoginTime));
				}
			}
			// Sorting runs once over all groups, so rows from different groups can interleave
			// according to the details class ordering.
			if( m_vAllDetails.size() > 0 )
				Collections.sort (m_vAllDetails);

			// Clean Up
			rs.close();
			stmt.close();
			stmt = null;
		}catch (SQLException e) {
			e.printStackTrace();
			Status = "sqlException";
		}  catch (Exception ex) {
			Status = "exception";
			ex.printStackTrace();
		} finally {
			try {
				if (rs != null)
					rs.close();
				if (stmt != null)
					stmt.close();
    			// The shared conn is closed here on every path, so each call opens a fresh
    			// connection from the pool.
    			if (conn != null)
					conn.close();
			}catch (Exception ex2) { }
		}
		return Status;
	}
}
