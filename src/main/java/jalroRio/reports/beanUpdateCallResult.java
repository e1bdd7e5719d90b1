/*
 * Sends a call result to a CTI server over a TCP socket, reading host and port from
 * ctiSocket.properties in the working directory. sendCallResult opens the socket and sets out;
 * sendInfo needs out already set.
 */
package jalroRio.reports;

import java.io.FileInputStream;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.Properties;

public class beanUpdateCallResult {
	
	PrintWriter out = null;
	
	public void sendCallResult(String ConsID,String ConsIDType,String CMDID)
	{
		try
		{
			Properties ctiProperties = new Properties();
		    FileInputStream in = new FileInputStream("./ctiSocket.properties");
		    ctiProperties.load(in);
		    in.close();
			
			String host= ctiProperties.getProperty("ctiHost");
			String port= ctiProperties.getProperty("ctiPort");
					
			
			Socket s=new Socket(host,Integer.parseInt(port));
			out=new PrintWriter(s.getOutputStream(),true);
			sendInfo("0,agent");	
			// Each message ends with "~"; this one is code 33 followed by the three values joined
			// with "^".
			sendInfo("33,"+ConsID+"^"+ConsIDType+"^"+CMDID);
			out.flush();
			out.close();
		}
		catch(Exception e)
		{

		    e.printStackTrace();
		}
		
	}
	
	public void sendInfo(String displayInfo)
	{
		out.print(displayInfo+"~");
		out.flush();
	}

}
