/*
 * Builds a per-time-slot report for one agent group and one day by merging two data sources into a
 * shared list. buildForecastForPeriod clears the shared state, then fills actual figures from the
 * not-ready and call tables, then adds scheduled figures, and finally sorts the list. Entries are
 * beanForecastInfos objects keyed by an "HH:mm" string. key_vector maps each key to the entry's
 * index in m_vAllData, so both passes update the same slot. Connections come from a JNDI
 * DataSource obtained in the constructor, and each query method reports its outcome as a status
 * string.
 */
package jalroRio.reports;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.DataSource;

public class beanForecastReport 
{
  /**
   * Used only by buildActuelForPeriod, which assigns it instead of a local; the other query
   * methods declare their own local connection.
   */
  private Connection        conn;
  /**
   * Stays null when the constructor's lookup fails, in which case each query method fails at
   * getConnection and ends in its generic Exception handler.
   */
  private DataSource        m_ds = null;
  boolean                   DEBUG = true;
  
  /**
   * One beanForecastInfos per time key; its order matches the indexes stored in key_vector until
   * buildForecastForPeriod sorts it.
   */
  public Vector             m_vAllData = new Vector();  // beanForecastInfos
  /**
   * Maps a key to the decimal string of that entry's index in m_vAllData, e.g. "09:30" -> "3".
   */
  public HashMap            key_vector = new HashMap();
  /**
   * Scratch reference to the entry being filled for the current row; the builders reset it to null
   * before each row so an unseen key leads to a fresh entry.
   */
  public beanForecastInfos  forecastlInfo = new beanForecastInfos();

  //-----------------------------------------
  public beanForecastReport()
  {
	try
    {
      // Resolves the data source through the container's java:comp/env naming context; any lookup
      // failure is only printed, leaving m_ds null.
      Context initContext = new InitialContext();
      Context envContext = (Context)initContext.lookup("java:comp/env");
       
      if (envContext == null )
        throw new Exception("Boom - No Context");

      m_ds = (DataSource)envContext.lookup("jdbc/aheevaccs_report");
      
      if ( m_ds != null && DEBUG) 
    	  System.out.println("Got Context");
    
    }
    catch (Exception e)
    { 
      e.printStackTrace();
    }
  }

