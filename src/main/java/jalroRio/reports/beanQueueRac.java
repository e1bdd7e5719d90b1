/*
 * Holds per-half-hour queue figures: offered and handled calls, a service level value, and talk,
 * wrap-up and hold durations in seconds. Talk and wrap-up time are formatted as HH:MM:SS through
 * buildReadableTime for display.
 */
package jalroRio.reports;

public class beanQueueRac {

  public long CallsOffered = 0;
  public long CallsHandeld = 0;
  public double SVL = 0;

  public long WrapUpTime = 0;
  public long TalkTime = 0;
  public long HoldTime = 0;

  public String callDate = "";
  public String HalfHour = "";

  
  /**
   * Only talk time and wrap-up time have formatting getters; HoldTime is reachable only as its raw
   * field.
   */
  public String getTalkTime() {
  	
  	return(buildReadableTime(TalkTime));
  	
  } // getTalkTime

  
  
  public String getWrapUpTime() {
  	
  	return(buildReadableTime(WrapUpTime));
  	
  } // getWrapUpTime

  

  /***
   * Formats a duration in seconds as HH:MM:SS.
   */
  public String buildReadableTime(long seconds) {
  	
  	long sec = 0;
  	long min = 0;
  	long hour = 0;
  	
  	String tmp="";
  	
  	if(seconds < 0) return("00:00:00");
  	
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


    // seconds minus the whole minutes still equals 3600 per hour plus the leftover seconds, so
    // taking the remainder by 3600 removes the hours. For 3725 seconds, (3725 - 120) % 3600 = 5.
    sec = (seconds - (60*min)) % 3600;
    
    boolean secondsBelow10 = sec < 10;
    
    if (secondsBelow10) {
   		tmp = tmp + "0" + Long.toString(sec);
   	} else {
   		tmp = tmp + Long.toString(sec);
   	}
  	
  	return tmp;

  } // buildReadableTime


  
} // class beanQueueRac
