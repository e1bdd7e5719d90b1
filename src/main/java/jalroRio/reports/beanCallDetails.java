/*
 * Holds one row of call-outcome counters for a time zone, or for a time zone and month, as public
 * fields that the report builder fills from query results. It also offers two text formatters:
 * seconds to an HH:MM:SS string, and a double cut to a fixed number of decimal digits.
 */
package jalroRio.reports;

public class beanCallDetails {
    public long TotalRecords=0;
    public long NbRemainingRecords=0;
    public long NbCallbacks=0;
    public long NbWrongNumber=0;
    public long NbNotSatisfied=0;
    public String TimeZone="";
    public String TimeZoneRe="";
    public long NbCallbacksSched=0;
    public long NbRecordDone=0;
    public long NbAnswered=0;
    public long NbNoAnswer=0;
    public long NbAnswerMachine=0;
    public long NbAbandoned=0;
    public long NbSit=0;
    public long NbBusy=0;
    public long NbFax=0;
    public long NbDials=0;
    public double HitRate=0;
    public double ServiceFactor=0;
    public String time = "";
    public String timeYearly ="";
    /**
     * Set true only for rows built from the month-grouped query, whose year and month label goes
     * into timeYearly.
     */
    public boolean otherMonthYear=false;

    public beanCallDetails() {
    }

    /**
     * Splits the seconds into hours, minutes and seconds by integer division and pads each to two
     * digits. For example, 3725 gives 01:02:05. Values of 100 hours or more give three hour
     * digits, and any negative input gives 00:00:00.
     */
    public String buildReadableTime(long seconds){
        String ret = "";
        if (seconds<0){
            return "00:00:00";
        }
        long buff=  seconds/3600;
        if(buff<10 & buff>0){
            ret +="0";
            ret +=Long.toString(buff);
        }
        else if(buff>=10 & buff>0){
            ret +=Long.toString(buff);
        }
        if(buff==0){
            ret +="00"  ;
        }
        ret +=":";
        buff=(seconds-buff*3600)/60;
        if(buff<10 & buff>0){
            ret +="0";
            ret +=Long.toString(buff);
        }
        else if(buff>=10 & buff>0){
            ret +=Long.toString(buff);
        }
        if(buff==0){
            ret +="00"  ;
        }
        ret +=":";
        buff=seconds-3600*(seconds/3600)-60*((seconds-3600*(seconds/3600))/60);
        if(buff<10){
            ret =ret+"0"+Long.toString(buff);
        }
        else{
            ret =ret+Long.toString(buff);
        }
        return ret;
    }

    /**
     * Works on the text from Double.toString, padding with zeros or cutting extra digits without
     * rounding. With precision 2, 3.14159 gives 3.14; with precision 3, 2.5 gives 2.500. A minus
     * sign stays because the text is built before the absolute value is taken.
     */
    public String formatDecimalDouble(double dbl, int precision){
        String str = Double.toString(dbl);
        if (dbl< 0){
            dbl = Math.abs(dbl);
        }
        if (dbl >= 0){
            int i = str.indexOf(".");
            if (i >= 0){
                String str2 = str.substring( i+1);
                int l = str2.length();
                if (l <= precision){
                    for (int k = 0; k < precision - l; k++)
                    str =str.concat("0");
                }
                else
                str = str.substring(0, i + precision + 1);
            }
            else{
                str = str.concat(".");
                for (int j = 0; j < precision; j++)
                str =str.concat("0");
            }
        }
        return str;
    }

}
