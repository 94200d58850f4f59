/*
 * Starts the shared server on port 44444, hosts a teacher and a pupil viewer through AppletViewer,
 * and joins a plain socket client, sock, to their group "view" to send protocol lines and read the
 * status list. Tests drive the viewers by posting old-style AWT action events and by sending Load,
 * Chat, Quiz and QuizAnswer lines through sock, then poll the viewers' fields or the screen with
 * waitUntil. The viewers and sock are static and shared by all tests, so one test can see effects
 * left by another; testdelayHoldsDoneLoadBack sleeps first for that reason.
 * closeBoxesWorkAfterATextFieldHadFocus also reuses VVBTest's lesson, dialog and set.
 */
import static org.junit.Assert.*;

import java.awt.Button;
import java.awt.Color;
import java.awt.Event;
import java.awt.Label;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import org.junit.BeforeClass;
import org.junit.Test;

/** Two viewers, a teacher and a pupil, run by the stand-in host, and a plain socket in their group. */
public class ViewClientTest {
  static TestLessons.Client sock;
  static ViewClient teacher, pupil;

  @BeforeClass
  public static void viewers() throws Exception {
    TestLessons.serverOn44444();
    File dir = TestLessons.tempDir();
    TestLessons.image(new File(dir, "red.png"), 60, 40, Color.red, Color.red);
    TestLessons.image(new File(dir, "blue.png"), 60, 40, Color.blue, Color.blue);
    String[] common = {"host", "localhost", "group", "view", "labels", "Red, Blue",
                       "filenames", "red.png, blue.png", "backcolor", "#ffffcc", "tearoff", "true"};
    // sock joins before either viewer, so its status list can show both of them arriving.
    sock = new TestLessons.Client(44444, "view", "sock");
    // concat keeps the common pairs and appends the role's own; only master, userid and, for the
    // pupil, testdelay differ between the two pages.
    teacher = viewer(TestLessons.page(new File(dir, "teacher.html"), "ViewClient", concat(common,
        "master", "true", "userid", "teacher")));
    pupil = viewer(TestLessons.page(new File(dir, "pupil.html"), "ViewClient", concat(common,
        "master", "false", "userid", "pupil", "testdelay", "1")));
    // A viewer counts as ready once the loading field of its status entry reads "false".
    assertTrue(sock.waitForState("teacher", "false") && sock.waitForState("pupil", "false"));
  }

  /**
   * The result holds a's items followed by b's, here name, value pairs added to the common list.
   */
  static String[] concat(String[] a, String... b) {
    String[] all = new String[a.length + b.length];
    System.arraycopy(a, 0, all, 0, a.length);
    System.arraycopy(b, 0, all, a.length, b.length);
    return all;
  }

  static ViewClient viewer(File page) throws Exception {
    // The constructor builds and shows the frame and runs the applet's init and start before
    // returning.
    AppletViewer host = new AppletViewer(page);
    // The first viewer, made while teacher is still null, goes at x 300 and later ones at 700, so
    // the 300-wide frames sit side by side.
    host.setLocation(teacher == null ? 300 : 700, 500);
    return (ViewClient) host.applet;
  }

  /**
   * Posts a deprecated AWT 1.0 Event of type ACTION_EVENT, the path the viewers' action handlers
   * take; arg carries the button label or the typed text.
   */
  static void act(java.awt.Component c, Object arg) {
    c.postEvent(new Event(c, Event.ACTION_EVENT, arg));
  }

  boolean loaded(String id) throws Exception {
    return sock.waitForState(id, "false");
  }

  @Test
  public void loadShowsThePageAndReportsDone() throws Exception {
    // A Load line from sock reaches the whole group; page 1 is red.png, so the teacher's pixel at
    // 10,10 should turn red, and page 2 turns it blue.
    sock.send("Load:1");
    assertTrue(loaded("teacher"));
    assertTrue(TestLessons.screenShows(teacher, 10, 10, Color.red));
    sock.send("Load:2");
    assertTrue(loaded("teacher"));
    assertTrue(TestLessons.screenShows(teacher, 10, 10, Color.blue));
  }

  @Test
  public void testdelayHoldsDoneLoadBack() throws Exception {
    Thread.sleep(1100); // a DoneLoad still held back from another test's Load would end this one
    sock.send("Load:1");
    // With testdelay the pupil acknowledges at once but holds DoneLoad back, so its entry still
    // reads "ack" 400 ms later.
    assertTrue(sock.waitForState("pupil", "ack"));
    Thread.sleep(400);
    assertEquals("ack", sock.entry("pupil")[0]);
    assertTrue(loaded("pupil"));
    // Entry field 4 is the load time in ms; the test expects testdelay 1 to hold the load for at
    // least 1000 ms.
    assertTrue(Long.parseLong(sock.entry("pupil")[4]) >= 1000);
  }

