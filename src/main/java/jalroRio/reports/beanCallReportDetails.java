/*
 * Holds the counters and durations of one report period and formats them for display. Durations
 * are whole seconds turned into HH:MM:SS by buildReadableTime, and ratios become fixed-decimal
 * strings through formatDecimalDouble. Fields are public and written directly by the report
 * builder, while the getters derive averages and percentages from them on each call. Ordering
 * compares only timePeriod, the period's date.
 */
package jalroRio.reports;

public class beanCallReportDetails implements Comparable{
    public long totalLoginTime = 0;
    public long totalTalkTimeInbound =0;
    public long totalTalkTimeOutbound=0;
    public long totalWaitTime=0;
    public long totalWrapUpTime=0;
    public long totalHoldTime=0;
    public long totalTalkTime=0;
    public long totalNotReadyTime =0;
    public long handled=0;
    public long offered =0;
    public long queued=0;
    public long distibuted =0;
    public long abandonned=0;
	public long nAbandTh2 =0;
    public long nAnswTh1 =0;
    /**
     * beanCallReport overwrites this with values that carry no percent sign, such as "0.00" or
     * "75.00".
     */
    public String ServiceFactor ="0.00%";


    public String period_min= "";
    public String period_max= "";
    public String timePeriod = "";
    public String dateVal = "";

    public String getDate() {
        return (dateVal);
    }
    public String getTimePeriod() {
        return (timePeriod);
    }

    public String getTotalTalkTimeInbound() {
        return buildReadableTime(this.totalTalkTimeInbound) ;
    }
    public long getCallsOffered() {
        return this.offered;
    }
    public long getCallsHandled() {
        return this.handled;
    }
    public String getTotalTalkTimeOutbound() {
        return buildReadableTime(this.totalTalkTimeOutbound) ;
    }
    public String getTotalTalkTime() {
        return buildReadableTime(this.totalTalkTime) ;
    }
    public String getTotalHoldTime() {
	return buildReadableTime(this.totalHoldTime) ;
    }
    public String getTotalWaitTime() {
	return buildReadableTime(this.totalWaitTime) ;
    }
    public String getTotalWrapUpTime() {
        return buildReadableTime(this.totalWrapUpTime) ;
    }
    /**
     * Returns 00:00:00 when no calls were handled. Otherwise it divides total talk, wrap-up and
     * hold seconds by handled with integer division: 600 / 4 = 150 gives "00:02:30".
     */
    public String getAvgHandlingTime() {

        if (this.handled == 0) {
            return "00:00:00";
        }
        else {
            return buildReadableTime((this.totalTalkTime + this.totalWrapUpTime + this.totalHoldTime)/this.handled);
        }
    }
    /**
     * Same as the handling average but uses inbound talk time and divides by distibuted.
     */
    public String getAvgDistributedCalls() {
        if (this.distibuted == 0) {
            return "00:00:00";
        }
        else {
            return buildReadableTime((this.totalTalkTimeInbound + this.totalWrapUpTime + this.totalHoldTime)/this.distibuted);
        }
    }
    /**
     * Reduces to handled / offered as a percentage: offered 50 and handled 45 give nLow 0.1 and
     * "90.00%". Zero offered returns "00.00%" so nothing is divided by zero.
     */
    public String getSVL() {
        String lReturn = "";
        float nHigh=0;
        float nLow=0;
        if (this.offered == 0) {
            return "00.00%";
        }

        nHigh=1 ;
        nLow= (offered - handled) / (float) offered;
        float nHitRate = (nHigh - nLow) * 100;

        lReturn = formatDecimalDouble(nHitRate,2) + "%";
        return lReturn;
    }

