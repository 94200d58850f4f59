/*
 * An applet that loads the images named in the comma-separated filenames parameter and waits for
 * all of them. It then builds a set of blended frames with FadeImages. A horizontal scrollbar
 * picks the frame index, and paint draws that frame 50 pixels below the top of the applet.
 */
import java.applet.Applet;
import java.awt.Container;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Label;
import java.awt.MediaTracker;
import java.awt.Panel;
import java.awt.Scrollbar;
import java.awt.image.FilteredImageSource;
import java.util.StringTokenizer;

public class Fader2 extends Applet {
  Image img[], imgShow[];
  private int imgCount, oldframe, frame;
  private MediaTracker track;
  private Image gray;
  private FilteredImageSource fis;
  private Graphics g,g2;
  private Scrollbar fader;
  private int transparency;

  public void init() {
    frame = 0;  oldframe = -1;
    transparency = -1;
    g = getGraphics();

    // Get the transparency color, if provided
    String s_transparency = getParameter("transparency");
    if (s_transparency != null) {  
      s_transparency = s_transparency.trim(); 
      // The first character is dropped and the rest is read as hexadecimal, so "#FF00FF" gives
      // 0xFF00FF. Without the parameter, transparency stays -1.
      s_transparency = s_transparency.substring(1); 
      transparency = Integer.parseInt(s_transparency, 16);
    }
    
    String s_filenames = getParameter("filenames");
    StringTokenizer st = new StringTokenizer(s_filenames,",");
    int nimages = st.countTokens();
    img = new Image[nimages];
		showStatus(new StringBuffer("Transferring ").append(nimages).append(" images...").toString());
		track = new MediaTracker(this);
    for (int i=0; i<nimages; i++) {
      img[i] = getImage(getDocumentBase(),st.nextToken());
      // Each image gets its own tracker id, and waitForAll blocks init until every image has
      // loaded or failed.
      track.addImage(img[i], i);
    }
 
    try {
      track.waitForAll();
    } catch (Exception e) { System.out.println(e); }

    showStatus("Making faded images...please wait...");
    imgShow = new FadeImages(this, img, transparency).getImages();
    imgCount = imgShow.length;  
    // Range 0 to imgCount with a visible amount of 1 makes the values run from 0 to imgCount-1;
    // for example, 5 frames give 0 to 4.
    fader = new Scrollbar(Scrollbar.HORIZONTAL, frame, 1, 0, imgCount);
    Panel p = new Panel();
    p.setLayout(new GridLayout(1,2,5,5));
    p.add(new Label("Fade between images:"));
    p.add(fader);
    add(p);
    showStatus("Use slider to fade between images...");
  }

  public void paint(Graphics g) {
    if (imgShow[frame] != null)
        g.drawImage(imgShow[frame], 0, 50, this);
  }

  public void update(Graphics g) {
    // The background clear is skipped and the frame is painted directly, so switching frames does
    // not blank the image first.
    paint(g);
  }

  public boolean handleEvent(Event e) {
    if (e.target == fader) {
       frame = fader.getValue();
       // Repeated events at the same value are ignored, and the clamp keeps the index inside
       // imgShow.
       if (frame == oldframe) return true;
       if (frame >= imgCount) frame = imgCount-1;
       // Draws through the Graphics saved in init instead of waiting for a repaint.
       paint(g);
       oldframe = frame;
       return true;
    }
    else {
      return false;
    }
  }

}
