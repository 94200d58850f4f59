/*
 * Splits an HTML page into four parts: the text before the applet tag, the applet tag's
 * attributes, its parameters, and the text from the closing tag on. Parameters can then be read
 * and changed, and the page written back. Parsing hands the part after the opening tag to
 * AppletParams, which fills the parameter table. getHTML rebuilds the page as lines: head, opening
 * applet tag, one PARAM line per table entry, tail. writeHTML prints those lines to a file.
 */
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class DoHTML {
  String HeadTag,TailTag,AppletTag;
  Hashtable paramTags;
  boolean list = true;  // What if we only want 1st item and not the list ?

  DoHTML() {
    paramTags = new Hashtable();
  }

  DoHTML(String s) {
    paramTags = new Hashtable();
    parse(s);  
  }

  DoHTML(InputStream instream) throws IOException {
    this (instream,true);
  }
  
  DoHTML(InputStream instream, boolean list) throws IOException {
    this.list = list;
    StringBuffer text = new StringBuffer();
    byte[] input = new byte[1];
    while (true) {
      // A read error is passed on to the caller, so no partial page is parsed.
      if (instream.read(input,0,1) < 0) break;
      // Control characters, including line breaks and tabs, become spaces, so parse sees the whole
      // file as one line with the attributes of separate lines still apart.
      if ( !Character.isISOControl((char) input[0])) {
        text.append((char)input[0]);
      } else {
        text.append(' ');
      }
    }
    paramTags = new Hashtable();
    parse(text.toString());
  }

  void parse(String file) {
    // Extract the Html tag
    int startApplet = file.toLowerCase().indexOf("<applet");
    // Both tags are found case-insensitively. The page must contain "<applet" and "</applet>",
    // otherwise substring fails on the -1 index.
    HeadTag = file.substring(0,startApplet);

    // Extract the terminator tag
    int endApplet = file.toLowerCase().indexOf("</applet>");
    TailTag = file.substring(endApplet);

    // Extract the applet tags
    String appletTag = file.substring(startApplet+7,endApplet);
    int endAppletTag = appletTag.indexOf(">");
    AppletTag = appletTag.substring(0,endAppletTag);
    // params starts at the ">" that closes the opening tag and runs up to "</applet>", so it holds
    // the PARAM elements.
    String params = appletTag.substring(endAppletTag);
    AppletParams ap = new AppletParams(params);
    ap.tokenIt(paramTags,list);
  }

  public String getParam(String param) {
    return (String)paramTags.get(param);
  }

  public void putHeaderTag(String file) {
    HeadTag = file; 
  }

  public void putTrailerTag(String file) {
    TailTag = file; 
  }

  public void putAppletTag(String file) {
    AppletTag = file; 
  }

  public String getAppletTag() {
    return AppletTag; 
  }

  public void putParam(String param, String value) {
    paramTags.put(param, value);
  }

  public void writeHTML(File file) {
    try {
      // FileWriter replaces any existing file; an I/O error is printed, not thrown.
      PrintWriter out = new PrintWriter(new FileWriter(file));
      Enumeration e = getHTML().elements();
      while (e.hasMoreElements()) out.println(e.nextElement());
      out.close();
    } catch (IOException e) {
      System.out.println(e);
    }
  }

  public Vector getHTML() {
    Vector lines = new Vector();
    lines.addElement(HeadTag);
    
    lines.addElement("<APPLET "+AppletTag+">");
    // Parameters come out in Hashtable order, not page order. Values are written as stored, with
    // no escaping of quotes.
    Enumeration e = paramTags.keys();
    while (e.hasMoreElements()) {
      String key = (String)e.nextElement();
      String value = (String)paramTags.get(key);
      String line = "<PARAM name=\"" + key + "\" value=\"" + value + "\">"; 
      lines.addElement(line);
    }
    lines.addElement(TailTag);
    return lines;
  }

	/**
	 * Parses an inline page, reads p-one, then replaces its value in the table and reads it again.
	 */
	public static void main(String arg[]) {
    DoHTML file = new DoHTML("<html><body><applet code=\"code.class\" height=200 width=300>"+
                   "<param name=\"p-one\" value=\"one, one1, one2\">  <param name=\"two\" value=\"two, two2, two3, two4\"></applet></body></html>");
    System.out.println("Value of param p-one = " + file.getParam("p-one"));
    file.putParam("p-one","new-one, new-one1, new-one2");
    System.out.println("now, Value of param p-one = " + file.getParam("p-one"));
    
	}
	
}
