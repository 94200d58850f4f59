import java.awt.Image;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipFile;

/**
 * A lesson: its viewmaster.html page and one VVBFrame a page, read from a folder or, for a name
 * "ZIP:<archive>", from a ZIP archive. Saving writes the page back to the folder (for an
 * archive, the folder that holds it).
 */
public class VVBFile {
  private DoHTML html;
  private File folder;
  private Vector frames = new Vector();

  public VVBFile(VVBMain parent, String lesson) throws IOException {
    ZipFile zf = null;
    InputStream in;
    if (lesson.startsWith("ZIP:")) {
      zf = new ZipFile(lesson.substring(4));
      folder = new File(lesson.substring(4)).getAbsoluteFile().getParentFile();
      in = zf.getInputStream(zf.getEntry("viewmaster.html"));
    } else {
      folder = new File(lesson);
      in = new FileInputStream(new File(folder, "viewmaster.html"));
    }
    html = new DoHTML(in);
    in.close();
    StringTokenizer st = new StringTokenizer(html.getParam("filenames"), ",");
    while (st.hasMoreTokens()) {
      String name = st.nextToken().trim();
      VVBFrame frame = new VVBFrame(parent);
      frame.setFileName(name);
      if (zf != null) {
        frame.setDirectory(lesson);
        in = zf.getInputStream(zf.getEntry(name));
        frame.setFullImage(readZIPImage(in, name));
        in.close();
      } else {
        frame.setDirectory(folder.getPath() + File.separator);
        frame.readImageFile();
      }
      frames.addElement(frame);
    }
    if (zf != null) zf.close();
  }

  /**
   * Reads the stream whole and makes an image of its bytes.
   */
  public static Image readZIPImage(InputStream in, String name) throws IOException {
    return Toolkit.getDefaultToolkit().createImage(in.readAllBytes());
  }

  /** The value of one attribute of an applet tag, quoted or bare; null when absent. */
  static String attribute(String tag, String name) {
    Matcher m = attributeMatcher(tag, name);
    return m.find() ? m.group(1) : null;
  }

  private static Matcher attributeMatcher(String tag, String name) {
    return Pattern.compile("(?i)\\b" + name + "\\s*=\\s*[\"']?([^\"'\\s>]+)[\"']?").matcher(tag);
  }

  public void setHW(int height, int width) {
    html.putAppletTag(setAttribute(setAttribute(html.getAppletTag(), "height", height), "width", width));
  }

  private static String setAttribute(String tag, String name, int value) {
    Matcher m = attributeMatcher(tag, name);
    if (!m.find()) return tag + " " + name + "=" + value;
    return tag.substring(0, m.start()) + name + "=" + value + tag.substring(m.end());
  }

  public void save() {
    html.writeHTML(new File(folder, "viewmaster.html"));
  }

  public DoHTML getHTML() {
    return html;
  }

  public Vector getFrames() {
    return frames;
  }
}
