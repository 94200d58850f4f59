import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Label;
import java.awt.MediaTracker;
import java.awt.Panel;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.zip.ZipFile;

/**
 * Panel showing one frame thumbnail with an optional page label above
 * and the file name below.
 */
public class VVBPanel extends Panel implements MouseListener {
    private Image img;
    private Label fileNameLabel;
    private Label panelLabel;
    private VVBCanvas can = null;
    private String filename;
    private String directory;
    private boolean isSelected;
    private ActionListener actionListener;
    private VVBFrame frame;
    private VVBMain parent;
    private int xloc, yloc; //x, y position of mouse ctrl-click
    private boolean showing;
    private boolean okimage;
/**
 * Creates a panel without a parent.
 */
public VVBPanel(boolean showPanelLabel) {
    // With no parent, setXY never forwards a cursor position.
    this(showPanelLabel, null);
}
/**
 * Creates a panel; the parent receives cursor positions picked in the full-size view.
 */
public VVBPanel(boolean showPanelLabel, VVBMain aParent) {
    can = new VVBCanvas();
    can.setSize(100, 100);
    can.addMouseListener(this);
    parent = aParent;
    // -1 marks that no cursor has been picked; getXYCursor returns null until setXY stores
    // non-negative values.
    xloc = -1;
    yloc = -1;
    showing = false;
    fileNameLabel = new Label("File Name Label", Label.CENTER);
    panelLabel = new Label("  Page Number  ", Label.CENTER);
    img = null;
    filename = null;
    isSelected = false;
    actionListener = null;
    GridBagConstraints gridBagConstraints = new GridBagConstraints ();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    GridBagLayout gridBagLayout = new GridBagLayout();
    setLayout(gridBagLayout);
    gridBagLayout.setConstraints(panelLabel, gridBagConstraints);
    // When the page label is hidden, row 0 stays empty and the canvas still sits in row 1.
    if(showPanelLabel) add(panelLabel);
    gridBagConstraints.gridy = 1;
    gridBagLayout.setConstraints(can, gridBagConstraints);
    add(can);
    gridBagConstraints.gridy = 2;
    gridBagLayout.setConstraints(fileNameLabel, gridBagConstraints);
    add(fileNameLabel);
}
/**
 * Skips the default background clear, so the thumbnail is redrawn in place without flicker.
 */
public void update(Graphics g) 
{    paint(g);
}
public void paint(Graphics g) 
{
    Graphics cg;

    if(can == null) return;
    cg = can.getGraphics();
    can.paint(cg);
    cg.dispose();
}
public void setFrame(VVBFrame nuframe) 
{
    frame = nuframe;
    //change some internal items
    if(img != null) img.flush();
    if(nuframe == null) {
        filename = null;
        directory = null;
		fileNameLabel.setText("- - -");
	    img = null;
        // An empty panel counts as a standard image; showFrame never opens it because img is null.
        okimage = true;
	} else {
        //take in from frame
        img = nuframe.getImage();
        filename = nuframe.getFileName();
        directory = nuframe.getDirectory();
		fileNameLabel.setText(filename);
        okimage = nuframe.getOkayImage();
    }
    //show image in canvas
    can.setImage(img);
    repaint();
    // Relayout so the label can take the width of the new file name.
    validate();
}
public Image getImage() {return img;}
public String getFileName() {return filename;}
public boolean getSelected() {return isSelected;}
public void setSelected(boolean flagMe) 
{
    isSelected = flagMe;
    can.setSelected(isSelected);
}
/**
 * Registers the listener notified when the panel is clicked.
 */
public void addActionListener(ActionListener al) 
{
    actionListener = al;
}
public void setPanelLabel(String plab) {
    panelLabel.setText(plab);
    validate();
}
public String getPanelLabel() {return panelLabel.getText();}
public void setDirectory(String dir) {
    directory = dir;
}
public String getDirectory() {return directory;}
/**
 * Opens a window showing the frame at full size (only one at a time).
 */
public void showFrame() {
    // showing stays true until the view window calls doneShowingFrame, so repeated requests open
    // no second window.
    if(!showing && img != null) {
        showing = true;
        new VVBShow(this,filename,directory,okimage);
    }
}
public void doneShowingFrame() { showing = false;}
public void setXY(int x, int y) { 
    xloc = x;
    yloc = y;
    // Only non-negative positions are forwarded, as "x&y", e.g. x 120 and y 45 give "120&45".
    if (parent != null && xloc >= 0 && yloc >= 0)
        parent.forceCursorPos(xloc + "&" + yloc);
}
public String getXYCursor() {
    if (xloc < 0 || yloc < 0) 
		return null;
    else 
		return xloc + "&" + yloc;
}
/**  ... for testing of this panel
 *
 */
public static void main(String[] args) {
    Frame frame = new Frame("test of VVBPanel");
    VVBPanel panel = new VVBPanel(true);
    frame.add(panel);
    frame.show();
    Dimension dim = panel.getPreferredSize();
    dim.height += 20;
    frame.setSize(dim);
}

/**
 * Implementation of the MouseListener interface
 */
public void mouseClicked(MouseEvent e) {}
public void mouseEntered(MouseEvent e) {}
public void mouseExited(MouseEvent e) {}
public void mousePressed(MouseEvent e) 
{
    if (e.getSource().equals(can)) {
        isSelected = true;
        if (actionListener != null) {
            // The listener receives this panel as the event source and "panel" as the command.
            ActionEvent ae = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "panel");
            actionListener.actionPerformed(ae);
        }
	}
}

public void mouseReleased(MouseEvent e) {}

/**
 * Reads the full-size image from a URL, a ZIP archive (directory prefixed with "ZIP:")
 * or a plain file, and waits until it is loaded.
 */
public static Image readFullImage(String dir, String fname, MediaTracker tracker) {
    ZipFile zf = null;
    Image image = null;
    try {
        // Only a name starting with "http:" is fetched by URL; dir is ignored then.
        if (fname.startsWith("http:")) {
            image = Toolkit.getDefaultToolkit().getImage(new URL(fname));
        } else {
            InputStream is;
            if (dir.startsWith("ZIP:")) {
                // The rest after the "ZIP:" prefix is the archive path, e.g. "ZIP:/data/a.zip"
                // gives "/data/a.zip".
                String zipname = dir.substring(4);
                zf = new ZipFile(zipname);
                is = zf.getInputStream(zf.getEntry(fname));
            } else {
                is = new FileInputStream(new File(new File(dir), fname));
            }
            image = VVBFile.readZIPImage(is, fname);
            is.close();
            // The archive is closed only after the image has been read from its entry stream.
            if (zf != null) zf.close();
        }
    } catch (Exception e) {
        // Read errors are printed, not thrown; closing the archive also closes its entry stream.
        System.out.println(e);
        try { if (zf != null) zf.close(); } catch (Exception ce) {}
    }
    tracker.addImage(image, 0);
    try {
        // Blocks until every image under id 0 has loaded or failed, so callers see its real width
        // and height.
        tracker.waitForID(0);
    } catch (Exception e) {
        System.out.println("exc:" + e);
    }
    return image;
}
}
