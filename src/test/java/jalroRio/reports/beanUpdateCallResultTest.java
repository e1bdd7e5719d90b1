/*
 * Checks that sendCallResult connects to the port named in ./ctiSocket.properties, sends its two
 * '~'-ended commands and leaves the properties file closed.
 */
package jalroRio.reports;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Properties;

import org.junit.jupiter.api.Test;

public class beanUpdateCallResultTest {

    @Test
    void callResultReachesTheConfiguredCtiServer() throws Exception {
        Properties cti = new Properties();
        try (InputStream in = new FileInputStream("./ctiSocket.properties")) {
            cti.load(in);
        }
        // The test binds the port itself and acts as the CTI server. The 10 s timeouts make the
        // test fail instead of hanging.
        try (ServerSocket server = new ServerSocket(Integer.parseInt(cti.getProperty("ctiPort")))) {
            server.setSoTimeout(10000);
            // The call runs before accept, so its connection waits in the socket's backlog until
            // accept takes it.
            new beanUpdateCallResult().sendCallResult("C123", "2", "7");
            ByteArrayOutputStream received = new ByteArrayOutputStream();
            try (Socket client = server.accept(); InputStream in = client.getInputStream()) {
                client.setSoTimeout(10000);
                // Reading to end of stream returns only once sendCallResult has closed its socket.
                for (int c; (c = in.read()) != -1; ) received.write(c);
            }
            // The string is the login command "0,agent~" followed by command 33 carrying the three
            // arguments separated by '^'.
            assertEquals("0,agent~33,C123^2^7~", received.toString("US-ASCII"));
            // /proc/self/fd lists this JVM's open descriptors on Linux. None may still point at
            // the properties file, and the test's own stream was already closed by
            // try-with-resources.
            for (File fd : new File("/proc/self/fd").listFiles())
                assertFalse(fd.getCanonicalPath().endsWith("ctiSocket.properties"));
        }
    }
}
