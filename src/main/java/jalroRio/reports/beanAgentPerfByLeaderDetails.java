/*
 * Holds one agent's raw counts and second totals, filled by the team report builder, and turns
 * them into display strings. Durations become HH:MM:SS through buildReadableTime. Ratios and
 * percentages go through formatDecimalDouble, which truncates rather than rounds. compareTo orders
 * agents by last name ignoring case, for use by Collections.sort.
 */
package jalroRio.reports;

public class beanAgentPerfByLeaderDetails implements Comparable{

    public long  NbContacts            = 0;
    public long  RContacts             = 0;
    public long  NbSales               = 0;
    public double PercentClosed         = 0;
    public double NbSalesPerHour        = 0;    
    /**
     * Seconds, as buildReadableTime and the 3600 divisor in getCallPerHour treat it.
     */
    public long  totalLoginTime        = 0;  
    public double NetConvRate           = 0;
    
    public String agentFullName         = "";
    public String agentLastName         = "";
    public String agentId               = "";
    
    public long  n_Inbound             = 0;
    public long  n_WrapUpIn            = 0;
    public long  t_WrapUpIn            = 0;
    public long  n_WrapUpOut           = 0;
    public long  t_WrapUpOut           = 0;
    public long  n_Outbound            = 0;
    public long  n_Not_Ready           = 0;
    public long  t_Not_Ready           = 0;
    public long  totalTalkTimeInbound  = 0;
    public long  totalTalkTimeOutbound  = 0;
    public double  NbCallsPerHour        = 0;
    public long TotalWaittingTime = 0;
    /**
     * Seconds of WORK activity taken from wfm_details by the report query.
     */
    public long Scheduled = 0;
    public long n_single_transfer = 0;
	public long t_single_transfer = 0;
	public long n_two_step_transfer = 0;
	public long t_two_step_transfer = 0;
	public long n_hold = 0;
	public long t_hold = 0;
	/**
	 * Adherence counts; getAdherence reports n_yes as a share of n_yes + n_no.
	 */
	public long n_yes = 0;
	public long n_no = 0;
	
	public String time = "";


    public String getTotalLoginTime () {
	     return Long.toString(totalLoginTime);   
    }

     public String getReadableTotalLoginTime () {
          return buildReadableTime (totalLoginTime);
   }
    
    public String getN_Inbound () {
         return Long.toString (n_Inbound);
    }

    /**
     * Integer division truncates to whole seconds: 125 s over 2 calls gives 62, shown as
     * "00:01:02".
     */
    public String getAvgTalktimeInboud () {
         if(n_Inbound > 0)
              return buildReadableTime (totalTalkTimeInbound/n_Inbound);
         return "00:00:00";
    }
    public String getN_Outbound () {
         return Long.toString (n_Outbound);
    }

    public String getAvgTalktimeOutboud () {
         if(n_Outbound > 0)
              return buildReadableTime (totalTalkTimeOutbound/n_Outbound);
         return "00:00:00";
    }

    /**
     * Returns zero whenever no not-ready events were counted, whatever t_Not_Ready holds.
     */
    public String getTotalNotReadyTime () {
         if(n_Not_Ready > 0)  
              return buildReadableTime (t_Not_Ready);
         return "00:00:00";
    }

    /**
     * Outbound as a percentage of inbound: 3 out and 4 in give 75.0, shown as "75.00 %".
     */
    public String getPercentOutIn () {
         double ratio = 0;
         if(n_Inbound > 0)
              ratio = (100.0*(double)n_Outbound)/(double)n_Inbound;
         return formatDecimalDouble (ratio,2)+" %";
    }
    /**
     * Also stores the result in NbCallsPerHour. Adding 0.005 before the two-decimal truncation
     * turns it into round-half-up. For example, 30 calls over 7200 s give 15.0, shown as "15.00".
     * At or below 3600 s, the raw call count is used as the rate.
     */
    public String getCallPerHour () {

           
         long total = n_Outbound+n_Inbound;
         if(totalLoginTime > 3600)
              NbCallsPerHour = (double)total/((double)totalLoginTime/3600.000);
         else 
              NbCallsPerHour = total;
         String nbCPH =formatDecimalDouble (NbCallsPerHour+0.005,2);
  
         return nbCPH;
    }

