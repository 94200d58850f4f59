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
    private int PORT;

    //---------------------------------------------------------------
    public TalkThread (ViewParent aParent, String ah, int port)
    throws Exception
    //---------------------------------------------------------------
    {
        parent = aParent;
        host = ah;
        PORT = port;
        
        try
        {
            socket = new Socket (host, PORT);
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

                // null means end of stream. The loop waits a second and reads again rather than
                // ending.
                if (line == null)
                {
                    try { Thread.sleep (1000);}
                    catch (Exception ins) {;}
                    continue;
                }

                parent.handleMessage (line);
            }
            catch (Exception exc)
            {
                // Any read error ends this thread after telling the parent; nothing reconnects.
                System.out.println ("talkT readLine Exception:"+exc);
                parent.showStatus ("Communications problem -- server connection probably lost");
                parent.setMessageImage ("Communications problem -- server connection probably lost!!");
                return;   // talkT.readLine Exception
            }
        }
    }
    // -----------------------------------------------------------------------------
}
// -----------------------------------------------------------------------------
