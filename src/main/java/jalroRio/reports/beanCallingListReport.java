/*
 * Builds outbound-call outcome reports from the call-list detail table and fills the public result
 * vectors a page or caller reads afterwards. The constructor finds a pooled DataSource through
 * JNDI. Each public method takes a connection from it into the shared conn field, runs one
 * prepared query, copies the rows into m_vAllDetails or m_ListName and closes the connection. The
 * two build methods differ only in filtering on LIST_NAME or CAMPAIGN_NAME. For each row they pick
 * a time label by period, derive the dial total and hit rate, and return a status string instead
 * of throwing.
 */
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

public class beanCallingListReport {

		/**
		 * Each query method reassigns this to a fresh connection and closes it before returning,
		 * so calls on one instance must not overlap.
		 */
		private Connection conn;
		/**
		 * Stays null if the constructor's lookup fails; the build methods then fail at
		 * getConnection and return "exception".
		 */
		private DataSource m_ds = null;
		
		public String					firstLoginTime = "";
		public String					lastLogoutTime = "";	
		/**
		 * Rows of the most recent build call, one per grouped time bucket in event-time order;
		 * both build methods clear and refill it, so read it before the next call.
		 */
		public Vector 							m_vAllDetails = new Vector();	
		public Vector 							m_gAllDetails = new Vector();
		/**
		 * Calling-list table names for the last campaign passed to getListName.
		 */
		public Vector 							m_ListName = new Vector();
		
	/**
	 * Any naming failure is only printed, so construction always succeeds even when no data source
	 * is found.
	 */
	public beanCallingListReport () {		
	       // Obtain our environment naming context
       try {
       	Context initCtx = new InitialContext();
       	Context envCtx   = (Context) initCtx.lookup("java:comp/env");
       	if (envCtx == null )
           throw new Exception("Boom - No Context");
           m_ds = (DataSource)envCtx.lookup("jdbc/aheevaccs_report");
           if (m_ds != null )
           	System.out.println("Got Context");
       } catch(Exception e) {
           e.printStackTrace();
       }
       
       
	}
		
		public static void main(String[] args) {
			
	      
		}
		
