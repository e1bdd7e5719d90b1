/*
 * Builds agent-group report data from a reporting database. It produces per-interval detail rows,
 * one summary row for a whole period and not-ready-reason breakdowns, each filtered by group id
 * and an inclusive event_time range. The constructor looks up a DataSource through JNDI and loads
 * the MySQL JDBC driver. Each query method then borrows a connection from that DataSource, runs
 * one prepared statement and closes it, leaving its results in public fields instead of returning
 * them. BuildGlobalNotReadyReasonForPeriod writes into globalInfo and divides by its
 * totalNotReadyTime, so buildGroupGlobalInfosForPeriod should run first for the same group and
 * range.
 */
package jalroRio.reports;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.DataSource;

/**
 * Holds both the database handle and the latest results of each query method, so a caller runs a
 * method and then reads the matching public field. The period argument is expected to be exactly
 * "Daily", "Monthly" or "Yearly".
 */
public class beanAgentGroupReport {
	/**
	 * Connection borrowed by beanAgentGroupGettingNameNrr, buildGroupDetailsInfosForPeriod and
	 * buildGroupGlobalInfosForPeriod. It is reset to null after closing on the success path, so
	 * the finally blocks close it only when a step failed.
	 */
	private Connection				conn;
	/**
	 * Stays null if the JNDI lookup in the constructor fails. Later getConnection calls then
	 * throw, which the query methods catch as a generic Exception.
	 */
	private DataSource				m_ds = null;
	public beanAgentGlobalInfo 		detailsInfo = new beanAgentGlobalInfo();
	/**
	 * Replaced with a fresh object by buildGroupGlobalInfosForPeriod, and its NRR_vector is filled
	 * by BuildGlobalNotReadyReasonForPeriod.
	 */
	public beanAgentGlobalInfo 		globalInfo = new beanAgentGlobalInfo();
	 /**
	  * Receives one beanAgentGlobalInfo per time bucket with positive login time, in the query's
	  * lEventTime order. It is cleared at the start of each buildGroupDetailsInfosForPeriod call.
	  */
	 public Vector 					Detail_vector = new Vector();
	 
	/**
	 * When true, every query method prints its SQL text and progress messages to standard output.
	 */
	boolean DEBUG = true;
	
