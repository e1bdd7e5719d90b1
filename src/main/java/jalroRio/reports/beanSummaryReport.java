/*
 * Builds a per-day activity summary for one agent group over a date range, using a report database
 * reached through JNDI, along with per-day not-ready reason totals and the list of reason names.
 * buildGroupSummaryForPeriod fills m_vAllData and key_vector. Only if that query succeeds does it
 * go on to call BuildGrpNRRForPeriod, which fills mapNrr, and beanAgentDetailsGettingNameNrr,
 * which fills m_vAllNRR. Callers check the returned status string and then read these public
 * fields. The three query methods share the conn field: each takes a fresh connection from m_ds
 * and closes it. getGroupName works alone on a local connection.
 */
package jalroRio.reports;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Vector;

public class beanSummaryReport {

	private Connection conn;
	/**
	 * Set only by the constructor and left null if the lookup fails; in that case every
	 * getConnection call throws, and each method's generic Exception handler catches it.
	 */
	private javax.sql.DataSource m_ds = null;

	/**
	 * Maps a reportDate string to its beanSummaryInfos for that day.
	 */
	public HashMap m_vAllData = new HashMap();
	/**
	 * Maps "reportDate_reason" keys to nrrdata totals.
	 */
	public HashMap mapNrr = new HashMap();
	/**
	 * Distinct not-ready reason names, in the order the query sorts them.
	 */
	public Vector m_vAllNRR = new Vector();
	/**
	 * Holds the same keys as m_vAllData in ascending date order, since a HashMap keeps no order.
	 */
	public Vector key_vector = new Vector();
	/**
	 * Ends up holding the last day built; it is set to null at the start of
	 * buildGroupSummaryForPeriod and stays null when no rows come back.
	 */
	public beanSummaryInfos summaryInfo = new beanSummaryInfos();
	boolean DEBUG = true;

public beanSummaryReport() 
{ // try connecting to database
    try {
        //Get the DataSource ...
         javax.naming.Context m_ctx = (javax.naming.Context) (new javax.naming.InitialContext()).lookup("java:comp/env");
        if (m_ctx == null )
            throw new Exception("Boom - No Context");
       
        m_ds = (javax.sql.DataSource)m_ctx.lookup ("jdbc/aheevaccs_report");
        if (m_ds != null && DEBUG)
            System.out.println("Got Context");

    }catch(Exception e) {
        e.printStackTrace();
    }
} 

	public static void main(String[] args) {
  }
  /**
   * Returns the cfg_agent_group name for dbid, or "" when no row matches or any error occurs,
   * since errors are only printed.
   */
  public String getGroupName(String dbid){
    String name="";
    String sqlCmd="";
  
      PreparedStatement statement = null;
      ResultSet resultSet = null;
      Connection connection = null;
    try{
    
     connection = m_ds.getConnection();
       sqlCmd="select name from cfg_agent_group where dbid = ? ";
       statement = connection.prepareStatement(sqlCmd);
       statement.setString(1, dbid);
      resultSet=statement.executeQuery();
      if(resultSet.next())
      { 
        name=resultSet.getString("name");
      }
     resultSet.close();
     resultSet = null;
     statement.close();
     statement = null;
     connection.close();
     connection= null;
      
    }//try 
       catch (SQLException e) {
         e.printStackTrace();
           System.out.println("\n Error java.sql.SQLException ..");
          
       }
           catch (Exception e) {
              e.printStackTrace();
              System.out.println("\n Error Exception ..");	
              }
              finally{
                try {
                  if (resultSet != null)
                    resultSet.close();
                  if (statement != null)
                    statement.close();
                  if (connection != null)
                    connection.close();
                } catch (Exception e) {
                  e.printStackTrace();
                }
              } 
   return name; 
  } 


  
  
