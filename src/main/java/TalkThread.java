import java.io.DataInputStream;
import java.io.PrintStream;
import java.net.Socket;

//==================================================================================
public class TalkThread extends Thread
//==================================================================================
{
    // Line-based connection to the server: sends lines, passes received lines on
    Socket socket;
    DataInputStream in;
    PrintStream out;
    private ViewParent parent;
    private String host;
    private int port;

    //---------------------------------------------------------------
    public TalkThread (ViewParent aParent, String aHost, int aPort)
    throws Exception
    //---------------------------------------------------------------
    {
        parent = aParent;
        host = aHost;
        port = aPort;
        
        try
        {
            socket = new Socket (host, port);
            System.out.println ("Connecting to:" + host);
            in   = new DataInputStream (socket.getInputStream ());
            out  = new PrintStream (socket.getOutputStream ());
        }
        catch (Exception nnn)
        {
            // Every connection failure, such as an unknown host or a refused port, surfaces as
            // this one message; the cause itself is dropped.
            throw new Exception (
                "Unable to connect with server "+host+" on port #"+port);
        }
    }

    //---------------------------------------------------------------
    synchronized public void send (String s)
    //---------------------------------------------------------------
    {
        // Synchronized so that lines sent from different threads do not mix. A message that itself
        // contains '\n' reaches the server as several lines.
        out.print (s + '\n');
        out.flush ();
    }

    //---------------------------------------------------------------
    public void run ()
    //---------------------------------------------------------------
    {
        String line;
        while (true)
        {
            try
            {
                line = in.readLine ();

                // null means end of stream: the server has closed the connection, which is
                // reported as a lost connection below.
                if (line == null)
                    throw new java.io.EOFException ("server closed the connection");

                parent.handleMessage (line);
            }
            catch (Exception exc)
            {
                // Any read error, or the end of the stream, closes the socket and ends this thread
                // after telling the parent; nothing reconnects.
                System.out.println ("talkT readLine Exception:"+exc);
                try { socket.close ();}
                catch (Exception cls) {;}
                parent.showStatus ("Communications problem -- server connection probably lost");
                parent.setMessageImage ("Communications problem -- server connection probably lost!!");
                return;   // talkT.readLine Exception
            }
        }
    }
    // -----------------------------------------------------------------------------
}
// -----------------------------------------------------------------------------
