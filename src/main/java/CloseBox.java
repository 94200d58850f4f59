import java.awt.Event;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Passes a window's close box on to its handleEvent as the old-style WINDOW_DESTROY. Once a window
 * has a listener, AWT no longer hands it old-style events, and a text field's input context adds
 * one to its window when the field gets focus; with this listener the close box always arrives.
 */
class CloseBox extends WindowAdapter {
  public void windowClosing(WindowEvent e) {
    e.getWindow().postEvent(new Event(e.getWindow(), Event.WINDOW_DESTROY, null));
  }
}
