/*
 * Holds one group's totals of agent times in seconds for a report date, and formats time values as
 * decimal hours, as HH:MM:SS, or as numbers with two decimals. compareTo orders instances by
 * reportDate, so a sorted collection of them runs by date. The formatting methods are helpers that
 * work only on the values passed to them.
 */
package jalroRio.reports;

public class beanSummaryInfos implements Comparable {
  
  public String grp_dbid = "";

  public long totLoginTime = 0;
  public long totBreakTime = 0;
  public long totLunchTime = 0;
  public long totCoachingTime = 0;
  public long totTalkTime_in = 0;
  public long totTalkTime_out = 0;
  public long totWrapTime_in = 0;
  public long totWrapTime_out = 0;
  public long totHoldTime = 0;
  public long totWaitTime = 0;
  public long totCoachSupportTime = 0;
  public long totOthers_evtTime = 0;
  public long totRRRTime = 0;	
  
  public String reportDate = "";
  


  /**
   * Only creates an instance; it has no other effect.
   */
  public static void main (String args[])
  {
    beanSummaryInfos beanSP;

    beanSP = new beanSummaryInfos();
  }

  
  
  
  
  /***
   * Orders by report date.
   */
  public int compareTo(Object o) {
    // The cast is outside the try, so an argument of another type throws ClassCastException. A
    // null argument or a null reportDate on either side is caught and reported as equal.
    beanSummaryInfos obj = (beanSummaryInfos)o;

    try {
      // Dates compare as text, so the order is chronological only when every string uses the same
      // fixed-width, largest-unit-first format.
      return(reportDate.compareTo(obj.reportDate));
    } catch (Exception e) {
    }
    return(0);
  } // compareTo


  /***
   * Converts a duration in seconds to hours with two decimals.
   */
  public String formatTimeToHour(long seconds) {

    double inHour = 0;

    if(seconds < 0) {
      return("00.00");
    }

    // Dividing by 3600.00 keeps the fraction: 5400 seconds gives 1.5, which formatDecimalDouble
    // pads to "1.50".
    inHour = seconds / 3600.00;

    return formatDecimalDouble(inHour,2);

  } // formatTimeToHour
  

  /***
   * Formats a duration in seconds as HH:MM:SS.
   */
  public String buildReadableTime(long seconds) {
    long sec = 0;
    long min = 0;
    long hour = 0;

    String tmp="";

    if(seconds < 0) {
      return("00:00:00");
    }

    hour = seconds/3600;

    boolean hourAbove10 = hour >= 10;
    boolean hourBelow10 = hour < 10;
    boolean hourNull = hour == 0;
    boolean hourNotNull = hour > 0;

    if(hourBelow10 && hourNotNull) {
      tmp = tmp + "0" + Long.toString(hour);
    } else if(hourAbove10 && hourNotNull) {
      tmp = tmp +  Long.toString(hour);
    }

    if(hourNull) {
      tmp += "00";
    }  	

    tmp += ":";

    min = (seconds - (3600*hour)) / 60;

    boolean minuteAbove10 = min >= 10;
    boolean minuteBelow10 = min < 10;
    boolean minuteNull = min == 0;
    boolean minuteNotNull = min > 0;

    if(minuteBelow10 && minuteNotNull) {
      tmp = tmp + "0" + Long.toString(min);
    } else if(minuteAbove10 && minuteNotNull) {
      tmp = tmp +  Long.toString(min);
    }

    if(minuteNull) {
      tmp += "00";
    }  

    tmp += ":";

    sec = (seconds - (60*min));

    
    // Subtracting the whole minutes and then the whole hours leaves the seconds: 3725 seconds
    // gives 3725 - 120 - 3600 = 5.
    sec = sec - (3600 * hour);
    
    boolean secondsBelow10 = sec < 10;

    if(secondsBelow10) {
      tmp = tmp + "0" + Long.toString(sec);
    } else {
      tmp = tmp + Long.toString(sec);
    }

    return tmp;
  } // buildReadableTime
  

  /***
   * Formats a number with at most two decimals, truncating extra ones.
   */
  public String formatNumberToStringValue(double value) {

    int indexOf = 0;

    String buffValue = "";
    String tmpStr = "";

    // The result is cut from Double.toString rather than rounded, so 3.14159 becomes "3.14" and
    // 2.5 becomes "2.50".
    buffValue = Double.toString(value);

    // Mettre les decimals toujours a 2
    indexOf = buffValue.indexOf(".");

    if(indexOf != -1) {

      tmpStr = buffValue.substring(indexOf+1);

      if(tmpStr.length() > 2) {
        // si plus de deux decimals, tronquer les decimals apres 2
        tmpStr = buffValue.substring(0,indexOf+3);
      } else if(tmpStr.length() == 1) {
        tmpStr = buffValue;
        tmpStr += "0";
      } else {
        tmpStr = buffValue;
      }

    } else {
      tmpStr = buffValue;
    }

    return tmpStr;
  } // formatNumberToStringValue
  

  

  
  /***
   * Pads or truncates the decimals of a number to the given length.
   */
  public String formatDecimalDouble(double val, int length) {

    String buffValue = "";
    int indexOf = 0;
    int iDecSize = 0;
    int i;

    // toPlainString avoids exponent notation. A large value such as 1.0E10 comes out as plain
    // digits with no decimal point, so it takes the branch that appends a point and zeros.
    buffValue = java.math.BigDecimal.valueOf(val).toPlainString();

    if(val < 0)
      val = Math.abs(val);

    if(val >= 0) {

      // Mettre les decimals a length
      indexOf = buffValue.indexOf(".");

      if(indexOf >= 0) {

        iDecSize = buffValue.substring(indexOf+1).length();

        // A shorter decimal part is padded with zeros and a longer one is truncated, never
        // rounded: with length 2, 1.239 gives "1.23".
        if(iDecSize <= length) {
          for(i = 0; i < length-iDecSize; i++) {
            buffValue = buffValue.concat("0");
          }
        } else {
          // si plus de length decimals, tronquer les decimals apres length
          buffValue = buffValue.substring(0, indexOf+length+1);
        }

      } else {

        buffValue = buffValue.concat(".");

        for(i = 0; i < length; i++)
          buffValue = buffValue.concat("0");
      }

    }

    return (buffValue);

  } // formatDecimalDouble

  
} // beanSummaryInfos
