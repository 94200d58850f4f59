/*
 * A thread that sleeps for the given number of seconds, then passes its string to the viewer's
 * doTheAction. Any exception, interruption included, is silently dropped.
 */
import java.io.PrintStream;

public class DelayAction extends Thread {
    
    int delay;
		PrintStream out;
		String s;
		ViewClient parent;
    
  public DelayAction(ViewClient parent, int testdelay, String s) {

			delay = testdelay;
			this.parent = parent;
			this.s = s;
		}
  
  public void run() {
    
    try {
        sleep (delay * 1000);
        parent.doTheAction(s);
    }
    catch (Exception e) {}

	}
    
}