  @Test
  public void chatReachesTheOtherSide() throws Exception {
    sock.send("Chat: (sock): hello");
    // chatFrame stays null until the first chat line arrives, so both it and the text are polled.
    assertTrue(TestLessons.waitUntil(() -> teacher.chatFrame != null
        && TestLessons.find(teacher.chatFrame, TextArea.class, null).getText().contains("(sock): hello")));
    TextField input = TestLessons.find(teacher.chatFrame, TextField.class, null);
    input.setText("hi back");
    // The typed line goes out with the viewer's userid as the name in brackets.
    act(input, "hi back");
    assertEquals("Chat: (teacher): hi back", sock.waitFor("Chat: (teacher)"));

    Button close = TestLessons.find(teacher.chatFrame, Button.class, "Close");
    java.awt.EventQueue.invokeLater(() -> act(close, "Close")); // where a click comes: dispose waits for it
    // Closing the chat window tells the group that the teacher has left.
    assertEquals("Chat: teacher has just left the group!", sock.waitFor("Chat: teacher"));
    sock.send("Chat: (sock): again"); // the leave notice came back before this line: it opened no window
    // A new chat line reopens the window; its area must not show the leave notice.
    assertTrue(TestLessons.waitUntil(() -> teacher.chatFrame.isShowing()
        && TestLessons.find(teacher.chatFrame, TextArea.class, null).getText().contains("again")));
    assertFalse(TestLessons.find(teacher.chatFrame, TextArea.class, null).getText().contains("left the group"));
  }

  @Test
  public void chatWithoutAUserIdTakesTheNicknameTypedAfterItsPrompt() throws Exception {
    // A separate group, "nick", keeps this guest and client apart from teacher, pupil and sock.
    TestLessons.Client other = new TestLessons.Client(44444, "nick", "other");
    // The page has no userid param, so chat asks for a nickname first.
    ViewClient guest = viewer(TestLessons.page(new File(TestLessons.tempDir(), "guest.html"), "ViewClient",
        "host", "localhost", "group", "nick", "labels", "Red", "filenames", "red.png"));
    act(guest.chat, "Chat");
    TextField input = TestLessons.find(guest.chatFrame, TextField.class, null);
    // The name is appended to whatever prompt the field holds; the action takes it and clears the
    // field, which the next line waits for.
    input.setText(input.getText() + "bob");
    act(input, "");
    assertTrue(TestLessons.waitUntil(() -> input.getText().isEmpty()));
    input.setText("hello");
    act(input, "hello");
    assertEquals("Chat: (bob): hello", other.waitFor("Chat:"));

    Button close = TestLessons.find(guest.chatFrame, Button.class, "Close");
    java.awt.EventQueue.invokeLater(() -> act(close, "Close"));
    assertEquals("Chat: bob has just left the group!", other.waitFor("Chat:"));
    other.send("Chat: (other): again"); // the window reopens with the nickname kept, and no leave notice
    assertTrue(TestLessons.waitUntil(() -> guest.chatFrame.isShowing()
        && TestLessons.find(guest.chatFrame, TextArea.class, null).getText().contains("again")));
    assertFalse(TestLessons.find(guest.chatFrame, TextArea.class, null).getText().contains("left the group"));
    // The reopened field is empty, so with the nickname kept no prompt is shown again.
    assertEquals("", TestLessons.find(guest.chatFrame, TextField.class, null).getText());
  }

  @Test
  public void quizAnswersReachTheMastersWindowUntilDismissed() throws Exception {
    sock.send("Quiz:`sock`Which is fog?`a, b`b");
    // The quiz enables the pupil's answer field and opens the master's quiz window, while the
    // teacher's own answer field stays disabled.
    assertTrue(TestLessons.waitUntil(() -> pupil.answer.isEnabled() && teacher.quiz != null && teacher.quiz.isShowing()));
    assertFalse(teacher.answer.isEnabled());
    pupil.answer.setText("b");
    act(pupil.answer, "b");
    // The answer goes out as QuizAnswer:userid`text, and the field is disabled so it can be sent
    // only once.
    assertEquals("QuizAnswer:pupil`b", sock.waitFor("QuizAnswer:"));
    assertFalse(pupil.answer.isEnabled());
    sock.send("QuizAnswer:other`a");
    // Each answer shows as a label "id: answer" in the master's window; the test expects b, the
    // quiz line's last field, in black and a in red.
    assertTrue(TestLessons.waitUntil(() -> labelColor("other: a") != null));
    assertEquals(Color.black, labelColor("pupil: b"));
    assertEquals(Color.red, labelColor("other: a"));

    // A second quiz re-enables the pupil; Dismiss in the master's window then disables the field
    // and clears the pupil's message.
    sock.send("Quiz:`sock`Again?`x, y`y");
    assertTrue(TestLessons.waitUntil(() -> pupil.answer.isEnabled()));
    act(TestLessons.find(teacher.quiz, Button.class, "Dismiss"), "Dismiss");
    assertTrue(TestLessons.waitUntil(() -> !pupil.answer.isEnabled() && pupil.message == null));
  }

