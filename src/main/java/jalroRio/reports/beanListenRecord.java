package jalroRio.reports;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.DataSource;

/**
 * Queries listen-history rows from the report data source and stores them as beanListenDetails
 * objects for the caller to read back from m_vAllDetails.
 */
public class beanListenRecord 
{
  /**
   * Reassigned on every call to getListenRecordsHistory and closed in that call's finally block.
   */
  private Connection        conn;
  /**
   * Stays null if the JNDI lookup fails, and getConnection then throws, which is caught as a
   * generic Exception so the call returns "exception".
   */
  private DataSource        m_ds = null;
  
  public  String            firstLoginTime = "";
  public  String            lastLogoutTime = "";
  public  long              tloginTime = 0;
  
  /**
   * Cleared at the start of each query, so it holds only the rows of the latest call, in ascending
   * event time.
   */
  public Vector             m_vAllDetails = new Vector();  // beanListenDetails
  public Vector             m_gAllDetails = new Vector();
  public Vector             m_ListName    = new Vector();

  //-----------------------------------------
  public beanListenRecord()
  {
	try
    {
      // The data source is resolved under the container environment context java:comp/env.
      Context initContext = new InitialContext();
      Context envContext = (Context)initContext.lookup("java:comp/env");
       
      if (envContext == null )
        throw new Exception("Boom - No Context");

      m_ds = (DataSource)envContext.lookup("jdbc/aheevaccs_report");
      
      if ( m_ds != null) 
    	  System.out.println("Got Context");
    
    }
    catch (Exception e)
    { 
      // Lookup errors are only printed, so the object is still built, with m_ds left null.
      e.printStackTrace();
    }
  }

  public static void main(String[] args) 
  {
  }
  //-----------------------------------------
  public String getListenRecordsHistory( String x_dateStart, String x_dateEnd, String p_ip, String p_user,String x_show_evaluation)
  {
	String sqlCmd = "";      
    ResultSet rs = null;
    
	m_vAllDetails.clear();
    PreparedStatement stmt = null;      
    String methode = "";
	methode = "getListenRecordsHistory()";
	String retour = "succes";
    String param_user="";
	   
    // A value such as "AllUsers/12!15" selects several users: param_user becomes "12!15" and
    // p_user becomes "AllUsers". The length test keeps substring(0,9) in range.
    if ( p_user.length() > 9)
    {
      if (p_user.substring(0,9).compareTo("AllUsers/") == 0)
      {
	      param_user = p_user.substring(9);
	      p_user ="AllUsers"; 
	  }	  
    }
   	   
    try
    {
      conn = m_ds.getConnection();
      Vector<String> params = new Vector<String>();
      
      sqlCmd = "SELECT K.dbid as dbid, K.event_time event_time, UNIX_TIMESTAMP(K.event_time) lEventTime,"+
    		   " K.rec_dbid, K.user , U.username as username, K.ip ip ,"+
    		   " K.filename , e.dbid eval_dbid "; 

      sqlCmd += " FROM  cfg_user U , qms_listen_history K ";
      
      // With "1" the evaluation join sits in the WHERE clause, so only listens that have an
      // evaluation are returned; otherwise the LEFT JOIN keeps every listen and eval_dbid comes
      // back null.
      if ( x_show_evaluation.compareTo( "1") == 0)
          sqlCmd += " , evaluation e where K.rec_dbid = e.agent_conversation_dbid and ";
      else
          sqlCmd += " left join evaluation e on  e.agent_conversation_dbid = K.rec_dbid where ";

      // Every ? appended below has its value added to params in the same order, because binding is
      // by position.
      if (p_user.compareTo("AllUsers") != 0)
      {
    	sqlCmd += "  K.USER = ? ";
    	params.add(p_user);
      }
      else
      {
		// users are separated by '!'
		String[] users = param_user.split("!", -1);
		StringBuilder marks = new StringBuilder();
		// The -1 limit keeps empty entries, so "12!15" gives "?,?" with two values, while an empty
		// list still gives one placeholder bound to "".
		for (int n = 0; n < users.length; n++)
		{
		  marks.append(n == 0 ? "?" : ",?");
		  params.add(users[n]);
		}
		sqlCmd += " K.USER IN (" + marks + ") ";
      }

      sqlCmd += " AND K.user = U.dbid ";
		
      if (x_dateStart.length() > 0)
      {
        sqlCmd += " AND K.event_time >=?  ";
        params.add(x_dateStart);
      }

      if (x_dateEnd.length() > 0)
      {
	        // Adding one day to the end date keeps events from the whole end day.
	        sqlCmd += "  AND K.event_time <=? + INTERVAL 1 DAY  ";
	        params.add(x_dateEnd);
      }

      if (p_ip.length() > 0)
      {
        sqlCmd += " AND K.IP LIKE ?";
        // The wildcards on both sides make this a contains match on the IP.
        params.add("%" + p_ip + "%");
      }
      
      sqlCmd += "  ORDER BY  lEventTime";
      
      System.out.println("\n" + sqlCmd);

      stmt = conn.prepareStatement(sqlCmd);
      // JDBC parameter indexes start at 1, hence n + 1.
      for (int n = 0; n < params.size(); n++)
        stmt.setString(n + 1, params.get(n));

      rs = stmt.executeQuery();
      
      if ( stmt != null)
    	  System.out.println(" Stat non null");

      if ( rs == null)
      {
    	  System.out.println(" result is  NULL ");
      }

      System.out.println("Building conversation details : " + p_user + " from " + x_dateStart + " to " + x_dateEnd + " ip= " + p_ip);
      
      while (rs.next())
      {
    	beanListenDetails oDetails = new beanListenDetails();
        m_vAllDetails.add(oDetails);
      	
      	oDetails.dbid	= rs.getString("dbid");
      	oDetails.ip = rs.getString("ip");
    	oDetails.listenTime = rs.getString("event_time");
    	oDetails.leventTime = rs.getLong("lEventTime");
    	oDetails.user = rs.getString("username");
      	// The nullable filename, recording and evaluation columns become "" so callers never see
      	// null.
      	oDetails.file = ( rs.getString("filename") == null ? "" : rs.getString("filename"));
      	oDetails.record_id = ( rs.getString("rec_dbid") == null ? "" : rs.getString("rec_dbid"));
      	oDetails.eval_dbid = ( rs.getString("eval_dbid") == null ? "" : rs.getString("eval_dbid"));
      	
      	System.out.println("\n" + oDetails.listenTime + "," + oDetails.file + "," + oDetails.ip + "," + oDetails.user );
      }
    }   
    catch (SQLException e)
    {
	    // The status is "sqlException" here, "exception" for other errors and "succes" otherwise;
	    // rows read before a failure stay in m_vAllDetails.
	    String errMsg = methode + " - Error: " + e;
	    System.err.println(errMsg);
	    e.printStackTrace();
	    retour = "sqlException";
    }
    catch (Exception e)
    {
	    String errMsg = methode + " - Error: " + e;
	    System.err.println(errMsg);
	    e.printStackTrace();
	    retour = "exception";
    }
    finally
	{
      // The result set, statement and connection are closed in that order, and any exception from
      // closing is ignored.
      try
      {
    	if (rs != null) rs.close();
        	rs = null;
        if (stmt != null) stmt.close();
         	stmt = null;
        
        conn.close();
      }
      catch (Exception e)
      {
      }
    }
   
    return retour;
  }
  
}
