/*
 * Modal dialog that lets the user edit the parameters saved with a lesson, with one text field per
 * entry of the parallel arrays below. Each field starts from the value stored in the DoHTML
 * object, or from its default. Height, width and group instead come from the constructor, and
 * overlay transparency comes from the parent window. OK, or closing the window, runs updateParams,
 * which passes height and width to the VVBFile and writes edited values back into the DoHTML
 * object; the dialog closes only when the group name passes its check. Focusing a field draws that
 * field's hint in a strip at the bottom of the dialog.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;

public class VVBParams extends Dialog {
    DoHTML dh;
    /**
     * The four arrays are parallel, with 17 entries each, indexed together. paramNames gives the
     * keys used with the DoHTML object, and updateParams relies on height and width being entries
     * 0 and 1.
     */
    String[] paramLabels = {
        "Height", "Width", "Server hostname", "Alternate server(s)", "Server group",
        "Require ID", "Pause on last", "Pause on first", "Background color", "Foreground color",
        "Enhancement table file", "Size of text annotation", "Root name of batch files", 
        "Transparancy value", "Overlay Transparency value", "Allow control tear-off", "Phrases for text-on-screen"
    };
    String[] paramNames = {
        "height", "width", "host", "althost", "group", "register",  "pause", "pause_on_first", "backcolor", "forecolor",
        "enhance", "font_size", "batch_file_root", "transparent", "overlay_transparent", "tearoff", "phrases"
    };
    String[] defaults = {
        "480", "640", "www.primary.example", "none", "Unspecified", "false",
        "0", "0", "#ffffff", "#000000", "enh.tab", "12" , "visit", "#ffffff", "#ffffff", "always", " "
    };
    String[] prompts = {
        "number of lines",   
        "number of pixels across", 
        "host name of primary server; e.g., www.primary.example", 
        "Alternative servers & IDs; e.g., east@server1.east.example , west@server2.west.example",
        "unique name; 5-20 letters, numbers and hyphens ONLY",
        "true or false",  
        "milliseconds to add to dwell on last frame (0 -> none)",
        "milliseconds to add to dwell on first frame (0 -> none)",
        "Hexadecimal value in form: #RRGGBB",
        "Hexadecimal value in form: #RRGGBB",
        "filename; e.g., enh.tab",
        "Numeric value of point size",
        "letters and numbers only -- extensions are added automatically", 
        "Hexadecimal value in form: #RRGGBB",
        "Hexadecimal value in form: #RRGGBB",
        "true, false, or always",
        "comma-separated list; e.g., thunderstorm, windshear, fog"
    };
    /**
     * Trimmed starting value of each field, kept so updateParams can tell which ones the user
     * edited.
     */
    String[] paramValues;
    String wid, hgt;
    TextField[] tf;
    boolean[] changed;
    Button ok;
    int numb;
    VVBFile file;
    /**
     * Dialog height; the prompt strip is drawn at y 560 to 578, just inside it.
     */
    final static int WINDOW_HGT = 580;

    public VVBParams(VVBMain parent, VVBFile file, DoHTML html, String height, 
					 String width, String group) 
    {
        super(parent, "VISITview - set/change saved lesson parameters", true);
        addWindowListener(new CloseBox());
        this.file = file;
        dh = html;
        wid = width;
        hgt = height;
		setLocation(100,30);
        setBackground(Color.lightGray);
        resize(520, VVBParams.WINDOW_HGT);
        numb = paramNames.length;
        paramValues = new String[numb];
        changed = new boolean[numb];
        tf = new TextField[numb];

        Container box = new Panel();
        box.setLayout(new BorderLayout(10,10));
        setLayout(new FlowLayout());
        Container fields = new Panel();
        fields.setLayout(new GridLayout(0,1,5,5));
        Container labels = new Panel();
        labels.setLayout(new GridLayout(0,1,5,5));
        ok = new Button("OK");    
        for(int i = 0; i < numb; i++) 
        {
            changed[i] = false;
            String str = dh.getParam(paramNames[i]);
            // A parameter absent from the DoHTML object falls back to the default at the same
            // index.
            if(str == null) str = defaults[i];
            // These four override both the stored value and the default, so the group field, for
            // example, always opens with the group passed in.
            if(paramNames[i].equals("height")) str = height;
            if(paramNames[i].equals("width")) str = width;
            if(paramNames[i].equals("group")) str = group;
            if(paramNames[i].equals("overlay_transparent")) str = parent.getTransparencyValue();
            paramValues[i] = str.trim();
            tf[i] = new TextField(paramValues[i], 30);
            Label label = new Label(paramLabels[i] + " (" + paramNames[i] + ")", Label.RIGHT);
            Container one = new Panel();
            one.setLayout(new BorderLayout());
            one.add("North",tf[i]);
            fields.add(one);
            labels.add(label);
        }
        box.add("West", labels);
        box.add("East", fields);
            Container buttonpanel = new Panel();
            buttonpanel.add(ok);
            box.add("South", buttonpanel);
        add(box);
        show();
        showPrompt(0);
    }
    /**
     * Old-style AWT action callback; returning true marks the OK press as handled, and anything
     * else goes on to the default handling.
     */
    public boolean action(Event e, Object arg) {
        if(e.target == ok) {
            updateParams();
            return true;
        }
        return false;
    }
    public void paint(Graphics g) {
        showPrompt(0);
    }
    /**
     * index is a position in prompts, parallel to paramNames; any exception while drawing, such as
     * no graphics context yet, is ignored.
     */
    public void showPrompt(int index) {
        try {
            Graphics g = getGraphics();
            Color oldColor = g.getColor();
            g.setColor(Color.black);
            // Black strip across the bottom with the white hint text on it; the graphics color is
            // restored before disposal.
            g.fillRect(0,560,500,19);
            g.setColor(Color.white);
            g.drawString(prompts[index], 10, 572);
            g.setColor(oldColor);
            g.dispose();
        } catch(Exception exc) {}
    }
    public boolean handleEvent(Event e) {
        if (e.id == Event.WINDOW_DESTROY) {
		    // Closing runs the same checks as OK, so the dialog stays open while the group name,
		    // height or width is invalid.
		    updateParams();
		    return true;
        }
        // A field gaining focus is matched against tf to find its index, which is also its prompt
        // index.
        if(e.id == Event.GOT_FOCUS) {
            for(int i = 0; i < numb; i++) {
                if(e.target == tf[i]) {
                    showPrompt(i);
                    return true;
                }
            }
        }
        return super.handleEvent(e);
    }
    void updateParams() {
        int i, height, width;
        String str;
        // height and width are passed on directly; one that is no whole number keeps the dialog
        // open on its field and prompt, and nothing is written
        int bad = 0;
        // bad holds the index of the field being parsed and becomes 1 only after height parses. So
        // height "abc" focuses field 0, while height "480" with width "x" focuses field 1.
        try {
            height = Integer.parseInt(tf[0].getText().trim());
            bad = 1;
            width = Integer.parseInt(tf[1].getText().trim());
        } catch (NumberFormatException exc) {
            tf[bad].requestFocus();
            showPrompt(bad);
            return;
        }
        // Height and width reach the VVBFile before the group check, so they are set even when the
        // dialog then stays open.
        file.setHW(height,width);

        boolean okgroup = true;
        // Starts at 2 because height and width were handled above and are never written to the
        // DoHTML object here.
        for(i = 2; i < numb; i++) {
            str = tf[i].getText().trim();
            // check for valid group name
            if( paramNames[i].equals("group") && 
                (str.length() < 3 || str.equalsIgnoreCase("unspecified")) )
            {
                okgroup = false;
            }
            // Compared with the trimmed starting value, so edits that only add surrounding
            // whitespace do not count as changes.
            if(!paramValues[i].equals(str) ||
                paramNames[i].equals("overlay_transparent") || 
                paramNames[i].equals("group"))
            {
                // changed values, and always group and overlay transparency
                dh.putParam(paramNames[i], str);
            }
            // tearoff is also written whenever its value is longer than 3 characters, such as
            // "true", "false" or "always", even if unchanged; a shorter value is written only when
            // edited.
            if(paramNames[i].equals("tearoff")) {
                if(str != null && str.length() > 3) {
                    dh.putParam("tearoff", str);
                }
            }
        }
        // The group check does not undo the writes above: a rejected group is still stored, but
        // the dialog stays open with a red warning over the prompt strip.
        if (okgroup)
            dispose();
        else {
            Graphics g = getGraphics();
            Color oldColor = g.getColor();
            g.setColor(Color.red);
            g.fillRect(0, 560, 500, 19);
            g.setColor(Color.white);
            g.drawString("You must specify a valid Sever Group name ! ! !", 90, 572);
            g.setColor(oldColor);
            g.dispose();
        }
    }
}
