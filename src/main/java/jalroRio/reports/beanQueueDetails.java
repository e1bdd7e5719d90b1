/*
 * Holds one queue's call statistics as public counters and turns them into display strings: the
 * entered count, the percentage of distributed and abandoned calls, and durations as HH:MM:SS. The
 * percentage getters divide by NbEntered and pass the result to formatDecimalDouble, which rounds
 * to a fixed number of decimals and pads with zeros. buildReadableTime uses the private long
 * comparison helpers to choose its zero padding. No method computes the counters, so callers fill
 * the fields before reading the getters.
 */
package jalroRio.reports;

public class beanQueueDetails {
	
  public long NbEntered = 0;
  public long NbDistributed = 0;
  /**
   * Added to NbAbandonTimeOut and NbAbandonNoAgt to form the abandon total used by
   * getPercentNbAbandonned.
   */
  public long NbAbandonned = 0;
  public long LongestWCall = 0;
  public double ServiceFactor = 0;
  public long nAnswTh1 = 0;
  public long nAbandTh2 = 0;
  public long NbAbandonTimeOut = 0;
  public long NbAbandonNoAgt = 0;
  
  public String time = "";
  
  public boolean otherMonthYear = false;

  	
	
  public String getNbEntered() {
  	
  	return (Long.toString(NbEntered));
  	
  } // getNbEntered

  
  /**
   * Gives the share of entered calls that were distributed, rounded to two decimals, with a
   * percent sign added; with NbEntered 3 and NbDistributed 2 the ratio 66.666... becomes "66.67%".
   */
  public String getPercentNbDistributed() {
  	
  	double percent = 0;
  	
    String tmpStr = "0.00";
    
  	// This guard prevents division by zero; with no entered calls the result stays "0.00%".
  	if(NbEntered > 0) {
  		percent = (double)(NbDistributed * 100) / (double)NbEntered;
  		tmpStr = formatDecimalDouble(percent, 2);
  	}
  	
  	tmpStr = tmpStr + "%";
  	  	
  	return tmpStr;
  	
  } // getPercentNbDistributed

  
  
  public String getPercentNbAbandonned() {

  	double percent = 0;
  	long _NbAbandonned = 0;
  	
    String tmpStr = "0.00";
    
  	if(NbEntered > 0) {
  		// Abandons from all three counters count together: 200 entered with 5, 3 and 2 abandons
  		// gives a total of 10, which formats as "5.00%".
  		_NbAbandonned = NbAbandonned + NbAbandonTimeOut + NbAbandonNoAgt;
  		percent = (double)(_NbAbandonned * 100) / (double)NbEntered;
  		tmpStr = formatDecimalDouble(percent, 2);
  	}
  	
  	tmpStr = tmpStr + "%";
  	
  	return tmpStr;
  	
  } // getPercentNbAbandonned
  
  
  
  /***
   * Formats a duration in seconds as HH:MM:SS.
   */
  public String buildReadableTime(long seconds) {
  	
  	long sec = 0;
  	long min = 0;
  	long hour = 0;
  	
  	String tmp="";
  	
  	// A negative duration is shown as zero instead of being split into fields.
  	if(seconds < 0) return("00:00:00");
  	
  	// Hours are not capped, so 360000 seconds produces "100" here; the branches below cover zero
  	// hours, one-digit hours and hours of two or more digits.
  	hour = seconds/3600;

    boolean hourAbove10 = longCompare_greaterOrEqual(hour, 10);
    boolean hourBelow10 = longCompare_lessThan(hour, 10);
    boolean hourNull = longCompare_Equal(hour, 0);
    boolean hourNotNull = longCompare_greaterThan(hour, 0);
    
    if(hourBelow10 && hourNotNull) {
    	tmp = tmp + "0" + Long.toString(hour);
    } else if(hourAbove10 && hourNotNull) {
    	tmp = tmp +  Long.toString(hour);
    }
    
	if(hourNull) {
		tmp += "00";
	}  	

    tmp += ":";


    // Minutes come from what remains after the whole hours. For 3725 seconds, hour is 1 and min is
    // 2, and the seconds step leaves 5, so the result is "01:02:05".
    min = (seconds - (3600*hour)) / 60;

    boolean minuteAbove10 = longCompare_greaterOrEqual(min, 10);
    boolean minuteBelow10 = longCompare_lessThan(min, 10);
    boolean minuteNull = longCompare_Equal(min, 0);
    boolean minuteNotNull = longCompare_greaterThan(min, 0);
    
    if(minuteBelow10 && minuteNotNull) {
    	tmp = tmp + "0" + Long.toString(min);
    } else if(minuteAbove10 && minuteNotNull) {
    	tmp = tmp +  Long.toString(min);
    }

	if(minuteNull) {
		tmp += "00";
	}  
    		
    tmp += ":";


    sec = seconds - (3600*hour) - (60*min);
    
    // Seconds need no separate zero case, because "0" plus "0" already gives "00".
    boolean secondsBelow10 = longCompare_lessThan(sec, 10);
    
    if (secondsBelow10) {
   		tmp = tmp + "0" + Long.toString(sec);
   	} else {
   		tmp = tmp + Long.toString(sec);
   	}
  	
  	return tmp;

  } // buildReadableTime
  