  /**
   * Returns "success", "sqlException" or "exception", or a failure status from the follow-on
   * queries; previous results are cleared first so days from an earlier call do not mix in.
   */
  public String buildGroupSummaryForPeriod(String grp_dbid,String startDate, String endDate)
  { 
    PreparedStatement statement = null;
    String  sqlCmd = "";
    String returnStatus = "success";
    ResultSet resultSet = null;
    m_vAllData.clear();
    key_vector.clear();
    summaryInfo = null;
    

    try{
          conn   = m_ds.getConnection();
     
          sqlCmd =  "SELECT sum(t_login) as t_login,";
          sqlCmd +=" sum(t_in_call_inbound) as t_in_call_inbound, sum(t_in_call_outbound) as t_in_call_outbound,";
          sqlCmd += " sum(t_not_ready) as t_not_ready, ";
          sqlCmd += " sum(t_wrap_up_in) as t_wrap_up_in, ";
          sqlCmd += " sum(t_wrap_up_out) as t_wrap_up_out, ";
          sqlCmd += " sum(t_hold) as t_hold, ";
          sqlCmd += " sum(t_wait_for_next_call) as t_wait_for_next_call, ";
          sqlCmd += " DATE_FORMAT(event_time,'%Y-%m-%d') reportDate ";
          // The range is half-open (start inclusive, end exclusive), and GROUP BY yields one row
          // per calendar day.
          sqlCmd += " FROM datamart_cmp_info_no_agg A use index(event_time,grp_dbid) WHERE"; 
          sqlCmd += " A.event_time >= ?";
          sqlCmd += " AND A.event_time < ? ";
          sqlCmd += " AND A.GRP_DBID = ?";
          sqlCmd += " GROUP BY reportDate ";
          sqlCmd += " ORDER BY reportDate asc";
	  	 
	      if(DEBUG)System.out.println("buildGroupSummaryForPeriod  sqlCmd-----" + sqlCmd);
	        	  
          statement = conn.prepareStatement(sqlCmd);
          statement.setString(1, startDate);
          statement.setString(2, endDate);
          statement.setString(3, grp_dbid);
          resultSet = statement.executeQuery();
          while(resultSet.next()) {
          
              summaryInfo = new beanSummaryInfos();
                summaryInfo.grp_dbid = grp_dbid;
                summaryInfo.reportDate = resultSet.getString("reportDate");
                String keyStr = resultSet.getString("reportDate");
                summaryInfo.totLoginTime = resultSet.getLong("t_login");
                summaryInfo.totTalkTime_in = resultSet.getLong("t_in_call_inbound");
                summaryInfo.totTalkTime_out = resultSet.getLong("t_in_call_outbound");
                summaryInfo.totRRRTime = resultSet.getLong("t_not_ready");
                summaryInfo.totWrapTime_in = resultSet.getLong("t_wrap_up_in");
          		summaryInfo.totWrapTime_out = resultSet.getLong("t_wrap_up_out");
              	summaryInfo.totHoldTime = resultSet.getLong("t_hold");
              	summaryInfo.totWaitTime = resultSet.getLong("t_wait_for_next_call");
                // login time not covered by any of the other states
                summaryInfo.totOthers_evtTime = summaryInfo.totLoginTime -  summaryInfo.totTalkTime_in -
                     summaryInfo.totTalkTime_out - summaryInfo.totRRRTime - summaryInfo.totWrapTime_in -
                     summaryInfo.totWrapTime_out - summaryInfo.totHoldTime - summaryInfo.totWaitTime;
                // With login 1000, inbound talk 300, outbound 100, not ready 200, wrap in 50, wrap
                // out 50, hold 100 and wait 150, the other time is 1000 - 950 = 50.
                m_vAllData.put(keyStr,summaryInfo);
								// GROUP BY makes each date unique, so key_vector gets no
								// duplicates.
								key_vector.add(keyStr);
      	  }
          resultSet.close();
          resultSet = null;
          statement.close();
          statement=null;
          conn.close();
          conn = null;
      }
        catch(SQLException e){
          returnStatus = "sqlException";
          e.printStackTrace();
          } 
          catch(Exception e){
              returnStatus = "exception";
              e.printStackTrace();		  
          }
          finally{
            try {
               if (statement != null)
                  statement.close();
                if (conn != null)
                    conn.close();
                } catch (Exception e) {
                  e.printStackTrace();
                  }      
        }
        
   // The not-ready queries run only after the summary query succeeds.
   if(returnStatus.compareTo("success")==0)
   {  
      // not-ready reason totals per day
      returnStatus = BuildGrpNRRForPeriod(grp_dbid, startDate,endDate);
      // not-ready reason names
      String nameStatus = beanAgentDetailsGettingNameNrr(grp_dbid,startDate, endDate);
      // The name query reports success as "Succes", so any other value means it failed; that value
      // replaces the status only when the reason-totals call succeeded, which keeps the first
      // failure.
      if (nameStatus.compareTo("Succes") != 0 && returnStatus.compareTo("success") == 0) returnStatus = nameStatus;

   } 
   return returnStatus;
  }//buildGroupSummaryForPeriod()
  
  /**
   * Summed not-ready time for one reason on one day; as a non-static inner class each instance
   * belongs to a beanSummaryReport.
   */
  public class nrrdata{
		public String nrrname;
		public long nrrtime;
   	}
  
