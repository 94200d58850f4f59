/*
 * Window that shows one frame at full size, read through VVBPanel.readFullImage, and closes on the
 * first mouse press or click. A control-press sends the picked pixel position to the owning
 * VVBPanel through setXY, and a shift-press prints the image canvas first. Every close path calls
 * doneShowingFrame on the panel, which lets the panel open a new view.
 */
import java.awt.Canvas;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.PrintJob;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class VVBShow extends Frame implements MouseListener {
    Image img;
    VVBPanel parent;
     private Canvas c;
     private String fname;
     
    public VVBShow(final VVBPanel parent, String fname, String dir, boolean okimage) {
        super(fname);
        this.fname = fname;
        this.parent = parent;
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                parent.doneShowingFrame();
                dispose();
            }
        });
        addMouseListener(this);
        // readFullImage waits on the tracker until loading ends, so the width and height read next
        // are already known.
        img = VVBPanel.readFullImage(dir, fname, new MediaTracker(this));
        //image gets read at this point !
        String title = fname + "   (" + img.getWidth(this) + "," + img.getHeight(this) + ")";
        if (!okimage)
            title += "    Non-standard GIF format";
        // Only plain directories are prefixed to the title; an archive path is left out.
        if (!dir.startsWith("ZIP:"))
            title = dir + title;
        setTitle(title);
        c = new Canvas() {
            public void paint(Graphics g) {
                g.drawImage(img, 0, 0, this);
            }
            public void update(Graphics g) { paint(g); }
        };
        // Listens on both the canvas and the frame; on the canvas, event coordinates match image
        // pixels because the image is drawn at 0,0.
        c.addMouseListener(this);
        setLocation(50,50);
        add(c);
        setSize(img.getWidth(this), img.getHeight(this)+40);
        show();
    }
    public void update(Graphics g) { paint(g); }
    public void paint(Graphics g) {
        // Each repaint brings the window to the front.
        toFront();
    }
    /**
     * Implementation of the MouseListener interface
     */
    public void mouseClicked(MouseEvent e) {
        if (e.isControlDown()) {
           int xloc = e.getX();
           int yloc = e.getY();
           parent.setXY(xloc, yloc);
        }
        if (e.isShiftDown()) {
            System.out.println("doing the print");
            // getPrintJob shows the platform print dialog and returns null if the user cancels, in
            // which case nothing is printed.
            PrintJob pjob = getToolkit().getPrintJob(
                                 this, fname , null, null);
            if (pjob != null) {
                Graphics pg = pjob.getGraphics();
                if (pg != null) {
                    c.printAll(pg);
                    pg.dispose();
                }
                pjob.end();
            }
        }
        // The window closes after any click, with or without modifier keys.
        parent.doneShowingFrame();
        dispose();
    }
    public void mouseEntered(MouseEvent e) {}
    public void mouseExited(MouseEvent e) {}
    public void mousePressed(MouseEvent e) {
    //control key picks the cursor position
    //shift key needed for print
        if (e.isControlDown()) {
           int xloc = e.getX();
           int yloc = e.getY();
           parent.setXY(xloc, yloc);
        }
        if (e.isShiftDown()) {
            System.out.println("doing the print");
            PrintJob pjob = getToolkit().getPrintJob(
                                 this, fname , null, null);
            if (pjob != null) {
                Graphics pg = pjob.getGraphics();
                if (pg != null) {
                    c.printAll(pg);
                    pg.dispose();
                }
                pjob.end();
            }
        }
        parent.doneShowingFrame();
        dispose();
    }
    public void mouseReleased(MouseEvent e) { }
}
