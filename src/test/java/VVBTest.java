/*
 * Builds a small lesson folder (a page with one applet tag naming three images, two PNG files
 * drawn by TestLessons and a GIF written from raw bytes) and drives the builder VVBMain over it.
 * The first test checks the thumbnail panels and the GIF caution. The second runs the modal
 * parameters dialog on a second thread while the test thread edits its fields and presses OK, then
 * saves and reparses the page with DoHTML. The third packs the same files into a ZIP archive,
 * deletes the loose copies and loads the lesson from the archive. ViewClientTest reuses lesson,
 * dialog and set.
 */
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import org.junit.Test;

public class VVBTest {
  /** A 1x1 GIF with no global colour table: header byte 10 has its high bit clear. */
  static final byte[] ODD_GIF = {'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, 0, 0, 0, 0x2c, 0, 0, 0, 0, 1, 0,
      1, 0, (byte) 0x80, (byte) 0xff, 0, (byte) 0xff, 0, 0, 0, 2, 2, 0x44, 1, 0, 0x3b};
  /**
   * Every file that lesson writes, so the zip test can pack and then delete exactly these.
   */
  static final String[] NAMES = {"viewmaster.html", "a.png", "b.png", "odd.gif"};

  static File lesson() throws Exception {
    File dir = TestLessons.tempDir();
    // The params alternate name then value; labels and filenames are comma lists whose positions
    // pair up, so thumb 1 is "Two" on b.png and thumb 2 is odd.gif.
    TestLessons.page(new File(dir, "viewmaster.html"), "ViewClient", "labels", "One, Two, Three",
                     "filenames", "a.png, b.png, odd.gif", "group", "fog", "font_size", "12");
    TestLessons.image(new File(dir, "a.png"), 40, 30, Color.red, Color.red);
    TestLessons.image(new File(dir, "b.png"), 50, 20, Color.blue, Color.blue);
    // Files.write rather than image, so the GIF bytes reach disk as given instead of being encoded
    // by ImageIO.
    Files.write(new File(dir, "odd.gif").toPath(), ODD_GIF);
    return dir;
  }

  /**
   * The cast assumes every child of builder.thumbs is a VVBPanel; i counts in filename order.
   */
  static VVBPanel panel(VVBMain builder, int i) {
    return (VVBPanel) builder.thumbs.getComponent(i);
  }

  @Test
  public void builderShowsThumbnailsAndFlagsTheOddGif() throws Exception {
    VVBMain builder = new VVBMain(lesson().getPath());
    assertEquals(3, builder.thumbs.getComponentCount());
    assertEquals("Two", panel(builder, 1).getPanelLabel());
    assertEquals("odd.gif", panel(builder, 2).getFileName());
    assertNotNull(panel(builder, 0).getImage());
    assertTrue(builder.status.getText().contains("CAUTION! This image is in a non-standard GIF format"));
    assertTrue(((VVBFrame) builder.file.getFrames().elementAt(1)).getOkayImage());
    assertFalse(((VVBFrame) builder.file.getFrames().elementAt(2)).getOkayImage());
    builder.dispose();
  }

  /**
   * Polls every window for about five seconds (100 tries, 50 ms apart); the one-element array lets
   * the lambda hand back what it found, and if several VVBParams are showing, the last one in
   * getWindows order wins.
   */
  static VVBParams dialog() throws Exception {
    VVBParams[] found = new VVBParams[1];
    assertTrue(TestLessons.waitUntil(() -> {
      for (Window w : Window.getWindows())
        if (w instanceof VVBParams && w.isShowing()) found[0] = (VVBParams) w;
      return found[0] != null;
    }));
    return found[0];
  }

  /**
   * tf and paramNames must be parallel arrays; an unknown name gives index -1 and throws
   * ArrayIndexOutOfBoundsException.
   */
  static void set(VVBParams d, String name, String value) {
    d.tf[java.util.Arrays.asList(d.paramNames).indexOf(name)].setText(value);
  }

  @Test
  public void parametersAreSavedThroughTheLessonFile() throws Exception {
    File dir = lesson();
    VVBMain builder = new VVBMain(dir.getPath());
    // The Parameters action shows a modal dialog and blocks until it closes, so it runs on its own
    // thread while this one fills in the fields.
    Thread modal = new Thread(() -> builder.actionPerformed(new ActionEvent(builder.params, 0, "Parameters")));
    modal.start();
    VVBParams d = dialog();
    // tf[4] holds the group, still "fog" from the page before any edit.
    assertEquals("fog", d.tf[4].getText());
    set(d, "height", "");
    // OK with an empty height is refused: the dialog stays up and the applet tag keeps the
    // height=200 that page wrote.
    d.action(new java.awt.Event(d.ok, java.awt.Event.ACTION_EVENT, "OK"), "OK");
    assertTrue(d.isShowing());
    assertTrue(d.dh.getAppletTag().contains("height=200"));
    set(d, "height", "350");
    set(d, "width", "500");
    set(d, "font_size", "14");
    set(d, "group", "ab");
    // Group "ab" is still refused even with valid sizes; only "fogbank" below lets the dialog
    // close.
    ViewClientTest.act(d.ok, "OK");
    assertTrue(d.isShowing());
    set(d, "group", "fogbank");
    ViewClientTest.act(d.ok, "OK");
    // Waits up to five seconds for the blocked Parameters call to return once the dialog has gone.
    modal.join(5000);
    assertFalse(d.isShowing());
    // Save writes the edited values into viewmaster.html on disk, which DoHTML then parses afresh.
    builder.actionPerformed(new ActionEvent(builder.save, 0, "Save"));
    DoHTML saved = new DoHTML(new FileInputStream(new File(dir, "viewmaster.html")));
    assertEquals("14", saved.getParam("font_size"));
    assertEquals("fogbank", saved.getParam("group"));
    assertEquals("One, Two, Three", saved.getParam("labels"));
    // The tag is the assertion message, so a mismatch prints it; width is expected before height,
    // as page wrote them.
    assertTrue(saved.getAppletTag(), saved.getAppletTag().matches(".*width=500 height=350.*"));
    builder.dispose();
  }

  @Test
  public void lessonReadsFromAZipArchive() throws Exception {
    File dir = lesson();
    File zip = new File(dir, "lesson.zip");
    ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
    for (String name : NAMES) {
      out.putNextEntry(new ZipEntry(name));
      out.write(Files.readAllBytes(new File(dir, name).toPath()));
    }
    out.close();
    // With the loose files gone, the builder can only succeed by reading from the archive.
    for (String name : NAMES) new File(dir, name).delete();

    VVBMain builder = new VVBMain("ZIP:" + zip.getPath());
    assertEquals(3, builder.thumbs.getComponentCount());
    assertNotNull(panel(builder, 1).getImage());
    // readFullImage takes the same ZIP-prefixed path; 50 by 20 is the size b.png was drawn at, so
    // the full image came back, not a thumbnail.
    Image full = VVBPanel.readFullImage("ZIP:" + zip.getPath(), "b.png", new MediaTracker(builder));
    assertEquals(50, full.getWidth(null));
    assertEquals(20, full.getHeight(null));
    builder.dispose();
  }
}
