import java.awt.Component;
import java.awt.Image;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;

/**
 * Builds the frames that fade from each image to the next: the image, then blends with 20, 40,
 * 60 and 80 % of the next image, and so on to the last image. Every frame has the first image's
 * size. A pixel of the transparency colour (0xRRGGBB, -1 for none) in either image gives way to
 * the other image's pixel.
 */
public class FadeImages {
  private Image[] frames;

  public FadeImages(Component c, Image[] img, int transparency) {
    int w = img[0].getWidth(c);
    int h = img[0].getHeight(c);
    int[][] pix = new int[img.length][];
    for (int i = 0; i < img.length; i++) {
      pix[i] = new int[w * h];
      try {
        new PixelGrabber(img[i], 0, 0, w, h, pix[i], 0, w).grabPixels();
      } catch (InterruptedException e) {
        System.out.println(e);
      }
    }
    frames = new Image[(img.length - 1) * 5 + 1];
    for (int j = 0; j < frames.length; j++) {
      int a = j / 5;
      int[] mix = pix[a];
      if (j % 5 > 0) mix = blend(pix[a], pix[a + 1], j % 5 * 20, transparency);
      frames[j] = c.createImage(new MemoryImageSource(w, h, mix, 0, w));
    }
  }

  static int[] blend(int[] a, int[] b, int percent, int transparency) {
    int[] out = new int[a.length];
    for (int p = 0; p < a.length; p++) {
      if ((a[p] & 0xFFFFFF) == transparency) {
        out[p] = b[p];
      } else if ((b[p] & 0xFFFFFF) == transparency) {
        out[p] = a[p];
      } else {
        for (int shift = 0; shift < 32; shift += 8) {
          int ca = (a[p] >>> shift) & 0xFF;
          int cb = (b[p] >>> shift) & 0xFF;
          out[p] |= (ca + (cb - ca) * percent / 100) << shift;
        }
      }
    }
    return out;
  }

  public Image[] getImages() {
    return frames;
  }
}
