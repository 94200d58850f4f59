/*
 * Holds one image entry for a VVBMain: its file name, directory, original name and position, plus
 * a 94 by 94 thumbnail and the full image's width and height. readImageFile loads the full image,
 * either from an http: address or from the directory joined to the file name. For local files it
 * also checks the GIF header, then hands the image to setFullImage. setFullImage waits for the
 * load through a MediaTracker on the parent and draws the scaled thumbnail. It also records the
 * size, and marks a non-standard GIF with a red circle and slash and a status message. setImage
 * sets a thumbnail directly, skipping any loading.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.io.FileInputStream;
import java.net.URL;

//================================================================================
public class VVBFrame
//================================================================================
{
    private String   fileName;
    private String   directory;
    private String   originalName;
    /**
     * The thumbnail shown for this entry; null when a load fails.
     */
    private Image    image;
    /**
     * The full-size image last loaded by readImageFile.
     */
    private Image    img;
    private int      position;
    private int      height;
    private int      width;
    private VVBMain  parent;
    /**
     * False after readImageFile finds a flagged GIF header or cannot read the local file; reset to
     * true at the start of each read.
     */
    private boolean  okimage = true;

    //-----------------------------------------------------------------------------
    public VVBFrame (VVBMain aParent)
    //-----------------------------------------------------------------------------
    {
        image  = null;
        fileName = originalName = directory = null;
        parent = aParent;
        // -1 marks that no image size is known yet.
        height = width = -1;
    }

    //-----------------------------------------------------------------------------
    public void setFileName (String n)
    //-----------------------------------------------------------------------------
    {
        fileName = n;
    }
    
    //-----------------------------------------------------------------------------
    public void readImageFile ()
    //-----------------------------------------------------------------------------
    {
        if (img != null)
            img.flush ();
        // Each read checks its own file afresh.
        okimage = true;

        // Network images skip the header check, so okimage stays true for them.
        if (fileName.startsWith ("http:"))
        {   // we have a full network image
            try
            {
                img      = Toolkit.getDefaultToolkit().getImage (new URL (fileName));
            }
            catch (Exception notimage)
            {
                // A name that forms no address leaves no thumbnail, as a load error does.
                System.out.println (notimage);
                // height and width keep their earlier values here.
                img = image = null;
                return;
            }
        }
        else
        {
            // The directory is joined to the name with no separator, so it must already end in
            // one, and setDirectory must come before this call.
            String filnam = directory + fileName;
            img      = Toolkit.getDefaultToolkit().createImage (filnam);

            try
            {  // flag GIF8 files whose header byte 10 has the high bit clear
                FileInputStream fis   = new FileInputStream (filnam);
                byte buf [] = new byte [11];
                // If the file holds fewer than four bytes, the header test below cannot match, and
                // okimage stays true.
                fis.read (buf, 0, 11);
                fis.close ();

                if (buf [0] == 'G'
                    && buf [1] == 'I'
                    && buf [2] == 'F'
                    && buf [3] == '8')
                {
                    // Byte 10 of a GIF header holds the logical screen flags, and its high bit is
                    // the global color table flag. As a signed Java byte it is non-negative
                    // exactly when that bit is clear.
                    if (buf [10] >= 0)
                        okimage = false;
                }
            }
            catch (Exception ioe)
            {    // Error
                // A file that cannot be opened or read is also flagged, and the load in
                // setFullImage will then usually fail as well.
                okimage = false;
            }
        }

        setFullImage (img);
    }
    
    //-----------------------------------------------------------------------------
    public void setFullImage (Image img)
    //-----------------------------------------------------------------------------
    {
        // The thumbnail is iix + 2 by iiy + 2, that is 94 by 94. The full image is stretched to
        // that square whatever its aspect ratio.
        int iix = 92;
        int iiy = 92;

        // remove old if any
        if (image != null)
            image.flush ();
        MediaTracker mt = new MediaTracker (parent);
        mt.addImage   (img, 1);
        // Blocks until the image has loaded or failed; an interruption is printed, and the error
        // check below still runs.
        try {mt.waitForID (1);}
        catch (Exception et)
        {System.out.println ("exc:"+et);}

        // On a load error, image becomes null while height and width keep their previous values.
        if (mt.isErrorID (1))
        {
            image = null;
            return;
        }

        image = parent.createImage (iix + 2, iiy + 2);
        Graphics gg = image.getGraphics ();
        gg.drawImage (img, 0, 0, iix + 2, iiy + 2, parent);

        // Taken after the tracker has finished, so these are the full image's real dimensions, not
        // the thumbnail's.
        height = img.getHeight (parent);
        width  = img.getWidth  (parent);

        if (!okimage)
        {
            gg.setColor (Color.red);
            // With iix 92 the circle spans 27 to 67 in each direction, centred at 47, the middle
            // of the 94-pixel thumbnail. The slash runs from (33, 33) to (61, 61) across it.
            gg.drawOval (iix / 2 - 19, iiy / 2 - 19, 40, 40);
            gg.drawLine (iix / 2 - 13, iiy / 2 - 13, iix / 2 - 13 + 28, iiy / 2 - 13 + 28);

            parent.showMoreStatus ("     CAUTION! This image is in a non-standard GIF format!!");
            // The \007 characters ring the console bell around the warning.
            System.out.println ("\007GIF image file '"+fileName+"' is in a non-standard format and may not work with older browsers\007");
        }
        gg.dispose ();
    }

    //-----------------------------------------------------------------------------
    public void setDirectory (String dir)
    //-----------------------------------------------------------------------------
    {
	directory = dir;
    }
    
    //-----------------------------------------------------------------------------
    public void setImage (Image i, int w, int h)
    //-----------------------------------------------------------------------------
    {
        // Sets the thumbnail and size without loading; okimage is left as it was.
        image  = i;
        height = h;
        width  = w;
    }
    
    //-----------------------------------------------------------------------------
    public void setPosition (int p)
    //-----------------------------------------------------------------------------
    {
        position = p;
    }
    
    //-----------------------------------------------------------------------------
    public String getFileName ()
    //-----------------------------------------------------------------------------
    {
        return (fileName);
    }
    
    //-----------------------------------------------------------------------------
    public String getDirectory ()
    //-----------------------------------------------------------------------------
    {
        return (directory);
    }
    
    //-----------------------------------------------------------------------------
    public Image getImage ()
    //-----------------------------------------------------------------------------
    {
        return (image);
    }
    
    //-----------------------------------------------------------------------------
    public int getPosition ()
    //-----------------------------------------------------------------------------
    {
        return (position);
    }
    
    //-----------------------------------------------------------------------------
    public int getHeight ()
    //-----------------------------------------------------------------------------
    {
        return (height);
    }
    
    //-----------------------------------------------------------------------------
    public int getWidth ()
    //-----------------------------------------------------------------------------
    {
        return (width);
    }
    
    //-----------------------------------------------------------------------------
    public void setOriginalName (String n)
    //-----------------------------------------------------------------------------
    {
	originalName = n;
    }
    
    //-----------------------------------------------------------------------------
    public String getOriginalName ()
    //-----------------------------------------------------------------------------
    {
	return (originalName);
    }
    
    //-----------------------------------------------------------------------------
    public boolean getOkayImage ()
    //-----------------------------------------------------------------------------
    {
        // Reflects only the most recent readImageFile; it is true before any read and for every
        // http: image.
        return (okimage);
    }
    //-----------------------------------------------------------------------------
}
//-----------------------------------------------------------------------------
