/*
 * Runs its own ViewServer on a free port, apart from the shared one on 44444, and checks the line
 * protocol with plain socket clients: a line reaching only its group, the group list, "@HAZE"
 * joining haze, the last Load sent to a late joiner, the loading state through Load, AckLoad and
 * DoneLoad, and RemoveMe. Each test uses its own group names, since clients of all tests stay
 * connected to the same server.
 */
import static org.junit.Assert.*;

import java.net.ServerSocket;
import org.junit.BeforeClass;
import org.junit.Test;

public class ViewServerTest {
  static int port;

  @BeforeClass
  public static void startServer() throws Exception {
    // Port 0 lets the system choose a free port; it is read before the socket passes to the server
    // thread.
    ServerSocket listen = new ServerSocket(0);
    port = listen.getLocalPort();
    TestLessons.serve(listen);
  }

  TestLessons.Client client(String group, String id) throws Exception {
    return new TestLessons.Client(port, group, id);
  }

  @Test
  public void lineReachesItsGroupOnly() throws Exception {
    TestLessons.Client a = client("fog", "a");
    TestLessons.Client b = client("fog", "b");
    TestLessons.Client c = client("mist", "c");
    a.send("Chat: hello fog");
    assertEquals("Chat: hello fog", b.waitFor("Chat:"));
    // The sender gets its own line back as well.
    assertEquals("Chat: hello fog", a.waitFor("Chat:"));
    c.send("GetCompleteStatus");
    // c is in "mist" and got no chat, so the first line it reads is the status reply.
    assertTrue(c.in.readLine().startsWith("CompleteStatus:"));
  }

  @Test
  public void groupsAreListedMatchedAndSynchedOnJoin() throws Exception {
    TestLessons.Client a = client("haze", "a");
    // An empty group name leaves raw in none; a second Hello then asks for the list of groups.
    TestLessons.Client raw = client("", "raw");
    raw.send("Hello:false");
    // haze may stand anywhere in the comma list, as other tests' groups share the server.
    assertTrue(raw.waitFor("CurrentGroups:").matches("CurrentGroups:(.*,)?haze(,.*)?"));
    raw.send("GroupName:@HAZE");
    assertNotNull(raw.entry("a"));
    assertEquals("haze", raw.entry("raw")[5]);

    a.send("Load:2");
    a.waitFor("Load:2");
    TestLessons.Client late = client("", "late");
    late.send("GroupName:haze");
    // The first line late reads after joining is the group's last Load.
    assertEquals("Load:2", late.in.readLine());
  }

  @Test
  public void statusFollowsTheLoad() throws Exception {
    TestLessons.Client teacher = client("smog", "teacher");
    TestLessons.Client viewer = client("smog", "viewer");
    // Field 0 of the entry goes from "false" to "true" on Load, "ack" on AckLoad and back to
    // "false" on DoneLoad, when field 4 holds the load time.
    assertEquals("false", viewer.entry("viewer")[0]);
    teacher.send("Load:1");
    viewer.waitFor("Load:1");
    assertEquals("true", viewer.entry("viewer")[0]);
    viewer.send("AckLoad");
    assertEquals("ack", viewer.entry("viewer")[0]);
    viewer.send("DoneLoad");
    String[] done = viewer.entry("viewer");
    assertEquals("false", done[0]);
    assertTrue(Long.parseLong(done[4]) >= 0);
    // Entries come in joining order, teacher before viewer.
    assertTrue(viewer.status().indexOf("IDteacher") < viewer.status().indexOf("IDviewer"));
  }

  @Test
  public void removeMeLeavesTheList() throws Exception {
    TestLessons.Client stays = client("rain", "stays");
    TestLessons.Client goes = client("rain", "goes");
    assertNotNull(stays.entry("goes"));
    goes.send("RemoveMe:");
    assertTrue(stays.waitForState("goes", null));

    StringBuffer told = new StringBuffer(); // a TalkThread whose server closes the line tells its parent
    TalkThread talk = new TalkThread(new ViewParent() {
      public void handleMessage(String msg) {}
      public void showStatus(String s) { told.append(s); }
      public void setMessageImage(String s) {}
    }, "localhost", port);
    talk.start();
    talk.send("RemoveMe:");
    talk.join(5000);
    assertFalse(talk.isAlive());
    assertTrue(told.toString().contains("server connection probably lost"));
    // The socket is closed once the thread has ended.
    assertTrue(talk.socket.isClosed());
  }
}