    /**
     * Negative input returns 00:00:00, and hours have no upper limit, so 360000 gives "100:00:00".
     * Worked example: 3725 is 1 hour, leaving 125, which is 2 minutes and 5 seconds, giving
     * "01:02:05".
     */
    public String buildReadableTime(long seconds){
	String strTime="";

	double h=0;
	double m=0;
	double s=0;
	if (seconds <0) {
		return "00:00:00";
	}


	h = Math.floor(seconds / (60*60));
	if (h < 10 & h > 0) {
	    strTime += "0";
	    strTime += Long.toString((long)h);
	}
	else {
	    if (h >= 10 & h > 0) {
		strTime += Long.toString((long)h);
	    }
	}
	if (h==0){  strTime += "00";}

	strTime += ":";

	double divisor_for_minutes = seconds % (60*60);
	m = Math.floor(divisor_for_minutes / 60);

	if (m < 10 & m > 0) {
	    strTime += "0";
	    strTime += Long.toString((long)m);
	}
	else {
	    if (m >= 10 & m > 0) {
		strTime += Long.toString((long)m);
	    }
	}

	if (m==0) {strTime +="00";}

	strTime += ":";

	double divisor_for_seconds =  divisor_for_minutes % (60);
	// The remainder is already whole, so ceil leaves it unchanged.
	s = Math.ceil(divisor_for_seconds);

	if (s < 10) {
	    strTime += "0";
	    strTime += Long.toString((long)s);
	}
	else {
	    strTime += Long.toString((long)s);
	}

	return strTime;
    }

    /**
     * Rounds to decimal places by scaling with 10^decimal, rounding and scaling back, then pads
     * zeros on the right: 75.0 with 2 gives "75.0" and then "75.00", and 33.333 gives "33.33".
     */
    public String formatDecimalDouble(double value, int decimal){
	int factor = decimal;
	double factor_multiplier = 1;

	while(factor-- > 0){
	    factor_multiplier *=10;

	}

	String string_val = Double.toString(Math.round(value * factor_multiplier)/factor_multiplier);

	int point_loc = string_val.indexOf(".");

	if (point_loc >= 0){
	    String after_point = string_val.substring(point_loc+1);

	    int len_of_string_after_point = after_point.length();
	    if (len_of_string_after_point <= decimal){
		int num_of_zeros_needed = decimal - len_of_string_after_point;

		for (int i = 0; i < num_of_zeros_needed; i++){
		    string_val = string_val.concat("0");
		}
	    }
	}

	else{
	    string_val.concat(".");
	    for (int i = 0; i < decimal; i++){
		string_val = string_val.concat("0");
	    }

	}

	return string_val;
    }

    /**
     * Truncates instead of rounding: 12.3456 with 2 gives "12.34", and 12.5 gives "12.50"; the
     * string is taken before the sign is dropped, so a negative input keeps its minus sign.
     */
    public String formatDecimalDoubleOld(double value, int decimal){
	String new_string_value = Double.toString(value);

	if (value < 0){
	    value = Math.abs(value);
	}

	if (value >= 0){
	    int point_loc = new_string_value.indexOf(".");

	    if (point_loc >= 0){
		String after_point = new_string_value.substring(point_loc+1);

		int len_of_string_after_point = after_point.length();
		if (len_of_string_after_point <= decimal){
		    int num_of_zeros_needed = decimal - len_of_string_after_point;

		    for (int i = 0; i < num_of_zeros_needed; i++){
			new_string_value = new_string_value.concat("0");
		    }
		}
		else{
		    new_string_value = new_string_value.substring(0, point_loc +1 + decimal);
		}
	    }

	    else{
		new_string_value.concat(".");
		for (int i = 0; i < decimal; i++){
		    new_string_value = new_string_value.concat("0");
		}

	    }
	}

	return new_string_value;
    }

    /**
     * Compares the timePeriod strings, which orders yyyy-mm-dd dates chronologically; any
     * exception, such as a null timePeriod, makes the two equal.
     */
    public  int compareTo(Object a) {
	beanCallReportDetails cd = (beanCallReportDetails) a;
        int compareRet = 0;
	try {
	    compareRet = this.timePeriod.compareTo(cd.timePeriod);
	} catch (Exception e1) {
	    compareRet = 0;
	}

	return compareRet;
    }

}
