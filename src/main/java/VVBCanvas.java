/*
 * Draws the image inset by three pixels, inside a two-pixel border that is red while selected and
 * the background colour otherwise, so deselecting paints over the old red ring.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

/**
 * Draws one thumbnail, with a coloured border round it while it is selected.
 */
public class VVBCanvas extends Canvas {
  private Image image;
  private boolean selected;

  public void setImage(Image i) {
    image = i;
    repaint();
  }

  public void setSelected(boolean flag) {
    selected = flag;
    repaint();
  }

  /**
   * Calls paint without clearing first, so each repaint after setImage or setSelected draws
   * straight over the previous picture.
   */
  public void update(Graphics g) {
    paint(g);
  }

  public void paint(Graphics g) {
    Dimension d = getSize();
    if (image != null) g.drawImage(image, 3, 3, this);
    g.setColor(selected ? Color.red : getBackground());
    g.drawRect(0, 0, d.width - 1, d.height - 1);
    g.drawRect(1, 1, d.width - 3, d.height - 3);
  }
}