    /**
     * For example, 900 s not ready over 3600 s logged in gives "25.00%". With no login time the
     * result is "0.0%", which has only one decimal.
     */
    public String getPercentIdleTime () {
         String ratio = "0.0";
         if(totalLoginTime > 0){
              ratio = formatDecimalDouble (
                   (double)(t_Not_Ready*100)/(double)totalLoginTime,2);
         }
         return ratio+"%";
    }

    /**
     * Cuts Double.toString output to two decimals or pads a single decimal: 3.14159 gives "3.14"
     * and 2.5 gives "2.50".
     */
    public String formatNumberToStringValue (double theNb) {
         String format = "";
         format = Double.toString (theNb);

         int i = format.indexOf (".");

         if(i != -1) {
              String end_digit = format.substring (i + 1);
              if(end_digit.length () > 2) {
                   format = format.substring (0, i + 3);
              }
              else if(end_digit.length () == 1) {
                   format += "0";
              }
         }
         return format;
    }
    
    /**
     * Any exception during the comparison, such as a null last name, makes the two agents compare
     * equal.
     */
    public int compareTo(Object o1) {
        beanAgentPerfByLeaderDetails o2 = (beanAgentPerfByLeaderDetails)o1;
   
        int result = 0;
   
          try{
               result = agentLastName.toLowerCase().compareTo(((beanAgentPerfByLeaderDetails)o2).agentLastName.toLowerCase());
          }
          catch(Exception e){
               
          }
          return result;
     }
     


    /**
     * Handling time per call = (inbound talk + outbound talk + both wrap-ups + hold) / calls, in
     * whole seconds. For example, 600 s over 4 calls gives "00:02:30".
     */
    public String getAvgHandlingTime () {
         long nbTotalcall = n_Outbound+n_Inbound;
         if(nbTotalcall == 0) {
              return "00:00:00";
         }
         return buildReadableTime ((totalTalkTimeInbound+totalTalkTimeOutbound+t_WrapUpIn+t_WrapUpOut+t_hold)/nbTotalcall);
    }    


    /**
     * Averages wrap-up time over inbound and outbound wrap-ups combined.
     */
    public String getAvgWrapUpTime () {
         if(n_WrapUpIn+n_WrapUpOut > 0) {
              return buildReadableTime ((t_WrapUpIn+t_WrapUpOut)/(n_WrapUpIn+n_WrapUpOut));
         }
         return "00:00:00";
    }
    
    public String getTotalWaittingTime () {
         return buildReadableTime (TotalWaittingTime);
    }
    
    
    public String getScheduled () {

         if(Scheduled > 0){
              return buildReadableTime (Scheduled);
         }
         return "00:00:00";
    }

    /**
     * Deviation of login from schedule, not their ratio: 9000 s logged in against 7200 s scheduled
     * gives "25.00 %", and the value is negative when under schedule. The result is printed on
     * every call.
     */
    public String getPercentActualScheduledLogin () {
         // actual login / scheduled = % --- && %-100 = ecart
         double ratio = 0;
         if(Scheduled > 0){
              ratio =(double)((totalLoginTime-Scheduled)*100)/(double)Scheduled;
         }
         
         System.out.println ("ecart = "+formatDecimalDouble (ratio,2));
         return formatDecimalDouble (ratio,2)+" %";
    }
    
    
    public String getTotalTransfert () {      
         return Long.toString (n_single_transfer+n_two_step_transfer);   
    }
    
    /**
     * Average seconds per transfer over single-step and two-step transfers combined, truncated.
     */
    public String getAvgTotalTalkTransfer () {
         
         long nbTotalcall = n_single_transfer+n_two_step_transfer;
    	 if(nbTotalcall == 0) {
    	      return "00:00:00";
    	 }
    	 return buildReadableTime ((t_single_transfer+t_two_step_transfer)/nbTotalcall);
    }
    
