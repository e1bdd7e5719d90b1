/*
 * Holds one conversation record for a report as public fields, most defaulting to empty strings or
 * zero, with is_encrypted and feval defaulting to "0". Records sort by agent id and then event
 * time, and buildReadableTime turns a count of seconds into an hh:mm:ss string.
 */
package jalroRio.reports;

public class beanConversationDetails implements Comparable {
    public String record_id = "";
    public String agt_id = "";
    public String callTime = "";
    public String phoneNumber = "";
    public String first_name = "";
    public String last_name = "";
    public String list_name = "";
    public String campaign = "";
    public int sale_value = 0;
    public int result_code = 0;
    public int qm_value = 0;
    public long eventTime = 0;
    public int flag = 0;
    public String path = "";
    public String file = "";
    public String filename_video = "";
    public String grp_dbid = "";
    public String enc_method = "";
    public String is_encrypted = "0";
    public String enc_server_dbid = "";
    public String rs_dbid = "";
    public String rs_tomcat_dir = "";
    public String rs_path = "";
    public String direction = "";
    public String dnis = "";
    public long video_time = 0L;
    public long audio_time = 0L;
    public String call_length = "";
    public String tracknum = "";
    public String feval = "0";

    /**
     * Orders by agt_id lexically, then by eventTime ascending, so a sort groups each agent's
     * records in time order.
     */
    public int compareTo(Object obj) {
        beanConversationDetails c = (beanConversationDetails)obj;
        try {
            if (agt_id.compareTo(c.agt_id) != 0)
                return agt_id.compareTo(c.agt_id);
            else
                return Long.valueOf(eventTime).compareTo(Long.valueOf(c.eventTime));
        } catch (Exception e) {
            // Any exception inside the try, such as a null agt_id, makes the two records equal; an
            // argument of another type still throws at the cast, which is outside the try.
            return 0;
        }
    }

    /**
     * Example: 3725 gives hours 1, minutes 2, seconds 5, so the result is "01:02:05". Negative
     * input gives "00:00:00", and 100 or more hours print all their digits.
     */
    public String buildReadableTime(long timeInSeconds) {
        String timeString = "";

        if (timeInSeconds < 0)
            return "00:00:00";

        long hours = ( timeInSeconds / 3600 );

        // Zero hours match neither branch and get "00" from the check below.
        if (hours < 10 & hours > 0) {
            timeString +="0";
            timeString += Long.toString(hours);
        } else if (hours >= 10 & hours > 0) {
            timeString += Long.toString(hours);
        }

        if (hours == 0)
            timeString += "00";

        timeString += ":";

        long minutes = (timeInSeconds - ( hours * 3600 ) ) / 60;

        if (minutes < 10 & minutes > 0) {
            timeString += "0";
            timeString += Long.toString(minutes);
        } else if (minutes >= 10 & minutes > 0) {
            timeString += Long.toString(minutes);
        }
        if (minutes == 0)
            timeString += "00";

        timeString += ":";

        // Subtracting minutes*60 leaves hours*3600 plus the seconds, and the modulo drops the
        // hours part.
        long seconds =  ( timeInSeconds - ( minutes * 60 ) ) % 3600  ;

        if (seconds < 10)
            timeString += "0";
        timeString += Long.toString(seconds);

        return timeString;
    }

}
