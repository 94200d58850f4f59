/*
 * An AWT chat window with a read-only transcript above a one-line input field and a Close button.
 * Typed lines go out through the talk thread prefixed with "Chat: (id): ", and AddChatText appends
 * incoming text to the transcript. When no user id is supplied, the input field starts with a
 * prompt, and the first submitted line only sets the id, both here and in the viewer's userid
 * field. Closing with either the window box or the button disposes the frame and sends a leaving
 * notice.
 */
import java.awt.Button;
import java.awt.Color;
import java.awt.Event;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.TextArea;
import java.awt.TextField;

class ChatFrame extends Frame {
  private TextField taIn;
  private TextArea taOut;
  private TalkThread t;
  private int init = 0;
  /**
   * Length of the sign-in prompt, set only when the window opens without a user id; it marks where
   * the typed id begins in the input text.
   */
  private int signinLength;
  private String userId;
  private ViewClient parent;

// Constructor *********************
  public ChatFrame(TalkThread t, ViewClient parent, String userId, Color backgroundColor, Color textColor) {
    this.userId = userId;
    this.t = t;
    this.parent = parent;
    addWindowListener(new CloseBox());
    this.setTitle("VISITview Chat Window");
    this.setBackground(backgroundColor);
    this.setForeground(textColor);
    GridBagLayout gbag = new GridBagLayout();
    this.setLayout(gbag);
    GridBagConstraints c = new GridBagConstraints();
    c.insets = new Insets(4, 8, 4, 8);
    c.anchor = GridBagConstraints.SOUTH;
    c.fill = GridBagConstraints.NONE;
    c.weightx = 20.0;
    c.weighty = 20.0;
    c.gridx = GridBagConstraints.RELATIVE;
    c.gridy = GridBagConstraints.RELATIVE;
    // REMAINDER gives each component its own row, so the label, transcript, second label, input
    // field and button stack vertically.
    c.gridwidth = GridBagConstraints.REMAINDER;
    c.gridheight = 1;
    Label l = new Label("Chat Dialogue");
    gbag.setConstraints(l, c);
    this.add(l);

    taOut = new TextArea(10, 60);
    taOut.setEditable(false);
    taOut.setBackground(Color.lightGray);
    c.anchor = GridBagConstraints.CENTER;
    c.fill = GridBagConstraints.BOTH;
    c.weightx = 80.0;
    c.weighty = 80.0;
    // The transcript spans four rows and has the larger weights (80 against 20), so most of any
    // extra window space goes to it.
    c.gridheight = 4;
    gbag.setConstraints(taOut, c);
    this.add(taOut);

    l = new Label("Chat Input Box");
    c.fill = GridBagConstraints.NONE;
    c.weightx = 20.0;
    c.weighty = 20.0;
    c.gridheight = 1;
    c.anchor = GridBagConstraints.SOUTH;
    gbag.setConstraints(l, c);
    this.add(l);

    String s = "";
    if (userId == null) {
      s = "please enter a chat id/nickname: ";
      signinLength = s.length();
    }
    taIn = new TextField(s, 60);
    taIn.setBackground(Color.white);
    c.anchor = GridBagConstraints.NORTH;
    gbag.setConstraints(taIn, c);
    this.add(taIn);

    Button b = new Button("Close");
    c.anchor = GridBagConstraints.CENTER;
    gbag.setConstraints(b, c);
    this.add(b);
    this.setLocation(10, 10);
  }

  // Appends a chat message and brings the window to the front.
  public void AddChatText(String s) {
    taOut.appendText(s + '\n');
    // Each new message raises the window, so chat stays visible even when the frame is behind
    // other windows.
    this.toFront();
  }
         
  public synchronized boolean handleEvent(Event evt) {
    if (evt.id == Event.WINDOW_DESTROY) {
      dispose();
      t.send("Chat: " + userId + " has just left the group!");
      // Returning true stops the destroy event at this frame once the leaving notice is sent.
      return true;
    }
    else {
      return super.handleEvent(evt);
    }
  }

// Event handler  ******************
  public boolean action(Event evt, Object arg) {
    if (evt.target == taIn) {
        String chatmsg = taIn.getText();
        if (userId == null) {
          // The first line names this viewer: the text typed after the prompt becomes its id, here
          // and in the viewer, and is not sent. With nothing typed the prompt stays.
          String id = chatmsg.substring(Math.min(signinLength, chatmsg.length())).trim();
          if (id.length() > 0) {
            userId = parent.userid = id;
            taIn.setText("");
          }
          return true;
        }
        // Once an id exists, each submitted line is sent to the group with the id in parentheses,
        // and the field is then cleared.
        t.send("Chat: (" + userId + "): " + chatmsg);
        taIn.setText("");
      return true;
    }
    else if (arg.equals("Close")) {
      this.hide();
      dispose();
      t.send("Chat: " + userId + " has just left the group!");
      return true;
    }
    else {
      return false;
    }
  }

  public boolean mouseEnter(Event evt, int x, int y) {
    // Moving the pointer into the window gives the input field focus, so typing goes straight to
    // it.
    taIn.requestFocus();
    return true;
  }
}
