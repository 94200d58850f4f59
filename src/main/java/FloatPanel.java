import java.applet.Applet;
import java.awt.Button;
import java.awt.Event;
import java.awt.Panel;

/**
 * The viewer's control strip. sub_panel holds control_panel; with tearoff "true" a Tear off
 * button stands beside it. Tearing off moves control_panel into a ControlFrame, which puts it
 * back when closed.
 */
class FloatPanel extends Panel {
  Panel sub_panel;
  Panel control_panel;
  Applet applet;
  Button tear;
  ControlFrame frame;

  public FloatPanel(Applet applet, Panel control_panel, String tearoff) {
    this.applet = applet;
    this.control_panel = control_panel;
    sub_panel = new Panel();
    sub_panel.add(control_panel);
    add(sub_panel);
    if ("true".equals(tearoff)) {
      tear = new Button("Tear off");
      add(tear);
    }
  }

  public boolean action(Event e, Object arg) {
    if (e.target == tear) {
      tearOff();
      return true;
    }
    return false;
  }

  void tearOff() {
    if (getParent() != applet) return;
    frame = new ControlFrame(applet, this);
    frame.add("Center", control_panel);
    applet.remove(this);
    applet.repaint();
    frame.show();
  }

  /**
   * Called when the control window has put everything back.
   */
  void paste() {
    applet.validate();
    applet.repaint();
  }
}