    /**
     * Transfers of both kinds as a percentage of inbound calls. It can exceed 100 because
     * transfers are not limited to inbound calls.
     */
    public String getPercentTransferIn () {
         double ratio = 0;
         long nbTotalcall = n_single_transfer+n_two_step_transfer;
         if(n_Inbound > 0)
              ratio = (double)(nbTotalcall*100)/(double)n_Inbound;
         return formatDecimalDouble (ratio,2)+" %";
    }
    
    /**
     * For example, 3 yes and 1 no give "75.00 %"; with no counts the result is "0.00 %".
     */
    public String getAdherence () 
    {
    	double ratio = 0;
         if(n_no+n_yes > 0) {
              ratio = (100.0*(double)n_yes)/(double)(n_no+n_yes);
         }
         return formatDecimalDouble (ratio,2)+" %";
    }
    
    
    /**
     * Hours are not capped, so 100 hours yields "100:00:00". For 3725 s: 1 hour, 2 minutes and 5
     * seconds give "01:02:05". Negative input yields "00:00:00".
     */
    public String buildReadableTime (long nbSeconds) {
        String timeready = "";
    
           if(nbSeconds >= 0){
                long nbHour = (nbSeconds / 3600);
                if(nbHour < 10 & nbHour > 0) {
                     timeready += "0";
                     timeready += Long.toString (nbHour);
                }
                else if(nbHour >= 10 & nbHour > 0) {
                     timeready += Long.toString (nbHour);
                }
                if(nbHour == 0) {
                     timeready += "00";
                }
                timeready += ":";
                long nbMin = (nbSeconds - (nbHour * 3600)) / 60;
                if(nbMin < 10 & nbMin > 0) {
                     timeready += "0";
                     timeready += Long.toString (nbMin);
                }
                else if(nbMin >= 10 & nbMin > 0) {
                     timeready += Long.toString (nbMin);
                }
                if(nbMin == 0) {
                     timeready += "00";
                }
                timeready += ":";
                long nbSec = nbSeconds - (nbHour * 3600) - (nbMin * 60);
                if(nbSec < 10) {
                     timeready += "0";
                     timeready += Long.toString (nbSec);
                }
                else {
                     timeready += Long.toString (nbSec);
                }
           } else {
                timeready = "00:00:00";
           }
      
         return timeready;
    }
    
    /**
     * Percentage of login time not spent in wrap-up or not-ready. For example, 3600 s logged in
     * with 360 s of wrap-up and 540 s not ready gives 75.0, then "75.00%". The Float text is
     * truncated to two decimals, with a zero added when it has only one.
     */
    public String getProductivityRatio () {
        
         String ratio = "";
        
   
            if (totalLoginTime == 0) {
                 return "00.00%";
            } else
                 ratio = Float.toString((1-((float) t_WrapUpIn+t_WrapUpOut+t_Not_Ready)/(float)totalLoginTime)*100);
            int i = ratio.indexOf(".");
            if(ratio.length()>= i+3)
                 ratio =ratio.substring(0,i+3)+"%";
            else
                 ratio =ratio.substring(0,i+2)+"0%";
           
      
           return ratio;
     }
           
    
    /**
     * Truncates or zero-pads the decimals of Double.toString output: (12.3456, 2) gives "12.34"
     * and (7.5, 2) gives "7.50".
     */
    public String formatDecimalDouble (double aNumber, int decimalPlace) {

         	String str_number = Double.toString (aNumber);

         // The string is taken before the absolute value, so a negative input keeps its minus
         // sign, and -25.0 gives "-25.00".
         if(aNumber < 0) aNumber = Math.abs (aNumber);
         if(aNumber >= 0) {
 
                int i = str_number.indexOf (".");
                if(i >= 0) { // get the decimals here !
                     int decimalsfound = str_number.substring (i + 1).length ();
                     if(decimalsfound <= decimalPlace) {
                          for(int j = 0; j < decimalPlace - decimalsfound; j++) {
                               str_number = str_number.concat ("0");
                          }
                     }
                     else {
                          str_number = str_number.substring (0, i + decimalPlace + 1);
                     }
                }
                else {
                     str_number.concat (".");
                     for(int j = 0; j < decimalPlace; j++) {
                          str_number = str_number.concat ("0");
                     }
                }
           }
           return str_number;
    }

}
