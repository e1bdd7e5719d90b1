package jalroRio.reports;

/**
 * Holds one agent's identity, login time and call-outcome figures for a campaign as public mutable
 * fields, with string helpers that render these values for a report. Instances sort by last name
 * without regard to case, so collections of them can be ordered with the standard sort routines.
 * Login time is kept as raw seconds and is only turned into an HH:MM:SS string when read through
 * its getter.
 */
public class beanAgentPerformanceDetails  implements Comparable{
	
	public String campaignName = "";
	
    public String agentId = "";
    public String agentFullName = "";
    public String agentLastName = "";
    public String agentFirstName = "";
    /**
     * Counted in seconds, because the getter passes it straight to buildReadableTime.
     */
    public long totalLoginTime = 0;

	public long NbContacts = 0;
	public long NbSales = 0;
	public long NbCallBacks = 0;
	public double NetConvRate = 0;
	public long RContacts = 0;
	public long NbNoSales = 0;
	public long totalContacts = 0;
	public long refuseNotSatisfied = 0;
	
	
	
	public String getTotalLoginTime() {
		return buildReadableTime(this.totalLoginTime);
	}
	
	
	/**
	 * Truncates rather than rounds to two decimals, so 3.14159 gives "3.14" and 2.5 gives "2.50";
	 * NaN and Infinity contain no point and come back unchanged.
	 */
	public String formatNumberToStringValue (double number) {
		try {
			String NumberInString = Double.toString(number);
			int position = NumberInString.indexOf(".");
			if (position == -1) {
				return NumberInString;
			}
			String afterTheComma = NumberInString.substring(position + 1);
			
			if (afterTheComma.length() > 2) {
				return NumberInString.substring(0, position + 3);
			} else if (afterTheComma.length() ==1) {
				return NumberInString + "0";			
			} else {
				return NumberInString;	
			}
			
		} catch (Exception e) {
			return "0.00";
		}
	}
	
	

	public int compareTo(Object arg0) {
		beanAgentPerformanceDetails agent = (beanAgentPerformanceDetails)arg0;
		try {
			// Case-insensitive comparison of last names; a null last name on either side throws
			// inside the try, so that pair counts as equal.
			return this.agentLastName.toLowerCase().compareTo(agent.agentLastName.toLowerCase());
		} catch (Exception e) {
			return 0;
		}
	}

    /**
     * Splits seconds into hours, minutes and seconds and zero-pads each to two digits, e.g. 3725
     * gives 1 hour, 125 left, 2 minutes, 5 seconds, "01:02:05". Hours have no upper limit, so
     * 360000 seconds gives "100:00:00".
     */
    public String buildReadableTime(long lSeconds) {
        String sRes = "";
        if(lSeconds < 0) {
            return "00:00:00";
        }
        long lHours = lSeconds / 3600;

        if(lHours < 10 & lHours > 0) {
            sRes += "0" + Long.toString(lHours);
        } else if(lHours >= 10 & lHours > 0) {
            sRes += Long.toString(lHours);
        }
        if(lHours == 0) {
            sRes += "00";
        }
        sRes += ":";

        lSeconds -= lHours * 3600;

        long lMinutes = lSeconds / 60;
        if(lMinutes < 10 & lMinutes > 0) {
            sRes += "0" + Long.toString(lMinutes);
        } else if(lMinutes >= 10 & lMinutes > 0) {
            sRes += Long.toString(lMinutes);
        }
        if(lMinutes == 0) {
            sRes += "00";
        }
        sRes += ":";

        lSeconds -= lMinutes * 60;
        lSeconds %= 3600;

        if(lSeconds < 10) {
            sRes += "0" + Long.toString(lSeconds);
        } else {
            sRes += Long.toString(lSeconds);
        }
        return sRes;
    }      
    
    /**
     * Rounds half up with Math.round after scaling by ten to the power of decimals, then pads
     * zeros on the right, e.g. 1.256 with 2 scales to 125.6, rounds to 126 and yields "1.26".
     */
    public String formatDecimalDouble(double inval, int decimals) {
    		int orig_decimals = decimals;
    		double precision = 1;
    		
    		while (decimals-- > 0) {
    			precision = precision * 10;
    		}
    		inval = Math.round((inval * precision)) / precision;
    		String s_outval = Double.toString(inval);
    		
    		int decimal_point = s_outval.indexOf(".");
    		if (decimal_point >= 0) {
    			
    			int nb_decimals = s_outval.substring(decimal_point + 1).length();
    			
    			if (nb_decimals <= orig_decimals) {
    				for (int i=0; i < (orig_decimals - nb_decimals); i++) {
    					s_outval = s_outval.concat("0");
    				}
    			}
    			
    		} else {
    			s_outval.concat(".");
        		for (int i=0; i < orig_decimals; i++) {
        			s_outval = s_outval.concat("0");
        		}
    			
    		}
    		
    		return s_outval;
    		
    }
    
    /**
     * Cuts the text form of the value at the requested number of decimals without rounding, or
     * pads it with zeros, e.g. 3.14159 with 2 gives "3.14".
     */
    public String formatDecimalDoubleOld(double inval, int decimals) {
        String sRes = Double.toString(inval);
        if (inval < 0) {
        	inval = Math.abs(inval);
        }
        if (inval >= 0) {
            int position = sRes.indexOf(".");
            if (position >= 0) {
                String afterTheComma = sRes.substring(position + 1);
                if (afterTheComma.length() <= decimals) {
                    for (int i = 0; i < (decimals - afterTheComma.length()); i++) {
                        sRes = sRes.concat("0");
                    }
                } else {
                    sRes = sRes.substring(0, position + decimals + 1);
                }
            } else {
                sRes.concat(".");
                for (int i = 0; i < decimals; i++) {
                    sRes = sRes.concat("0");
                }
            }
        }
        return sRes;
    }    
	
}
