/*
 * Reads colours, labels, file names and a test delay from the page parameters, builds a control
 * strip with a Chat button and a disabled answer field, and introduces itself over a TalkThread to
 * port 44444 of the host parameter. Each server line arrives in handleMessage, which dispatches on
 * its prefix. Load shows a page and replies DoneLoad, Chat feeds the chat window, and
 * ServerMessage and Discuss replace the painted text. Quiz lines either open a QuizMasterFrame for
 * the master or enable a student's answer field. paint shows the message text when one is set, and
 * otherwise the current page image.
 */
import java.applet.Applet;
import java.awt.Button;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Label;
import java.awt.MediaTracker;
import java.awt.Panel;
import java.awt.TextField;
import java.util.StringTokenizer;

/**
 * The lesson viewer: it joins its group on the server, shows the page that the group is on, and
 * opens the chat and quiz windows. Its control strip can be torn off into a window of its own.
 */
public class ViewClient extends Applet implements ViewParent {
  TalkThread talk;
  String group, userid, tearoff;
  boolean master;
  Color backcolor, forecolor;
  String[] labels, filenames;
  int testdelay;
  Image pageImage;
  String message;
  FloatPanel float_panel;
  Button chat;
  TextField answer;
  ChatFrame chatFrame;
  QuizMasterFrame quiz;
  String[] quizvect;

  public void init() {
    group = getParameter("group");
    userid = getParameter("userid");
    master = "true".equals(getParameter("master"));
    backcolor = color(getParameter("backcolor"), Color.white);
    forecolor = color(getParameter("forecolor"), Color.black);
    tearoff = getParameter("tearoff");
    labels = split(getParameter("labels"));
    filenames = split(getParameter("filenames"));
    String delay = getParameter("testdelay");
    // An absent testdelay means loadPage replies DoneLoad at once.
    testdelay = delay == null ? 0 : Integer.parseInt(delay.trim());

    Panel control = new Panel();
    chat = new Button("Chat");
    control.add(chat);
    control.add(new Label("Answer:"));
    answer = new TextField(20);
    answer.setEnabled(false);
    control.add(answer);
    float_panel = new FloatPanel(this, control, tearoff);
    // The strip is placed by doLayout, so ControlFrame's plain add puts it back in its place.
    setLayout(null);
    add(float_panel);

    try {
      talk = new TalkThread(this, getParameter("host"), 44444);
      talk.start();
      // The greeting order is Hello with the master flag, then the group name, then the user id,
      // which is sent only when the page gives one.
      talk.send("Hello:" + master);
      talk.send("GroupName:" + group);
      if (userid != null) talk.send("UserId:" + userid);
    } catch (Exception e) {
      // A failed connection is shown both on the browser status line and as the painted message.
      showStatus(e.getMessage());
      setMessageImage(e.getMessage());
    }
  }

  public void start() {
    // tearOff returns early once the strip is no longer inside the applet, so a second start opens
    // no second window.
    if ("always".equals(tearoff)) float_panel.tearOff();
  }

  /**
   * The parameter is parsed as hex after its first character, so "#ff8000" gives 0xFF8000; a
   * missing parameter gives the default colour.
   */
  static Color color(String s, Color none) {
    return s == null ? none : new Color(Integer.parseInt(s.trim().substring(1), 16));
  }

  static String[] split(String s) {
    // A null parameter gives an empty array; each item is trimmed, so "One, Two" gives "One" and
    // "Two", and empty items between commas are skipped.
    StringTokenizer st = new StringTokenizer(s == null ? "" : s, ",");
    String[] items = new String[st.countTokens()];
    for (int i = 0; i < items.length; i++) items[i] = st.nextToken().trim();
    return items;
  }

  public void doLayout() {
    // A torn-off strip belongs to the control window and is not placed here.
    if (float_panel == null || float_panel.getParent() != this) return;
    Dimension d = size();
    Dimension p = float_panel.preferredSize();
    // The strip spans the full width at its preferred height along the bottom; for example, a
    // 400x300 applet and a 40-pixel strip give bounds (0, 260, 400, 40).
    float_panel.setBounds(0, d.height - p.height, d.width, p.height);
  }

