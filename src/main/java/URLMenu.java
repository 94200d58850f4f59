import java.applet.Applet;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.net.MalformedURLException;
import java.net.URL;

// ************************************************************************
// URLMenu
// Implements a column or row of buttons which change behavior when
// the mouse is passed over them.
// ************************************************************************

// Applet Parameters
//
//  <param name="text"      value={text of the element}
//  <param name="url"       value={URL}>
//  <param name="statustext"value={description String}
//  <param name="frame"     value = {frame name}>
//  <param name="bkColor1"  value = {d,d,d} r,g,b values>
//  <param name="bkColor2"  value = {d,d,d} r,g,b values>
//  <param name="fgColor"   value = {d,d,d} r,g,b values>
//  <param name="font"      value = {Helvetica,TimesRoman,Courier}
//  <param name="fontsize"  value = {d} FontSize
//  <param name="images"    value = {0,1} display with images (1) or without (0) images
//  <param name="showstatus"value = {0,1,2} 0 no url status line messages waiting for mouse over
//                                          1 show url in status line wait for mouse over
//                                          2 show statustext in status line wait for mouse over

// <param name="style"     value = {0,1} stack the url menu items vertically (0)
//                                       or to the right horizontally (1)

// NOTE: If more than one argument is used for each parameter they
//       should be separated by a ','.
//       Example: <param name="text" value="Exit,Projects,Sources">
//
// ================================================================================

