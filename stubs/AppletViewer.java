/*
 * Stand-in for the web browser that hosts applets. It is no browser: it reads a page's one
 * <applet code=... width=... height=...> tag and its PARAMs, runs that applet in a Frame of the
 * tag's size, and prints what a browser would show in its status line or open as a document.
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

public class AppletViewer extends Frame implements AppletStub, AppletContext {
  DoHTML page;
  URL base;
  Applet applet;

  public static void main(String[] args) throws Exception {
    new AppletViewer(new File(args[0]));
  }

  public AppletViewer(File file) throws Exception {
    FileInputStream in = new FileInputStream(file);
    page = new DoHTML(in, false);
    in.close();
    base = file.getAbsoluteFile().getParentFile().toURI().toURL();
    String tag = page.getAppletTag();
    String code = VVBFile.attribute(tag, "code").replaceFirst("\\.class$", "");
    applet = (Applet) Class.forName(code).getDeclaredConstructor().newInstance();
    applet.setStub(this);
    setTitle(code + " - " + file.getName());
    add("Center", applet);
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        applet.stop();
        applet.destroy();
        System.exit(0);
      }
    });
    addNotify();
    Insets insets = getInsets();
    int width = Integer.parseInt(VVBFile.attribute(tag, "width"));
    int height = Integer.parseInt(VVBFile.attribute(tag, "height"));
    setSize(width + insets.left + insets.right, height + insets.top + insets.bottom);
    applet.setBounds(insets.left, insets.top, width, height);
    // Hidden until init has run, so no paint comes before it; getGraphics works all the same.
    applet.setVisible(false);
    setVisible(true);
    applet.init();
    applet.setVisible(true);
    validate();
    applet.start();
  }

  public boolean isActive() { return true; }
  public URL getDocumentBase() { return base; }
  public URL getCodeBase() { return base; }
  public String getParameter(String name) { return page.getParam(name); }
  public AppletContext getAppletContext() { return this; }
  public void appletResize(int width, int height) {}

  public AudioClip getAudioClip(URL url) { return Applet.newAudioClip(url); }
  public Image getImage(URL url) { return Toolkit.getDefaultToolkit().getImage(url); }
  public Applet getApplet(String name) { return null; }
  public Enumeration getApplets() {
    Vector v = new Vector();
    v.addElement(applet);
    return v.elements();
  }
  public void showDocument(URL url) { showDocument(url, "_self"); }
  public void showDocument(URL url, String target) {
    System.out.println("showDocument: " + url + " " + target);
  }
  public void showStatus(String status) { System.out.println("status: " + status); }
  public void setStream(String key, InputStream stream) {}
  public InputStream getStream(String key) { return null; }
  public Iterator getStreamKeys() { return new Vector().iterator(); }
}
