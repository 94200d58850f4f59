/*
 * Shows a quiz question that was sent, and collects responses to it in a window. The question text
 * is split into label rows, followed by a Discussion/Dismiss button row and a "Responses:"
 * heading. Each addResult call appends one more label, black when the reply matches an accepted
 * answer and red otherwise. The buttons send lines through the TalkThread. run is meant for the
 * window's own thread: it shows the window, polls the close flag that closeMe sets, then hides and
 * disposes it. All rows share one GridBagConstraints, so later rows inherit whatever settings the
 * constructor left.
 */
import java.awt.Button;
import java.awt.Color;
import java.awt.Container;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.util.StringTokenizer;

// ---------------------------------------------------------------------------------
class QuizMasterFrame extends Frame implements Runnable
// ---------------------------------------------------------------------------------
{
    // A QuizMaster Window

    private Button dismiss, discuss;
    private GridBagLayout gbl;
    /**
     * One constraints object is reused for every component, and each add copies its current
     * settings. The values left at the end of the constructor therefore govern every row added
     * later by addResult.
     */
    private GridBagConstraints gbc;
    /**
     * Must hold at least five entries: index 2 is the question text, and the Discussion button
     * sends indexes 2, 3 and 4.
     */
    private String[] quizvect;
    TalkThread talkT = null;
    /**
     * Set by closeMe from the event handlers and polled by run on the window's own thread.
     */
    boolean close = false;

    // ------------------------------------------------------------------------
    public QuizMasterFrame (TalkThread talker, Color bgcolor, Color fgcolor, String vect[])
    // ------------------------------------------------------------------------
    {
        super ("VISITview Quiz Responder Window");
        setFont (new Font ("Helvetica", Font.PLAIN, 12));
        quizvect = vect;

        // Get rid of [nnn] prefix
        String q = quizvect[2].trim();
        // The prefix is dropped only when its closing bracket sits at index 2 to 4. For "[12]
        // Why?" the bracket is at 3, leaving " Why?"; a bracket further in keeps the text whole.
        if (q.startsWith ("["))
        {
            int endi = q.indexOf ("]");
            if (endi > 1 && endi < 5)
                q = q.substring (endi + 1);
        }

        talkT = talker;
        gbl = new GridBagLayout ();
        setLayout (gbl);
        setResizable (true);

        gbc = new GridBagConstraints ();

        Insets insets1 = new Insets (11, 11, 11, 11);
        Insets insets2 = new Insets (0, 11, 00, 11);
        Insets insets3 = new Insets (5,  5,  5,  5);
        gbc.insets        = insets1;
        gbc.insets        = insets3;
        gbc.anchor        = GridBagConstraints.CENTER;
        gbc.fill          = GridBagConstraints.NONE;
        gbc.weightx       = 80;
        gbc.weighty       = 80;
        gbc.gridx         = GridBagConstraints.RELATIVE;
        gbc.gridy         = GridBagConstraints.RELATIVE;
        gbc.gridwidth     = GridBagConstraints.REMAINDER;
        gbc.gridheight    = 1;

        this.setBackground (bgcolor);
        this.setForeground (fgcolor);

        dismiss = new Button ("Dismiss");
        discuss     = new Button ("Discussion");

//////////////////////// top ///////////////////////////////
        boolean backsl = false;
        // Words are packed into labels, and a row is emitted as soon as it passes 30 characters.
        // "Sent " and "question: " already give 15 characters with their trailing spaces, so the
        // first row ends at the word that takes it past 30.
        StringTokenizer st = new StringTokenizer ("Sent question: " + q, " ");
        StringBuffer sbl = new StringBuffer ();
        int tks = st.countTokens ();
        for (int ii = 0; ii < tks; ii++)
        {
            String tt = st.nextToken ();

            // A two-character backslash-n token in the text forces a row break; the token itself
            // is not shown.
            if (tt.equals ("\\n"))
                backsl = true;
            else
                sbl.append (tt+" ");
            
            if (sbl.length () > 30 || backsl)
            {
                Label ll = new Label (sbl.toString ());
                gbl.setConstraints (ll, gbc);
                add (ll);
                gbc.insets = insets3;
                ll = null;
                sbl = new StringBuffer ();
                backsl = false;
            }
        }
        // Words left after the last break form a final, shorter row.
        if (sbl.length () > 0)
        {
            Label ll = new Label (sbl.toString ());
            gbc.insets = insets3;
            gbl.setConstraints (ll, gbc);
            add (ll);
        }

        // The wider insets spread out the button row and the heading.
        gbc.insets = insets1;

        Panel pl = new Panel ();
        pl.setLayout (new FlowLayout (FlowLayout.CENTER, 30, 5));
        pl.add (discuss);
        pl.add (dismiss);

        gbl.setConstraints (pl, gbc);
        add (pl);
        
        Label ll = new Label ("Responses:");
        gbl.setConstraints (ll, gbc);
        add (ll);

        // These lower weights and tighter side insets apply to every response row that addResult
        // adds.
        gbc.weightx = 20;
        gbc.weighty = 20;
        gbc.insets = insets2;
        setLocation (10, 10);
    }

    // ------------------------------------------------------------------------
    synchronized public void addResult (String who, String what, String qans)
    // ------------------------------------------------------------------------
    {
        Label ll = new Label ();
        // qans is a comma-separated list of accepted answers, compared after trimming. With qans
        // "A, C", the reply " C " is drawn black and "B" red; an empty qans yields no tokens, so
        // every reply is red.
        StringTokenizer st= new StringTokenizer (qans, ",");
        Color clr = Color.red;
        int tks = st.countTokens ();
        for (int ii = 0; ii < tks; ii++)
        {
            String qa = st.nextToken ().trim ();
            if (what.trim ().equals (qa))
                 clr = Color.black;
        }

        ll.setForeground (clr);
        ll.setText (who + ": " + what);
        gbl.setConstraints (ll, gbc);
        add (ll);
    }

    // ------------------------------------------------------------------------
    synchronized public boolean action (Event event, Object what)
    // ------------------------------------------------------------------------
    {
        if (event.target == dismiss)
        {
            // The server is told of the dismissal before the window closes.
            talkT.send ("Discuss:Dismiss");
            closeMe ();
            return (true);
        }

        else if (event.target == discuss)
        {
            // The three question fields go out on one line, separated by a backquote and a space;
            // the window stays open.
            talkT.send ("Discuss: " +
                        quizvect[2] + "` " +
                        quizvect[3] + "` " +
                        quizvect[4]);
            return (true);
        }
        return (false);
    }

    // -----------------------------------------------------------------------------
    public boolean handleEvent (Event ev)
    // -----------------------------------------------------------------------------
    {
        // Closing the window from its frame ends it the same way as Dismiss, but sends nothing to
        // the server.
        if (ev.id == Event.WINDOW_DESTROY)
        {
            closeMe ();
            return (true);
        }
        return (super.handleEvent (ev));
    }

    // -----------------------------------------------------------------------------
    synchronized void closeMe ()
    // -----------------------------------------------------------------------------
    { close = true; }

    // -----------------------------------------------------------------------------
    public void run ()
    // -----------------------------------------------------------------------------
    {
        // Polls the flag every 300 ms; an interrupted sleep is ignored and the loop simply checks
        // again.
        close = false;
        this.pack ();
        this.show ();
        while (true)
        {
            try
            { Thread.sleep (300); }
            catch (Exception exc)
            {
            }

            if (close)
                break;
        }

        // After the flag is seen, a further 200 ms passes before the window is hidden and
        // released.
        try
        { Thread.sleep (200); }
        catch (Exception exc)
        {
        }

        this.hide ();
        this.dispose ();
    }
// -----------------------------------------------------------------------------
}
// -----------------------------------------------------------------------------
