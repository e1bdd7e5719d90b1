/*
 * Holds one agent's call-centre totals, with durations in seconds and event counts, in public
 * fields that callers set directly, and turns them into report strings on demand. Each getter
 * derives a ratio, average or percentage from those fields and formats it, either as HH:MM:SS
 * through buildReadableTime or as a fixed number of truncated decimals through
 * formatDecimalDouble. Instances sort by last name, ignoring case, through compareTo.
 * getCallPerHour also writes its result into NbCallsPerHour, so that field holds whatever the last
 * call computed.
 */
package jalroRio.reports;

public class beanAgentDetails implements  Comparable{
    public String agentFullName = "";
    public String agentLastName = "";

    /**
     * Scheduled is the planned login time in seconds; getScheduled and
     * getPercentActualScheduledLogin compare it with totalLoginTime.
     */
    public long Scheduled = 0;  //secondes
    public long totalLoginTime = 0; //secondes
    public long totalNotReadyTime = 0; //secondes
    public long totalTalkTimeInbound = 0; //secondes
    public long totalTalkTimeOutbound = 0; //secondes
    public long totalWaitTime = 0; //secondes
    public long totalWrapUpTime = 0; //secondes
    public long totalWrapUpInTime = 0; //secondes
    public long totalWrapUpOutTime = 0; //secondes
    public long totalHoldTime = 0; //secondes
    public long totalSingleTransfer = 0; //secondes
    public long totalTwoStepTranfer = 0; //secondes

    /**
     * These counts divide the matching totals in the average getters; a zero count makes those
     * getters return the undivided total instead.
     */
    public int  n_login             = 0;// nombre de fois que l'agent s'est connecté
    public int n_NotReady           = 0;
    public int n_Inbound            = 0;
    public int n_Outbound           = 0;
    public int n_Wait              = 0;
    public int n_Wrap_up_in           = 0;
    public int n_Wrap_up_out           = 0;
    public int n_hold             = 0;
    public int n_single_transfer      = 0;
    public int n_two_step_transfer    = 0;

    public int n_yes = 0;
    public int n_no = 0;

    public long non_prod_wrap = 0;
    public long non_prod_nrr = 0;

    /**
     * Overwritten by each getCallPerHour call rather than set by the caller.
     */
    public double NbCallsPerHour = 0;

    public String datatype = "";
    public String time = "";
    public String datehour="";

    // ---------------------- methode usuelles
    public String getProductivityRatio(){
     float  productivityRatio_float = 0;

     // Without login time or any talk time the ratio is not computed and the fixed string "00.00%"
     // is returned.
     if(totalLoginTime!= 0 && totalTalkTimeInbound+totalTalkTimeOutbound!=0)
     {
        // Example: login 3600, wrap-up 600, not-ready 900 gives (1 - 1500/3600) * 100 = 58.33...;
        // the float is widened to double before formatting and truncated to "58.33%".
        productivityRatio_float=(1 - ((float)totalWrapUpTime+(float)totalNotReadyTime)/(float)totalLoginTime)*100;
        // Wrap-up plus not-ready can exceed login time, which makes the value negative, so it is
        // clamped to the 0 to 100 range.
        if (productivityRatio_float < 0)
          {
            productivityRatio_float = 0;
          }

        else if (productivityRatio_float > 100)
           {
             productivityRatio_float = 100;
           }
        return formatDecimalDouble(productivityRatio_float,2)+"%";
      }

      return "00.00%";
    }

    public String getTotalLoginTime(){
    return buildReadableTime(totalLoginTime);

    }

    public String getTotalTalkTimeInbound(){


    return buildReadableTime(totalTalkTimeInbound);
    }

    public String getTotalTalkTimeOutbound(){
    return buildReadableTime(totalTalkTimeOutbound);
    }

    public String getTotalHoldTime(){
    return buildReadableTime(totalHoldTime);
    }

    public String getTotalWaitTime(){
    return buildReadableTime(totalWaitTime);
    }

