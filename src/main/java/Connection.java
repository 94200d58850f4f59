/*
 * Runs one server-side thread per client socket. The thread reads lines, handles control messages
 * itself and hands every other line to the server for broadcast to the client's group. send writes
 * to the client and tracks output errors and load commands. The loading flag, load time and
 * identity fields feed getStatus. The read loop polls every 100 ms, pings idle clients and drops
 * them after about an hour with no non-Pong input. die removes the connection from the server,
 * closes the socket and ends the loop.
 */
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.Socket;

class Connection extends Thread { 

   
  private Socket client;
  private BufferedReader in;
  private PrintStream out;
  private ViewServer parent;
  /**
   * Holds "false", "true", "ack" or "err", and is concatenated directly into getStatus.
   */
  private String loading;
  private boolean isMaster;
  private String myHostName;
  private String myGroupName;
  private String myId;
  private String myMode;
  private String lastLoadCommand;
  private int countErrors;
  /**
   * Counts 100 ms idle polls since the last non-Pong message; 36000 of them (about an hour) close
   * the connection.
   */
  private long timeout;
  private long timeLastLoad;
  private long timeToLoad;
  private boolean dead = false;
   
  public Connection (Socket client, ViewServer parent) {
   
    this.parent = parent;
    this.client = client;
    loading = "false";
    myHostName = client.getInetAddress().getHostName();
    myGroupName = " ";
    myId = " ";
    myMode = " ";
    countErrors = 0;
    lastLoadCommand = null;
    timeToLoad = 0;
    timeLastLoad = 0;
    dead = false;
           
    try {  
       
			in = new BufferedReader(new InputStreamReader(this.client.getInputStream()));
			out = new PrintStream(this.client.getOutputStream());
       
    } catch(Exception e) {
       
			System.err.println("Exception while getting socket streams "+e);
			die();
    }
    
   // Start thread
       
    this.start();
       
    
	}
	
  /**
   * Synchronized so that concurrent callers cannot interleave lines on the output stream.
   */
  public synchronized void send(String tos) {
			
    out.println(tos); 
    out.flush();
		// PrintStream reports failures only through checkError. More than 10 failed writes in a
		// row remove the client, and any good write resets the count.
		if (out.checkError()) {
			System.out.println("Error on output stream for " + myId + " " + myHostName);
			countErrors++;
			loading = "err";
			if (countErrors > 10) {
				System.out.println("Removing " + myId + " " + myHostName + " for Errors");
				die();
			}
		}
		else {
			countErrors = 0;
		}
		// Recording the load command and its send time lets a later DoneLoad compute timeToLoad.
		if (tos.startsWith("Load:")) {
			loading = "true";
			lastLoadCommand = tos;
			timeLastLoad = System.currentTimeMillis();
		}
  }
	
	public String isLoading() {
		
		return loading;
	
	}
	
	public String getStatus() {
	
		// timeout/10 turns 100 ms polls into seconds idle; for example, 450 polls report 45.
		return " ! " + loading + ",ID" + myId + myMode + "," + myHostName + "," + (timeout/10)
												+ "," + timeToLoad + "," + myGroupName;
	}
	
	public String getMyHostName() {
		
		return myHostName;
	}
	
	public String getMyGroupName() {
		
		return myGroupName;
	}
	
	public String getMyId() {
		
		return myId + myMode;
	
	}
	
	public String getLastLoadCommand() {

		return lastLoadCommand;
	}
	
  public void run() {
   
		String received;
         
		try {
	    
			timeout = 0;
			while(true) {
       
	// Check to see if this thread is dead
			if (dead) return;

	// Any incoming data from this user ?
	// Check to see if received data is null to eliminate case where thread closed.
    
				if (!in.ready()) {
					Thread.sleep(100); 
					timeout++;
					if (timeout > 36000) {
						send("ServerMessage: Connection to server timed out.");
						System.out.println("Connection Timeout!! " + myId + " " + myHostName);
						die();
						break;
					}
					// Send a ping every 2 minutes
					if (timeout%1200 == 0) send("Ping:");
	     	  Thread.yield();
	     	  continue;
	    	}
    
	// get the received message and deal with it
	    
	    	received = in.readLine();
				if (received == null || received.startsWith("RemoveMe:")) {
					System.out.println("Remove command received from " + myId + " " + myHostName);
					die();
					break;
				}
				else { 
					if (!received.startsWith("Pong:"))
		    		System.out.println("Server (" + myGroupName + ") got from (" + myId + myMode + " " + myHostName + "): " + received);
					// Pong replies do not reset the idle count, so a client that only answers
					// pings still times out.
					if (!received.startsWith("Pong:")) timeout = 0;
					if (received.startsWith("Hello:")) {
						isMaster = false;
						if (received.indexOf(":true") > 0) {
							isMaster = true;
						}
						// A mode tag is taken as the "[" plus the next two characters, e.g. "[M]".
						// Without a tag, a master gets "[M]" and everyone else a blank.
						int imode = received.indexOf("[");
						if (imode > 0) {
							myMode = received.substring(imode, Math.min(imode + 3, received.length()));
						}
						else {
							myMode = " ";
							if (isMaster) myMode = "[M]";
						}
						// Each Hello is answered with the server's group list.
						send(parent.listGroups());
					}
					else if (received.startsWith("DoneLoad")) {
						// Turn off loading flag and compute time to load
						timeToLoad = System.currentTimeMillis() - timeLastLoad;
						loading = "false";
					}
					else if (received.startsWith("AckLoad")) {
						loading = "ack";
					}
					else if (received.startsWith("GetCompleteStatus")) {
						send(parent.completeStatus(myGroupName));
					}
					else if (received.startsWith("GroupName:")) {
						myGroupName = received.substring("GroupName:".length()).trim();
						// The server may replace the requested name with a matching existing group
						// name before the last load is looked up.
						myGroupName = parent.matchGroupName(myGroupName);
						// Send the most recent load command to synch up viewers when they join
						String lastLoad = parent.findLastLoad(myGroupName);
						if (lastLoad != null) send(lastLoad);
					}
					else if (received.startsWith("UserId:")) {
						myId = received.substring("UserId:".length()).trim();
					}
					else if (received.startsWith("Pong:")) {
					}
					else {
    				// Every unrecognized line, chat included, is handed to the server's broadcast
    				// for this connection's group.
    				parent.broadcast(received, myGroupName);
					}
				}
			}
		}

		catch (Exception e) {

			System.out.println("Waiting:" +e);
		}

		finally {
   	// Clean up the connection
			die();
		}
	}
    
  /**
   * die can be reached more than once, from send, the read loop and the finally block. dead is set
   * only after both remove and close succeed, and the loop returns at its next check.
   */
  void die() {
			try {
 				parent.remove(this);
    		client.close();
    		dead = true;
    	}
    	catch (Exception e) {
       
				System.out.println("Final"+e);
    	}
	}

}
