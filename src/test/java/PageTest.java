/*
 * Tests page handling: CheckHTML run in a separate Java process on a generated page, DoHTML
 * writing a changed parameter and reading it back, and attribute lookup across line breaks. It
 * also checks that a read error surfaces as an IOException and covers AppletParams.tokenIt's rules
 * on case, quotes, repeated names and broken tags.
 */
import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.SequenceInputStream;
import java.util.Hashtable;
import org.junit.Test;

public class PageTest {

  /**
   * Starts CheckHTML in a fresh JVM, merges its error output into its standard output, and returns
   * the exit code on the first line followed by every output line, so one string match checks
   * both.
   */
  static String run(String... args) throws Exception {
    // The classpath is the folder or archive that CheckHTML was loaded from.
    String classes = new File(CheckHTML.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
    String[] cmd = new String[args.length + 4];
    cmd[0] = System.getProperty("java.home") + "/bin/java";
    cmd[1] = "-cp";
    cmd[2] = classes;
    cmd[3] = "CheckHTML";
    System.arraycopy(args, 0, cmd, 4, args.length);
    Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
    BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()));
    StringBuilder sb = new StringBuilder();
    for (String l; (l = r.readLine()) != null; ) sb.append(l).append('\n');
    return p.waitFor() + "\n" + sb;
  }

  @Test
  public void checkHtmlPrintsEachPagesValues() throws Exception {
    File page = TestLessons.page(new File(TestLessons.tempDir(), "viewmaster.html"), "ViewClient",
                                 "labels", "One, Two, Three", "filenames", "a.gif, b.gif");
    String out = run(page.getPath());
    assertTrue(out, out.startsWith("0\nStatus from tokenIt=true"));
    assertTrue(out, out.contains("******* Page 2\nlabels = Two\nfilenames = b.gif\n"));
    // With three labels and two file names, the third page has to report its file name as missing.
    assertTrue(out, out.contains("******* Page 3\nlabels = Three\nfilenames = NO VALUE GIVEN!!\n"));
    // A page that can't be read makes the process exit with status 1.
    assertTrue(run("no-such-page.html").startsWith("1\n"));
  }

  @Test
  public void changedPageIsWrittenAndReadsBack() throws Exception {
    File dir = TestLessons.tempDir();
    File page = TestLessons.page(new File(dir, "viewmaster.html"), "ViewClient", "group", "fog", "labels", "A, B");
    DoHTML html = new DoHTML(new FileInputStream(page));
    html.putParam("group", "mist");
    File out = new File(dir, "out.html");
    html.writeHTML(out);
    DoHTML back = new DoHTML(new FileInputStream(out));
    assertEquals("mist", back.getParam("group"));
    assertEquals("A, B", back.getParam("labels"));
    assertTrue(back.getAppletTag().contains("code=\"ViewClient.class\""));

    // The applet tag and the param are split over several lines and still have to be found.
    DoHTML lines = new DoHTML(new ByteArrayInputStream(
        "<applet code=ViewClient.class\nwidth=300\nheight=200>\n<param name=group\nvalue=fog>\n</applet>".getBytes()));
    assertEquals("300", VVBFile.attribute(lines.getAppletTag(), "width"));
    assertEquals("fog", lines.getParam("group"));
    // The stream gives a valid start and then fails, so the constructor has to pass the
    // IOException on instead of keeping a partial page.
    InputStream broken = new SequenceInputStream(new ByteArrayInputStream("<applet code=x>".getBytes()),
        new InputStream() {
          public int read() throws IOException {
            throw new IOException("line dropped");
          }
        });
    assertThrows(IOException.class, () -> new DoHTML(broken));
  }

  @Test
  public void tokenItRules() throws Exception {
    String text = "<PARAM name=\"a\" value=\"one, two\"><param NAME='b' VALUE='say \"hi\"'>"
                + "<param name=c value=bare ><param name=\"a\" value=\"three\">";
    Hashtable list = new Hashtable();
    assertTrue(new AppletParams(text).tokenIt(list, true));
    // With list true, the second value of a is joined after a comma, and the first value already
    // contains a comma.
    assertEquals("one, two,three", list.get("a"));
    // Single quotes let a value hold double quotes, and tag and attribute names match in any case.
    assertEquals("say \"hi\"", list.get("b"));
    assertEquals("bare", list.get("c"));
    Hashtable first = new Hashtable();
    assertTrue(new AppletParams(text).tokenIt(first, false));
    assertEquals("one, two", first.get("a"));

    // A missing value, a missing name and an unclosed tag each make tokenIt return false.
    assertFalse(new AppletParams("<param value=\"x\">").tokenIt(new Hashtable(), true));
    assertFalse(new AppletParams("<param name=\"x\">").tokenIt(new Hashtable(), true));
    assertFalse(new AppletParams("<param name=\"x\" value=\"y\"").tokenIt(new Hashtable(), true));
  }
}