    public String getTotalNotReadyTime(){
    return buildReadableTime(totalNotReadyTime);
    }

    public String getTotalWrapUpTime(){
    return buildReadableTime(totalWrapUpTime);
    }

    public String getAvgTalkTimeInbound(){

       // A zero count returns the total itself, which avoids dividing by zero.
       if(n_Inbound==0){
      return buildReadableTime(totalTalkTimeInbound);
    }

    return buildReadableTime(totalTalkTimeInbound/n_Inbound);
    }

    public String getAvgTalkTimeOutbound(){
     if(n_Outbound==0){
      return buildReadableTime(totalTalkTimeOutbound);
    }
        return buildReadableTime(totalTalkTimeOutbound/n_Outbound);
     }

    public String getAvgHandlingTime(){
     int n;
     n = n_Outbound+n_Inbound;
     if(n==0){

      // With no calls the summed handle time is shown undivided.
      return buildReadableTime(totalTalkTimeInbound+totalTalkTimeOutbound+totalWrapUpTime+totalHoldTime);
     }
     else{
      // Integer division truncates; example: 1000 + 200 + 300 + 100 = 1600 seconds over 3 calls
      // gives 533, shown as "00:08:53".
      return buildReadableTime((totalTalkTimeInbound+totalTalkTimeOutbound+totalWrapUpTime+totalHoldTime)/n);
     }
     }

    public String getAgentBusyFactor(){
        String agentBusyFactor = "";
        String agentBusyFactor_temp = "";
        int index1 = 0;
        float  agentBusyFactor_float = 0;

        if (totalLoginTime==0)
           {return "0.00%";}
        else
           agentBusyFactor_float = ((float)totalTalkTimeOutbound+(float)totalTalkTimeInbound+(float)totalWrapUpTime)/(float)totalLoginTime*100;

        // Truncates to two decimals by cutting the string after the point instead of rounding;
        // example: 33.333332 gives "33.33%", while "45.5" has only one decimal digit, so it
        // becomes "45.50%".
        agentBusyFactor_temp = Float.toString(agentBusyFactor_float);
        index1 = agentBusyFactor_temp.indexOf(".");
           if (agentBusyFactor_temp.length()>=(index1+4))
              {
                agentBusyFactor = agentBusyFactor_temp.substring(0,index1+3)+"%";
                return agentBusyFactor;
              }
           else
               agentBusyFactor = agentBusyFactor_temp.substring(0,index1+2)+"0%";

        return agentBusyFactor;
      }
    
   public String buildReadableTime(long time2) {

        String readableTime = "";
        long hour = 0;
        long minute = 0;
        long second = 0;

        // Negative durations show as zero instead of producing negative parts.
        if (time2 < 0) {
            return "00:00:00";
        }

        // Hours are not capped, so 100 hours or more print with three or more digits.
        hour = time2 / 3600;

        if (hour < 10 & hour > 0) {
            readableTime = readableTime + "0";
            readableTime = readableTime + Long.toString(hour);
        }
        else if (hour >= 10 & hour > 0) {
            readableTime = readableTime + Long.toString(hour);
        }

        if (hour==0)
            readableTime = readableTime + "00";

        readableTime = readableTime + ":";

        // Example: 3725 seconds gives hour 1, minute (3725 - 3600) / 60 = 2 and second 5, which
        // builds "01:02:05".
        minute = (time2 - (hour * 3600)) / 60;

        if (minute < 10 & minute > 0) {
            readableTime = readableTime + "0";
            readableTime = readableTime + Long.toString(minute);
        }
        else if (minute >= 10 & minute > 0) {
            readableTime = readableTime + Long.toString(minute);
           }

        if (minute==0)
            readableTime = readableTime + "00";

        readableTime = readableTime + ":";

        second = time2 - (hour * 3600) - (minute * 60);

        if (second < 10) {
            readableTime = readableTime + "0";
            readableTime = readableTime + Long.toString(second);
        } else
            readableTime = readableTime + Long.toString(second);

        return readableTime;
    }