public class URLMenu extends Applet implements Runnable
// ================================================================================
{
    private int butCnt;
    private boolean images = true;
    private int showstatus = 1;  // url or statustext
    private boolean horiStyle = false;
    /**
     * -1 means no button is highlighted.
     */
    private int activeIndex = -1;

    private Thread n_URLMenu;
    private Graphics n_Graphics;
    private Image[] n_Images;

    private boolean n_fAllLoaded = false;
    private boolean mouse_down = false;

    private final int NUM_IMAGES = 3;
    private int n_nImgWidth;
    private int n_nImgHeight;
    private int w;
    private int h;
    private int fontsize = 12;
    
    /**
     * Each list holds at most 50 entries; parse throws on a 51st.
     */
    private String[] n_url        = new String[50];
    private String[] n_text       = new String[50];
    private String[] n_statustext = new String[50];
    private String[] n_frame      = new String[50];
    
    private Color n_fgColor       = new Color (0,0,0);
    private Color n_bkColor2      = new Color (255,10,90);
    private Color n_bkColor1      = new Color (255,255,255);

    private final String param_url          = "url";
    private final String param_frame        = "frame";
    private final String param_text         = "text";
    private final String param_showstatus   = "showstatus";
    private final String param_statustext   = "statustext";
    private final String param_bkColor1     = "bkColor1";
    private final String param_bkColor2     = "bkColor2";
    private final String param_fgColor      = "fgColor";
    private final String param_font         = "font";
    private final String param_fontsize     = "fontsize";
    private final String param_style        = "style";
    private final String param_images       = "images";

    private final String DEFAULT_font       = "Helvetica";

    //--------------------------------------------------------------------------------
    public String getAppletInfo ()
    //--------------------------------------------------------------------------------
    {
        return ("Name: URLMenu\r\nAuthor: Alex Sample\r\n");
    }
    
    //--------------------------------------------------------------------------------
    private int parse (String[] llist, String attrib)
    //--------------------------------------------------------------------------------
    {
        // parse the input comma seperated parameter string into list
        int nCnt = 0;
        // Splits on commas and trims each piece into llist from index 0, returning the count.
        // Empty pieces are kept: "a,,b" gives 3 entries and "" gives one empty entry. Entries past
        // the count keep whatever was there before. More pieces than llist holds throw
        // ArrayIndexOutOfBoundsException.
        int starti = 0;
        int stopi;
        while ((stopi = attrib.indexOf (',',starti)) != -1)
            {   // found a comma;
                llist[nCnt] = attrib.substring (starti, stopi);
                llist[nCnt] = llist[nCnt].trim ();
                starti = stopi + 1;
                nCnt++;
            }
        llist[nCnt] = attrib.substring (starti).trim ();
        nCnt++;
        return (nCnt);
    }
    
    //--------------------------------------------------------------------------------
    public void init ()
    // read the applet parameters.
    //--------------------------------------------------------------------------------
    {
        String[] clr = new String[3];
        String param;
        Color c;
        Font f;
        
        // get parameter param_url
        param = getParameter (param_url);
        if (param != null)
            {
                // parse the parameter and obtain the individual urls
                parse (n_url, param);
            }
        
        // get the path parameter "bkColor1"
        try
            {
                param = getParameter (param_bkColor1);
                if (param != null)
                    {
                        // A colour is used only when it has exactly three parts. More than three
                        // parts overflow clr. A non-number or a value outside 0 to 255 also
                        // throws. Any of these leaves this and every later colour at its default,
                        // because one catch covers all three.
                        if (parse (clr, param) == 3) // rgb 
                            {
                                c = new Color (Integer.parseInt (clr[0]),
                                               Integer.parseInt (clr[1]),
                                               Integer.parseInt (clr[2]));
                                if (c != null)
                                    n_bkColor1 = c;
                            }
                    }
                
                // get the path parameter "bkColor2"
                param = getParameter (param_bkColor2);
                if (param != null)
                    {
                        if (parse (clr, param) == 3) // rgb
                            {
                                c = new Color (Integer.parseInt (clr[0]),
                                               Integer.parseInt (clr[1]),
                                               Integer.parseInt (clr[2]));
                                if (c != null)
                                    n_bkColor2 = c;
                            }
                    }
                
                // get the path parameter "fgColor"
                param = getParameter (param_fgColor);
                if (param != null)
                    {
                        if (parse (clr, param) == 3) // rgb
                            {
                                c = new Color (Integer.parseInt (clr[0]),
                                               Integer.parseInt (clr[1]),
                                               Integer.parseInt (clr[2]));
                                if (c != null)
                                    n_fgColor = c;
                            }
                    }
            }
        catch (Exception e) 
            {
            }
        //get parameter param_text
        param = getParameter (param_text);
        if (param != null)
            {
                butCnt = parse (n_text, param);
            }
        
        //get parameter param showstatus (0/1/2)
        
        param = getParameter (param_showstatus);
        if (param != null)
            showstatus = Integer.parseInt (param);
        
        //get parameter param_statustext text
        param = getParameter (param_statustext);
        if (param != null)
            {
                // Mode 2 needs one status text per button, so text must be read before this. A
                // count mismatch or a missing parameter falls back to mode 1.
                if (parse (n_statustext, param) != butCnt)
                    if (showstatus == 2)
                        showstatus = 1;
            }
        else if (showstatus == 2)
            showstatus = 1;

        //check param_frame, for no frame name, leave it null
        param = getParameter (param_frame);
        // Buttons without a frame entry keep null and open in "_self".
        if (param != null)
            parse (n_frame, param);

        //font size ?
        param = getParameter (param_fontsize);
        if (param != null)
            fontsize = Integer.parseInt (param);

        //font type ?
        param = getParameter (param_font);
        if (param != null)
            f = new Font (param, Font.PLAIN, fontsize);
        else
            f = new Font (DEFAULT_font, Font.PLAIN, fontsize);
        
        setFont (f);

        param = getParameter (param_images);
        if (param != null)
            images = (Integer.parseInt (param) == 1);
         
        // style?
         
        param = getParameter (param_style);
        if (param != null)
            horiStyle = (Integer.parseInt (param) == 1);

        // setting up width and height for the applet.
        Dimension dim = size ();
        if (horiStyle)
            {   // stack them horizontally
                // Buttons share the applet size equally. The added 1 rounds up when the size is
                // one short of a multiple: a width of 299 with 3 buttons gives 100 each. With no
                // text there are no buttons, and the whole size is one empty slot.
                w = (dim.width + 1) / Math.max (butCnt, 1);
                h = dim.height;
            }
        else
            {   // stacks them vertically.
                w = dim .width;
                h = (dim.height + 1) / Math.max (butCnt, 1);
            }
    }
    
    //--------------------------------------------------------------------------------
    private void draw1 (Graphics g, int ctr, int down)
    // draw the button
    //--------------------------------------------------------------------------------
    {
        // Indices outside 0 to butCnt - 1 are ignored, so callers may pass -1, or a slot past the
        // last button, straight from xy2ai.
        if (ctr >= butCnt)
            return;
        if (ctr < 0)
            return;

        Rectangle rr;

        if (horiStyle)
            rr = new Rectangle (w * ctr, 0, w, h);
        else
            rr = new Rectangle (0, ctr * h, w, h);
        if (rr == null)
            return;
        // While images are wanted but not yet loaded, the button face is skipped and only the text
        // is drawn.
        if ((!images) || n_fAllLoaded)
            // we either draw text fancy or not !
            {
                // down 0 is the normal face. Values 1 (hover) and 2 (pressed) share bkColor2 and
                // differ only in the image n_Images[down].
                if (down == 0)
                    {
                        g.setColor (n_bkColor1);
                        g.fill3DRect (rr.x, rr.y, rr.width, rr.height, false);
                    }
                else 
                    {
                        g.setColor (n_bkColor2);
                        g.fill3DRect (rr.x, rr.y, rr.width, rr.height, true);
                    }
                if (images)
                    {   // draw the button image
                        if (horiStyle)
                            {
                                g.drawImage (n_Images[down], w * ctr + 5, (h - n_nImgHeight) / 2,
                                             null);
                            }
                        else
                            {
                                g.drawImage (n_Images[down], 5, ctr * h + (h - n_nImgHeight) / 2,
                                             null);
                            }
                    }
            }

        // draw string
        g.setColor (n_fgColor);
        // Text starts 10 pixels past the image width, which is 0 without images, and is centred
        // vertically by half the font ascent.
        g.drawString (n_text[ctr],
                      rr.x + 10 + n_nImgWidth,
                      rr.y + rr.height / 2 + 
                      g.getFontMetrics ().getAscent () / 2);
        // The status line shows the active button, and is left alone while others are drawn.
        if (ctr == activeIndex)
            {       // We have a URL index to show in status line.
                if (showstatus == 1)                           
                    showStatus (n_text[ctr] + " : " +
                                n_url[ctr]);
                else if (showstatus == 2)
                    showStatus (n_statustext[ctr]);
            }
    }

    //--------------------------------------------------------------------------------
    public void paint (Graphics g)
    //--------------------------------------------------------------------------------
    {
        // Paint out all the buttons
        for (int ii = 0; ii < butCnt; ii++)
            draw1 (g, ii, 0);
    }

    //--------------------------------------------------------------------------------
    public void start ()
    //--------------------------------------------------------------------------------
    {
        // The thread is created only once. stop clears the reference so that the next start makes
        // a new one.
        if (n_URLMenu == null)
            {
                n_URLMenu = new Thread (this);
                n_URLMenu.start ();
            }
    }

    //--------------------------------------------------------------------------------
    public void stop ()
    //--------------------------------------------------------------------------------
    {
        if (n_URLMenu != null)
            {
                n_URLMenu.stop ();
                n_URLMenu = null;
            }
    }

    //--------------------------------------------------------------------------------
    public void run ()
    //--------------------------------------------------------------------------------
    {
        if (!n_fAllLoaded)
            {
                // A restart after images failed takes a new context; the old one is released.
                if (n_Graphics != null)
                    n_Graphics.dispose ();
                n_Graphics = getGraphics ();
                // This first repaint draws text-only buttons before the images arrive; the repaint
                // at the end draws the full buttons.
                repaint ();
                if (images)
                    // yes to images
                    {
                        n_Images = new Image [NUM_IMAGES];
                        MediaTracker t = new MediaTracker (this);
                        String img_name;
                        // Loads stage1.gif to stage3.gif from the code base, so image idx - 1
                        // matches draw1's down value 0 to 2.
                        for (int idx = 1; idx <= NUM_IMAGES; idx++)
                            {
                                img_name = "stage" + idx + ".gif";
                                n_Images [idx - 1] = getImage (getCodeBase (), img_name);
                                t.addImage (n_Images [idx - 1], idx);
                            }
                        try
                            {
                                t.waitForAll ();
                                // isErrorAny is checked as well, since waitForAll also returns
                                // when an image fails; any failure switches to text-only buttons.
                                n_fAllLoaded = !t.isErrorAny ();
                            }
                        catch (InterruptedException e)
                            {
                            }

                        // load images?
                        if (!n_fAllLoaded)
                            {   // if images can't be loaded set it to false
                                images = false;
                            }
                        else
                            {       // set the image w&h
                                // The size of stage1.gif sets the text offset and vertical
                                // placement for all three images.
                                n_nImgWidth = n_Images [0].getWidth (this);
                                n_nImgHeight = n_Images [0].getHeight (this);
                            }
                    }   // images=true                   
            }   // if (!n_fAllLoaded)
        
        repaint ();
    }

    //--------------------------------------------------------------------------------
    private int xy2ai (int x_Coord, int y_Coord)
    // given the coordinates, find the index.
    //--------------------------------------------------------------------------------
    {
        // Returns -1 for negative coordinates. Otherwise it returns the slot under the point,
        // which can be past the last button: y 70 with h 33 gives 2.
        if ( (x_Coord < 0) || (y_Coord < 0) )
            {
                return ( -1);
            }
        else
            {
                // horizontal: index by x, otherwise by y.
                if (horiStyle)
                    return (x_Coord / w);                      
                else
                    return (y_Coord / h);
            }
    }
    
    //--------------------------------------------------------------------------------
    private void validateAI (int x_Coord, int y_Coord)
    // validate an index.
    //--------------------------------------------------------------------------------
    {
        // Redraws only when the slot changes. The old button goes back to normal first, then the
        // new one is highlighted, which also leaves the status line on the new one.
        if ( (xy2ai (x_Coord, y_Coord) != activeIndex) &&
             ((!images) || n_fAllLoaded) )
            {
                if (activeIndex != -1)
                    draw1 (n_Graphics, activeIndex, 0);
                activeIndex = xy2ai (x_Coord, y_Coord);
                draw1 (n_Graphics, activeIndex, 1);
            }
    }

    //--------------------------------------------------------------------------------
    public boolean mouseDown (Event evt, int x_Coord, int y_Coord)
    //--------------------------------------------------------------------------------
    {
        mouse_down = true;
        if ((!images) || n_fAllLoaded)
            {
                validateAI (x_Coord, y_Coord);
                // The pressed look (image 2) is drawn after validateAI, so it replaces the hover
                // look.
                draw1 (n_Graphics, xy2ai (x_Coord, y_Coord), 2);
            }
        return (true);
    }

    //--------------------------------------------------------------------------------
    public boolean mouseUp (Event evt, int x_Coord, int y_Coord)
    //--------------------------------------------------------------------------------
    {
        mouse_down = false;
        // -1 means the release is outside any button, so nothing is opened.
        if (activeIndex == -1)
            return (true);
        
        validateAI (x_Coord, y_Coord);
        draw1 (n_Graphics, xy2ai (x_Coord, y_Coord), 2);
        
        // Relative entries resolve against the document base; a malformed URL is ignored.
        try
            {
                // translate the string to URL
                URL u = new URL (getDocumentBase (), n_url[activeIndex]);
                // show the URL
                getAppletContext ().showDocument (u, (n_frame [activeIndex] == null) ? "_self" : n_frame [activeIndex]);
            }
        catch (MalformedURLException e)
            {
            }
        return (true);
    }

    //--------------------------------------------------------------------------------
    public boolean mouseEnter (Event evt, int x_Coord, int y_Coord)
    //--------------------------------------------------------------------------------
    {
    	if ((!images) || n_fAllLoaded)
	    {
		activeIndex = xy2ai (x_Coord, y_Coord);
		if (mouse_down)
		    draw1 (n_Graphics, activeIndex, 2);
		else
		    draw1 (n_Graphics, activeIndex, 1);
	    }
    	return (true);
    }

    //--------------------------------------------------------------------------------
    public boolean mouseDrag (Event evt, int x_Coord, int y_Coord)
    //--------------------------------------------------------------------------------
    {
        // Dragging off the strip across its narrow side clears activeIndex without redrawing, so a
        // release there opens nothing.
        if (horiStyle)
            {   // make sure the cursor is within the range
                if ( (y_Coord >= 0) && (y_Coord < h) )
                    ;
                else
                    {
                        activeIndex = -1;
                        return (true);
                    }
            }
        else if ( (x_Coord >= 0) && (x_Coord < w) )
            ;
        else
            {
                activeIndex = -1;
                return (true);
            }
        
        int idx = xy2ai (x_Coord, y_Coord);
        if ( (idx != activeIndex) && ((!images) || n_fAllLoaded) )
            {
                if (activeIndex != -1)
                    draw1 (n_Graphics, activeIndex, 0);
                activeIndex = idx;
                // Dragging onto another button shows it pressed, not hovered.
                draw1 (n_Graphics, activeIndex, 2);
            }
        return (true);
    }

    //--------------------------------------------------------------------------------
    public boolean mouseMove (Event evt, int x_Coord, int y_Coord)
    //--------------------------------------------------------------------------------
    {
        validateAI (x_Coord, y_Coord);
        return (true);
    }
    
    //--------------------------------------------------------------------------------
    public boolean mouseExit (Event e, int x, int y)
    //--------------------------------------------------------------------------------
    {
        if ((!images) || n_fAllLoaded)
            {
                // With activeIndex -1 this draw does nothing.
                draw1 (n_Graphics, activeIndex, 0);
                activeIndex = -1;
            }
        return (true);
    }
    
    // -----------------------------------------------------------------------------
}
// -----------------------------------------------------------------------------