  /**
   * Unlike the summary query, the end bound here is inclusive (<=), and only rows with positive
   * not-ready time are counted; returns "success", "sqlException" or "exception".
   */
  public String BuildGrpNRRForPeriod(String grpDbid,String StartDate,String EndDate)          
    {
  
  		conn=null;
    String  sqlCmd = "";
    PreparedStatement statement = null;
    ResultSet agentNRRSet = null;
    String nrrName = "";
    String returnStatus = "success";
    mapNrr.clear();
		 
      try{

      conn  = m_ds.getConnection();
		  sqlCmd="";

		  sqlCmd = "SELECT sum(t_not_ready) as t_not_ready, not_ready_reason," ;
		  sqlCmd +=" DATE_FORMAT(event_time,'%Y-%m-%d') reportDate";
		  sqlCmd +=" from datamart_not_ready_reason use index(event_time,grp_dbid)  WHERE ";
		  sqlCmd += " event_time ";
		  sqlCmd +=" >=?";
		  sqlCmd +=" AND  event_time ";
		  sqlCmd +="<=? ";
		  sqlCmd +=" AND grp_dbid = ? and  t_not_ready >0";	
		  sqlCmd +=" GROUP BY reportDate,not_ready_reason";
		  sqlCmd +=" ORDER BY reportDate asc";
        
		 System.out.println("BuildGrpNRRForPeriod  sqlCmd-----" + sqlCmd);
	          
		  statement = conn.prepareStatement(sqlCmd);
		  statement.setString(1, StartDate);
		  statement.setString(2, EndDate);
		  statement.setString(3, grpDbid);
		 	agentNRRSet = statement.executeQuery();
     	  
	      while (agentNRRSet.next())
		      {
			  
			   long timeNrr = agentNRRSet.getLong("t_not_ready");
			   String keyStr = agentNRRSet.getString("reportDate");
		       nrrName = agentNRRSet.getString("not_ready_reason");
			    if(nrrName.compareTo("") == 0)	nrrName="No reason";  
					keyStr+= "_"+nrrName;
					// The key is date plus reason, so reportDate D with reason Break gives
					// "D_Break". GROUP BY already makes each pair unique, so the summing branch
					// matters only when an empty reason and a literal "No reason" share the key
					// "D_No reason".
					nrrdata nData = (nrrdata)mapNrr.get(keyStr);
					if( nData !=null)
					{
					   nData.nrrtime += timeNrr;
					}
					else
					{
						nData = new nrrdata();
						nData.nrrtime = timeNrr;
						nData.nrrname = nrrName;
						mapNrr.put(keyStr,nData);
						System.out.println("add Key="+keyStr);
					}
 		  	}

     agentNRRSet.close();
     agentNRRSet = null;
     statement.close();
     statement=null;
     conn.close();
		  conn=null;
	     	  
     }//try
		  catch(SQLException e){
			  e.printStackTrace();
			  returnStatus = "sqlException";
			  System.out.println("\n Error java.sql.SQLException ..");
		  }
		  catch(Exception e){
			  e.printStackTrace();
			  returnStatus = "exception";
			  System.out.println("\n Error Exception ..");
		  }
		  finally
		  {  
			  	try{
              if (agentNRRSet != null)
                  agentNRRSet.close();
                  if (statement != null)
              statement.close();
             if (conn != null)
               conn.close();
				      } catch (Exception e) {
				        e.printStackTrace();
				      }
		    }
  return returnStatus;
}//BuildGrpNRRForPeriod method

  
  
 /**
  * Fills m_vAllNRR with distinct reason names for the group. The bind order here is grpDbid,
  * start, end, unlike the other queries, and the end bound is inclusive. Returns "Succes",
  * "SQLException" or "Exception".
  */
 public String beanAgentDetailsGettingNameNrr(String grpDbid,String StartDate,
		   String EndDate)
  {
  m_vAllNRR.clear();
  String  sqlCmd = "";
  String status = "Succes";
PreparedStatement statement = null;
  ResultSet nrrResultSet = null;
	 String nrrName = "";
		 try{
    
      conn   = m_ds.getConnection();
		sqlCmd="";

sqlCmd ="select distinct(not_ready_reason) as name from datamart_not_ready_reason use index(event_time,grp_dbid)";
sqlCmd += " WHERE grp_dbid  = ?";
	sqlCmd +=" AND event_time ";
	 sqlCmd +=" >=?";
	 sqlCmd +=" AND event_time ";
	sqlCmd +="<=? and  t_not_ready >0 ";
	 sqlCmd += " order by not_ready_reason";

  statement = conn.prepareStatement(sqlCmd);
  statement.setString(1, grpDbid);
  statement.setString(2, StartDate);
  statement.setString(3, EndDate);
  nrrResultSet = statement.executeQuery();
 
	System.out.println("beanAgentDetailsGettingNameNrr  sqlCmd-----" + sqlCmd);
	while(nrrResultSet.next()){
		 
		nrrName = nrrResultSet.getString("name");
		// Renamed the same way as in BuildGrpNRRForPeriod so names match the reason part of the
		// mapNrr keys; an empty reason and a literal "No reason" would each add a "No reason"
		// entry.
		if(nrrName.compareTo("") == 0)	nrrName="No reason";
		m_vAllNRR.add(nrrName);
 	}
	  
	nrrResultSet.close();
     nrrResultSet = null;
		statement.close();
       statement=null;
       conn.close();
       conn=null;

  }//try
			  
			  catch(SQLException e){
					  e.printStackTrace();
					  status = "SQLException";
					  System.out.println("\n Error java.sql.SQLException ..");
			  }
			  catch(Exception e){
				  e.printStackTrace();
				  status = "Exception";
				  System.out.println("\n Error Exception ..");
			  }
			  finally
			  {
				try {
                  if (nrrResultSet != null)
               nrrResultSet.close();
                  if (statement != null)
               statement.close();
                  if (conn != null)
               conn.close();
					} catch (Exception e) {
        					e.printStackTrace();
        			  }
            
      }
  return status;
}

}//beanSummaryReport class