  public void paint(Graphics g) {
    // While a message is set it hides the page image, until setMessageImage(null) clears it.
    if (message != null) {
      g.setColor(forecolor);
      g.drawString(message, 10, 20);
    } else if (pageImage != null) {
      g.drawImage(pageImage, 0, 0, this);
    }
  }

  public void handleMessage(String msg) {
    if (msg.startsWith("Ping:")) {
      talk.send("Pong:");
    } else if (msg.startsWith("Load:")) {
      loadPage(Integer.parseInt(msg.substring(5).trim()));
    } else if (msg.startsWith("Chat:") && !msg.equals("Chat: " + userid + " has just left the group!")) {
      // The server relays this viewer's own leave notice back to it: its chat window stays closed.
      if (chatFrame == null || !chatFrame.isShowing()) openChat();
      chatFrame.AddChatText(msg.substring(5).trim());
    } else if (msg.startsWith("ServerMessage:")) {
      setMessageImage(msg.substring(14).trim());
    } else if (msg.startsWith("Quiz:")) {
      // Fields are split on backquotes; the master keeps the whole array for grading answers,
      // while a student is shown fields 2 and 3.
      String[] vect = msg.split("`");
      if (master) {
        quizvect = vect;
        quiz = new QuizMasterFrame(talk, backcolor, forecolor, vect);
        new Thread(quiz).start();
      } else {
        setMessageImage(vect[2] + "   " + vect[3]);
        answer.setEnabled(true);
      }
    } else if (msg.startsWith("QuizAnswer:")) {
      if (master && quiz != null && !quiz.close) {
        // The split stops after the first backquote, so the user id is the text before it and the
        // answer may itself contain backquotes.
        String[] who = msg.substring(11).split("`", 2);
        quiz.addResult(who[0], who[1], quizvect[4]);
        quiz.pack();
      }
    } else if (msg.startsWith("Discuss:") && !master) {
      // Dismiss clears the message so the page shows again, and closes the answer field.
      if (msg.startsWith("Discuss:Dismiss")) {
        setMessageImage(null);
        answer.setEnabled(false);
      } else {
        setMessageImage(msg.substring(8).trim());
      }
    }
  }

  /**
   * Acknowledges the load, shows page n, then reports DoneLoad (after testdelay seconds when set).
   */
  void loadPage(int n) {
    talk.send("AckLoad");
    // Pages are numbered from 1, so Load:1 shows filenames[0].
    Image img = getImage(getDocumentBase(), filenames[n - 1]);
    MediaTracker mt = new MediaTracker(this);
    mt.addImage(img, 0);
    try {
      // Blocks until loading ends, so DoneLoad is sent only after the wait for the image is over.
      mt.waitForID(0);
    } catch (InterruptedException e) {}
    pageImage = img;
    message = null;
    // A page without a label leaves the status line as it was.
    if (n <= labels.length) showStatus("Page " + n + ": " + labels[n - 1]);
    repaint();
    if (testdelay > 0) new DelayAction(this, testdelay, "DoneLoad").start();
    else doTheAction("DoneLoad");
  }

  public void setMessageImage(String s) {
    message = s;
    repaint();
  }

  public void doTheAction(String s) {
    talk.send(s);
  }

  void openChat() {
    chatFrame = new ChatFrame(talk, this, userid, backcolor, forecolor);
    chatFrame.pack();
    chatFrame.show();
  }

  public boolean action(Event e, Object arg) {
    if (e.target == chat) {
      openChat();
      return true;
    } else if (e.target == answer) {
      // Sent as QuizAnswer:<userid>`<text>, the form the master splits in handleMessage; the field
      // is then emptied and stays disabled until the next quiz.
      talk.send("QuizAnswer:" + userid + "`" + answer.getText());
      answer.setText("");
      answer.setEnabled(false);
      return true;
    }
    return false;
  }
}