	/**
	 * Opens a driver connection straight from a fixed JDBC URL into conn, bypassing the pooled
	 * data source the other methods use.
	 */
	private void openConnection() {
		try	{
			conn = DriverManager.getConnection("jdbc:mysql://192.168.10.207/sample_prd?user=dbuser&password=PASSWORD_PLACEHOLDER");
			System.out.println("Connection to sample_prd DB successfull");
		}
		catch ( SQLException ex)  {
			ex.printStackTrace();
		}
	}

		
	/**
	 * Returns "succes" on completion, "sqlException" or "exception" on failure; on failure
	 * m_vAllDetails keeps only the rows added before the error.
	 */
	public String buildCallingListReportForPeriod(String ListName, String fromDay, String toDay, String period) {
		m_vAllDetails.clear();
		PreparedStatement stmt = null;
		String sql = null;
		String ret = "succes";
		ResultSet rs = null;
		// Empty starting values make the first row always count as a new day, month and year.
		String prevDay = "", prevMonth = "", prevYear = "";
	  
		try	{
			conn = m_ds.getConnection();
				// COUNT(cond or null) counts only matching rows: a false condition OR NULL yields
				// NULL, which COUNT skips.
				sql = "SELECT event_time, UNIX_TIMESTAMP(event_time) lEventTime," +
	  			"count(call_result='no_answer' or null) AS N_NO_ANSWER," +
	  			"count(call_result='answered' or null) AS N_ANSWERED,"+
	  			"COUNT(call_result='answer_machine' or null) AS N_ANSWER_MACH,"+
	  			"COUNT(call_result='busy' or null) AS N_BUSY," +
	  			"COUNT(call_result='sit' or null) AS N_SIT," +
	  			"COUNT(call_result='abandoned' or null) AS N_ABANDONED," +
	  			"DATE_FORMAT(event_time,'%Y') year," +
	  			"DATE_FORMAT(event_time,'%m') month," +
	  			"DATE_FORMAT(event_time,'%d') day, " +
	  			"DATE_FORMAT(event_time,'%H') hour " +  			
	  			"FROM datamart_cmp_call_list_details  WHERE event_time " +
	  			" >= ? AND  event_time " + "<= ?" + 
	  			"  AND LIST_NAME = ?";  	
			
			// Group by hour, day or month depending on the requested period
			if (period.compareTo("Daily") == 0 ) {
				sql += " GROUP BY  year,month, day, hour ORDER BY lEventTime";
			}
			else if (period.compareTo("Monthly") == 0) {		
				sql += " GROUP BY  year, month, day ORDER BY lEventTime";
			}
			else if (period.compareTo("Yearly") == 0) { 		
				// Daily buckets are hours, Monthly buckets are days, Yearly buckets are months;
				// any other period appends no GROUP BY, so the aggregates collapse into one row
				// and none of the label branches below run.
				sql += " GROUP BY  year, month  ORDER BY lEventTime";
			}

			stmt = conn.prepareStatement(sql);
			// fromDay and toDay are bound as strings and compared against event_time inclusively
			// at both ends.
			stmt.setString(1, fromDay);
			stmt.setString(2, toDay);
			stmt.setString(3, ListName);
			rs = stmt.executeQuery();
			
			System.out.println("\n" +sql);
			System.out.println("Building reports for agent Group: "+ListName+" from " +fromDay+ " to " + toDay+ "  "+period);
			
			while (rs.next()){				
				beanCallingListDetails ACLD = new  beanCallingListDetails();
				if (period.compareTo("Daily") == 0 ) {						
					// Only the first hour of each day carries the date; later hours of the same
					// day get a bare range, e.g. hour "09" becomes "09h-10h" because
					// parseInt("09") is 9.
					if ( (rs.getString("day").compareTo(prevDay) == 0) && rs.getString("month").compareTo(prevMonth)== 0 && rs.getString("year").compareTo(prevYear) == 0)
					{
						ACLD.time = rs.getString("hour") + "h-" + (Integer.parseInt(rs.getString("hour"))+1) +"h";
					}
					else	{						
						ACLD.time = rs.getString("year") +"-"+ rs.getString("month")+"-"+rs.getString("day")+ " : "+rs.getString("hour") +"h-" + (Integer.parseInt(rs.getString("hour"))+1) +"h";
					}
				}
				if (period.compareTo("Monthly") == 0 ) {
		
						// otherMonthYear marks the first day row of each new month, but the time
						// label on the indented line is set for every row.
						if ( (rs.getString("month").compareTo(prevMonth) != 0) || rs.getString("year").compareTo(prevYear) != 0)
							ACLD.otherMonthYear = true;
							ACLD.time = rs.getString("year") + "-"+ rs.getString("month")+"-"+rs.getString("day");
				}	
				
				if (period.compareTo("Yearly") == 0 ) {
					// Marks the first month row of each new year; every row gets a
					// year-plus-abbreviation label from monthReturn.
					if ( rs.getString("year").compareTo(prevYear) != 0)
						ACLD.otherMonthYear = true;
						ACLD.time =  rs.getString("year") + "-"+monthReturn(rs.getString("month")) ;
				}
				
				// Each row gets a new details object, so these additions start from its field
				// defaults rather than accumulating across rows.
				ACLD.NbNoAnswer += rs.getInt("N_NO_ANSWER");
				ACLD.NbAnswered += rs.getInt("N_ANSWERED");
				ACLD.NbAnswerMachine += rs.getInt("N_ANSWER_MACH");
				ACLD.NbSit += rs.getInt("N_SIT");
				ACLD.NbBusy += rs.getInt("N_BUSY");				
				ACLD.NbAbandoned += rs.getInt("N_ABANDONED");
				// Dials are the sum of the six outcome counts, e.g. 2 no answer + 5 answered + 1
				// busy = 8 dials.
				ACLD.NbDials = ACLD.NbNoAnswer + ACLD.NbAnswered + ACLD.NbAnswerMachine + ACLD.NbSit+ ACLD.NbBusy + ACLD.NbAbandoned;
				
				// With no answered calls HitRate keeps its default; otherwise answered over dials
				// as a percentage, e.g. 5 of 8 gives 62.5.
				if (ACLD.NbAnswered > 0) 
					ACLD.HitRate = (double)ACLD.NbAnswered/(double)ACLD.NbDials*100;
				StringBuffer sb = new StringBuffer(Double.toString(ACLD.HitRate));
				// Long decimal renderings are cut to six characters, e.g. 33.33333333333333
				// becomes 33.333; 62.5 has length 4 and stays as is.
				if (sb.length() >7)	
					ACLD.HitRate = Double.parseDouble(sb.substring(0, 6));
							
				m_vAllDetails.add(ACLD);
				// Saved after the row is built so the next row's label compares against this one.
				prevDay = rs.getString("day");
				prevMonth = rs.getString("month");
				prevYear =  rs.getString("year");
	      	}
			// The finally block closes these again; the second close happens inside a catch that
			// discards errors.
			rs.close();
            stmt.close();
            stmt = null;
      		conn.close();
		}	
		catch ( SQLException ex)  {
			ret = "sqlException";
			ex.printStackTrace();
		}
		catch (Exception ex)  {
			ret = "exception";
			ex.printStackTrace();			
		}
		finally		{
			try		{
				if (rs != null) rs.close();
	            if (stmt != null) stmt.close();
	            if (conn != null) conn.close();
			}
			catch (Exception e)  {
		        // forget about it
		    }	
		}			
		return ret;
	}
	
/* *****************************************************************
 * 	Name: 	buildCampaignReportForPeriod()
 * ***************************************************************** */
	
public String buildCampaignReportForPeriod(String campaignName, String fromDay, String toDay, String period) {
	// Same query and row handling as the calling-list build, filtered on campaign name; it writes
	// the same m_vAllDetails, replacing any earlier result.
	m_vAllDetails.clear();
	PreparedStatement stmt = null;
	String sql = null;
	ResultSet rs = null;
	String ret = "succes";
	String prevDay = "", prevMonth = "", prevYear = "";
  
	try	{
		conn = m_ds.getConnection();
			sql = "SELECT event_time, UNIX_TIMESTAMP(event_time) lEventTime," +
  			"count(call_result='no_answer' or null) AS N_NO_ANSWER," +
  			"count(call_result='answered' or null) AS N_ANSWERED,"+
  			"COUNT(call_result='answer_machine' or null) AS N_ANSWER_MACH,"+
  			"COUNT(call_result='busy' or null) AS N_BUSY," +
  			"COUNT(call_result='sit' or null) AS N_SIT," +
  			"COUNT(call_result='abandoned' or null) AS N_ABANDONED," +
  			"DATE_FORMAT(event_time,'%Y') year," +
  			"DATE_FORMAT(event_time,'%m') month," +
  			"DATE_FORMAT(event_time,'%d') day, " +
  			"DATE_FORMAT(event_time,'%H') hour " +  			
  			"FROM datamart_cmp_call_list_details  WHERE event_time " +
  			" >= ? AND  event_time " + "<= ?" + 
  			" AND CAMPAIGN_NAME = ?";
		
		// Group by hour, day or month depending on the requested period
		if (period.compareTo("Daily") == 0 ) {
			sql += " GROUP BY year, month, day, hour ORDER BY lEventTime";
		}
		else if (period.compareTo("Monthly") == 0) {		
			sql += " GROUP BY year, month, day ORDER BY lEventTime";
		}
		else if (period.compareTo("Yearly") == 0) { 		
			sql += " GROUP BY  year, month  ORDER BY lEventTime";
		}
			
		stmt = conn.prepareStatement(sql);
		stmt.setString(1, fromDay);
		stmt.setString(2, toDay);
		// Third placeholder is CAMPAIGN_NAME here rather than LIST_NAME.
		stmt.setString(3, campaignName);
		rs = stmt.executeQuery();					
		System.out.println("\n" +sql);
		System.out.println("Building reports for agent Group: "+campaignName+" from " +fromDay+ " to " + toDay+ "  "+period);
		
		while (rs.next()){
			beanCallingListDetails ACLD = new  beanCallingListDetails();
			if (period.compareTo("Daily") == 0 ) {						
				if ( (rs.getString("day").compareTo(prevDay) == 0) && rs.getString("month").compareTo(prevMonth)== 0 && rs.getString("year").compareTo(prevYear) == 0)
				{
					ACLD.time = rs.getString("hour") + "h-" + (Integer.parseInt(rs.getString("hour"))+1) +"h";
				}
				else	{						
					ACLD.time = rs.getString("year") +"-"+ rs.getString("month")+"-"+rs.getString("day")+ " : "+rs.getString("hour") +"h-" + (Integer.parseInt(rs.getString("hour"))+1) +"h";
				}
			}
			if (period.compareTo("Monthly") == 0 ) {
	
					// As in the calling-list build, only otherMonthYear depends on the condition;
					// the label is set on every row.
					if ( (rs.getString("month").compareTo(prevMonth) != 0) || rs.getString("year").compareTo(prevYear) != 0)
						ACLD.otherMonthYear = true;
						ACLD.time = rs.getString("year") + "-"+ rs.getString("month")+"-"+rs.getString("day");
			}	
			
			if (period.compareTo("Yearly") == 0 ) {
				if ( rs.getString("year").compareTo(prevYear) != 0)
					ACLD.otherMonthYear = true;
					ACLD.time =  rs.getString("year") + "-"+monthReturn(rs.getString("month")) ;
			}
			
			ACLD.NbNoAnswer += rs.getInt("N_NO_ANSWER");
			ACLD.NbAnswered += rs.getInt("N_ANSWERED");
			ACLD.NbAnswerMachine+= rs.getInt("N_ANSWER_MACH");
			ACLD.NbSit += rs.getInt("N_SIT");
			ACLD.NbBusy += rs.getInt("N_BUSY");				
			ACLD.NbAbandoned += rs.getInt("N_ABANDONED");
			ACLD.NbDials = ACLD.NbNoAnswer + ACLD.NbAnswered + ACLD.NbAnswerMachine + ACLD.NbSit+ ACLD.NbBusy + ACLD.NbAbandoned;
			
			if (ACLD.NbAnswered > 0) 
				ACLD.HitRate = (double)ACLD.NbAnswered/(double)ACLD.NbDials*100;
			StringBuffer sb = new StringBuffer(Double.toString(ACLD.HitRate));
			if (sb.length() >7)	
				ACLD.HitRate = Double.parseDouble(sb.substring(0, 6));
						
			m_vAllDetails.add(ACLD);
			prevDay = rs.getString("day");
			prevMonth = rs.getString("month");
			prevYear =  rs.getString("year");
      	}
		rs.close();
        stmt.close();
        stmt = null;
  		conn.close();
	}	
	catch ( SQLException ex)  {
		ret = "sqlException";
		ex.printStackTrace();
	}
	catch (Exception ex)  {
		ret = "exception";
		ex.printStackTrace();			
	}
	finally		{
		try		{
			if (rs != null) rs.close();
            if (stmt != null) stmt.close();
            if (conn != null) conn.close();
		}
		catch (Exception e)  {
	        // forget about it
	    }	
	}			
	return ret;
}
	
/* *****************************************************************
 * 	Name: 	getListName()
 * ***************************************************************** */
	public void getListName(String campaignName){
		// Cleared first, so a campaign with no calling lists leaves the vector empty.
		m_ListName.clear();
		ResultSet rs = null;
		PreparedStatement info = null;
		
		try
		{
			conn = m_ds.getConnection();

			// Joins calling lists to campaigns by campaign dbid; one name can yield several table
			// names, added in result order.
			String sql = "SELECT table_name "+
							"FROM cfg_calling_list C1, cfg_campaign C2 WHERE "+
							"C1.campaign_dbid = C2.dbid AND C2.name = ?";
			
			info = conn.prepareStatement(sql);
			info.setString(1, campaignName);
			rs = info.executeQuery();
			
			System.out.println("\n" +sql);
			
			while (rs.next())
	      	{
				String tableName = rs.getString("table_name");
				System.out.println(" table:  " + tableName + "\n");
				m_ListName.add(tableName);
	      	}
			rs.close();
			info.close();
			// On an exception the finally block closes the statement and connection; the result
			// set is left to the statement close.
			conn.close();
		
		}	
		catch ( SQLException ex)  
		{
			ex.printStackTrace();
		}
		catch (Exception ex) 
		{
			ex.printStackTrace();			
		}
		finally
		{
			try
			{
				if (info != null) info.close();
				if (conn != null) conn.close();
			}
			catch (Exception e) { }
		}
	}

/* *****************************************************************
 * 	Name: 	monthReturn()
 * ***************************************************************** */
	
	public String monthReturn(String month){
		// Maps a zero-padded two-digit month to a three-letter abbreviation; any other input, such
		// as "1" or "13", returns an empty string.
		String returnForMonth ="";
					
		if (month.compareTo("01") == 0 )
			returnForMonth = "JAN";
		if (month.compareTo("02") == 0 )
			returnForMonth = "FEB";
		if (month.compareTo("03") == 0 )
			returnForMonth = "MAR";
		if (month.compareTo("04") == 0 )
			returnForMonth = "APR";
		if (month.compareTo("05") == 0 )
			returnForMonth = "MAY";
		if (month.compareTo("06") == 0 )
			returnForMonth = "JUN";
		if (month.compareTo("07") == 0 )
			returnForMonth = "JUL";
		if (month.compareTo("08") == 0 )
			returnForMonth = "AUG";
		if (month.compareTo("09") == 0 )
			returnForMonth = "SEP";
		if (month.compareTo("10") == 0 )
			returnForMonth = "OCT";
		if (month.compareTo("11") == 0 )
			returnForMonth = "NOV";
		if (month.compareTo("12") == 0 )
			returnForMonth = "DEC";
	
	return returnForMonth;		
	}
}