  // Comparaisons entre deux long
  
	private boolean longCompare_Equal(long a, long b) {
		return( (a == b) ? true : false );
	}
	
	
	private boolean longCompare_greaterThan(long a, long b) {
		return( (a > b) ? true : false );
	}
	
	
	private boolean longCompare_greaterOrEqual(long a, long b) {
		return( (a >= b) ? true : false );
	}
	
	
	private boolean longCompare_lessThan(long a, long b) {
		return( (a < b) ? true : false );
	}


	/**
	 * Rounds val to the nearest value at decPart decimals by scaling with 10 to the power decPart,
	 * then pads the decimal part of Double.toString with zeros up to decPart digits. With decPart
	 * 2, the value 66.666 scales to 6666.6, rounds to 6667 and divides back to 66.67, while 50.0
	 * becomes "50.00".
	 */
	public String formatDecimalDouble(double val, int decPart) {
		
		int i = 0;
		int decLen = decPart;
		
		String tmpStr = "";
		
		// mise a la puissance
		double puiss=1;

		// mise a la puissance
		while(decPart-- > 0) {
			puiss *= 10;
		}
		
		// Round positionnant
		double dForNombre = Math.round(val * puiss) / puiss;
		
		tmpStr = Double.toString(dForNombre);

		int len = tmpStr.indexOf(".");
		
	    if(len >= 0) {						
	    	
			int len2 = tmpStr.substring(len+1).length();

			// A decimal part that is already longer than decLen is left as it is.
			if(len2 <= decLen) {
				for(i=0; i<decLen-len2; i++) {
					tmpStr = tmpStr.concat("0");
				}
			}			

	    } else {
	    	
	    	tmpStr.concat(".");
	    	
	    	for(i=0; i<decLen; i++) {
	    		tmpStr = tmpStr.concat("0");
	    	}
	    	
	    }
		
		return(tmpStr);
		
	} // formatDecimalDouble
  
  

  
  /**
   * Unlike formatDecimalDouble, this method truncates instead of rounding: with length 2, 12.345
   * is cut to "12.34" and 1.5 is padded to "1.50".
   */
  public String formatDecimalDoubleOld(double val, int length) {

    String buffValue = "";
    int indexOf = 0;
    int iDecSize = 0;
    int i;

    buffValue = Double.toString(val);

    // buffValue was built from the original value, so a negative number keeps its minus sign and
    // is padded or cut the same way.
    if(val < 0)
      val = Math.abs(val);

    if(val >= 0) {

      // Mettre les decimals a length
      indexOf = buffValue.indexOf(".");

      if(indexOf >= 0) {

        iDecSize = buffValue.substring(indexOf+1).length();

        if(iDecSize <= length) {
          for(i = 0; i < length-iDecSize; i++) {
            buffValue = buffValue.concat("0");
          }
        } else {

          // si plus de length decimals, tronquer les decimals apres length
          buffValue = buffValue.substring(0, indexOf+length+1);
        }

      } else {

        buffValue.concat(".");

        for(i = 0; i < length; i++)
          buffValue = buffValue.concat("0");
      }

    }

    return (buffValue);

  } // formatDecimalDoubleOld()


} // class beanQueueDetails