  public static void main(String[] args) 
  {
  }
  //-----------------------------------------
  public String getGroupName( String groupDbid)
  {
	  // Stays empty when no row matches or when any error occurs, since the catch blocks only log.
	  String groupName ="";
	  String sqlCmd="";
	  
	  PreparedStatement stmt = null;
	  ResultSet rs = null;
	  Connection conn = null;
	  
	  try
	  {
		  conn = m_ds.getConnection();

		  sqlCmd = "select name from cfg_agent_group where dbid =? ";
		  
	      stmt = conn.prepareStatement( sqlCmd );
	      stmt.setString(1, groupDbid);

		  rs = stmt.executeQuery();

		  if (rs.next())
		  {
	          groupName = rs.getString("name");
		  }

          // Closing and nulling each handle here keeps the finally block from closing them a
          // second time; after an exception the finally block does the closing instead.
          rs.close();
          rs = null;
          
          stmt.close();
    	  stmt = null;

          conn.close();
          conn = null;

	  }
	  catch (SQLException s)
      {
        s.printStackTrace();
        System.out.println("\n Error java.sql.SQLException ..");
      }
	  catch (Exception e)
      {
        e.printStackTrace();
        System.out.println("\n Error Exception ..");
      }

	  finally
	  {
        try
        {
          if (rs != null)
             rs.close();
          
          if (stmt != null)
             stmt.close();
          
          if (conn != null)
        	  conn.close();
        }
        catch (Exception ex)
        {
          ex.printStackTrace();
        }
	  }
	  
	return groupName;
  }
  
// -------------------------------------
  public String buildShedForPeriod(String grp_dbid, String day)
  {
	String retour="success";
    String sqlCmd= "";
    PreparedStatement stmt = null;
    Connection conn = null;
    ResultSet rs = null;
    
    // For day D the range runs from D 00:00:00 inclusive to the same instant plus one day
    // exclusive, so it covers one calendar day.
    String sqlStart = day + " 00:00:00";
    
    forecastlInfo=null;

    try
    {
      conn = m_ds.getConnection();
      
      // Per TIME_CODE slot, n_login counts every row with a non-empty activity, each other n_
      // column counts one activity type, and call counts and AHT are summed.
      sqlCmd = " select count(agent_dbid)," +
	    		" SUM(IF((activity_type !=''),1,0 )) as n_login ," +
	    		" SUM(IF((activity_type='WORK'),1,0 )) as n_phone ," +
	    		" SUM(IF((activity_type='BREAK/MEAL'),1,0 )) as n_break, " +
	    		" SUM(IF((activity_type='LUNCH'),1,0 )) as n_lunch, " +
	    		" SUM(IF((activity_type='TRAINING'),1,0 )) as n_training ," +
	    		" SUM(IF((activity_type='COACHING'),1,0 )) as n_coaching ," +
	    		" SUM(IF((activity_type='ABS'),1,0 )) as n_abs ," +
	    		" SUM(IF((activity_type='QUIT'),1,0 )) as n_quit ," +
	    		" SUM(IF((activity_type='SHRINKAGE_AP'),1,0 )) as n_shrinkage_ap ," +
	    		" SUM(IF((activity_type='SHRINKAGE__NO_AP'),1,0 )) as n_shrinkage_no_ap, " +
	    		" SUM(N_IN_CALL_INBOUND) as n_in_call_inbound ," +
	    		" SUM(N_IN_CALL_OUTBOUND) as n_in_call_outbound ," +
	    		" SUM(AHT) as AHT ,TIME_CODE" +
	    		" FROM wfm_more_details where AGENT_GROUP_DBID=? " +
	    		" AND EVENT_DATE >= ?" +
	    		" AND EVENT_DATE <? + INTERVAL 1 DAY" +
	    		" GROUP BY TIME_CODE order BY TIME_CODE ASC";

      System.out.println("\n Building buildShedForPeriod sqlCmd : " + sqlCmd);
      
      stmt = conn.prepareStatement( sqlCmd );
      // The same midnight string fills both date bounds; the query adds the one-day interval to
      // the upper bound.
      stmt.setString(1, grp_dbid);
      stmt.setString(2, sqlStart);
      stmt.setString(3, sqlStart);

      rs = stmt.executeQuery();
      while (rs.next()) 
      {
		 String key = "";
		 forecastlInfo=null;
		    
		    String qtime = rs.getString("TIME_CODE");
			// The first two characters and the rest are joined with a colon, e.g. "0930" becomes
			// "09:30", which matches the evhour:evmin keys built by buildActuelForPeriod so both
			// passes land on the same entry.
			key = qtime.substring(0, 2) + ":" + qtime.substring(2);

        String i_pos =(String) key_vector.get(key);
        
        System.out.println("buildShedForPeriod------- key=[" + key + "] ---pos=[" + i_pos + "]");
        
        // A key already in key_vector reuses that entry instead of creating a duplicate.
        if (i_pos != null )
			   this.forecastlInfo = (beanForecastInfos)this.m_vAllData.elementAt( Integer.valueOf(i_pos));

        if (this.forecastlInfo == null )
        {
	      this.forecastlInfo = new beanForecastInfos();

		  // numero equals the current size, so add appends and the stored index is the new entry's
		  // real position.
		  int numero = this.m_vAllData.size();
          key_vector.put(key,Integer.toString(numero));
          m_vAllData.add(numero,this.forecastlInfo);
          this.forecastlInfo.key=key;

          System.out.println("-------i=[" + Integer.toString(numero) + "]");
        }
        // Schedule fields are assigned, not added, because each slot comes from a single grouped
        // row.
        this.forecastlInfo.grp_dbid = grp_dbid;
        this.forecastlInfo.nb_agts_login_shed = rs.getInt("n_login");
        this.forecastlInfo.nb_agts_phone_shed = rs.getInt("n_phone");
        this.forecastlInfo.nb_agts_break_shed = rs.getInt("n_break");
        this.forecastlInfo.nb_agts_lunch_shed = rs.getInt("n_lunch");
        this.forecastlInfo.nb_agts_training_shed = rs.getInt("n_training");
        this.forecastlInfo.nb_agts_coaching_shed = rs.getInt("n_coaching");
        this.forecastlInfo.nb_agts_absent_shed = rs.getInt("n_abs");
        this.forecastlInfo.nb_agts_quit_shed = rs.getInt("n_quit");
        
        this.forecastlInfo.nb_agts_shrinkage_shed = rs.getInt("n_shrinkage_ap") + rs.getInt("n_shrinkage_no_ap") ;
        // aht_shed is written only when the slot has at least one inbound or outbound call;
        // otherwise it keeps its earlier value.
        if ( ( rs.getInt("n_in_call_inbound") + rs.getInt("n_in_call_outbound")) > 0)
          this.forecastlInfo.aht_shed = rs.getInt("AHT");
        
        this.forecastlInfo.nb_calls_shed = rs.getInt("n_in_call_inbound") + rs.getInt("n_in_call_outbound");
      }
    }
    catch (SQLException s)
    {
        retour = "sqlException";
        s.printStackTrace();
    }
    catch (Exception ex)
    {
        retour = "exception";
        ex.printStackTrace();
    }
    finally
    {
      try
      {
        if (stmt != null)
          stmt.close();
        if (conn != null)
           conn.close();
      }
      catch (Exception ex)
      {
         ex.printStackTrace();
      }
    }

    return retour;
  }
  //-----
  public String buildActuelForPeriod(String grp_dbid, String day)
  {
	String retour="success";
    String sqlCmd= "";
    PreparedStatement stmt = null;
    conn = null;
    ResultSet rs = null;
    
    String sqlStart = day + " 00:00:00";
    
    forecastlInfo=null;

    try
    {
      conn = m_ds.getConnection();

      // The first half sums not-ready time per reason and minute, with zeros in the call columns.
      // The second half sums login, call, wrap-up and hold figures per minute, with 0 as the
      // reason name and duration. Both halves share one column list so UNION can stack them.
      sqlCmd = "(select distinct(not_ready_reason) as nrr_name ,Sum(t_not_ready) as nrr_duree ," +
    		  " 0 as t_login,0 as n_in_call_inbound , 0 as n_in_call_outbound," +
    		  " 0 as t_in_call_inbound, 0 as t_in_call_outbound," +
    		  " 0 as t_wrap_up_in, 0 as t_wrap_up_out," +
    		  " 0 as t_hold ," +
    		  " DATE_FORMAT(event_time,'%H') evhour, " +
              " DATE_FORMAT(event_time,'%i') evmin " +
              " from datamart_not_ready_reason use index(event_time,GRP_DBID) WHERE GRP_DBID = ? AND event_time "  +
              " >=? AND event_time " +
              "<? + INTERVAL 1 DAY" +
              " and  t_not_ready >0 " +
              " GROUP BY evhour, evmin, not_ready_reason " +
              " order by evhour,evmin)" +
              "Union (" +
              " SELECT 0 as nrr_name, 0 as nrr_duree , sum(t_login) as t_login, sum(n_in_call_inbound) as n_in_call_inbound , sum(n_in_call_outbound) as n_in_call_outbound," +
              " sum(t_in_call_inbound) as t_in_call_inbound, sum(t_in_call_outbound) as t_in_call_outbound," +
              " sum( t_wrap_up_in) as t_wrap_up_in,  sum( t_wrap_up_out) as t_wrap_up_out," +
              " sum(t_hold) as t_hold ," +
              " DATE_FORMAT(event_time,'%H') evhour, " +
              " DATE_FORMAT(event_time,'%i') evmin " +
              " FROM datamart_cmp_info_no_agg A USE INDEX(EVENT_TIME,GRP_DBID) where GRP_DBID= ?" +
              " and event_time >= ?" +
              " AND event_time <? + INTERVAL 1 DAY " +
              " GROUP BY evhour, evmin" +
              " order by evhour,evmin )" ;

      System.out.println("\n Building buildForecastForPeriod sqlCmd : " + sqlCmd);
      
      stmt = conn.prepareStatement( sqlCmd );
      // Parameters 1-3 fill the not-ready half and 4-6 the call half, in that order.
      stmt.setString(1, grp_dbid);
      stmt.setString(2, sqlStart);
      stmt.setString(3, sqlStart);
      stmt.setString(4, grp_dbid);
      stmt.setString(5, sqlStart);
      stmt.setString(6, sqlStart);

      // i is the next insert position. It matches the index recorded in key_vector because this
      // pass starts on the empty vector left by buildForecastForPeriod.
      int i =0;
      rs = stmt.executeQuery();
      while (rs.next()) 
      {
		 String key = "";
		 forecastlInfo = null;

		 key = rs.getString("evhour") + ":" + rs.getString("evmin");

        String i_pos =(String) key_vector.get(key);
        if (i_pos != null )
			   this.forecastlInfo = (beanForecastInfos)this.m_vAllData.elementAt( Integer.valueOf(i_pos));

        if (this.forecastlInfo == null )
        {
          System.out.println("key=[" + key + "]  -----i=[" + Integer.toString(i) + "]");
          this.forecastlInfo = new beanForecastInfos();
          this.forecastlInfo.grp_dbid = grp_dbid;
          this.forecastlInfo.key=key;
          m_vAllData.add(i,this.forecastlInfo);
          key_vector.put(key,Integer.toString(i));
          i++;
        }
        // Values are accumulated with += because one minute can yield several rows: one per
        // not-ready reason plus one call-summary row.
        this.forecastlInfo.nb_agts_login_actu += rs.getInt("t_login");
        
		    // Reason names are compared case-insensitively. Call-summary rows carry reason "0" and
		    // duration 0, so they match no name and add nothing to the others bucket.
		    if ( rs.getString("nrr_name").toLowerCase().compareTo( "break") == 0)
		    {
			    this.forecastlInfo.nb_agts_break_actu += rs.getInt("nrr_duree");
		    }
		    else if ( rs.getString("nrr_name").toLowerCase().compareTo( "lunch") == 0)
		    {
			    this.forecastlInfo.nb_agts_lunch_actu += rs.getInt("nrr_duree");
		    }
		    else if ( rs.getString("nrr_name").toLowerCase().compareTo( "ongoing training") == 0)
		    {
			    this.forecastlInfo.nb_agts_training_actu += rs.getInt("nrr_duree");
		    }
		    else if ( rs.getString("nrr_name").toLowerCase().compareTo( "coaching") == 0)
		    {
			    this.forecastlInfo.nb_agts_coaching_actu += rs.getInt("nrr_duree");
		    }		    
		    else if ( rs.getInt("nrr_duree") > 0)
		    {
			    this.forecastlInfo.nb_agts_others_actu += rs.getInt("nrr_duree");
		    }

        // Absent and quit have no actual source here, so they are forced to zero on every row.
        this.forecastlInfo.nb_agts_absent_actu = 0;
        this.forecastlInfo.nb_agts_quit_actu = 0; 
        this.forecastlInfo.tot_wrap_time += rs.getInt("t_wrap_up_in") + rs.getInt("t_wrap_up_out");
        this.forecastlInfo.tot_in_out_time += rs.getInt("t_in_call_inbound") + rs.getInt("t_in_call_outbound");
        this.forecastlInfo.tot_hold +=  rs.getInt("t_hold"); 
        this.forecastlInfo.nb_calls_actu += rs.getInt("n_in_call_inbound") + rs.getInt("n_in_call_outbound");
        
      }

      rs.close();
      rs = null;
      
      stmt.close();
	  stmt = null;

      conn.close();
      conn = null;
    }
    catch (SQLException s)
    {
        retour = "sqlException";
        s.printStackTrace();
    }
    catch (Exception ex)
    {
        retour = "exception";
        ex.printStackTrace();
    }
    finally
    {
      try
      {
        if (stmt != null)
          stmt.close();
        if (conn != null)
          conn.close();
      }
      catch (Exception ex)
      {
          ex.printStackTrace();
      }
    }
    return retour;
  }
  //-----
  public String buildForecastForPeriod(String grp_dbid, String day)
  {
      String retour="",retour1="",retour2="";

      // empty all hashmaps and vectors
      this.key_vector.clear();
      this.m_vAllData.clear();

      // Actual figures come first because buildActuelForPeriod inserts from index 0 and expects
      // the cleared vector; the schedule pass then reuses entries or appends new ones.
      retour1=buildActuelForPeriod(grp_dbid, day);
      retour2=buildShedForPeriod(grp_dbid, day);

      // The result is "success" when either pass succeeded and an empty string when both failed.
      // Sorting reorders m_vAllData, so key_vector indexes no longer describe positions
      // afterwards.
      if ((retour1.compareTo("success")==0) || (retour2.compareTo("success")==0) ) 
      {
       retour="success";
       Collections.sort(this.m_vAllData);
      }
    
      return retour;
   }
}
