/*
 * A separate frame that holds a detached FloatPanel, sized to the panel plus 50 pixels of height.
 * Closing it puts the control panel back into the panel's sub-panel, re-adds the panel to the
 * applet and disposes the frame. All other events and actions are forwarded to the applet.
 */
import java.applet.Applet;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Frame;

class ControlFrame extends Frame {
  Applet applet;
  Dimension dim;
  FloatPanel float_panel;

  public ControlFrame(Applet apl,FloatPanel float_panel) {
    super("ControlPanel");
    applet = apl;
    this.float_panel = float_panel;
    addWindowListener(new CloseBox());
    this.dim = float_panel.size();
    this.resize(dim.width,dim.height+50);
    this.setBackground(float_panel.getBackground());
    this.setFont(applet.getFont());
  }

   public boolean handleEvent(Event e) { 
     if(e.id == Event.WINDOW_DESTROY) {
       float_panel.sub_panel.add(float_panel.control_panel);
       applet.add(float_panel);
       float_panel.validate();
       float_panel.paste();
       dispose();
       return true;
     }
    else 
         return applet.handleEvent(e); 
   }

   public boolean action(Event e,Object o) { 
         return applet.action(e,o); 
   }

}
