/*
 * Records agent sales into datamart_agent_sales from a calling-list table whose name is supplied
 * at run time. The constructor looks up a JDBC DataSource through JNDI. updateSalesReport takes a
 * connection from it, checks the list name against the database catalog through isListTable, reads
 * the agent and call outcome for a phone number, classifies the outcome, and inserts a row unless
 * a sale is already stored for that list and number. Errors are printed rather than thrown, so
 * callers get no signal of failure.
 */
package jalroRio.reports;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.DataSource;

public class beanSalesUpdate {

  /**
   * Stays null if the JNDI lookup fails; updateSalesReport then fails at getConnection and ends in
   * its catch block.
   */
  private DataSource m_ds = null;
  /**
   * Each call to updateSalesReport opens a fresh connection into this field, so its catch block
   * can close it.
   */
  private Connection conn;

  public String firstLoginTime = "";
  public String lastLogoutTime = "";

  public Vector m_vAllDetails = new Vector();

  public Vector m_ListName = new Vector();

  
  public beanSalesUpdate() {

    try {

      InitialContext ctx = new InitialContext();
 		  Context env = (Context) ctx.lookup("java:comp/env");

			if (env == null ) {
	 			throw new Exception("Boom - No Context");
      }
	   
			m_ds = (DataSource) env.lookup("jdbc/aheevaccs");

			if (m_ds == null ) {
	  	System.out.println("BOOOM ....Data source");
      }

    } catch (Exception e) {
      e.printStackTrace();
    }

  } // beanSalesUpdate
  
  
  /**
   * Runs one update with sample values; it works only where a JNDI environment supplying the data
   * source is available.
   */
  public static void main(String args[]) {
    beanSalesUpdate beanUpdSales;

    beanUpdSales = new beanSalesUpdate();

		
	  beanUpdSales.updateSalesReport("sample_campaign_list","15550100000");

  } // main

  
  /***
  * Records a sale in datamart_agent_sales for the given list and phone number,
  * unless a sale is already recorded for them.
  */
  public void updateSalesReport(String listName, String phoneNumber) {

    int numSale=0;
    String pbxCallTime="";
    PreparedStatement stmt=null;
    String pbxAgentDbid="";
    String pbxAgentGroupDbid="";
    String pbxResultCode="";
    String pbxRefusalReasonCode="";
    String pbxCampaignName="";
    String strNbSale = "-1";

      try {    	
      
        conn = m_ds.getConnection();

        // The table name is concatenated into the SQL text because it cannot be a bind parameter,
        // so it is checked against the existing tables before any query is built.
        if (!isListTable(conn, listName)) {
          throw new SQLException("Unknown list table: " + listName);
        }
				
        String qstr = "SELECT agent_id, call_time, dbid, agent_group_dbid,result_code,"+
            "refusal_reason_code, campaign_name FROM "+listName;
			
        qstr += ", cfg_person WHERE ";
				
        qstr += listName + ".PHONE_NUMBER = ? ";
            
        // The join keeps only rows whose AGENT_ID matches a cfg_person LOGIN_ID.
        qstr += " AND " +listName + ".AGENT_ID = cfg_person.LOGIN_ID ";
				
	      stmt = conn.prepareStatement(qstr);
        stmt.setString(1, phoneNumber);
        ResultSet rs = stmt.executeQuery();
        System.out.println("beanSaleUpdate: SQLCMD="+qstr); 

        // Only the first matching row is used; if no row matches, nothing is inserted.
        if(rs.next()) {

					pbxCallTime = rs.getString("call_time");
					pbxAgentDbid = rs.getString("dbid");
					pbxAgentGroupDbid = rs.getString("agent_group_dbid");					
					pbxCampaignName = rs.getString("campaign_name");
					pbxResultCode = rs.getString("result_code");
					pbxRefusalReasonCode = rs.getString("refusal_reason_code");
					
					// Result code "1" marks a sale, and code "2" with one of the listed refusal
					// reasons marks "0"; any other outcome leaves strNbSale at "-1". A null
					// result_code makes compareTo throw, which ends in the catch block with
					// nothing inserted.
					if( pbxResultCode.compareTo("1") == 0 )	{
						strNbSale = "1";
					}	else if( pbxResultCode.compareTo("2") == 0 &&
						((pbxRefusalReasonCode.compareTo("1") == 0) ||
							(pbxRefusalReasonCode.compareTo("2") == 0) ||
							(pbxRefusalReasonCode.compareTo("3") == 0) ||
							(pbxRefusalReasonCode.compareTo("4") == 0) ||
							(pbxRefusalReasonCode.compareTo("5") == 0) ||
							(pbxRefusalReasonCode.compareTo("7") == 0) ||
							(pbxRefusalReasonCode.compareTo("12") == 0) )	) {
						System.out.println("No sales opportunity");		
						strNbSale = "0";
					}
					
					// The duplicate count runs only for sales. For "0" and "-1", numSale stays 0,
					// so those outcomes are inserted every time.
					if( strNbSale.compareTo("1") == 0 ) {

	          String qry = "SELECT count(*) numSale FROM datamart_agent_sales ";
			 	    
            qry += "  WHERE  LIST_NAME = ?";
            
            qry += " AND  PHONE_NUMBER = ? ";
					   
	    	    qry += " AND result_code = '1'";

						PreparedStatement stmt1 = conn.prepareStatement(qry);
						stmt1.setString(1, listName);
						stmt1.setString(2, phoneNumber);
						ResultSet rs1 = stmt1.executeQuery();
						
						if ( rs1.next() ) {            	
	    		    numSale = rs1.getInt("numSale");							
	        }
	        rs1.close();
	        stmt1.close();
	      }

        // NUMBER_OF_SALES receives strNbSale as text, so it holds "1", "0" or "-1".
        if( numSale == 0 ) {					
	   		  String qry = "INSERT INTO datamart_agent_sales ( EVENT_TIME , AGENT_DBID, "+
					"GROUP_DBID, LIST_NAME, CAMPAIGN_NAME,PHONE_NUMBER,NUMBER_OF_SALES,"+
					"RESULT_CODE) VALUES (?, ?, ?, ?, ?, ?, ?, ? )";	
					System.out.println("\n " + qry);
					PreparedStatement stmt2 = conn.prepareStatement(qry);
					stmt2.setString(1, pbxCallTime);
					stmt2.setString(2, pbxAgentDbid);
					stmt2.setString(3, pbxAgentGroupDbid);
					stmt2.setString(4, listName);
					stmt2.setString(5, pbxCampaignName);
					stmt2.setString(6, phoneNumber);
					stmt2.setString(7, strNbSale);
					stmt2.setString(8, pbxResultCode);
	    		stmt2.executeUpdate();
	    		stmt2.close();
						
			    System.out.println("beanSaleUpdate: SQLCMD="+qry);	
				} else {
					System.out.println("\n IMPOSSIBLE D'ENREGISTRER LA VENTE. " +
										 "Une vente existe deja dans datamart_agent_sales avec " +										 
										 "(listname, phone_number, result_code) = ( " + 
										 listName + "," + phoneNumber + "," +
										 pbxResultCode + ")" );
				}						
							
			}	
      
      rs.close();		
			
      stmt.close();
      conn.close();

    } catch (Exception e) {
      // On failure this closes the statement and connection and ignores any error from closing
      // them.
      try {
        if (stmt != null) stmt.close();
        conn.close();
      } catch(Exception e1) {
      }
      e.printStackTrace();
    }		

  } // updateSalesReport


  /**
   * Returns true when listName matches, ignoring case, the name of any table or view reported by
   * the connection's metadata. A null or empty name returns false without querying. The metadata
   * result set is closed in finally, even when a match returns early.
   */
  private static boolean isListTable(Connection conn, String listName) throws SQLException {
    if (listName == null || listName.length() == 0) {
      return false;
    }
    DatabaseMetaData md = conn.getMetaData();
    ResultSet tables = md.getTables(null, null, "%", new String[] {"TABLE", "VIEW"});
    try {
      while (tables.next()) {
        if (listName.equalsIgnoreCase(tables.getString("TABLE_NAME"))) {
          return true;
        }
      }
    } finally {
      tables.close();
    }
    return false;
  }

} // class beanSalesUpdate