  /** The close box of w, once field in it has had focus (its input context then listens to w). */
  static void closeBox(Window w, TextField field) throws Exception {
    assertTrue(TestLessons.waitUntil(() -> { // asked again until the window, maybe new, takes it
      field.requestFocus();
      return field.isFocusOwner();
    }));
    // A WINDOW_CLOSING event on the system queue acts as a click on the window's close box.
    Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING));
  }

  @Test
  public void closeBoxesWorkAfterATextFieldHadFocus() throws Exception {
    // The chat window is opened by its button here, and its close box must announce the leave as
    // the Close button does.
    act(teacher.chat, "Chat");
    ChatFrame chat = teacher.chatFrame;
    closeBox(chat, TestLessons.find(chat, TextField.class, null));
    assertEquals("Chat: teacher has just left the group!", sock.waitFor("Chat: teacher"));
    assertTrue(TestLessons.waitUntil(() -> !chat.isShowing()));

    sock.send("Quiz:`sock`Close?`a, b`a");
    assertTrue(TestLessons.waitUntil(() -> pupil.answer.isEnabled()));
    FloatPanel strip = pupil.float_panel;
    // With the pupil's strip torn off, its frame's close box must put the strip back into the
    // pupil and hide the frame.
    act(strip.tear, "Tear off");
    closeBox(strip.frame, pupil.answer);
    assertTrue(TestLessons.waitUntil(() -> strip.getParent() == pupil && !strip.frame.isShowing()));
    act(TestLessons.find(teacher.quiz, Button.class, "Dismiss"), "Dismiss");
    assertTrue(TestLessons.waitUntil(() -> !pupil.answer.isEnabled() && !teacher.quiz.isShowing()));

    // The builder's dialog gets the same check: the close box refuses group "ab", and after it
    // "fogroup" is accepted and saved.
    File dir = VVBTest.lesson();
    VVBMain builder = new VVBMain(dir.getPath());
    new Thread(() -> builder.actionPerformed(new ActionEvent(builder.params, 0, "Parameters"))).start();
    VVBParams d = VVBTest.dialog();
    VVBTest.set(d, "group", "ab");
    closeBox(d, d.tf[0]);
    // Gives a wrongly accepted close 300 ms to take effect before checking that the dialog is
    // still showing.
    Thread.sleep(300);
    assertTrue(d.isShowing());
    VVBTest.set(d, "group", "fogroup");
    closeBox(d, d.tf[0]);
    assertTrue(TestLessons.waitUntil(() -> !d.isShowing()));
    builder.actionPerformed(new ActionEvent(builder.save, 0, "Save"));
    assertEquals("fogroup", new DoHTML(new FileInputStream(new File(dir, "viewmaster.html"))).getParam("group"));
    builder.dispose();
  }

  /**
   * Looks only at the direct children of teacher.quiz and returns null when no label has exactly
   * that text, which the wait on "other: a" relies on.
   */
  static Color labelColor(String text) {
    for (java.awt.Component c : teacher.quiz.getComponents())
      if (c instanceof Label && ((Label) c).getText().equals(text)) return c.getForeground();
    return null;
  }

  @Test
  public void controlsTearOffAndComeBack() throws Exception {
    FloatPanel strip = teacher.float_panel;
    // Tearing off moves control_panel into strip.frame and takes the strip out of the viewer.
    act(strip.tear, "Tear off");
    assertTrue(strip.frame.isShowing());
    assertSame(strip.frame, strip.control_panel.getParent());
    assertNull(strip.getParent());

    ChatFrame before = teacher.chatFrame;
    act(teacher.chat, "Chat");
    // Chat while the strip is torn off still opens a new, showing ChatFrame.
    assertNotSame(before, teacher.chatFrame);
    assertTrue(teacher.chatFrame.isShowing());

    // WINDOW_DESTROY on the frame returns the strip to the teacher, control_panel to sub_panel,
    // with the strip's bottom edge on the viewer's height.
    strip.frame.postEvent(new Event(strip.frame, Event.WINDOW_DESTROY, null));
    assertFalse(strip.frame.isShowing());
    assertSame(teacher, strip.getParent());
    assertSame(strip.sub_panel, strip.control_panel.getParent());
    assertEquals(teacher.getHeight(), strip.getY() + strip.getHeight());
  }
}
