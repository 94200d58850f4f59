/*
 * Loads each small applet into an AppletViewer on a generated page and checks what it shows or
 * prints. It covers Fader2's fade frames, the transparency rule of FadeImages, dragging the portal
 * of TwoImages, and a URLMenu click. The pixel helper removes the alpha byte so colours compare as
 * 0xRRGGBB.
 */
import static org.junit.Assert.*;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.image.PixelGrabber;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.URL;
import org.junit.Test;

public class SmallAppletsTest {

  /**
   * Grabs the single pixel at (x, y) and drops its alpha byte.
   */
  static int pixel(Image img, int x, int y) throws Exception {
    int[] p = new int[1];
    new PixelGrabber(img, x, y, 1, 1, p, 0, 1).grabPixels();
    return p[0] & 0xFFFFFF;
  }

  static void mouse(java.awt.Component c, int id, int x, int y) {
    // Delivers the event straight to the component, with a click count of one and no modifier
    // keys.
    c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), 0, x, y, 1, false));
  }

  @Test
  public void faderStepsFromTheFirstImageToTheSecond() throws Exception {
    File dir = TestLessons.tempDir();
    TestLessons.image(new File(dir, "a.png"), 20, 10, Color.red, Color.red);
    TestLessons.image(new File(dir, "b.png"), 30, 15, Color.blue, Color.blue);
    File page = TestLessons.page(new File(dir, "fader.html"), "Fader2", "filenames", "a.png,b.png");
    Fader2 fader = (Fader2) new AppletViewer(page).applet;
    // Six frames: the first image, four blends, then the second image.
    assertEquals(6, fader.imgShow.length);
    assertEquals(0xFF0000, pixel(fader.imgShow[0], 5, 5));
    assertEquals(0x0000FF, pixel(fader.imgShow[5], 5, 5));
    // Frame 2 is the 40 % blend: red 255 + (0 - 255) * 40 / 100 = 153 = 0x99, and blue 0 + 255 *
    // 40 / 100 = 102 = 0x66.
    assertEquals(0x990066, pixel(fader.imgShow[2], 5, 5));
    // The frames keep the first image's width of 20 although the second image is 30 wide.
    assertEquals(20, fader.imgShow[5].getWidth(null));
  }

  @Test
  public void transparentPixelsGiveWayToTheOtherImage() throws Exception {
    File dir = TestLessons.tempDir();
    Toolkit tk = Toolkit.getDefaultToolkit();
    Image a = tk.createImage(TestLessons.image(new File(dir, "a.png"), 2, 1, Color.white, Color.red).getPath());
    Image b = tk.createImage(TestLessons.image(new File(dir, "b.png"), 2, 1, Color.green, Color.white).getPath());
    Canvas c = new Canvas();
    java.awt.MediaTracker mt = new java.awt.MediaTracker(c);
    mt.addImage(a, 0);
    mt.addImage(b, 0);
    mt.waitForAll();
    // Index 3 is the 60 % blend, and white is the transparency colour, so each pixel where one
    // image is white takes the other image's colour unblended.
    Image mix = new FadeImages(c, new Image[] {a, b}, 0xFFFFFF).getImages()[3];
    assertEquals(0x00FF00, pixel(mix, 0, 0));
    assertEquals(0xFF0000, pixel(mix, 1, 0));
  }

  @Test
  public void dragMovesThePortalsView() throws Exception {
    File dir = TestLessons.tempDir();
    TestLessons.image(new File(dir, "base.png"), 100, 100, Color.gray, Color.gray);
    TestLessons.image(new File(dir, "window.png"), 400, 100, Color.green, Color.blue);
    File page = TestLessons.page(new File(dir, "two.html"), "TwoImages", "baseimage", "base.png",
        "windowimage", "window.png", "portal_height", "20", "portal_width", "20",
        "portal_xpos", "50", "portal_ypos", "50");
    AppletViewer host = new AppletViewer(page);
    host.setLocation(600, 600);
    TwoImages two = (TwoImages) host.applet;
    assertTrue(TestLessons.screenShows(two, 52, 52, Color.green));
    // Dragging shifts the portal's view across the wider window image, so the same point turns
    // from green to blue while the base outside the portal stays gray.
    mouse(two, MouseEvent.MOUSE_DRAGGED, 90, 50);
    assertTrue(TestLessons.screenShows(two, 52, 52, Color.blue));
    assertTrue(TestLessons.screenShows(two, 30, 30, Color.gray));

    // The same file is rewritten, so the second viewer reads the shorter parameter list.
    page = TestLessons.page(new File(dir, "two.html"), "TwoImages", "baseimage", "base.png", // no portal_ypos: 0
        "windowimage", "window.png", "portal_height", "20", "portal_width", "20", "portal_xpos", "50");
    TwoImages top = (TwoImages) new AppletViewer(page).applet;
    assertTrue(TestLessons.screenShows(top, 52, 2, Color.green));
  }

  @Test
  public void clickOnAButtonShowsItsDocument() throws Exception {
    File dir = TestLessons.tempDir();
    File page = TestLessons.page(new File(dir, "menu.html"), "URLMenu", "text", "Home,Lessons,Help",
        "url", "index.html,lessons/list.html,help.html", "frame", "main,side,_blank", "images", "0");
    PrintStream console = System.out;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // The click is observed through the showDocument line written to standard output.
    System.setOut(new PrintStream(out, true));
    try {
      URLMenu menu = (URLMenu) new AppletViewer(page).applet;
      // Pauses so the applet has finished starting before the mouse events arrive.
      Thread.sleep(500);
      // Move, press and release at y = 100 pick the second entry, whose url and frame are
      // lessons/list.html and side.
      mouse(menu, MouseEvent.MOUSE_MOVED, 50, 100);
      mouse(menu, MouseEvent.MOUSE_PRESSED, 50, 100);
      mouse(menu, MouseEvent.MOUSE_RELEASED, 50, 100);
    } finally {
      // Standard output is restored even when the viewer or an event throws.
      System.setOut(console);
    }
    // The relative url is expected to resolve against the page's folder.
    assertTrue(out.toString(), out.toString().contains(
        "showDocument: " + new URL(dir.toURI().toURL(), "lessons/list.html") + " side\n"));
  }
}