	//constructeur
	public beanAgentGroupReport() {
		try {
		    // The lookup resolves the component's environment naming context, under which the
		    // report DataSource name is then resolved.
		    Context initCtx = new InitialContext();
		    Context ctx = (Context) initCtx.lookup("java:comp/env");
		    if (ctx == null )throw new Exception("Boom - No Context");
		    m_ds = (DataSource) ctx.lookup("jdbc/aheevaccs_report");
		    if (m_ds != null && DEBUG){
		    	System.out.println("Got Context");
		    }
		}catch (Exception e) {
			e.printStackTrace();
		}
		
	  try{
			// Each failure while loading the driver class is printed and construction continues.
			Class.forName("com.mysql.jdbc.Driver").newInstance();
			if (DEBUG){
				System.out.println("Creating a new instance of agentGroupReport");
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (Exception e){
			e.printStackTrace();
		}
		try {
			// jbInit has an empty body, so this call does nothing and the catch never fires.
			jbInit();
			
			   } catch (Exception e) {
			    e.printStackTrace();
			   }
    
	}
	
	/**
	 * When true, the activity queries join cfg_person on the agent login id. Rows stored with
	 * GRP_DBID 0 then count for the group given by the person's agent_group_dbid, and one extra
	 * groupId parameter is bound.
	 */
	boolean ATELKA = false;


	
	public static void main(String[] args){
	}
	
	/**
	 * Distinct not-ready reason names in alphabetical order, written by
	 * beanAgentGroupGettingNameNrr.
	 */
	public Vector m_vAllNRR = new Vector();
	/**
	 * Maps a bucket-and-reason key string to an nrrdata total, written by
	 * BuildDetailsNotReadyReasonForPeriod.
	 */
	public HashMap mapNrr = new HashMap();
	/**
	 * Running count and time for one reason in one time bucket.
	 */
	public class  nrrdata { public String nrrname; public long nrrtime; public long nrrcount;};	
	

	
	//fonction pour generer la liste des NotReadyReason pour chaque groupe d'agent pour chaque intervale
	//de temps
	public String beanAgentGroupGettingNameNrr(String groupId,String choix,String startDate, String endDate){
		
		// The list is cleared before the query, so after a failed call it is empty rather than
		// holding the previous group's names.
		m_vAllNRR.clear();
		
		// Success is reported here as "Succes", while the other methods use "success", so a caller
		// checking status must compare against the exact string of each method.
		String sqlErrorCode = "Succes";
		PreparedStatement stmt = null;
		ResultSet rs = null;
		String sqlCmd = "";

		try {
			
			conn = m_ds.getConnection();
			
			// choix does not change the query: all three period branches are empty.
			if(choix.compareTo("Daily") == 0){
			}
			if(choix.compareTo("Monthly") == 0){
			}
			if(choix.compareTo("Yearly") == 0){
			}			
			
			//requete sql qui recupere les donnees 
		sqlCmd = "select distinct(not_ready_reason) as name from datamart_not_ready_reason use index(event_time,agent_id)"
			+" WHERE GRP_DBID = ?"
			+" "+" AND event_time "+" >= ?"
			+" AND event_time "+"<= ?"+"  and  t_not_ready >0";
				sqlCmd = sqlCmd+" order by not_ready_reason";
			
			if(DEBUG){
				System.out.println(" beanAgentGroupGettingNameNrr --sqlcmd--: "+sqlCmd);
			}
			stmt = conn.prepareStatement(sqlCmd);
			// The order of the placeholders in this query is group id first, then start and end
			// dates. This differs from the other methods, where the dates come first.
			stmt.setString(1, groupId);
			stmt.setString(2, startDate);
			stmt.setString(3, endDate);
			rs = stmt.executeQuery();
	    	
			while (rs.next()) {
				String name = rs.getString("name");
		    	// An empty reason is listed as "No reason", the same label
		    	// BuildDetailsNotReadyReasonForPeriod uses.
		    	if( name.compareTo("") == 0 ){
		    		name = "No reason";
		    	}
		    	m_vAllNRR.add(name);
			}//end while
			
			rs.close();			
			rs = null;
			stmt.close();
			stmt = null;
			conn.close();
			conn = null;
		}//end try
		catch(java.sql.SQLException e){
			e.printStackTrace();
			sqlErrorCode = "sqlException";
			System.out.println("\n Error java.sql.SQLException ..");
			
		}
		catch(Exception e){
			e.printStackTrace();
			sqlErrorCode = "exception";
			System.out.println("\n Error Exception ..");
			
		}
		catch (OutOfMemoryError e){
			e.printStackTrace();
			sqlErrorCode = "outOfMem";
			System.out.println("Ouch! Could not allocate sufficient memory ");
		}
		catch (Error e){
			e.printStackTrace();
			System.out.println("\n Error ..");
			sqlErrorCode = "error";	
		}
		finally {
			try {
				if (rs != null) rs.close();
				if (stmt != null) stmt.close();
				if (conn != null) conn.close();
			} 
			catch(Exception e){
				e.printStackTrace();
			}
		}
		
		return sqlErrorCode;
	}
	 
	 //Remarque : Le parametre periode doit prendre une des valeurs
	 //"Daily", "Monthly" ou "Yearly".
	 public String buildGroupDetailsInfosForPeriod(String groupId,
												   String period,
												   String startDate,
												   String endDate)
	 {
 		PreparedStatement stmt = null;
 		ResultSet rs = null;
		String query = " ";
 		String sqlErrorCode = "success";
 		String order = "";
		
		// The vector is cleared up front, so a failed call leaves it empty, or holding only the
		// rows read before the failure.
		Detail_vector.clear();
     
    	// These hold the date of the last row added to Detail_vector. They are compared with the
    	// next row to decide whether the full date is repeated in its label.
    	String lastday = "";
    	String lastmonth = "";
    	String lastyear = "";
    	
     	try {
     		conn = m_ds.getConnection();

     		beanAgentGlobalInfo thisAgentInfo;
     		
     		if(DEBUG){
     			System.out.println("startDate-----"+startDate+"------"+endDate+"--------\n");
     		}
     	
     		//ajouter la gestion des differents periodes
     		
    		if(period.compareTo("Daily") == 0){
    			// The GROUP BY sets the bucket size: Daily sums per hour, Monthly per day and
    			// Yearly per month. The same string is reused in both t1 and t2, so their buckets
    			// line up for the join below.
    			order = " GROUP BY  evyear,evmonth,evday, evhour ORDER BY lEventTime ";
    		}else{
    			if(period.compareTo("Monthly") == 0){
    				order = " GROUP BY  evyear,evmonth,evday ORDER BY lEventTime ";
    			} 
    			if(period.compareTo("Yearly") == 0){
    				order = " GROUP BY  evyear,evmonth ORDER BY lEventTime ";
    			}
    		}     		
    		
    		// non_prod_wrap is the count of wrap-ups times how far their average exceeds the
    		// group's max_wrap, floored at 0. For example, 4 wrap-ups totalling 200 s with
    		// max_wrap 30 give 4 * (50 - 30) = 80. An average under 30 gives 0.
    		query = " select grp_dbid, evyear, evmonth, evday, evhour, n_login, t_login, n_logout, n_in_call_inbound,";
    		query = query+" n_in_call_outbound, t_in_call_inbound, t_in_call_outbound,";
    		query = query+" n_wait_for_next_call, t_wait_for_next_call,";
    		query = query+" n_wrap_up_in, t_wrap_up_in, n_wrap_up_out, t_wrap_up_out,";
    		query = query+" n_single_transfer, t_single_transfer, n_two_step_transfer,";
    		query = query+" t_two_step_transfer, n_hold, t_hold, n_not_ready, t_not_ready,";
    		query = query+" non_prod_nrr, if(((n_wrap_up_in+n_wrap_up_out)* (if((n_wrap_up_in+n_wrap_up_out)>0,(t_wrap_up_in+t_wrap_up_out)/(n_wrap_up_in+n_wrap_up_out),0)-max_wrap))>0,";
    		query = query+" (n_wrap_up_in+n_wrap_up_out)* (if((n_wrap_up_in+n_wrap_up_out)>0,(t_wrap_up_in+t_wrap_up_out)/(n_wrap_up_in+n_wrap_up_out),0)-max_wrap),0) as non_prod_wrap";
    		query = query+" from";
    		query = query+" (select t1.grp_dbid, n_login, t_login, n_logout, n_in_call_inbound,";
    		query = query+" n_in_call_outbound, t_in_call_inbound, t_in_call_outbound,";
    		query = query+" n_wait_for_next_call, t_wait_for_next_call,";
    		query = query+" n_wrap_up_in, t_wrap_up_in, n_wrap_up_out, t_wrap_up_out,";
    		query = query+" n_single_transfer, t_single_transfer, n_two_step_transfer,";
    		query = query+" t_two_step_transfer, n_hold, t_hold, n_not_ready, t_not_ready,";
    		query = query+" non_prod_nrr, t1.evyear, t1.evmonth, t1.evday, t1.evhour ";
    		query = query+" from (";
    		//Requete t1
    		query = query + "SELECT event_time,UNIX_TIMESTAMP(event_time) lEventTime, ";
    		query = query+" sum(n_login) as n_login, sum(t_login) as t_login,  sum(n_logout) as n_logout, sum(n_in_call_inbound) as n_in_call_inbound, sum(n_in_call_outbound) as n_in_call_outbound,";		
 			query = query+" sum(t_in_call_inbound) as t_in_call_inbound, sum(t_in_call_outbound) as t_in_call_outbound,sum(n_wait_for_next_call) as n_wait_for_next_call,sum(t_wait_for_next_call) as t_wait_for_next_call,";
            query = query+" sum(n_wrap_up_in) as n_wrap_up_in, sum(t_wrap_up_in) as t_wrap_up_in, sum(n_wrap_up_out) as n_wrap_up_out, sum(t_wrap_up_out) as t_wrap_up_out,";
            query = query+" sum(n_completed_single_transfer) as n_single_transfer, sum(t_single_transfer) as t_single_transfer, sum(n_two_step_transfer) as n_two_step_transfer, sum(t_two_step_transfer) as t_two_step_transfer,";
            query = query+" sum(n_hold) as n_hold, sum(t_hold) as t_hold,sum(n_not_ready) as n_not_ready, sum(t_not_ready) as t_not_ready, grp_dbid,";
            query = query    +" DATE_FORMAT(event_time,'%Y') evyear,";
            query = query    +" DATE_FORMAT(event_time,'%m') evmonth,";
            query = query    +" DATE_FORMAT(event_time,'%d') evday, ";
            query = query    +" DATE_FORMAT(event_time,'%H') evhour ";
            // The ATELKA branch ends with "and", so the date and group conditions become part of
            // the join's ON clause. The other branch opens a WHERE clause instead.
            if( ATELKA ){
	            query = query+" FROM datamart_cmp_info_no_agg A USE INDEX(EVENT_TIME,AGENT_ID)" +
	          	 			" inner join  cfg_person P USE INDEX(cfg_person_LOGIN_ID) on A.AGENT_ID = P.LOGIN_ID  and ";
            }else{
	            query = query+" FROM datamart_cmp_info_no_agg A use index(event_time,grp_dbid) WHERE ";
            }
 			query = query+" A.event_time >= ?";
 			query = query+" AND A.event_time <= ? ";
 			
 			if( ATELKA ){
 				query = query+" AND ((A.GRP_DBID = 0 and P.agent_group_dbid=?) or (A.GRP_DBID = ? )) ";
 			}else{
 				query = query+" AND A.GRP_DBID = ?";
 			}
 			query = query + order;

    		//Fin Requete t1
    		query = query+" ) as t1";
    		query = query+" left join";
    		// t2 sums not-ready time only for reasons listed in cfg_not_ready_reason with
    		// in_productivity=0, per bucket of the same size as t1.
    		query = query+" (select grp_dbid, UNIX_TIMESTAMP(event_time) lEventTime,";
    		query = query+" Sum(if(not_ready_reason in (select name from cfg_not_ready_reason where in_productivity=0),t_not_ready,0)) as non_prod_nrr,";
            query = query    +" DATE_FORMAT(event_time,'%Y') evyear,";
            query = query    +" DATE_FORMAT(event_time,'%m') evmonth,";
            query = query    +" DATE_FORMAT(event_time,'%d') evday, ";
            query = query    +" DATE_FORMAT(event_time,'%H') evhour ";
    		query = query+" from datamart_not_ready_reason";
    		query = query+" where";
    		query = query+" event_time >= ? AND";
   		    query = query+" event_time <= ?";
    		query = query+" AND GRP_DBID = ?";
    		query = query+" " + order + ") as t2";
    		// The ON clause matches as many date parts as the bucket has. Because it is a left
    		// join, buckets without qualifying not-ready rows get a NULL non_prod_nrr, and getLong
    		// reads that as 0.
    		if (period.compareTo("Daily") == 0){
    			query = query+" on  (t1.evyear=t2.evyear and t1.evmonth=t2.evmonth and t1.evday=t2.evday and  t1.evhour=t2.evhour) ";
    		}else{
    			if (period.compareTo("Monthly") == 0){
        			query = query+" on  (t1.evyear=t2.evyear and t1.evmonth=t2.evmonth and t1.evday=t2.evday) "; 
        		} 
        		if (period.compareTo("Yearly") == 0){
        			query = query+" on  (t1.evyear=t2.evyear and t1.evmonth=t2.evmonth) "; 
        		}
    		}
    		query = query+" ) as t3";
    		query = query+" left JOIN";
    		// t4 supplies the group's maximum productive wrap-up time used in the non_prod_wrap
    		// formula.
    		query = query+" (select dbid, max_wrap_up_time_for_productivity as max_wrap";
    		query = query+" from `cfg_agent_group`";
    		query = query+" where dbid=?) as t4";
    		query = query+" on grp_dbid=dbid";

     		if(DEBUG){
     			System.out.println("buildGroupDetailsInfosForPeriod  sqlCmd1-----" + query);
     		}
     		
     		stmt = conn.prepareStatement(query);
     		// parametres dans l'ordre des ? de la requete
     		int paramIndex = 1;
     		stmt.setString(paramIndex++, startDate);
     		stmt.setString(paramIndex++, endDate);
     		stmt.setString(paramIndex++, groupId);
     		if( ATELKA ){
     			stmt.setString(paramIndex++, groupId);
     		}
     		stmt.setString(paramIndex++, startDate);
     		stmt.setString(paramIndex++, endDate);
     		stmt.setString(paramIndex++, groupId);
     		stmt.setString(paramIndex++, groupId);
     		rs = stmt.executeQuery();
     		
     		while (rs.next()){
     			// Buckets with no login time are skipped and do not update lastday, lastmonth or
     			// lastyear. The next label is therefore compared with the last bucket that was
     			// kept.
     			if(rs.getLong("t_login") > 0){
     				thisAgentInfo = new beanAgentGlobalInfo();
     				if(period.compareTo("Daily") == 0){
     					// Within the same day only the hour range is shown, such as "10h-11h". The
     					// first kept bucket of a new day carries the full date, as "year-month-day
     					// : 09h-10h". Hour 23 yields "23h-24h".
     					if ((rs.getString("evday").compareTo(lastday) == 0) && (rs.getString("evmonth").compareTo(lastmonth) == 0) && (rs.getString("evyear").compareTo(lastyear) == 0)){
     						thisAgentInfo.time = rs.getString("evhour")+"h-"+(Integer.parseInt(rs.getString("evhour"))+1)+"h";
     					}
     					else{	
     						thisAgentInfo.time = rs.getString("evyear")+"-"+rs.getString("evmonth")+"-"+rs.getString("evday")+" : "+rs.getString("evhour")+"h-"+(Integer.parseInt(rs.getString("evhour"))+1)+"h";
     					}
     					// datehour followed by "-" and a reason name gives exactly the key that
     					// BuildDetailsNotReadyReasonForPeriod uses in mapNrr for the same period,
     					// so the two results can be matched.
     					thisAgentInfo.datehour=rs.getString("evyear")+"-"+rs.getString("evmonth")+"-"+rs.getString("evday")+"-"+rs.getString("evhour");
     					
     				}
     				if(period.compareTo("Monthly") == 0){
     					// Only the month is compared. The first kept row always sets the flag,
     					// because lastmonth starts empty, and so does any row whose month differs
     					// from the previous kept one.
     					if (rs.getString("evmonth").compareTo(lastmonth) != 0 ){
     						thisAgentInfo.otherMonthYear = true;
     					}
     					thisAgentInfo.time = rs.getString("evyear")+"-"+rs.getString("evmonth")+"-"+rs.getString("evday");
     					thisAgentInfo.datehour=rs.getString("evyear")+"-"+rs.getString("evmonth")+"-"+rs.getString("evday");
     				} 
     				if(period.compareTo("Yearly") == 0){
     					if (rs.getString("evyear").compareTo(lastyear) != 0 ){
     						thisAgentInfo.otherMonthYear = true;
     					}
     					// Yearly buckets are labelled with the month abbreviation, so month "03"
     					// gives "year-MAR".
     					thisAgentInfo.time =  rs.getString("evyear")+"-"+monthReturn(rs.getString("evmonth"));
     					thisAgentInfo.datehour=rs.getString("evyear")+"-"+rs.getString("evmonth");
     				}
     				// Each row gets a fresh object, so these += steps amount to plain assignments
     				// of the row's values.
     				thisAgentInfo.n_login += rs.getInt("n_login");
     				thisAgentInfo.n_NotReady += rs.getInt("n_not_ready");
     				thisAgentInfo.n_Outbound += rs.getInt("n_in_call_outbound");
     				thisAgentInfo.n_Inbound += rs.getInt("n_in_call_inbound");
     				thisAgentInfo.n_Wait += rs.getInt("n_wait_for_next_call");
     				thisAgentInfo.n_Wrap_In_up += rs.getInt("n_wrap_up_in");
     				thisAgentInfo.n_Wrap_Out_up += rs.getInt("n_wrap_up_out");
     				thisAgentInfo.n_hold +=  rs.getInt("n_hold");
     				thisAgentInfo.n_single_transfer += rs.getInt("n_single_transfer");
     				thisAgentInfo.n_two_step_transfer += rs.getInt("n_two_step_transfer");
     				thisAgentInfo.totalHoldTime += rs.getLong("t_hold");
     				thisAgentInfo.totalLoginTime += rs.getLong("t_login");
     				thisAgentInfo.totalNotReadyTime += rs.getLong("t_not_ready");
     				thisAgentInfo.totalTalkTimeInbound += rs.getLong("t_in_call_inbound");
     				thisAgentInfo.totalTalkTimeOutbound += rs.getLong("t_in_call_outbound");
     				thisAgentInfo.totalWaitTime += rs.getLong("t_wait_for_next_call");
     				thisAgentInfo.totalWrapUpInTime += rs.getLong("t_wrap_up_in");
     		    	thisAgentInfo.totalWrapUpOutTime += rs.getLong("t_wrap_up_out");
     		    	thisAgentInfo.totalSingleTransfer += rs.getLong("t_single_transfer");
     		    	thisAgentInfo.totalTwoStepTranfer += rs.getLong("t_two_step_transfer");
     		    	thisAgentInfo.non_prod_wrap += rs.getLong("non_prod_wrap");
     		    	thisAgentInfo.non_prod_nrr += rs.getLong("non_prod_nrr");
     		    	// The row is stored before the last-date trackers are updated, so the label
     		    	// comparison above always sees the previous kept row.
     		    	Detail_vector.addElement(thisAgentInfo);
     		    	lastday = rs.getString("evday");
     		    	lastmonth = rs.getString("evmonth");
     		    	lastyear = rs.getString("evyear");
     			}
     			
     		}
     		rs.close();
     		rs = null;
     		stmt.close();
     		stmt = null;
     		conn.close();
     		conn = null;
     	}
     	catch(java.sql.SQLException e){
     		sqlErrorCode = "sqlException";
     		e.printStackTrace();
     	}
     	catch(Exception e){
     		sqlErrorCode = "exception";
     		e.printStackTrace();
     	}
     	finally {
     		try {
     			if (rs != null) rs.close();
     			if (stmt != null) stmt.close();
     			if (conn != null) conn.close();
     		} catch(Exception e){
     			e.printStackTrace();
     		}
     	}
     	return sqlErrorCode;
 	}
	
	
	//Remarque : Le parametre periode doit prendre une des valeurs
	//"Daily", "Monthly" ou "Yearly".
	//fonction qui construit les informations globales du groupe d'agent pour la periode
	//concernée
	public String buildGroupGlobalInfosForPeriod(String groupId,
												  String period,
												  String startDate,
												  String endDate)
	{
		PreparedStatement stmt = null;
		String query = " ";
		String sqlErrorCode = "success";
  
		//Reinitialisation du objet globalInfos
		globalInfo = null;
		
		try {
			conn = m_ds.getConnection();
	   	
			// If getConnection throws, this line is never reached and globalInfo stays null.
			globalInfo = new beanAgentGlobalInfo();
		//Construction de la rquete sql.  			
			if(period.compareTo("Daily") == 0){
			}
			if(period.compareTo("Monthly") == 0){
			}
			if(period.compareTo("Yearly") == 0){
			}
		
			// non_prod_wrap2 caps the per-call excess wrap time (non_prod_wrap1) at the group's
			// total wrap time, and is 0 when there are no call details. For example, 500 s of
			// total wrap with 120 s of excess gives 120, while 700 s of excess is capped to 500.
			query = " select *, ifnull(if((t_wrap_up_in+t_wrap_up_out)<non_prod_wrap1,(t_wrap_up_in+t_wrap_up_out),non_prod_wrap1),0) as non_prod_wrap2 from (";
		
    		// This layer computes non_prod_wrap with the same average-based formula as the detail
    		// query, but globalInfo takes its wrap figure from non_prod_wrap2 instead.
    		query = query+" select grp_dbid, n_login, t_login, n_logout, n_in_call_inbound,";
    		query = query+" n_in_call_outbound, t_in_call_inbound, t_in_call_outbound,";
    		query = query+" n_wait_for_next_call, t_wait_for_next_call,";
    		query = query+" n_wrap_up_in, t_wrap_up_in, n_wrap_up_out, t_wrap_up_out,";
    		query = query+" n_single_transfer, t_single_transfer, n_two_step_transfer,";
    		query = query+" t_two_step_transfer, n_hold, t_hold, n_not_ready, t_not_ready,";
    		query = query+" non_prod_nrr, if(((n_wrap_up_in+n_wrap_up_out)* (if((n_wrap_up_in+n_wrap_up_out)>0,(t_wrap_up_in+t_wrap_up_out)/(n_wrap_up_in+n_wrap_up_out),0)-max_wrap))>0,";
    		query = query+" (n_wrap_up_in+n_wrap_up_out)* (if((n_wrap_up_in+n_wrap_up_out)>0,(t_wrap_up_in+t_wrap_up_out)/(n_wrap_up_in+n_wrap_up_out),0)-max_wrap),0) as non_prod_wrap";
    		query = query+" from";
    		query = query+" (select t1.grp_dbid, n_login, t_login, n_logout, n_in_call_inbound,";
    		query = query+" n_in_call_outbound, t_in_call_inbound, t_in_call_outbound,";
    		query = query+" n_wait_for_next_call, t_wait_for_next_call,";
    		query = query+" n_wrap_up_in, t_wrap_up_in, n_wrap_up_out, t_wrap_up_out,";
    		query = query+" n_single_transfer, t_single_transfer, n_two_step_transfer,";
    		query = query+" t_two_step_transfer, n_hold, t_hold, n_not_ready, t_not_ready,";
    		query = query+" non_prod_nrr";
    		query = query+" from (";

    		query = query + "SELECT ";

    		query = query+" sum(n_login) as n_login, sum(t_login) as t_login,  sum(n_logout) as n_logout, sum(n_in_call_inbound) as n_in_call_inbound, sum(n_in_call_outbound) as n_in_call_outbound,";		
 			query = query+" sum(t_in_call_inbound) as t_in_call_inbound, sum(t_in_call_outbound) as t_in_call_outbound,sum(n_wait_for_next_call) as n_wait_for_next_call,sum(t_wait_for_next_call) as t_wait_for_next_call,";
            query = query+" sum(n_wrap_up_in) as n_wrap_up_in, sum(t_wrap_up_in) as t_wrap_up_in, sum(n_wrap_up_out) as n_wrap_up_out, sum(t_wrap_up_out) as t_wrap_up_out,";
            query = query+" sum(n_single_transfer) as n_single_transfer, sum(t_single_transfer) as t_single_transfer, sum(n_two_step_transfer) as n_two_step_transfer, sum(t_two_step_transfer) as t_two_step_transfer,";
            query = query+" sum(n_hold) as n_hold, sum(t_hold) as t_hold,sum(n_not_ready) as n_not_ready, sum(t_not_ready) as t_not_ready, grp_dbid ";
            if( ATELKA ){
	            query = query+" FROM datamart_cmp_info_no_agg A USE INDEX(EVENT_TIME,AGENT_ID)" +
	          	 			" inner join  cfg_person P USE INDEX(cfg_person_LOGIN_ID) on A.AGENT_ID = P.LOGIN_ID  and ";
            }else{
	            query = query+" FROM datamart_cmp_info_no_agg A use index(event_time,grp_dbid) WHERE";
            }
 			query = query+" A.event_time >= ?";
 			query = query+" AND A.event_time <= ? ";
 
 			if( ATELKA ){
 				query = query+" AND ((A.GRP_DBID = 0  and P.agent_group_dbid=?) or (A.GRP_DBID = ? )) ";
 			}else{
 				query = query+" AND A.GRP_DBID = ?";
 			}
 			// Grouping by A.GRP_DBID collapses the whole date range into one summed row per group
 			// id.
 			query = query + " GROUP BY A.GRP_DBID ";

    		query = query+" ) as t1";
    		query = query+" left join";
    		query = query+" (select grp_dbid,";
    		query = query+" Sum(if(not_ready_reason in (select name from cfg_not_ready_reason where in_productivity=0),t_not_ready,0)) as non_prod_nrr";
    		query = query+" from datamart_not_ready_reason";
    		query = query+" where";
    		query = query+" event_time >= ? AND";
   		    query = query+" event_time <= ?";
    		query = query+" AND GRP_DBID = ?";
    		query = query+" GROUP BY GRP_DBID) as t2";
    		     		
    		query = query+" on t1.grp_dbid=t2.grp_dbid) as t3";
    		query = query+" left JOIN";
    		query = query+" (select dbid, max_wrap_up_time_for_productivity as max_wrap";
    		query = query+" from `cfg_agent_group`";
    		query = query+" where dbid=?) as t4";
    		query = query+" on grp_dbid=dbid";
    		// mmm sums, per group, each call's wrap time above that group's
    		// max_wrap_up_time_for_productivity, using datamart_call_details in the same range.
    		// Calls whose group has no cfg_agent_group row drop out of the inner join. The sum is
    		// then attached to the summary row by grp_dbid.
    		query = query + " ) as nnn left JOIN (select grp_dbid1, sum(non_prod_wrap1) as non_prod_wrap1 from (select grp_dbid as grp_dbid1, greatest(t_wrap_up-max_wrap_up_time_for_productivity,0) as non_prod_wrap1 from (select t_wrap_up,agent_id, grp_dbid from datamart_call_details where event_time>=? and event_time<=? ) as xxx inner join (select dbid, max_wrap_up_time_for_productivity from cfg_agent_group) as yyy on grp_dbid=dbid) as zzz group by grp_dbid1) as mmm on grp_dbid=grp_dbid1";
    		
			if(DEBUG){
				System.out.println("buildGroupGlobalInfosForPeriod  sqlCmd-----" + query);
			}
			
			stmt = conn.prepareStatement(query);
			// parametres dans l'ordre des ? de la requete
			int paramIndex = 1;
			stmt.setString(paramIndex++, startDate);
			stmt.setString(paramIndex++, endDate);
			stmt.setString(paramIndex++, groupId);
			if( ATELKA ){
				stmt.setString(paramIndex++, groupId);
			}
			stmt.setString(paramIndex++, startDate);
			stmt.setString(paramIndex++, endDate);
			stmt.setString(paramIndex++, groupId);
			stmt.setString(paramIndex++, groupId);
			stmt.setString(paramIndex++, startDate);
			stmt.setString(paramIndex++, endDate);
			ResultSet rs = null;
			rs = stmt.executeQuery();
			
			// Only the first row is read. With no activity in the range there is no row, and
			// globalInfo keeps the defaults of a new beanAgentGlobalInfo.
			if (rs.next()){
				globalInfo.totalHoldTime =  rs.getLong("t_hold");
				globalInfo.totalLoginTime = rs.getLong("t_login");
				globalInfo.totalNotReadyTime = rs.getLong("t_not_ready");
				globalInfo.totalSingleTransfer = rs.getLong("t_single_transfer");
				globalInfo.totalTalkTimeInbound = rs.getLong("t_in_call_inbound");
				globalInfo.totalTalkTimeOutbound = rs.getLong("t_in_call_outbound");
				globalInfo.totalTwoStepTranfer = rs.getLong("t_two_step_transfer");
				globalInfo.totalWaitTime = rs.getLong("t_wait_for_next_call");
				globalInfo.totalWrapUpInTime = rs.getLong("t_wrap_up_in");
				globalInfo.totalWrapUpOutTime = rs.getLong("t_wrap_up_out");
				globalInfo.n_hold = rs.getInt("n_hold");
				globalInfo.n_Inbound = rs.getInt("n_in_call_inbound");
				globalInfo.n_login = rs.getInt("n_login");
				globalInfo.n_NotReady = rs.getInt("n_not_ready");
				globalInfo.n_Outbound = rs.getInt("n_in_call_outbound");
				globalInfo.n_single_transfer = rs.getInt("n_single_transfer");
				globalInfo.n_two_step_transfer = rs.getInt("n_two_step_transfer");
				globalInfo.n_Wait = rs.getInt("n_wait_for_next_call");
				globalInfo.n_Wrap_In_up = rs.getInt("n_wrap_up_in");
				globalInfo.n_Wrap_Out_up = rs.getInt("n_wrap_up_out");
				globalInfo.non_prod_wrap = rs.getLong("non_prod_wrap2");
				globalInfo.non_prod_nrr = rs.getLong("non_prod_nrr");
			}
			rs.close();
			rs = null;
			stmt.close();
			stmt = null;
			conn.close();
			conn = null;
		}
		catch(java.sql.SQLException e){
			sqlErrorCode = "sqlException";
			e.printStackTrace();
		}
		catch(Exception e){
			sqlErrorCode = "exception";
			e.printStackTrace();
		}
		finally {
			try {
				if (stmt != null) stmt.close();
				if (conn != null) conn.close();
			} catch(Exception e){
				e.printStackTrace();
			}
		}
	 
		return sqlErrorCode;
	}


	//fonction qui construit le detail des NotReadyReason du groupe d'agent par intervalle
	//de temps pour la periode concernée
	public String BuildDetailsNotReadyReasonForPeriod(String groupId,
												String period,
												String startDate,
												String endDate)
	{
		// This method uses a local connection rather than the shared conn field.
		Connection pool_conn = null;
		PreparedStatement pool_stmt = null;
		ResultSet pool_rs = null;
		String sqlCmd_nrr = "",orderby = "", mkey = "", sqlErrorCode = "success";
		long count = 0, time = 0;
		nrrdata vnrr = null;

		mapNrr.clear();
		
		try {
			pool_conn = m_ds.getConnection();

                        String sqlCmd_global = "";

                       sqlCmd_global = " sum(t_not_ready) as t_not_ready, sum(n_not_ready) as n_not_ready, not_ready_reason, ";

			   // Each grouping adds not_ready_reason, so the query returns one row per bucket and
			   // reason, with buckets of the same size as in buildGroupDetailsInfosForPeriod.
			   if(period.compareTo("Daily") == 0){
                                          orderby = " GROUP BY  evyear,evmonth,evday, evhour, not_ready_reason ORDER BY lEventTime ";
				
			   }else{
				if(period.compareTo("Monthly") == 0){
                                                  orderby = " GROUP BY  evyear,evmonth,evday, not_ready_reason ORDER BY lEventTime ";
				} 
				if(period.compareTo("Yearly") == 0){
                                                orderby = " GROUP BY  evyear,evmonth, not_ready_reason ORDER BY lEventTime ";
				}
			   }
                           
                           sqlCmd_nrr = "SELECT event_time,UNIX_TIMESTAMP(event_time) lEventTime, "+sqlCmd_global;
                           sqlCmd_nrr = sqlCmd_nrr+ " DATE_FORMAT(event_time,'%Y') evyear,";
                           sqlCmd_nrr = sqlCmd_nrr+ " DATE_FORMAT(event_time,'%m') evmonth,";
                           sqlCmd_nrr = sqlCmd_nrr+ " DATE_FORMAT(event_time,'%d') evday, ";
                           sqlCmd_nrr = sqlCmd_nrr+ " DATE_FORMAT(event_time,'%H') evhour ";                         
				sqlCmd_nrr = sqlCmd_nrr+" from datamart_not_ready_reason use index(event_time,agent_id) "
					  +" WHERE ";
				sqlCmd_nrr = sqlCmd_nrr+" event_time "+" >= ? AND  event_time "+"<= ? ";
				sqlCmd_nrr = sqlCmd_nrr+" AND GRP_DBID = ? and  t_not_ready >0 ";
				sqlCmd_nrr = sqlCmd_nrr+orderby;

                           if(DEBUG){
                              System.out.println("sqlCmd NRR : ---\n" + sqlCmd_nrr);
                           }

                          pool_stmt = pool_conn.prepareStatement(sqlCmd_nrr);
                          // Dates are bound first and the group id last, matching the placeholder
                          // order in this query.
                          pool_stmt.setString(1, startDate);
                          pool_stmt.setString(2, endDate);
                          pool_stmt.setString(3, groupId);
                          pool_rs = pool_stmt.executeQuery();
 				
                          while (pool_rs.next()){
                              time = pool_rs.getLong("t_not_ready");
                              count = pool_rs.getLong("n_not_ready");
                              String name = pool_rs.getString("not_ready_reason");
                              // An empty reason becomes "No reason", the same label
                              // beanAgentGroupGettingNameNrr uses.
                              if( name.compareTo("") == 0 ) {
                                name = "No reason";
                              }
                              String hour = pool_rs.getString("evhour");
                              String day = pool_rs.getString("evday");
                              String month = pool_rs.getString("evmonth");
                              String year = pool_rs.getString("evyear");
                              // The key is the bucket's date parts plus the reason name. For
                              // Monthly it is "year-month-day-name", which equals a detail row's
                              // datehour followed by "-name".
                              if(period.compareTo("Daily") == 0){
                                   mkey =year+"-"+month+"-"+day+"-"+hour+"-"+name;
                              } else if(period.compareTo("Monthly") == 0) {
                                   mkey =year+"-"+month+"-"+day+"-"+name;
                              }
                              else if(period.compareTo("Yearly") == 0){
                                   mkey =year+"-"+month+"-"+name;
                              }
                              // Two SQL rows can produce the same key, for example an empty reason
                              // and one literally named "No reason" in the same bucket. Such rows
                              // are merged here by adding their time and count.
                              vnrr = (nrrdata)mapNrr.get(mkey);
                              if( vnrr != null) {
				    // already in collection, updating count, time
				    vnrr.nrrtime+=time;
				    vnrr.nrrcount+=count;
                              }
                              else {
				// add new, and continuing...
				vnrr = new nrrdata();
				vnrr.nrrtime = time;
				vnrr.nrrcount = count;
                                vnrr.nrrname = name;
				mapNrr.put(mkey,vnrr);
			     }
		           } //end while
    			pool_rs.close();
    			pool_rs = null;
    			pool_stmt.close();
    			pool_stmt = null;
    			pool_conn.close();
    			pool_conn = null;                                                        
                          
				
		}
		catch(java.sql.SQLException e){
			e.printStackTrace();
			sqlErrorCode = "sqlException";
			System.out.println("\n Error java.sql.SQLException ..");
		}
		catch(Exception e){
			e.printStackTrace();
			sqlErrorCode = "exception";
			System.out.println("\n Error Exception ..");
		}
		finally {
			try {
				if (pool_rs != null) pool_rs.close();
				if (pool_stmt != null) pool_stmt.close();
				if (pool_conn != null) pool_conn.close();
			} 
			catch(Exception e){
				e.printStackTrace();
			}
          }
          
	  
          return sqlErrorCode;
          
     }     	
	
 

	    //fonction qui construit la liste globale des NotReadyReason du groupe d'agent
		//pour la periode concernée
	 public void BuildGlobalNotReadyReasonForPeriod(String groupId,
				 									String period,
				 									String startDate,
				 									String endDate)
	 {
		
 		Connection pool_conn = null;
 		PreparedStatement pool_stmt = null;
 		ResultSet pool_rs = null;
		String query = "",percentTotalTime = "0.00";


		// The vector of the current globalInfo is cleared, so it belongs to whatever object the
		// last buildGroupGlobalInfosForPeriod call created.
		globalInfo.NRR_vector.clear();
    	
		try {
			pool_conn = m_ds.getConnection();

			query = "";
			// All period branches are empty, so the result always covers the whole range, one row
			// per reason.
			if(period.compareTo("Daily") == 0){
			}else 
			if(period.compareTo("Monthly") == 0){
			} else
			if(period.compareTo("Yearly") == 0){ 
			}
		
       		// The query sums count and duration per reason over the range, only for rows with
       		// positive not-ready time, ordered by reason name.
       		query = query+"select distinct(not_ready_reason) as name, Sum(n_not_ready)  as nombre, ";
           	query = query+" Sum(t_not_ready) as duree from datamart_not_ready_reason USE INDEX(EVENT_TIME) ";
       		query = query+" where GRP_DBID = ?";
       		query = query+" "+" AND event_time "+" >= ? AND event_time "+"<= ?  and  t_not_ready >0 GROUP BY not_ready_reason ";
       		query = query+" order by not_ready_reason";

         pool_stmt = pool_conn.prepareStatement(query);
         // The order of the placeholders in this query is group id first, then the start and end
         // dates.
         pool_stmt.setString(1, groupId);
         pool_stmt.setString(2, startDate);
         pool_stmt.setString(3, endDate);
         pool_rs = pool_stmt.executeQuery();

			if(DEBUG){
				System.out.println("BuildGlobalNotReadyReasonForPeriod sqlCmd-----" + query);
			}

			   // NRR_vector is flat, with four entries per reason in this order: name, count as
			   // text, readable duration and percentage.
			   while (pool_rs.next()){
    		   	String name = pool_rs.getString("name");
    		   	if( name.compareTo("") == 0 ) { 
    		      	// The empty reason is labelled "No Reason" here with a capital R, while the
    		      	// other methods use "No reason".
    		      	name = "No Reason"; 
    		   	}
    		   	String nombre = pool_rs.getString("nombre");
    		   	long duree = pool_rs.getLong("duree");
    		   	globalInfo.NRR_vector.add(name);
    		  	globalInfo.NRR_vector.add(nombre);
    		   	globalInfo.NRR_vector.add(globalInfo.buildReadableTime(duree));
    		   	percentTotalTime = "0.00";
    		   	if (globalInfo.totalNotReadyTime > 0){
    		   		// The percentage is duree over the summary's total not-ready time. For
    		   		// example, 90 s out of 360 s gives "25.00%". When the total is 0, "0.00%" is
    		   		// used to avoid dividing by zero. The total comes from
    		   		// datamart_cmp_info_no_agg and duree from datamart_not_ready_reason, so the
    		   		// percentages need not add up to 100.
    		   		percentTotalTime = globalInfo.formatDecimalDouble((double) (duree*100)/(double)globalInfo.totalNotReadyTime, 2);
    		   	}
    			percentTotalTime = percentTotalTime+"%";
    			globalInfo.NRR_vector.add(percentTotalTime);
    		}
			
			pool_rs.close();
    		pool_rs = null;
    		pool_stmt.close();
    		pool_stmt = null;
    		pool_conn.close();
    		pool_conn = null;
		}
		catch(java.sql.SQLException e){
			e.printStackTrace();
		}
		catch(Exception e){
			e.printStackTrace();
		}
		finally {
			try {
				if (pool_stmt != null) pool_stmt.close();
				if (pool_rs != null) pool_rs.close();
				if (pool_conn != null) pool_conn.close();
			} 
			catch(Exception e){
				e.printStackTrace();
			}
		}
		
	}
	
		
	 	
	
		/**
		 * Maps a two-digit month string "01" to "12" to a three-letter English abbreviation. Any
		 * other input, such as "1" without a leading zero, returns an empty string.
		 */
		public String monthReturn(String month){
			String retour = "";
			
			if(month.compareTo("01") == 0){
				retour = "JAN";
			}
			if(month.compareTo("02") == 0){
				retour = "FEB";
			}
			if(month.compareTo("03") == 0){
				retour = "MAR";
			}
			if(month.compareTo("04") == 0){
				retour = "APR";
			}
			if(month.compareTo("05") == 0){
				retour = "MAY";
			}
			if(month.compareTo("06") == 0){
				retour = "JUN";
			}
			if(month.compareTo("07") == 0){
				retour = "JUL";
			}
			if(month.compareTo("08") == 0){
				retour = "AUG";
			}
			if(month.compareTo("09") == 0){
				retour = "SEP";
			}
			if(month.compareTo("10") == 0){
				retour = "OCT";
			}
			if(month.compareTo("11") == 0){
				retour = "NOV";
			}
			if(month.compareTo("12") == 0){
				retour = "DEC";
			}
			return retour;
		}
		
		/**
		 * Has an empty body and throws nothing, so the constructor's call to it has no effect.
		 */
		private void jbInit()
	    throws Exception
	  {}
}
