/*
 * Control window that plays back the pages of a lesson named in the labels parameter of
 * viewmaster.html, one page at a time through ViewPlayOne. A TalkThread connection on the local
 * host announces the session and its group name. Next and Prev step the page pointer with
 * wraparound, choosing a list entry stops any page in progress and plays the chosen one, and Stop
 * asks the current player to end. signalDone returns the controls to idle, or in auto mode starts
 * the following page until the last one. The main thread sleeps in run until quit sets shouldStop,
 * then exits the process.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.io.FileInputStream;
import java.util.StringTokenizer;

public class ViewPlayback extends Frame implements ViewParent, Runnable, ActionListener, ItemListener { 

    ViewPlayOne vp1;
    TalkThread talk = null;
    Button next, prev, stop, quit;
    /**
     * Starts at -1 so the first Next plays index 0 (page 1) and the first Prev wraps to the last
     * page.
     */
    int pagePointer = -1;
    /**
     * Polled by the wait loop in itemStateChanged until signalDone clears it; it is volatile so
     * that a clear made on another thread is seen.
     */
    volatile boolean isPlaying = false;
    boolean signalStop = false;
    List pages;
    boolean shouldStop;
    int    npages;
    String groupName;
    boolean isAutoMode = false;
    Color  backColor;

    public static void main(String args[]) {

        boolean isAuto = false;

        // Any non-null first argument, whatever its text, selects auto mode.
        if (args != null && args.length > 0 && args[0] != null) {
            isAuto = true;
        }
        ViewPlayback vpb = new ViewPlayback(isAuto);
        new Thread(vpb).start();
    }

    public void run() {
        while (!shouldStop) {
            try {
                Thread.sleep(1000);
            } catch (Exception ee) {}
        }
        System.out.println("VISITPlayback completed...");
        System.exit(0);
    }

    public ViewPlayback() {
        this(false);
    }

    public ViewPlayback(boolean isAuto) {

        super(isAuto ? "VISITview Auto-Playback Control" : "VISITview Manual Playback Control");
        shouldStop = false;
        isAutoMode = isAuto;

        pages = new List();
        String str;
        groupName = "Unspecified";

        // Any failure reading viewmaster.html or its parameters ends the program with status 1.
        try {
            File f = new File("viewmaster.html");
            FileInputStream fis = new FileInputStream(f);
            DoHTML dh = new DoHTML(fis, false);
            groupName = dh.getParam("group");
            str = dh.getParam("labels");
            // labels is a comma-separated list; for example, "Intro, Radar, Summary" gives npages
            // 3 and three trimmed list entries.
            StringTokenizer stt = new StringTokenizer(str, ",");
            npages = stt.countTokens();
            for (int ii = 0; ii < npages; ii++) {
                str = stt.nextToken().trim();
                pages.add(str);
            }
            fis.close();
            pages.addItemListener(this);
        } catch (Exception e) {
            System.out.println("Can't start:" + e);
            System.exit(1);
        }

        Dimension dim  = new Dimension(300, 200);
        setFont(new Font("sansserif", Font.PLAIN, 12));
        next = new Button("Next");
        next.addActionListener(this);
        prev = new Button("Prev");
        prev.addActionListener(this);
        stop = new Button("Stop");
        stop.addActionListener(this);
        stop.setEnabled(false);
        signalStop = false;

        quit = new Button("Close");
        quit.addActionListener(this);

        Container pan = new Panel();
        pan.setLayout(new FlowLayout(FlowLayout.CENTER, 10, 5));
        pan.add(prev);
        pan.add(next);
        pan.add(new Label("      "));
        pan.add(stop);
        pan.add(new Label("      "));
        pan.add(quit);

        setLayout(new BorderLayout(5,5));
        add("South", pan);
        add("Center", pages);
        resize(dim);
        setLocation(30,30);
        show();
        // Remembered so the Stop button can go back to this color after the yellow stop highlight.
        backColor = stop.getBackground();
        try {
            // Any failure to connect or send ends the program, so talk is non-null from here on.
            talk = new TalkThread(this, "localhost", 44444);
            talk.start();
            talk.send("Hello:false");
        } catch (Exception ee) {
            System.out.println(ee);
            talk = null;
            System.exit(1);
        }
        talk.send("GroupName:" + groupName);
    }

    public void actionPerformed(ActionEvent e) {
        Object o = e.getSource();
        if (o.equals(prev)) {
            pagePointer--;
            if (pagePointer < 0) pagePointer = npages-1;
            playSelectedPage();
        } else if (o.equals(next)) {
            pagePointer++;
            if (pagePointer >= npages) pagePointer = 0;
            playSelectedPage();
        } else if (o.equals(quit)) {
            quit();
        } else if (o.equals(stop)) {
            // The list stays disabled and signalStop stays set until signalDone sees the flag and
            // restores the manual idle state.
            signalStop = true;
            stop.setBackground(Color.yellow);
            pages.setEnabled(false);
            if (vp1 != null) vp1.stop();
        }
    }

    public void itemStateChanged(ItemEvent e) {
        if (!e.getSource().equals(pages)) return;
        pages.setEnabled(false);
        // A stop is already pending, so the selection is ignored and the list stays disabled until
        // signalDone.
        if (signalStop) {
            return; //leave as false
        }
        int index = -1;
        if (isPlaying) {
            signalStop = true;
            stop.setBackground(Color.yellow);
            stop.setEnabled(false);
            if (vp1 != null) vp1.stop();
            // Blocks the event thread in 100 ms steps until signalDone clears isPlaying; the
            // selected page is then played.
            while (isPlaying) {
                try {
                    Thread.sleep(100);
                } catch (Exception eee) {}
            }
            //Here, it falls through to play the newly selected one
        }
        if (!isPlaying) { //If it is still false ...
            pagePointer = pages.getSelectedIndex();
            playSelectedPage();
        }
    }

    synchronized void playSelectedPage() {
        // The isPlaying guard, together with the synchronized method, keeps this method from
        // starting a second ViewPlayOne while one is running.
        if (isPlaying) return;
        isPlaying = true;
        // ViewPlayOne numbers pages from 1, so pagePointer 0 asks for page 1.
        int page = pagePointer + 1;
        System.out.println("### Playback getting page # " + page);
        vp1 = new ViewPlayOne(this, page, talk);
        new Thread(vp1).start();
        stop.setEnabled(true);
        stop.setBackground(backColor);
        next.setEnabled(false);
        prev.setEnabled(false);
        pages.setEnabled(true);
        pages.select(pagePointer);
    }

    public void signalDone() {
        //short pause before handling the finished page
        for (int ii = 0; ii < 10; ii++)
            try { Thread.sleep(100); } catch (Exception ee) {}
        System.gc(); //bring on the garbage collection !
        // Manual mode, or a stop request in either mode, returns to idle. Otherwise auto mode
        // advances: with 3 pages, finishing pagePointer 2 makes it 3, which resets it to 0 and
        // idles instead of playing.
        if (!isAutoMode || signalStop) {
            isPlaying = false;
            stop.setEnabled(false);
            stop.setBackground(backColor);
            next.setEnabled(true);
            prev.setEnabled(true);
            pages.setEnabled(true);
            signalStop = false;
            return;
        } else {
            isPlaying = false;
            pagePointer++;
            if (pagePointer >= npages) { //terminate and wait
                pagePointer = 0;
                stop.setEnabled(false);
                stop.setBackground(backColor);
                next.setEnabled(true);
                prev.setEnabled(true);
                pages.setEnabled(true);
            } else {
                playSelectedPage();
            }
            signalStop = false;
        }
    }

    void quit() {
        // Tells the server to drop this client before stopping the thread; shouldStop then lets
        // run exit the process within about a second.
        talk.send("RemoveMe:");
        talk.stop();   // talk is a TalkThread
        talk = null;
        shouldStop = true;
        dispose();
    }

    public void handleMessage(String msg) {
        // Answers a group listing by sending the group name prefixed with @.
        if (msg.startsWith("CurrentGroups:")) {
            talk.send("GroupName:@" + groupName);
        }
    }

    public void showStatus(String s) {
        System.out.println("Status=" + s);
    }

    public void setMessageImage(String s) {}
}
