// Stand-in for the CTI server, which is a telephony server that commands other machines
// and is not rebuilt here. It listens on the ctiPort of ./ctiSocket.properties and prints
// each '~'-ended command that a client sends (beanUpdateCallResult sends "0,agent~" then
// "33,<consId>^<consIdType>^<cmdId>~"). Run from the project's root: java stubs/CtiServer.java
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Properties;

public class CtiServer {
    public static void main(String[] args) throws Exception {
        Properties cti = new Properties();
        cti.load(new FileInputStream("./ctiSocket.properties"));
        int port = Integer.parseInt(cti.getProperty("ctiPort"));
        try (ServerSocket server = new ServerSocket(port)) {
            System.out.println("CTI stand-in listening on port " + port);
            while (true) {
                try (Socket client = server.accept(); InputStream in = client.getInputStream()) {
                    StringBuilder command = new StringBuilder();
                    for (int c; (c = in.read()) != -1; ) {
                        if (c == '~') {
                            System.out.println(command);
                            command.setLength(0);
                        } else {
                            command.append((char) c);
                        }
                    }
                }
            }
        }
    }
}