    public String formatDecimalDouble(double decimal, int precision) {
        String decimal_str;
        int index;
        // toPlainString avoids exponent notation; NaN or an infinite value makes
        // BigDecimal.valueOf throw NumberFormatException.
        decimal_str = java.math.BigDecimal.valueOf(decimal).toPlainString();

        // Only the number is made positive, not decimal_str, so a negative value keeps its minus
        // sign in the result.
        if (decimal < 0)
          {
            decimal = Math.abs(decimal);
          }
        if (decimal >=0)
          {
            index = decimal_str.indexOf(".");
            // Extra digits are cut off, not rounded: 58.3369 at precision 2 gives "58.33", and
            // 12.5 is padded to "12.50".
            if (index >= 0)
               {
                int n = decimal_str.substring(index+1).length();
                if (n<=precision)
                  {
                   for (int i = 0; i < (precision - n); i++)
                   decimal_str = decimal_str.concat("0");
                  }
                else
                  {
                   decimal_str = decimal_str.substring(0,index+1+precision);
                  }
              }
            else
               {
               // Reached when the plain string has no point, for example a very large whole
               // number; the point and the zeros are added.
               decimal_str = decimal_str.concat(".");
               for (int i = 0; i < precision; i++)
               decimal_str = decimal_str.concat("0");
               }
          }
        return decimal_str;
    }


    public String getN_Inbound() {

     return Long.toString(n_Inbound);
    }

    /**
     * Matches getAvgTalkTimeInbound for non-negative counts; a negative count is divided there but
     * returns the total here.
     */
    public String getAvgTalktimeInboud(){

       if(n_Inbound>0){
      return buildReadableTime(totalTalkTimeInbound/n_Inbound);
    }

    return buildReadableTime(totalTalkTimeInbound);
    }

     public String getN_Outbound() {

      return Long.toString(n_Outbound);
    }

    public String getAvgTalktimeOutboud(){

       if(n_Outbound>0){
      return buildReadableTime(totalTalkTimeOutbound/n_Outbound);
    }

    return buildReadableTime(totalTalkTimeOutbound);
    }

  public String getPercentOutIn(){

      double percent_outInbount = 0.0;

     if (n_Inbound>0)
       {
         // Outbound calls as a percentage of inbound calls; example: 3 out and 4 in gives "75.00
         // %", and it stays 0 when there are no inbound calls.
         percent_outInbount = (n_Outbound*100.0)/n_Inbound;
       }

     return formatDecimalDouble(percent_outInbount,2)+" %";
    }

  public String getCallPerHour(){

      long n = 0;

      n = n_Outbound + n_Inbound;

      // At one hour of login or less the raw call count is reported instead of being scaled;
      // example: 10 calls over 7200 seconds gives 5.0.
      if (totalLoginTime > 3600)
        {
         NbCallsPerHour = (n)/((double)totalLoginTime/3600);
       }
      else
       {
        NbCallsPerHour = n;
       }

      // Adding 0.005 before truncating rounds half up to two decimals: 3.456 becomes 3.461 and
      // prints as "3.46".
      return formatDecimalDouble(NbCallsPerHour + 0.005,2);
    }

   public String getPercentIdleTime(){

       double percentIdleTime_double = 0;
       String percentIdleTime ="0.0";

       if(totalLoginTime>0)
          {
            // Only not-ready time counts as idle; the multiplication by 100 is done in long
            // arithmetic before the cast.
            percentIdleTime_double =(double)(100*totalNotReadyTime)/totalLoginTime;
            percentIdleTime = formatDecimalDouble(percentIdleTime_double,2);
          }
       else
           percentIdleTime="0.0";
    return percentIdleTime+"%";
    }

