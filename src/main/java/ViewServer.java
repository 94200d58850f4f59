import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;

/**
 * The group server: one Connection thread per client. Lines are relayed to the clients of the
 * sender's group. The list of connections is touched from every client's thread, so each access
 * is synchronized.
 */
public class ViewServer {

  private Vector connections = new Vector();

  public static void main(String args[]) throws Exception {
    int port = 44444;
    if (args.length > 0) port = Integer.parseInt(args[0]);
    ServerSocket listen = new ServerSocket(port);
    new ViewServer().serve(listen);
  }

  /**
   * Accepts clients until the socket is closed.
   */
  public void serve(ServerSocket listen) throws Exception {
    System.out.println("ViewServer listening on port " + listen.getLocalPort());
    while (true) {
      Socket client = listen.accept();
      synchronized (this) {
        connections.addElement(new Connection(client, this));
      }
    }
  }

  public synchronized String listGroups() {
    Vector names = new Vector();
    for (int i = 0; i < connections.size(); i++) {
      String g = ((Connection) connections.elementAt(i)).getMyGroupName().trim();
      if (g.length() > 0 && !names.contains(g)) names.addElement(g);
    }
    StringBuffer sb = new StringBuffer("CurrentGroups:");
    for (int i = 0; i < names.size(); i++) {
      if (i > 0) sb.append(",");
      sb.append(names.elementAt(i));
    }
    return sb.toString();
  }

  /**
   * Drops one leading "@"; an existing group that equals the name ignoring case gives its own
   * spelling.
   */
  public synchronized String matchGroupName(String name) {
    if (name.startsWith("@")) name = name.substring(1);
    for (int i = 0; i < connections.size(); i++) {
      String g = ((Connection) connections.elementAt(i)).getMyGroupName();
      if (g.equalsIgnoreCase(name)) return g;
    }
    return name;
  }

  public synchronized String findLastLoad(String group) {
    String last = null;
    for (int i = 0; i < connections.size(); i++) {
      Connection c = (Connection) connections.elementAt(i);
      if (c.getMyGroupName().equals(group) && c.getLastLoadCommand() != null)
        last = c.getLastLoadCommand();
    }
    return last;
  }

  public void broadcast(String line, String group) {
    // Sent from a copy outside the lock, since a failing send removes its connection.
    Vector all;
    synchronized (this) {
      all = (Vector) connections.clone();
    }
    for (int i = 0; i < all.size(); i++) {
      Connection c = (Connection) all.elementAt(i);
      if (c.getMyGroupName().equals(group)) c.send(line);
    }
  }

  public synchronized String completeStatus(String group) {
    StringBuffer sb = new StringBuffer("CompleteStatus:");
    for (int i = 0; i < connections.size(); i++) {
      Connection c = (Connection) connections.elementAt(i);
      if (c.getMyGroupName().equals(group)) sb.append(c.getStatus());
    }
    return sb.toString();
  }

  public synchronized void remove(Connection c) {
    connections.removeElement(c);
  }
}
