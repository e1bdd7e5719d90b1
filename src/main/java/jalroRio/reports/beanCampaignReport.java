/*
 * Collects workforce activity hours per agent group for a date range. getCampaignHoursInfo first
 * reads each selected agent group's four activity codes through its link to wfm_mop. For each
 * group it then sums TOTAL_TIME in wfm_ceridian_report for each code, one query per code, and
 * stores the four totals in an activity_hours object. The codes pass through the public fields
 * between the two query stages, so after a call those fields hold the last group's codes. The
 * connection comes from a JNDI data source and is opened and closed once per call.
 */
package jalroRio.reports;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.DataSource;

public class beanCampaignReport {
		/**
		 * Reassigned by each getCampaignHoursInfo call and closed at its end, so concurrent calls
		 * on one instance collide.
		 */
		private Connection conn;
		private DataSource m_ds = null;
		
		/**
		 * Overwritten for every agent-group row; after a call they hold the codes of the last
		 * group read.
		 */
		public String					training_code;
		public String					integration_code;	
		public String					production_code;
		public String					cont_training_code;	
		
		/**
		 * getCampaignHoursInfo returns its own local vector with this name and leaves this field
		 * empty.
		 */
		public Vector 							totalHours = new Vector();
		
		
		
	/**
	 * Codes start empty so they are never null before the first query; lookup failures are only
	 * printed and leave m_ds null.
	 */
	public beanCampaignReport () {

		training_code = "";
		integration_code = "";	
		production_code = "";
		cont_training_code = "";	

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

	
		/* *****************************************************************
	 * 	Name: 	getCampaignHoursInfo()
	 * ***************************************************************** */
		public Vector getCampaignHoursInfo(String agentGroupName, String fromDate, String toDate){
			// Returns one activity_hours per matching agent group; only SQLException is caught,
			// and on it the groups finished before the error are still returned.
			ResultSet rs = null;
			ResultSet rs1 = null;
			PreparedStatement info = null;
			
			Vector totalHours = new Vector();
			
			try
			{
				conn = m_ds.getConnection();
		
				
				String sql = null;
				
				
				// Premièrement récupérer les CODES DANS LE WFM_MOP
				String MopSQLPart1 = "SELECT cfg_agent_group.NAME, cfg_agent_group.DBID, cfg_agent_group.MOP_DBID, wfm_mop.TRAINING_CODE, " +
								" wfm_mop.INTEGRATION_CODE, wfm_mop.PRODUCTION_CODE,"+
								" wfm_mop.CONT_TRAINING_CODE";
				String MopSQLPart2 = " FROM cfg_agent_group, wfm_mop";
				// SI TOUT LES MOP GROUP
				if (agentGroupName.length() == 0){					
					// An empty group name selects every group that has a linked wfm_mop row;
					// otherwise only the named group.
					sql = MopSQLPart1 + MopSQLPart2 + " WHERE cfg_agent_group.MOP_DBID = wfm_mop.DBID";
				}
				// INDIVUEL MOP GROUP
				else
				{
					sql = MopSQLPart1 + MopSQLPart2 + " WHERE cfg_agent_group.NAME = ?" +
					" AND cfg_agent_group.MOP_DBID = wfm_mop.DBID";
					
				}
				System.out.println(" Requete : " + sql);
			
				info = conn.prepareStatement(sql);
				// The parameter is bound only in the branch whose SQL has a placeholder, keeping
				// parameter count and SQL in step.
				if (agentGroupName.length() != 0)
					info.setString(1, agentGroupName);
				rs = info.executeQuery();
				
								
				
				// Traiter les Agent Groups
				if (info != null)
					System.out.println(" Stat non null");
				
				if (rs == null)
					System.out.println(" result is  NULL ");
				
				// Parcourir les différents Agent Groupes
				while (rs.next()){
					// Récupérer les CODES
					training_code = rs.getString ("training_code");	
					integration_code = rs.getString ("integration_code");	
					production_code = rs.getString ("production_code");
					cont_training_code = rs.getString ("cont_training_code");
					
					System.out.println(training_code);
					System.out.println(integration_code);
					System.out.println(production_code);
					System.out.println(cont_training_code);
					// activity_hours is an inner class, so each instance is tied to this report
					// object.
					activity_hours activityHours = new activity_hours();
					activityHours.agent_group_name = rs.getString ("name");
					// Exécuter une autre requête sur le wfm_ceridian_report afin de récupérer les heures
					
					// TRAINING TIME
					String sql1 = "SELECT SUM(TOTAL_TIME) AS TRAINING_TIME FROM wfm_ceridian_report WHERE ACTIVITY_CODE = ?";
					// The sum filters by activity code and date only, not by group, so groups
					// sharing a code get the same total.
					sql1 = sql1 + " AND ACTIVITY_DATE >= ?" +
									" AND ACTIVITY_DATE <= ?";
				
					System.out.println(" Requête : " + sql1);
				
					PreparedStatement info1 = conn.prepareStatement(sql1);
					info1.setString(1, training_code);
					// Padding the dates covers whole days, from 00:00:00 on fromDate through
					// 23:59:59 on toDate.
					info1.setString(2, fromDate + " 00:00:00");
					info1.setString(3, toDate + " 23:59:59");
					rs1 = info1.executeQuery();
									
					// Traiter les Agent Groups
					if (info1 != null){
						System.out.println(" Stat non null");
					
					}
					
					if (rs1 == null)
						System.out.println(" result is  NULL ");
				
					// Faire la tranformation
						while (rs1.next()){
							// SUM returns one row, NULL when nothing matches; that case and the
							// literal text "Null" both give 0 hours.
							if (rs1.getString ("TRAINING_TIME") != null && rs1.getString("TRAINING_TIME").compareTo("Null") != 0){
								activityHours.training_hours = rs1.getFloat("TRAINING_TIME");
							}
							else {
								activityHours.training_hours = 0;
							}
						}
						
				
					// Closing the statement also closes its result set under JDBC rules before
					// info1 and rs1 are reused for the next code.
					info1.close();
					// INTEGRATION TIME
					sql1 = "SELECT SUM(TOTAL_TIME) AS INTEGRATION_TIME FROM wfm_ceridian_report WHERE ACTIVITY_CODE = ?";
					sql1 = sql1 + " AND ACTIVITY_DATE >= ?" +
								 " AND ACTIVITY_DATE <= ?";

					System.out.println(" Requête : " + sql1);
	
					info1 = conn.prepareStatement(sql1);
					info1.setString(1, integration_code);
					info1.setString(2, fromDate + " 00:00:00");
					info1.setString(3, toDate + " 23:59:59");
					rs1 = info1.executeQuery();
					
					// Traiter les Agent Groups
					if (info1 != null)
						System.out.println(" Stat non null");
					
					if (rs1 == null)
						System.out.println(" result is  NULL ");
	
					// Faire la tranformation
							while (rs1.next()){
								if (rs1.getString ("INTEGRATION_TIME") != null && rs1.getString("INTEGRATION_TIME").compareTo("Null") != 0){
									activityHours.integration_hours = rs1.getFloat("INTEGRATION_TIME");
								}
								else{
									activityHours.integration_hours = 0;
								}
							}
						
						
					info1.close();
					// PRODUCTION TIME	
					sql1 = "SELECT SUM(TOTAL_TIME) AS PRODUCTION_TIME FROM wfm_ceridian_report WHERE ACTIVITY_CODE = ?";
					sql1 = sql1 + " AND ACTIVITY_DATE >= ?" +
								 " AND ACTIVITY_DATE <= ?";

					System.out.println(" Requête : " + sql1);

					info1 = conn.prepareStatement(sql1);
					info1.setString(1, production_code);
					info1.setString(2, fromDate + " 00:00:00");
					info1.setString(3, toDate + " 23:59:59");
					rs1 = info1.executeQuery();
					// Traiter les Agent Groups
					if (info1 != null)
						System.out.println(" Stat non null");
					
					if (rs1 == null)
						System.out.println(" result is  NULL ");
	
					// Faire la tranformation
							while (rs1.next()){
								if (rs1.getString ("PRODUCTION_TIME") != null && rs1.getString("PRODUCTION_TIME").compareTo("Null") != 0){
									activityHours.production_hours = rs1.getFloat("PRODUCTION_TIME");
								}
								else{
									activityHours.production_hours = 0;
								}
							}
					
							
					info1.close();
					// CONT TRAINING TIME
					sql1 = "SELECT SUM(TOTAL_TIME) AS CONT_TRAINING_TIME FROM wfm_ceridian_report WHERE ACTIVITY_CODE = ?";
					sql1 = sql1 + " AND ACTIVITY_DATE >= ?" +
								 " AND ACTIVITY_DATE <= ?";

					System.out.println(" Requête : " + sql1);

					info1 = conn.prepareStatement(sql1);
					info1.setString(1, cont_training_code);
					info1.setString(2, fromDate + " 00:00:00");
					info1.setString(3, toDate + " 23:59:59");
					rs1 = info1.executeQuery();
					// Traiter les Agent Groups
					if (info1 != null)
						System.out.println(" Stat non null");
					
					if (rs1 == null)
						System.out.println(" result is  NULL ");
	
					// Faire la tranformation
							while (rs1.next()){
								if (rs1.getString ("CONT_TRAINING_TIME") != null && rs1.getString("CONT_TRAINING_TIME").compareTo("Null") != 0){
									activityHours.cont_training_hours  = rs1.getFloat("CONT_TRAINING_TIME");
								}
								else {
									activityHours.cont_training_hours = 0;
								}
							}
											
					info1.close();
					// Added only after all four sums succeed, so a failure mid-group leaves that
					// group out.
					totalHours.add(activityHours);
										
				} // WHILE pr qu'on ait tous les CODES des AGENTS GROUP
				
				System.out.println("Taille du vecteur = " + totalHours.size());
				
			}
			catch ( SQLException ex)  
			{
				ex.printStackTrace();
			}
			finally	{
				try	{
				    if (rs!=null) { 
				    	rs.close(); 
				    }
				    if (info!=null) {  
				        info.close(); 
				    }
				    if (rs1!=null) { 
				    	rs1.close(); 
				    }
				    
		    		// Inside the try, so a null conn from a failed getConnection is swallowed by
		    		// the catch below.
		    		conn.close();
				}
				catch (Exception e)  {
			        // forget about it
			    }
			}
			
			return totalHours;
		}
		
		/**
		 * Per-group totals of TOTAL_TIME for the four activity codes; a total is 0 when no rows
		 * match its code in the range.
		 */
		public class activity_hours{
			public String					agent_group_name;
			public float					training_hours;
			public float					integration_hours;
			public float					production_hours;
			public float					cont_training_hours;
						
	}
}
