import java.applet.Applet;
import java.awt.Color;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;

// ************************************************************************
// TwoImages
// An applet that shows a base image and, in a "portal", a second image
// scrolled so that it follows the position dragged on the base image.

public class TwoImages extends Applet
// ************************************************************************
{
    private Image  baseImage, windowImage;
    private int        baseHeight, baseWidth, baseX, baseY;
    private int        windowHeight, windowWidth;
    private int        portalHeight, portalWidth, portalX, portalY;
    private Graphics gr;
    private int        xoff, yoff, xMouse, yMouse, xSize, ySize;

    // ----------------------------------------------------------------
    public void init ()
    // ----------------------------------------------------------------
    {
        // Read applet parameters and load both images.

        String baseName;
        String windowName;

        baseName = getParameter("baseimage");
        windowName = getParameter("windowimage");

        MediaTracker mt = new MediaTracker(this);

        baseImage = getImage (getDocumentBase(), baseName);
        windowImage = getImage (getDocumentBase(), windowName);

        try
	    {
            mt.addImage   (baseImage,0);
            mt.addImage   (windowImage,1);
            // Both images must be complete before their sizes are read below. After an
            // interruption the sizes can still be -1.
            mt.waitForID (0);
            mt.waitForID (1);
	    }
        catch (InterruptedException ie)
	    {
            System.out.println ("Image interrupted "+ie);
	    }

        baseHeight    = baseImage.getHeight (this);
        baseWidth     = baseImage.getWidth  (this);
        windowHeight  = windowImage.getHeight (this);
        windowWidth   = windowImage.getWidth  (this);

        // Read applet parameter to define size and location
        try
        {
            // If one value is missing or not a number, the values parsed before it are kept and the
            // rest stay 0.
            portalHeight     = Integer.parseInt (getParameter("portal_height").trim ());
            portalWidth      = Integer.parseInt (getParameter("portal_width").trim ());
            portalX          = Integer.parseInt (getParameter("portal_xpos").trim ());
            portalY          = Integer.parseInt (getParameter("portal_ypos").trim ());
        }
        catch (NumberFormatException | NullPointerException e)
        {
            System.out.println (e);
            // use default values;
        }

        // A negative portal position moves the base image instead. With portal_xpos -120, the base
        // image is drawn at x 120 and the portal at x 0.
        if (portalX < 0)
        {
            xSize = baseWidth - portalX;
            baseX = -portalX;
            portalX = 0;
        }

        if (portalY < 0)
        {
            ySize = baseHeight - portalY;
            baseY = -portalY;
            portalY = 0;
        }

        if (portalX + portalWidth > baseWidth)
        {
            xSize = portalX + portalWidth;
        }
        if (portalY + portalHeight > baseHeight)
        {
            ySize = portalY + portalHeight;
        }
        
        setBackground (Color.lightGray);
        // gr is clipped and translated to the portal, so paintPortal draws in portal coordinates.
        // It is made once here and reused by every drag.
        gr = getGraphics().create (portalX, portalY, portalWidth, portalHeight);
        update (getGraphics ());
    }

    // ----------------------------------------------------------------
    public void paint (Graphics gg)
    // ----------------------------------------------------------------
    {
        gg.drawImage (baseImage, baseX, baseY, this);
        paintPortal ();
    }

    // ----------------------------------------------------------------
    void paintPortal ()
    // ----------------------------------------------------------------
    {
        // Fills in black the parts of the portal that the scrolled image leaves uncovered. It then
        // marks the portal centre with a small white square, the point that follows the drag.
        gr.setColor (Color.black);

        // left strip
        if (xoff > 0)
            gr.fillRect (0, 0, xoff, portalHeight);

        // top strip
        if (yoff > 0)
            gr.fillRect (0, 0, portalWidth, yoff);

        // right strip
        if (portalWidth - xoff > windowWidth)
            gr.fillRect (windowWidth + xoff, 0, portalWidth - (windowWidth + xoff), portalHeight);

        // bottom strip
        if (portalHeight - yoff > windowHeight)
            gr.fillRect (0, windowHeight + yoff, portalWidth, portalHeight - (windowHeight + yoff));

        // the image
        gr.drawImage (windowImage, xoff, yoff, this);

        gr.setColor (Color.white);
        gr.drawRect (portalWidth / 2 - 2, portalHeight / 2 - 2, 5, 5);
    }

    // ----------------------------------------------------------------
    public boolean mouseDrag (Event e, int x, int y)
    // ----------------------------------------------------------------
    // center the window image on the matching point of the base image
    {
        xMouse = x - baseX;
        yMouse = y - baseY;

        // Scales the mouse point into window-image coordinates and shifts it to the portal centre.
        // With base width 400, window width 1600 and portal width 200, a drag at x 100 gives xoff
        // = -400 + 100 = -300. Window pixel 400 is then drawn at portal x 100.
        xoff = -xMouse * 100 * windowWidth / baseWidth / 100 + portalWidth / 2;
        yoff = -yMouse * 100 * windowHeight / baseHeight / 100 + portalHeight / 2;

        paintPortal ();
        
        return (true);
    }
    // -----------------------------------------------------------------------------
}
// -----------------------------------------------------------------------------
