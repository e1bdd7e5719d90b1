/*
 * Holds one listening record's details and orders records by listen time, and also formats a count
 * of seconds as clock text.
 */
package jalroRio.reports;

public class beanListenDetails implements Comparable
{
  public String    user = "" ;
  public String    dbid = "" ;
  public String    file = "" ;
  public String	   listenTime = "" ; 
  public String    record_id = "" ;
  public String    eval_dbid = "" ;
  public String    ip = "" ;
  public long      leventTime = 0;
  
  @Override
  public int compareTo(Object obj)
  {
    // Orders by listenTime text, then compares leventTime as decimal strings, so 9 sorts after 10.
    // A wrong type or a null field yields 0.
    beanListenDetails other = (beanListenDetails)obj;
    try
    {
    	if ( this.listenTime.compareTo(other.listenTime) != 0 )
	    	return this.listenTime.compareTo(other.listenTime);
    	else 
    	  return Long.toString(this.leventTime).compareTo(Long.toString(other.leventTime));  

    }
    catch (Exception e)
    { 
      return 0;
    }
  }
  //--------------------
  public String buildReadableTime(long totTime)
  {
	  String x_time="";
	  long heure=0,minute=0,seconde=0;
	  
	  // Negative input gives "00:00:00". Otherwise the seconds are split into zero-padded parts,
	  // e.g. 3725 gives heure 1, minute 2 and seconde (3725-120)%3600 = 5, so the result is
	  // "01:02:05".
	  if (totTime < 0)
		  return "00:00:00";
	  
          //calcul heure 
	heure = totTime/(3600);
			
	if (heure < 10 & heure > 0)
	{
	   x_time += "0";
	   x_time += Long.toString(heure);
	}
	else if (heure >= 10 &  heure > 0)
	{
	   x_time += Long.toString(heure);
	}

	if (heure == 0)
		x_time += "00";
	x_time += ":";

		//calcul minute
	minute = (totTime - heure*3600)/60 ;

        if (minute < 10 & minute > 0)
	{
	   x_time += "0";
	   x_time += Long.toString(minute);
	}
        else if (minute >= 10 & minute > 0)
               	 x_time += Long.toString(minute);

	if (minute == 0)
	          x_time += "00";

        x_time +=":";
		
    // calcul secondes 
	seconde = (totTime-minute*60)%3600;
	if (seconde < 10)
	{
	   x_time += "0";
	   x_time += Long.toString(seconde);
	}
	else
	   x_time += Long.toString(seconde);
		
	return x_time;
   }

}