  /**
   * Pads a single decimal to two and cuts longer fractions without rounding: 2.5 gives "2.50" and
   * 2.345 gives "2.34".
   */
  public String formatNumberToStringValue(double myDouble){
         String numberToString = "";
         String myDouble_temp = "";
         int test = -1;
         int index = 0;

      myDouble_temp = Double.toString(myDouble);
      test  = myDouble_temp.indexOf(".");
      if (test!=-1)
         {
           index = myDouble_temp.indexOf(".");
           myDouble_temp = myDouble_temp.substring(index+1);
           if (myDouble_temp.length()>2)
              {
               numberToString = Double.toString(myDouble);
               index = numberToString.indexOf(".");
               numberToString = numberToString.substring(0,index+3);
              }
            else if (myDouble_temp.length()==1)
               {
                numberToString = Double.toString(myDouble);
                numberToString = numberToString + "0";
               }
               else   numberToString = Double.toString(myDouble);

         }
      else
          numberToString = Double.toString(myDouble);

      return numberToString;
  }

    public int compareTo(Object obj) {
      // The cast sits outside the try, so an argument of another type throws ClassCastException.
      beanAgentDetails e = (beanAgentDetails) obj;

      try
        {
           // A null last name on either side throws NullPointerException, which is caught so that
           // the two beans compare as equal.
           return this.agentLastName.toLowerCase().compareTo(e.agentLastName.toLowerCase());
        }
        catch (Exception exception)
        {
         return 0;
        }
      }

    public String getAvgWrapUpTime()
    {
     // Uses the separate inbound and outbound wrap-up totals, not totalWrapUpTime.
     if (n_Wrap_up_in + n_Wrap_up_out > 0)
     {
       return buildReadableTime((totalWrapUpInTime + totalWrapUpOutTime) / (n_Wrap_up_in + n_Wrap_up_out));
     }
     else
     {
       return buildReadableTime(totalWrapUpInTime + totalWrapUpOutTime);
     }
    }

    public String getScheduled() {
      if (Scheduled > 0)
      {
        return buildReadableTime(Scheduled);
      }
      else
      {
        return "00:00:00";
      }
    }

    public String getPercentActualScheduledLogin() {
      double percent_actual_scheduled_login = 0.0;
      if (Scheduled > 0)
      {
        // Deviation of actual login from the schedule; example: scheduled 28800, login 27000 gives
        // -6.25, shown as "-6.25 %".
        percent_actual_scheduled_login = (double)((totalLoginTime - Scheduled) * 100) / Scheduled;
      }
      // Prints the deviation to standard output on every call.
      System.out.println("ecart = "+formatDecimalDouble(percent_actual_scheduled_login,2));
      return formatDecimalDouble(percent_actual_scheduled_login, 2) + " %";
    }

    public String getTotalTransfert() {
      // The int sum is widened to long only for printing.
      return Long.toString(n_single_transfer + n_two_step_transfer);
    }

    public String getAvgTotalTalkTransfer() {
      long nb_transfert = 0;
      nb_transfert = n_single_transfer + n_two_step_transfer;
      if (nb_transfert == 0) {
        return buildReadableTime(totalSingleTransfer + totalTwoStepTranfer);
      } else {
        return buildReadableTime((totalSingleTransfer + totalTwoStepTranfer) /
                                 nb_transfert);
      }
    }

    public String getPercentTransferIn() {
      double percent_transfert = 0.0;
      long nb_transfert = 0;
      nb_transfert = n_single_transfer + n_two_step_transfer;
      // Transfers as a percentage of inbound calls; this can exceed 100 when transfers outnumber
      // inbound calls.
      if (n_Inbound > 0) {
        percent_transfert = (double) (nb_transfert * 100) / n_Inbound;
      }
      return formatDecimalDouble(percent_transfert, 2) + " %";
    }
    
    public String getAdherence() 
    {
       double adherence = 0.0;
       if ((n_no + n_yes) > 0)
       {
       // Share of yes answers; example: 9 yes and 1 no gives "90.00 %", and with no answers it
       // stays "0.00 %".
       adherence = (n_yes * 100.0)/(n_no + n_yes);
       }
      return  formatDecimalDouble(adherence, 2) + " %";
    }
}
