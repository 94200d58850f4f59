import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Vector;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;

/**
 * Plays one lesson page for ViewPlayback: sends Load:<page>, then the timed messages of
 * autoplay/page<page>.ant while autoplay/page<page>.au sounds. The page lasts as long as the
 * longer of the two, or until stop; then the parent is told through signalDone.
 */
public class ViewPlayOne implements Runnable {

  private ViewPlayback parent;
  private int page;
  private TalkThread talk;
  private boolean stopped = false;
  private Clip clip;

  public ViewPlayOne(ViewPlayback parent, int page, TalkThread talk) {
    this.parent = parent;
    this.page = page;
    this.talk = talk;
  }

  public void run() {
    try {
      talk.send("Load:" + page);
      String basename = "autoplay/page" + page;
      long start = System.currentTimeMillis();
      long end = playSound(basename + ".au");
      Vector times = new Vector();
      Vector messages = new Vector();
      readNotes(basename + ".ant", times, messages);
      for (int i = 0; i < times.size(); i++) {
        long at = ((Long) times.elementAt(i)).longValue();
        if (!waitUntil(start + at)) return;
        talk.send((String) messages.elementAt(i));
        if (at > end) end = at;
      }
      waitUntil(start + end);
    } finally {
      if (clip != null) clip.close();
      parent.signalDone();
    }
  }

  /**
   * Starts the sound where the machine has an audio line; returns its length in milliseconds.
   */
  private long playSound(String name) {
    try {
      AudioInputStream ais = AudioSystem.getAudioInputStream(new File(name));
      AudioFormat format = ais.getFormat();
      long length = (long) (ais.getFrameLength() * 1000 / format.getFrameRate());
      try {
        clip = AudioSystem.getClip();
        clip.open(ais);
        clip.start();
      } catch (Exception e) {
        clip = null;
        System.out.println("No audio line for " + name + ": " + e);
      }
      return length;
    } catch (Exception e) {
      System.out.println("No sound for page " + page + ": " + e);
      return 0;
    }
  }

  /**
   * Reads "<milliseconds> <message>" lines, kept in time order.
   */
  private void readNotes(String name, Vector times, Vector messages) {
    try {
      BufferedReader in = new BufferedReader(new FileReader(name));
      String line;
      while ((line = in.readLine()) != null) {
        line = line.trim();
        int sp = line.indexOf(' ');
        if (sp < 0) continue;
        Long at = Long.valueOf(line.substring(0, sp));
        int i = times.size();
        while (i > 0 && ((Long) times.elementAt(i - 1)).longValue() > at.longValue()) i--;
        times.insertElementAt(at, i);
        messages.insertElementAt(line.substring(sp + 1).trim(), i);
      }
      in.close();
    } catch (Exception e) {
      System.out.println("No messages for page " + page + ": " + e);
    }
  }

  /**
   * Waits until the given time; false when stopped first.
   */
  private synchronized boolean waitUntil(long when) {
    long left;
    while (!stopped && (left = when - System.currentTimeMillis()) > 0) {
      try {
        wait(left);
      } catch (InterruptedException e) {}
    }
    return !stopped;
  }

  public synchronized void stop() {
    stopped = true;
    if (clip != null) clip.stop();
    notifyAll();
  }
}
