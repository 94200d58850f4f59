/*
 * Opens the lesson given on the command line (the current folder when none is given) and builds a
 * window with a button row, a scrolling grid of thumbnail panels and a status label. It makes one
 * VVBPanel for each frame of the VVBFile and gives it the matching entry of the comma-separated
 * labels parameter. All clicks go through actionPerformed: Parameters opens a VVBParams dialog,
 * Save writes the page back, and a thumbnail click selects that panel and shows its frame.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.ScrollPane;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.StringTokenizer;

/**
 * The lesson builder's window: a thumbnail panel a page, the Parameters and Save buttons, and a
 * status line at the bottom.
 */
public class VVBMain extends Frame implements ActionListener {
  VVBFile file;
  Panel thumbs;
  Label status;
  Button params, save;

  public static void main(String[] args) {
    new VVBMain(args.length > 0 ? args[0] : ".");
  }

  public VVBMain(String lesson) {
    super("Lesson builder - " + lesson);
    setLayout(new BorderLayout());
    Panel buttons = new Panel();
    buttons.setLayout(new FlowLayout(FlowLayout.LEFT));
    params = new Button("Parameters");
    params.addActionListener(this);
    save = new Button("Save");
    save.addActionListener(this);
    buttons.add(params);
    buttons.add(save);
    add("North", buttons);
    thumbs = new Panel();
    // Zero rows and five columns: the grid adds a new row for every five thumbnails.
    thumbs.setLayout(new GridLayout(0, 5, 5, 5));
    ScrollPane scroll = new ScrollPane();
    scroll.add(thumbs);
    add("Center", scroll);
    status = new Label("Lesson: " + lesson);
    add("South", status);
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        dispose();
        System.exit(0);
      }
    });
    setSize(640, 480);
    // Shown first: the frames need the window for createImage and their MediaTracker.
    show();
    try {
      file = new VVBFile(this, lesson);
    } catch (Exception e) {
      // When the lesson can't be read, the window stays open with the error appended to the status
      // line and no thumbnails.
      showMoreStatus("   Can't read the lesson: " + e);
      return;
    }
    String labels = file.getHTML().getParam("labels");
    StringTokenizer st = new StringTokenizer(labels == null ? "" : labels, ",");
    for (int i = 0; i < file.getFrames().size(); i++) {
      VVBPanel panel = new VVBPanel(true, this);
      panel.setFrame((VVBFrame) file.getFrames().elementAt(i));
      // Pages beyond the last label get an empty label, and labels beyond the last page are
      // ignored.
      panel.setPanelLabel(st.hasMoreTokens() ? st.nextToken().trim() : "");
      panel.addActionListener(this);
      thumbs.add(panel);
    }
    validate();
  }

  public void actionPerformed(ActionEvent e) {
    Object o = e.getSource();
    if (o == params) {
      DoHTML html = file.getHTML();
      String tag = html.getAppletTag();
      String group = html.getParam("group");
      // The dialog is seeded with the applet tag's current height and width, and "Unspecified"
      // when the page names no group.
      new VVBParams(this, file, html, VVBFile.attribute(tag, "height"),
                    VVBFile.attribute(tag, "width"), group == null ? "Unspecified" : group);
    } else if (o == save) {
      file.save();
      showMoreStatus("   Saved.");
    } else if (o instanceof VVBPanel) {
      // Every thumbnail is visited so the one selected before is cleared, and only the clicked
      // panel stays selected.
      for (int i = 0; i < thumbs.getComponentCount(); i++) {
        VVBPanel panel = (VVBPanel) thumbs.getComponent(i);
        panel.setSelected(panel == o);
      }
      ((VVBPanel) o).showFrame();
    }
  }

  public String getTransparencyValue() {
    String value = file.getHTML().getParam("overlay_transparent");
    // Defaults to white when the page sets no overlay_transparent parameter.
    return value == null ? "#ffffff" : value;
  }

  public void showMoreStatus(String s) {
    status.setText(status.getText() + s);
  }

  /**
   * Replaces the whole status line, where showMoreStatus appends to it.
   */
  public void forceCursorPos(String xy) {
    status.setText("Cursor position: " + xy);
  }
}
