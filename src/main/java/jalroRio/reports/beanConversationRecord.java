/*
 * Loads call-recording rows for a report page from a JNDI data source and turns each row into a
 * beanConversationDetails object kept in m_vAllDetails. Two query methods do this: one filters by
 * a group or list of groups, the other by agent and group through a join on cfg_agent_group. Each
 * builds a parameterized filter from form strings, counts the total matches once per bean while
 * firstexec is true, then fetches one page with LIMIT offset,count. Both fill m_hAllRecordServers
 * from cfg_record_server on first use to attach recording server URL and path to each row. Both
 * open and close the shared conn field inside the call.
 */
package jalroRio.reports;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.DataSource;

/**
 * Stateful report bean: the results of the last query stay in its public fields for the page to
 * read, so each instance carries state between calls.
 */
public class beanConversationRecord {
  /**
   * Reassigned by every query method and by loadRecordServersConfig, and closed in their finally
   * blocks, so it holds no open connection between calls.
   */
  private Connection conn;
	/**
	 * Set by the constructor; stays null if the JNDI lookup fails, and then the query methods open
	 * no connection.
	 */
	private DataSource m_ds = null;
  public String firstLoginTime = "";
  public String lastLogoutTime = "";
  public long tloginTime = 0 ;
  /**
   * Cleared at the start of each query method and refilled with one beanConversationDetails per
   * fetched row, in result order; after a failure it holds the rows read before the error.
   */
  public Vector m_vAllDetails = new Vector() ;
  public Vector m_gAllDetails = new Vector() ;
  public Vector m_ListName = new Vector() ;
  /**
   * Total matching rows ignoring LIMIT, written only while firstexec is true; later calls keep
   * this total even if their filters differ.
   */
  public long numberOfRecords = 0;
  /**
   * True until the first count query runs; setting it back to true makes the next query method
   * recount numberOfRecords.
   */
  public boolean firstexec = true ;
  /**
   * Keyed by the dbid string so that the server_dbid string of a row can be looked up directly;
   * filled only when empty, so an empty cfg_record_server table is re-read on every query.
   */
  public HashMap m_hAllRecordServers = new HashMap(); // stores all record servers settings

