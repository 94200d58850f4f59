import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * Scans a piece of HTML for its PARAM tags and collects their names and values.
 */
public class AppletParams {
  private String text;

  public AppletParams(String text) {
    this.text = text;
  }

  /**
   * Reads the whole stream; its bytes are taken as ISO-8859-1 characters, as DoHTML does.
   */
  public AppletParams(InputStream in) throws IOException {
    text = new String(in.readAllBytes(), "ISO-8859-1");
  }

  /**
   * Puts name -> value of every param tag into tags. A name seen again has its value appended
   * after a comma when list is true, and keeps its first value when list is false. Returns false
   * when a param tag lacks a name or a value, or is never closed.
   */
  public boolean tokenIt(Hashtable tags, boolean list) {
    String lower = text.toLowerCase();
    int len = text.length();
    boolean ok = true;
    int i = 0;
    while ((i = lower.indexOf("<param", i)) >= 0) {
      i += 6;
      String name = null, value = null;
      while (true) {
        while (i < len && Character.isWhitespace(text.charAt(i))) i++;
        if (i >= len) return false;
        if (text.charAt(i) == '>') { i++; break; }
        int start = i;
        while (i < len && "=>".indexOf(text.charAt(i)) < 0 && !Character.isWhitespace(text.charAt(i))) i++;
        String key = lower.substring(start, i);
        while (i < len && Character.isWhitespace(text.charAt(i))) i++;
        if (i >= len || text.charAt(i) != '=') continue;
        i++;
        while (i < len && Character.isWhitespace(text.charAt(i))) i++;
        if (i >= len) return false;
        char quote = text.charAt(i);
        String v;
        if (quote == '"' || quote == '\'') {
          int end = text.indexOf(quote, i + 1);
          if (end < 0) return false;
          v = text.substring(i + 1, end);
          i = end + 1;
        } else {
          start = i;
          while (i < len && text.charAt(i) != '>' && !Character.isWhitespace(text.charAt(i))) i++;
          v = text.substring(start, i);
        }
        if (key.equals("name")) name = v;
        else if (key.equals("value")) value = v;
      }
      if (name == null || value == null) {
        ok = false;
      } else if (!tags.containsKey(name)) {
        tags.put(name, value);
      } else if (list) {
        tags.put(name, tags.get(name) + "," + value);
      }
    }
    return ok;
  }
}
