/*
 * Builds call-outcome summaries from a calling-list table through a DataSource that the
 * constructor looks up by JNDI. Each build method clears its own public vector and runs one
 * grouped SQL query. It turns each result row into a beanCallDetails and returns the status text
 * succes, sqlException or exception. getListName collects the table names of a campaign, and those
 * names are the kind of value the build methods take as tableAg. All methods reuse the single conn
 * field and close it before returning.
 */
package jalroRio.reports;

import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.DataSource;

public class beanCallDetailsReport {
    private
    java.sql.Connection conn;
    /**
     * Set once by the constructor's lookup and stays null if that lookup fails. In that case each
     * build method ends in its general Exception handler and returns exception.
     */
    private DataSource m_ds = null;
    public String
    firstLoginTime="";
    public String
    lastLogoutTime="";
    /**
     * Filled by buildCallDetailsReportForPeriod with one bean per time zone. m_rAllDetails is
     * filled by the remainings build with one bean per time zone and month, and m_ListName by
     * getListName. Each vector is cleared at the start of the method that fills it.
     */
    public Vector m_vAllDetails=new Vector();
    public Vector m_rAllDetails = new Vector();
      public Vector m_ListName = new Vector();

    private void jbInit() throws Exception {
    }

    /**
     * Splits the name on dots and keeps empty parts because of the -1 limit. It wraps each part in
     * backticks and doubles any backtick inside, so db.calls becomes `db`.`calls`. A null name
     * turns into the text null before quoting.
     */
    private static String quoteIdentifier(String name){
        String[] parts = String.valueOf(name).split("\\.", -1);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < parts.length; i++){
            if (i > 0){
                sb.append('.');
            }
            sb.append('`').append(parts[i].replace("`", "``")).append('`');
        }
        return sb.toString();
    }
    /**
     * Only constructs an instance, which runs the DataSource lookup.
     */
    public static void main(String args[]){

        beanCallDetailsReport hh = new beanCallDetailsReport();

    }
 /**
  * Looks up the naming environment and then the report DataSource in it. Any failure is printed
  * and leaves m_ds null instead of stopping construction, and jbInit runs after either way.
  */
 public beanCallDetailsReport(){
        try{
            InitialContext ctx = new InitialContext();

            Context envContext  = (Context) ctx.lookup("java:comp/env");

            if(envContext == null )
                throw new Exception("Boom - No Context");

            m_ds = (DataSource) envContext.lookup("jdbc/aheevaccs_report");


            if(m_ds != null)
                System.out.println("Got Context");

        }    catch(Exception e){

            e.printStackTrace();
        }


        try {
            jbInit();
        }
        
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the shared conn through DriverManager instead of the DataSource. On an SQLException
     * it only prints the trace and leaves conn unchanged.
     */
    private void openConnection(){
        try{
            conn =DriverManager.getConnection("jdbc:mysql://192.168.10.207/client_prd?user=dbuser&password=PASSWORD_PLACEHOLDER");
            System.out.println("Connection to client_prd DB successfull");

        }
        catch (SQLException e){
            e.printStackTrace();
        }
    }

    /**
     * Sums outcomes per time zone for calls between dateDebut and dateFin inclusive, storing one
     * bean per group in m_vAllDetails. The TimeZone argument only appears in the log line.
     */
    public String buildCallDetailsReportForPeriod(String tableAg,String dateDebut,String dateFin,String TimeZone){
        m_vAllDetails.clear();
        java.sql.PreparedStatement stmt = null;
        String result = "succes";
        java.sql.ResultSet rs = null;

        System.out.println("debut generation requete");

        try{
            conn =m_ds.getConnection();
            String sql ="";
            sql = sql + " SELECT time_zone,count(attempts) as total_records,";
            sql = sql + " sum(if(RECORD_STATUS = 'Updated' and RECORD_TYPE = 'Campaign CallBack' and CALL_RESULT='Answered',1,0)) as callback,";
            sql = sql + " sum(if((RECORD_STATUS = 'Ready' or RECORD_STATUS = 'Retrieved')";
            sql = sql + " and DIAL_SCHED_TIME > date_format(CURDATE(),'%Y-%m-%d'),1,0)) as callback_Sched,";
            // In MySQL a false comparison OR NULL yields NULL, which count skips, so this counts
            // only rows whose result_code is 4.
            sql = sql + " count(result_code='4' or null) as wrong_number,";
            // Codes 1, 2, 4 and 9 count as done. Codes 2 and 9 are also counted separately as not
            // satisfied, and code 3 is split into fax and sit by call_result.
            sql = sql + " sum(if(result_code in (1,2,4,9),1,0)) as records_done,";
            sql = sql + " sum(if((result_code in (2,9)),1,0)) as not_satisfied_OrRefused," ;
            sql = sql + " sum(if(result_code='3' and call_result='faxmodem',1,0)) as FAX_Modem,";
            sql = sql + " sum(if(result_code='3' and call_result='sit',1,0)) as sit";

            // A table name cannot be a bound parameter, so it is quoted into the text, while both
            // dates are bound as strings.
            sql = sql + " FROM "+quoteIdentifier(tableAg)+" WHERE call_time >= ? AND call_time <= ? GROUP BY  time_zone";
            System.out.println("\n"+sql);
            stmt = conn.prepareStatement(sql);
            stmt.setString(1, dateDebut);
            stmt.setString(2, dateFin);
            rs = stmt.executeQuery();

            System.out.println("Building reports for agent Group: "+ tableAg +" from "+ dateDebut+" to "+dateFin+"  "+TimeZone);

            // Each bean starts at zero and empty text, so the += on its fields acts as plain
            // assignment from the row.
            while(rs.next()){
                 beanCallDetails m_dbTemp = new beanCallDetails();
                 m_dbTemp.TimeZone += rs.getString("time_zone");
                 System.out.println(m_dbTemp.TimeZone);
                
                 m_dbTemp.NbCallbacksSched += rs.getInt("callback_Sched");
                 System.out.println(m_dbTemp.NbCallbacksSched);

                 m_dbTemp.NbCallbacks += rs.getInt("callback");
                  System.out.println(m_dbTemp.NbCallbacks);

                  m_dbTemp.TotalRecords += rs.getInt("total_records");
                  System.out.println(m_dbTemp.TotalRecords);

                  m_dbTemp.NbWrongNumber += rs.getInt("wrong_number");
                  System.out.println(m_dbTemp.NbWrongNumber);

                  m_dbTemp.NbNotSatisfied += rs.getInt("not_satisfied_OrRefused");
                  System.out.println(m_dbTemp.NbNotSatisfied);

                  m_dbTemp.NbFax += rs.getInt("FAX_Modem");
                  System.out.println(m_dbTemp.NbFax);

                  m_dbTemp.NbSit += rs.getInt("sit");
                  System.out.println(m_dbTemp.NbSit);

                 m_dbTemp.NbRecordDone += rs.getInt("records_done");
                 System.out.println("records_done");

                // Remaining is total minus done, fax and sit. For example, 100 records with 60
                // done, 5 fax and 3 sit leave 32.
                m_dbTemp.NbRemainingRecords = m_dbTemp.TotalRecords -   ((m_dbTemp.NbRecordDone +m_dbTemp.NbFax +m_dbTemp.NbSit ));
                System.out.println(m_dbTemp.NbRemainingRecords);

                m_vAllDetails.addElement(m_dbTemp);
                }
                rs.close();
                 stmt.close();
                 stmt = null;
                 conn.close();
                 System.out.println("\n size de mon this.m_vAllDetails -->"+this.m_vAllDetails.size());

            }catch(SQLException e){
               result = "sqlException";
               e.printStackTrace();
            }catch(Exception e){
                result = "exception";
                e.printStackTrace();
             }finally{
                 // Repeats the closes for paths where an exception skipped the ones in the try.
                 // Closing an already closed JDBC object has no effect, and errors here are
                 // dropped.
                 try{
                 if (rs != null) rs.close();
                 if (stmt != null) stmt.close();
                 if (conn != null) conn.close();
             }   catch (Exception e){}
         }
          return result;

    }
     /**
      * Groups calls from dateDebut onward by time zone, year and month into m_rAllDetails,
      * labelling each bean with its year and month.
      */
     public String buildCallDetailsReportForRemainings(String tableAg,String dateDebut,String dateFin){
    m_rAllDetails.clear();

    java.sql.PreparedStatement stmt= null;
    java.sql.ResultSet rs=null;
    String  result ="succes";
    System.out.println("debut generation requete ");
    try{
       conn = m_ds.getConnection();
       String sql = "";
       sql = sql + "SELECT UNIX_TIMESTAMP(call_time) lEventTime,time_zone,";
       sql = sql + "count(attempts) as total_records,";
       sql = sql + "count(result_code='4' or null) as wrong_number,";
       sql = sql + "sum(if(result_code in (2,9),1,0)) as not_satisfied_OrRefused,";
       sql = sql + "sum(if(result_code='3' and call_result='faxmodem',1,0)) as FAX_Modem,";
       sql = sql + "sum(if(result_code='3' and call_result='sit',1,0)) as sit,";
       sql = sql + "DATE_FORMAT(call_time,'%Y') year,";
       sql = sql + "DATE_FORMAT(call_time,'%m') month,";
       sql = sql + "DATE_FORMAT(call_time,'%d') day,";
       sql = sql + "DATE_FORMAT(call_time,'%H') hour ";
       sql = sql + "FROM "+quoteIdentifier(tableAg)+" WHERE ";
       sql = sql + "call_time >= ? ";
       sql = sql + "GROUP BY  time_zone, year, month ORDER BY lEventTime";
       stmt = conn.prepareStatement(sql);
       stmt.setString(1, dateDebut);

       rs = stmt.executeQuery();
       System.out.println("\n"+sql);

        while( rs.next()){
           beanCallDetails m_dbTemp = new beanCallDetails();
           m_dbTemp.otherMonthYear = true;

           // Joins the year, a dash and the three-letter month from monthReturn. For example,
           // month 03 becomes MAR after the year.
           m_dbTemp.timeYearly += rs.getString("year") + "-" + monthReturn(rs.getString("month")) ;
           m_dbTemp.TimeZone += rs.getString("time_zone");
           m_dbTemp.TotalRecords += rs.getInt("total_records");
           m_dbTemp.NbWrongNumber += rs.getInt("wrong_number");
           m_dbTemp.NbNotSatisfied += rs.getInt("not_satisfied_OrRefused");
           m_dbTemp.NbFax += rs.getInt("FAX_Modem");
           m_dbTemp.NbSit += rs.getInt("sit");
           // Here remaining is total minus wrong numbers, not satisfied, fax and sit. For example,
           // 100 total with 10, 20, 5 and 3 leaves 62.
           m_dbTemp.NbRemainingRecords = m_dbTemp.TotalRecords -
                                         ( (m_dbTemp.NbWrongNumber +
                                            m_dbTemp.NbNotSatisfied +
                                            m_dbTemp.NbFax +
                                            m_dbTemp.NbSit));
           System.out.println(m_dbTemp.NbRemainingRecords);
           m_rAllDetails.addElement(m_dbTemp);
           System.out.println("\n La size de mon this.m_rAllDetails -->" + this.m_rAllDetails.size());

         }
         System.out.println("\n La size de mon this.m_rAllDetails -->" + this.m_rAllDetails.size());
         rs.close();
         stmt.close();
         stmt = null;
         conn.close();
       }catch(SQLException e){
           result = "sqlException";
           e.printStackTrace();
         }catch(Exception e){
           result = "exception";
           e.printStackTrace();
         }finally{
           try{
              if (rs != null) rs.close();
              if (stmt != null) stmt.close();
              if (conn != null) conn.close();
            }catch (Exception e){}
         }



    return result;
}
    
    /**
     * Fills m_ListName with the table_name of each calling list whose campaign has the given name.
     * Errors are only printed, so the list can be empty or partly filled.
     */
    public void getListName(String m_sCampaign){
          m_ListName.clear();
          java.sql.PreparedStatement stmt = null;
          try{
            String sql ="";
            conn = m_ds.getConnection();
            sql = sql + "SELECT table_name ";
            sql = sql + "FROM cfg_calling_list C1, cfg_campaign C2 WHERE ";
            sql = sql + "C1.campaign_dbid = C2.dbid AND C2.name = ?";
            stmt = conn.prepareStatement(sql);
            stmt.setString(1, m_sCampaign);
            java.sql.ResultSet rs= stmt.executeQuery();
            System.out.println("\n"+sql);
            while(rs.next()){
                String tableName = rs.getString("table_name");
                 System.out.println(" table:  "+tableName+"\n");
                 m_ListName.add(tableName);
            }
             rs.close();
             stmt.close();
             conn.close();
          }catch (SQLException e){
            e.printStackTrace();
          }catch(Exception e){
               e.printStackTrace();
        }finally{
             try{
              if (stmt != null) stmt.close();
              if (conn != null) conn.close();
             }catch (Exception e){}
        }

     }



 /**
  * Maps a two-digit month from 01 to 12 to its three-letter English abbreviation. Any other text
  * gives an empty string.
  */
 public String monthReturn(String month){
     String monthStr ="";
          if(month.compareTo("01")==0)  { monthStr ="JAN";}
          if(month.compareTo("02")==0)  { monthStr ="FEB";}
          if(month.compareTo("03")==0)  { monthStr ="MAR";}
          if(month.compareTo("04")==0)  { monthStr ="APR";}
          if(month.compareTo("05")==0)  { monthStr ="MAY";}
          if(month.compareTo("06")==0)  { monthStr ="JUN";}
          if(month.compareTo("07")==0)  { monthStr ="JUL";}
          if(month.compareTo("08")==0)  { monthStr ="AUG";}
          if(month.compareTo("09")==0)  { monthStr ="SEP";}
          if(month.compareTo("10")==0)  { monthStr ="OCT";}
          if(month.compareTo("11")==0)  { monthStr ="NOV";}
          if(month.compareTo("12")==0)  { monthStr ="DEC";}

       return  monthStr;
    }
}
