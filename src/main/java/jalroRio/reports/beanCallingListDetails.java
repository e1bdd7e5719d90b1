/*
 * Holds public counters and rates for a calling list, all starting at zero, plus two text
 * formatters: one renders a count of seconds as hh:mm:ss, the other pads or truncates the decimal
 * digits of a double.
 */
package jalroRio.reports;

public class beanCallingListDetails{

	public long NbDials = 0;// total calls
    public long NbRemainingRecords =0;
    public long NbAnswered =0;
	public long NbNoAnswer=0;
	public long NbAnswerMachine=0;
	public long NbAbandoned=0;
	public long NbSit=0;
	public double HitRate=0;
	public long NbBusy=0;
	public long NbFax=0;
	public double ServiceFactor=0;
	public String time="";

	public boolean otherMonthYear = false;


    /**
     * Each part is zero-padded to two digits, and negative input gives "00:00:00"; for example,
     * 3725 gives 1 hour, the remainder 125 gives 2 minutes and 5 seconds, so the result is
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


	// seconds / 3600 is integer division on a long, so the value is already whole before the
	// floor.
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
	 * Works on the Double.toString text, which is taken before the absolute value, so a minus sign
	 * stays; for example, 2.5 with 3 decimals gives "2.500", and 3.14159 with 2 gives "3.14" by
	 * cutting, not rounding.
	 */
	public String formatDecimalDouble(double value, int decimal){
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


}