  /**
   * Resolves the java:comp/env context and then the report data source from it; any failure is
   * printed and swallowed, leaving m_ds null.
   */
  public beanConversationRecord() {

    try {
      InitialContext ic = new InitialContext();
      Context ctx = (Context) ic.lookup("java:comp/env");
      if (ctx == null ) {
        throw new Exception("Boom - No Context");
      }
      m_ds = (DataSource) ctx.lookup("jdbc/aheevaccs_report");
      if (m_ds != null ) {
          System.out.println("Got Context");
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static void main(String[] args) {

  }

  // Binds the collected values to the query placeholders in order
  private static void bindParams(PreparedStatement ps, List<String> params) throws SQLException {
      for (int i = 0; i < params.size(); i++) {
          ps.setString(i + 1, params.get(i));
      }
  }

  // One placeholder per "!"-separated group id
  private static String groupPlaceholders(String gList, List<String> params) {
      StringBuilder sb = new StringBuilder();
      for (String g : gList.split("!", -1)) {
          // Comma before every placeholder except the first.
          if (sb.length() > 0) {
              sb.append(",");
          }
          sb.append("?");
          params.add(g);
      }
      return sb.toString();
  }

  /**
   * Rebuilds m_hAllRecordServers from cfg_record_server; errors are printed and the map keeps
   * whatever rows were read before the failure.
   */
  private void loadRecordServersConfig() {
      String mName ="-loadRecordServersConfig()--";
      ResultSet result = null ;
      String OutString = "";
      String sSQL = "SELECT dbid, sales_path, nosales_path," +
          " tomcat_url, recording_path FROM cfg_record_server";

      // Cleared first so a reload drops servers that no longer exist.
      m_hAllRecordServers.clear() ;

      Statement stat=null;
      try {
          conn=this.m_ds.getConnection();
          stat=conn.createStatement();
          System.out.println("\n "+mName+" Will execute : "+sSQL);
          result = stat.executeQuery(sSQL);
          while (result.next()) {
              recordservercfg one = new recordservercfg() ;
              one.dbid = result.getString("dbid") ;
              one.tomcaturl = result.getString("tomcat_url") ;
              one.sales_path = result.getString("sales_path") ;
              one.nosales_path = result.getString("nosales_path") ;
              one.recording_path = result.getString("recording_path") ;
              // A repeated dbid replaces the earlier entry.
              m_hAllRecordServers.put(one.dbid,one) ;
          }
      } catch (SQLException s) {
          OutString = mName + " - Error: " + s;
          System.err.println(OutString);
          s.printStackTrace();
      } catch (Exception e) {
          OutString = mName + " - Error: " + e;
          System.err.println(OutString);
          e.printStackTrace();
      }
      finally{
          // Close errors, including a null conn when getConnection failed, are swallowed so
          // loading never throws to the caller.
          try{
              if(result!=null)
                  result.close();
              if(stat!=null)
                  stat.close();
              conn.close();
          }catch(Exception ei){
          }
      }
  }


  /**
   * Fills m_vAllDetails with one page of conversations for grp and returns "succes",
   * "sqlException" or "exception"; tAgent and sCurEDPRecord appear only in log output, and
   * iCurPage counts from 1.
   */
  public String getConversationRecordsForGroup(String grp,String dFrom, String dTo, String tAgent, String tPhone, String tCampaign,
                                          String tSalesT, String tSalesF, String sItemPerPage, String sCurEDPRecord, int iCurPage, String filenameFlag, String videoFlag, String dnis) {

      // Cleared before anything else so the page never shows rows from a previous call.
      m_vAllDetails.clear() ;

      if( m_hAllRecordServers.size() == 0 ) {
          loadRecordServersConfig() ;
      }
      String mName ="getConversationRecordsForGroup()";
      ResultSet result = null ;
      ResultSet resultCount = null;
      String OutString = "";
      String retval = "succes" ;
      String gList = "" ;
      
      // "AllGroups/" is ten characters, so the length check guards substring; "AllGroups/4!9"
      // becomes grp "AllGroups" with gList "4!9", while plain "AllGroups" leaves gList empty and
      // the IN list becomes one "?" bound to "".
      if( grp.length() > 9){
          if( grp.substring(0,10).compareTo("AllGroups/") == 0 ) {
              gList = grp.substring(10) ;
              grp = "AllGroups" ;
          }
      }      
      
      System.out.println("\n "+mName+" limit="+sItemPerPage+" user="+sCurEDPRecord +" page="+Integer.toString(iCurPage)) ;

      Statement stat=null;
      PreparedStatement pstat=null;
      try {
          if( m_ds != null ) {
              conn = m_ds.getConnection() ;
          } else {
              System.out.println("\n m_ds is null") ;
          }
          // Without a connection stat stays null, the whole query block is skipped and the method
          // returns "succes" with an empty list.
          if( conn != null ) {
              stat=conn.createStatement();
          } else {
              System.out.println("\n conn is null") ;
          }

          if( stat != null ) {
              List<String> params = new ArrayList<String>();

              String sSQL = "SELECT A.*, datamart_call_details.direction, datamart_call_details.dnis FROM(SELECT event_time,UNIX_TIMESTAMP(event_time) AS lEventTime, agt_id, A.dbid AS dbid, phone_number, num_sales, result_code, " ;
              sSQL += "flag, qm_option, campaign, filename, video_filename, path, grp_dbid, is_encrypted, encmethod, enc_server_dbid, server_dbid, login_id, first_name,last_name, tracknum, agent_group_dbid, " ;
              sSQL += "UNIX_TIMESTAMP(audio_time) AS at, UNIX_TIMESTAMP(video_time) AS vt, call_length " ;
              sSQL += "FROM qms_agent_conversation A, cfg_person P " ;

              // Joins each conversation to its person row by login id and skips rows marked
              // deleted.
              String whereClause =" WHERE DELETED=0 AND P.login_id = A.agt_id " ;
              if( grp.compareTo("AllGroups") != 0 )
              {
                  whereClause += " AND grp_dbid=?" ;
                  params.add(grp) ;
              } else {
                  whereClause += " AND grp_dbid IN (" ;
                  whereClause += groupPlaceholders(gList, params) ;
                  whereClause += ") " ;
              }
              if ( dFrom.length() > 0 )
              {
                  whereClause +=" AND event_time >=?  " ;
                  params.add(dFrom) ;
              }
              if ( dTo.length() > 0 )
              {
                  // Adding one day makes a date-only dTo inclusive: day D covers events up to the
                  // start of the following day.
                  whereClause +=" AND  event_time <=? + INTERVAL 1 DAY " ;
                  params.add(dTo) ;
              }
              // The sales filter applies only when the two flags differ: tSalesT "1" with tSalesF
              // "0" keeps sales, the reverse keeps non-sales, and equal flags add no condition.
              if(tSalesT.compareTo(tSalesF) != 0) {
                  if (tSalesT.compareTo("1")==0) {
                      whereClause += " AND num_sales='1'";
                  }

                  if (tSalesF.compareTo("1")==0) {
                      whereClause += " AND num_sales <> '1'";
                  }
              }
              if(tPhone.length() > 0)
              {
                  // The value goes to LIKE as given, so any % wildcards must come from the caller.
                  whereClause += " AND phone_number LIKE ?";
                  params.add(tPhone) ;
              }
              // Requires an audio file only when the audio flag is "1" and the video flag is not;
              // both set or both unset add no file condition.
              if(filenameFlag.compareTo("1")==0 && videoFlag.compareTo("1")!=0 ) {
                  whereClause += " AND not filename='' AND not filename='NULL'" ;
              }
              if(filenameFlag.compareTo("1")!=0 && videoFlag.compareTo("1")==0 ) {
                  whereClause += " AND not video_filename='' AND not video_filename='NULL'" ;
              }
              // Keep only from LIMIT XX,XX
              String limitcond = "" ;
              int limitunit = 0;
              
              // Offset is items per page times pages already passed: 20 per page on page 3 gives
              // LIMIT 40,20; a non-numeric sItemPerPage throws NumberFormatException, reported as
              // "exception".
              limitunit = Integer.parseInt(sItemPerPage)*(iCurPage-1) ;

              limitcond = " LIMIT  " + Integer.toString(limitunit) + "," + sItemPerPage ;

              // Ordering and filtering happen in the derived table A, which is then left-joined to
              // call details on tracknum and agent so rows without call details are still kept.
              sSQL = sSQL + whereClause + " ORDER BY agt_id, lEventTime) AS A "
              
              + "LEFT OUTER JOIN datamart_call_details ON (A.tracknum=datamart_call_details.tracknum  AND A.agt_id=datamart_call_details.agent_id)" ;
              // Null, empty or a single space means no DNIS filter; with a filter, rows lacking a
              // call-details match have null dnis and drop out.
              if( dnis != null) {
                  if( dnis.compareTo("") != 0 && dnis.compareTo(" ") != 0) {
                      sSQL = sSQL + " WHERE datamart_call_details.dnis=? " ;
                      params.add(dnis) ;
                  }
              }

              String sSQLCount = "" ;
              // The count wraps the SQL before LIMIT is appended, so it counts every match and
              // binds exactly the same params list.
              sSQLCount = "SELECT COUNT(*) AS num_rec from (" + sSQL + ") as a" ;
              
              sSQL += limitcond ;

              // The total row count is only read on the first call
              if(firstexec == true) {
                  System.out.println("\n FIRST EXEC -- " + sSQLCount) ;
                  // Uses its own prepared statement, closed here, so pstat can be reused for the
                  // page query below.
                  pstat = conn.prepareStatement(sSQLCount);
                  bindParams(pstat, params);
                  resultCount = pstat.executeQuery();
                  if (resultCount.next()) {
                      numberOfRecords = resultCount.getLong("num_rec");
                  }
                  resultCount.close();
                  pstat.close();
                  firstexec = false ;
                  System.out.println("\n Number of records = " + Long.toString(numberOfRecords)) ;
              }


          System.out.println("\n"+sSQL) ;
          pstat = conn.prepareStatement(sSQL);
          bindParams(pstat, params);
          result = pstat.executeQuery();
          System.out.println("Building conversation details for group : " + grp + " from " + dFrom + " to " + dTo + "  " + tAgent);
          beanConversationDetails oneRecord = null ;              
          // Maps each row, replacing null text columns with "" and a null is_encrypted with "0".
          while (result.next()) {
                oneRecord = new beanConversationDetails() ;
                m_vAllDetails.add(oneRecord) ;
                oneRecord.agt_id = result.getString("login_id") ;
                oneRecord.first_name = result.getString("first_name") ;
                oneRecord.last_name = result.getString("last_name") ;
                
                oneRecord.flag =  result.getInt("flag") ;
                oneRecord.callTime = result.getString("event_time") ;                                
                oneRecord.eventTime = result.getLong("lEventTime") ;                
                oneRecord.phoneNumber = result.getString("phone_number") ;
                oneRecord.campaign = result.getString("campaign")==null ? "" : result.getString("campaign") ;
                oneRecord.sale_value = result.getInt("num_sales") ;
                oneRecord.result_code = result.getInt("result_code") ;
                oneRecord.file = result.getString("filename")==null ? "" : result.getString("filename") ;
                oneRecord.filename_video = result.getString("video_filename")==null ? "" : result.getString("video_filename") ;
                oneRecord.path = result.getString("path")==null ? "" : result.getString("path") ;
                oneRecord.record_id = result.getString("dbid")==null ? "" : result.getString("dbid") ;
                oneRecord.grp_dbid = result.getString("grp_dbid") ==null ? "" : result.getString("grp_dbid") ;
                oneRecord.is_encrypted = result.getString("is_encrypted") ==null ? "0" : result.getString("is_encrypted") ;
                oneRecord.enc_method = result.getString("encmethod")==null ? "" : result.getString("encmethod") ;
                oneRecord.enc_server_dbid = result.getString("enc_server_dbid")==null ? "" : result.getString("enc_server_dbid") ;
                oneRecord.rs_dbid = result.getString("server_dbid") ==null ? "" : result.getString("server_dbid") ;   
                // call_length is parsed from its string form; a null or non-numeric value throws,
                // which ends the loop with a partial list and "exception".
                oneRecord.call_length = oneRecord.buildReadableTime(Long.parseLong(result.getString("call_length"))) ;
                oneRecord.audio_time = result.getLong("at") ;                
                oneRecord.video_time = result.getLong("vt") ;                 
                oneRecord.direction = result.getString("direction")==null ? "" : result.getString("direction");
                oneRecord.tracknum = result.getString("tracknum")==null ? "" : result.getString("tracknum"); 
                oneRecord.dnis = result.getString("dnis")==null ? "" : result.getString("dnis"); 
                
                // An unknown or empty server id leaves rs_tomcat_dir and rs_path at the bean
                // defaults.
                recordservercfg oRecsrv = (recordservercfg)(m_hAllRecordServers.get(oneRecord.rs_dbid)) ;
                if ( oRecsrv != null ) {
                    oneRecord.rs_tomcat_dir = oRecsrv.tomcaturl ;
                    oneRecord.rs_path = oRecsrv.recording_path ;
                }             
                
              // One extra query per row: feval is "1" if any evaluation references this
              // conversation dbid, otherwise "0".
              String query_eval = " select 1  from evaluation where agent_conversation_dbid = ?";
              	PreparedStatement Evalstat=null;
          		ResultSet Evalresult = null ;
          		Evalstat=conn.prepareStatement(query_eval);
          		Evalstat.setString(1, oneRecord.record_id);
          		Evalresult =Evalstat.executeQuery();
          		oneRecord.feval = "0";
          		if(Evalresult !=null){	
          			if( Evalresult.next())
          			oneRecord.feval = "1";
          			
          			Evalresult.close();
          			Evalstat.close();
          		}
             }
      }
      } catch (SQLException s) {
          // Errors are logged and turned into the return code; the caller sees no exception.
          OutString = mName + " - Error: " + s;
          System.err.println(OutString);
          s.printStackTrace();
          retval = "sqlException" ;
      } catch (Exception e) {
          OutString = mName + " - Error: " + e;
          System.err.println(OutString);
          e.printStackTrace();
          retval = "exception" ;
      } finally {
          // Closes in reverse order of opening; close failures are ignored.
          try{
              if(result!=null)
                  result.close();
              if( resultCount != null) {
                  resultCount.close();
              }
              if(pstat!=null)
                  pstat.close();
              if(stat!=null)
                  stat.close();
              if( conn != null ) {
                  conn.close();
              }
          } catch (Exception e) {
          }
      }
      return retval;
  }
  
  
  /**
   * Like getConversationRecordsForGroup but filters by agent as well; agt "AllAgents" drops the
   * agent condition, and groups are matched through cfg_agent_group, so a conversation whose
   * grp_dbid has no row there is excluded.
   */
  public String getConversationRecordsForAgent(String agt,String grp,String dFrom, String dTo, String tAgent, String tPhone, String tCampaign,
          String tSalesT, String tSalesF, String sItemPerPage, String sCurEDPRecord, int iCurPage, String filenameFlag, String videoFlag, String dnis) {
      m_vAllDetails.clear() ;
      String mName ="getConversationRecordsForAgent()";
      ResultSet result = null ;
      ResultSet resultCount = null ;
      String OutString = "";
      String retval = "succes" ;
      String sSQL = "", sSQLCount = "" ;
      String gList = "" ;
      Statement stat=null;
      PreparedStatement pstat=null;
      
      if( m_hAllRecordServers.size() == 0 ) {
          loadRecordServersConfig() ;
      }
      
      // Same "AllGroups/" prefix handling as the group method: the part after the slash is a
      // "!"-separated group list.
      if( grp.length() > 9){
          if( grp.substring(0,10).compareTo("AllGroups/") == 0 ) {
              gList = grp.substring(10) ;
              grp = "AllGroups" ;
          }
      }      
      
      try {
    	  if( m_ds != null ) {
              conn = m_ds.getConnection() ;
          } else {
              System.out.println("\n m_ds is null") ;
          }
          if( conn != null ) {
              stat=conn.createStatement();
          } else {
              System.out.println("\n conn is null") ;
          }
      
          if( stat != null ) {
           List<String> params = new ArrayList<String>();
   
           // Applied after the join with cfg_agent_group, against its dbid aliased dbid2.
           String sWhereConversation = "WHERE C.DBID2 IN ";
           // These conditions filter qms_agent_conversation inside the innermost subquery, before
           // any join.
           String base_select = " WHERE DELETED=0 " ;
           if ( dFrom.length() > 0 )
           {
               base_select +=" AND event_time >=?  " ;
               params.add(dFrom) ;
           }
           if ( dTo.length() > 0 )
           {
               base_select +=" AND  event_time <=? + INTERVAL 1 DAY " ;
               params.add(dTo) ;
           }
           if(tSalesT.compareTo(tSalesF) != 0) {
               if (tSalesT.compareTo("1")==0) {
                   base_select += " AND num_sales='1'";
               }
       
               if (tSalesF.compareTo("1")==0) {
                   base_select += " AND num_sales <> '1'";
               }
           }
           if(tPhone.length() > 0)
           {
               base_select += " AND phone_number LIKE ?";
               params.add(tPhone) ;
           }
           
           if(filenameFlag.compareTo("1")==0 && videoFlag.compareTo("1")!=0 ) {
               base_select += " AND not filename='' AND not filename='NULL'" ;
           }

           if(filenameFlag.compareTo("1")!=0 && videoFlag.compareTo("1")==0 ) {
               base_select += " AND not video_filename='' AND not video_filename='NULL'" ;
           }
    
           // Agent placeholders come last in base_select, matching their position in params.
           if( agt.compareTo("AllAgents") != 0 ) {
               base_select += " AND agt_id = ?" ;
               params.add(agt) ;
           }
            
           // Placeholder order in the final SQL is base_select values, then group ids, then dnis,
           // which is the order params is filled in.
           String str_sWhereConversation ="" ;
    
           if( grp.compareTo("AllGroups") != 0 )
           {
        	   // A single group still uses IN with one placeholder.
        	   str_sWhereConversation += sWhereConversation + " (?)" ;
        	   params.add(grp) ;
           } else {
        	   str_sWhereConversation += sWhereConversation + " (" + groupPlaceholders(gList, params) + ") " ;
           }    
    
           // Keep only from LIMIT XX,XX
           String limitcond = "" ;
           int limitunit = 0;
           limitunit = Integer.parseInt(sItemPerPage)*(iCurPage-1) ;      
           limitcond = " LIMIT  " + Integer.toString(limitunit) + "," + sItemPerPage ;
    
           
           // Nested derived tables: filtered conversations A, joined to persons as A1, joined to
           // groups as C and filtered by group, ordered, then left-joined to call details; the
           // conversation dbid is aliased dbid1 so it does not clash with dbid2.
           sSQL = "SELECT A2.*, datamart_call_details.direction, datamart_call_details.dnis FROM(SELECT * FROM (SELECT * FROM ( "
            + "SELECT event_time,UNIX_TIMESTAMP(event_time) AS lEventTime, agt_id, dbid as dbid1, phone_number,  num_sales, result_code, "
            + "flag, qm_option, campaign, filename, video_filename, tracknum, path, grp_dbid, is_encrypted, encmethod, enc_server_dbid, server_dbid, call_length  "
            + "FROM qms_agent_conversation  " + base_select + ") AS A " 
            + " INNER JOIN ("
                + "SELECT login_id, first_name, last_name, agent_group_dbid FROM cfg_person) AS P ON (A.agt_id = P.login_id)) AS A1 "          
            + " INNER JOIN ("
                + "SELECT dbid as dbid2, name from cfg_agent_group) as C ON (C.dbid2=A1.grp_dbid) "
            + str_sWhereConversation
            + " ORDER BY A1.agt_id, A1.lEventTime ) AS A2 "
            + "LEFT OUTER JOIN datamart_call_details ON (A2.tracknum=datamart_call_details.tracknum  AND A2.agt_id=datamart_call_details.agent_id) ";
            if( dnis != null) {
    			if( dnis.compareTo("")!=0 && dnis.compareTo(" ")!=0) {
    				sSQL = sSQL + " WHERE datamart_call_details.dnis=? " ;
    				params.add(dnis) ;
    			}
    		}      	
            
           sSQLCount = "";
           // Counts the pre-LIMIT query with the same params, as in the group method.
           sSQLCount = "SELECT COUNT(*) AS num_rec FROM (";
           sSQLCount += sSQL ;
           sSQLCount += ")";
           sSQLCount += " as A2" ;
           
           sSQL += limitcond ;      

           // The total row count is only read on the first call
           if(firstexec == true) {
               System.out.println("\n FIRST EXEC -- " + sSQLCount) ;
               pstat = conn.prepareStatement(sSQLCount);
               bindParams(pstat, params);
               resultCount = pstat.executeQuery();
               if (resultCount.next()) {
                   numberOfRecords = resultCount.getLong("num_rec");
               }
               resultCount.close();
               pstat.close();
               firstexec = false ;
               System.out.println("\n Number of records = " + Long.toString(numberOfRecords)) ;
           }


          System.out.println("\n"+sSQL) ;
          
          pstat = conn.prepareStatement(sSQL);
          bindParams(pstat, params);
          result = pstat.executeQuery();
          if( stat != null ) {
        	  System.out.println(" Stat non null") ;
          }
          if( result == null ) {
			System.out.println(" result is  NULL ");
		}
          System.out.println("Building conversation details for group : " + agt + " from " + dFrom + " to " + dTo + "  " + tAgent);
                   
          beanConversationDetails oneRecord = null ;              
                  
          // Same mapping as the group method, but at and vt are not selected here, so audio_time
          // and video_time keep the bean defaults, and record_id comes from dbid1.
          while (result.next()) 
          {
              oneRecord = new beanConversationDetails() ;
              m_vAllDetails.add(oneRecord) ;
              oneRecord.record_id = result.getString("dbid1") ;    
              oneRecord.agt_id = result.getString("login_id")==null ? "" : result.getString("login_id") ;
              oneRecord.first_name = result.getString("first_name")==null ? "" : result.getString("first_name") ;
              oneRecord.last_name = result.getString("last_name")==null ? "" : result.getString("last_name") ;
              oneRecord.flag =  result.getInt("flag") ;
              oneRecord.callTime = result.getString("event_time") ==null ? "" : result.getString("event_time");
              oneRecord.eventTime = result.getLong("lEventTime") ;  
              oneRecord.phoneNumber = result.getString("phone_number") ==null ? "" : result.getString("phone_number") ;
              oneRecord.campaign = result.getString("campaign") ==null ? "" : result.getString("campaign") ;
              oneRecord.sale_value = result.getInt("num_sales") ;
              oneRecord.result_code = result.getInt("result_code") ;
              oneRecord.file = result.getString("filename")==null ? "" : result.getString("filename") ;
              oneRecord.filename_video = result.getString("video_filename")==null ? "" : result.getString("video_filename") ;
              oneRecord.path = result.getString("path")==null ? "" : result.getString("path") ;
              oneRecord.grp_dbid = result.getString("grp_dbid") ==null ? "" : result.getString("grp_dbid");
              oneRecord.is_encrypted = result.getString("is_encrypted") ==null ? "0" : result.getString("is_encrypted");
              oneRecord.enc_method = result.getString("encmethod")==null ? "" : result.getString("encmethod") ;
              oneRecord.enc_server_dbid = result.getString("enc_server_dbid")==null ? "" : result.getString("enc_server_dbid") ;
              oneRecord.rs_dbid = result.getString("server_dbid") ==null ? "" : result.getString("server_dbid");
              oneRecord.call_length = oneRecord.buildReadableTime(Long.parseLong(result.getString("call_length"))) ;
              oneRecord.direction = result.getString("direction")== null ? "" : result.getString("direction"); 
              oneRecord.dnis = result.getString("dnis")==null ? "" : result.getString("dnis"); 
              
              
              // Server lookup by the server_dbid string, as in the group method.
              recordservercfg oRecsrv = (recordservercfg)(m_hAllRecordServers.get(oneRecord.rs_dbid)) ;
              oneRecord.tracknum = result.getString("tracknum")==null ? "" : result.getString("tracknum"); 
              
              if ( oRecsrv != null ) {
                  oneRecord.rs_tomcat_dir = oRecsrv.tomcaturl ;
                  oneRecord.rs_path = oRecsrv.recording_path ;
              }                   
                             
              // Same per-row evaluation check that sets feval to "1" or "0".
              String query_eval = " select 1  from evaluation where agent_conversation_dbid = ?";
              	PreparedStatement Evalstat=null;
          		ResultSet Evalresult = null ;
          		Evalstat=conn.prepareStatement(query_eval);
          		Evalstat.setString(1, oneRecord.record_id);
          		Evalresult =Evalstat.executeQuery();
          		oneRecord.feval = "0";
          		if(Evalresult !=null){	
          			if( Evalresult.next())
          			oneRecord.feval = "1";
          			
          			Evalresult.close();
          			Evalstat.close();
          		}              
              
              // Logs each mapped row.
              System.out.println("\n"+oneRecord.agt_id+","+oneRecord.first_name+","+oneRecord.last_name+","+oneRecord.grp_dbid+","+oneRecord.is_encrypted+","+oneRecord.enc_method) ;
          }     
          }
     
      } catch (SQLException s) {
          OutString = mName + " - Error: " + s;
          System.err.println(OutString);
          s.printStackTrace();
          retval = "sqlException" ;
      } catch (Exception e) {
          OutString = mName + " - Error: " + e;
          System.err.println(OutString);
          e.printStackTrace();
          retval = "exception" ; 
      } finally{
          // Close failures, including a null conn, are swallowed so the return code reaches the
          // caller.
          try {
              if(result!=null)
                  result.close();
              if( resultCount != null ) {
                  resultCount.close() ;
              }
              if(pstat!=null)
                  pstat.close();
              if(stat!=null)
                  stat.close();
              conn.close();
          } catch (Exception e) {
          }
      }
      return retval;
  }  
  
  /**
   * Inner, non-static class, so instances belong to a bean; only tomcaturl and recording_path are
   * copied onto result rows.
   */
  public class recordservercfg {
      String dbid = "" ;
      String tomcaturl = "" ;
      String sales_path = "" ;
      String nosales_path = "" ;
      String recording_path = "" ;      
  }
}
