/*
 * Writes viewmaster.html and an autoplay folder into the working folder, where ViewPlayback reads
 * them, and watches the "play" group with a socket client. Each test sets pagePointer, calls
 * playSelectedPage, waits for the Load line, reads the messages that the page's .ant file
 * schedules, and waits until playback stops and next is enabled again. One ViewPlayback and one
 * watcher serve all tests, so each test ends its page before the next one starts.
 */
import static org.junit.Assert.*;

import java.awt.event.ActionEvent;
import java.io.ByteArrayInputStream;
import java.io.File;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** ViewPlayback reads viewmaster.html and autoplay/ from the working folder that surefire sets. */
public class ViewPlayOneTest {
  static TestLessons.Client watcher;
  static ViewPlayback playback;

  @BeforeClass
  public static void lesson() throws Exception {
    TestLessons.serverOn44444();
    TestLessons.page(new File("viewmaster.html"), "ViewClient", "group", "play",
                     "labels", "One, Two, Three, Four", "filenames", "1.png, 2.png, 3.png, 4.png");
    // Each line is a delay in ms and a message; written out of order, so the 100 ms chat should
    // reach the group before the 300 ms server message.
    TestLessons.write(new File("autoplay/page1.ant"), "300 ServerMessage: second\n100 Chat: first\n");
    // A 60000 ms delay would outlast the test; only Stop ends this page.
    TestLessons.write(new File("autoplay/page2.ant"), "60000 Chat: too late\n");
    TestLessons.write(new File("autoplay/page4.ant"), "100 Chat: early\n");
    // 9600 silent bytes at 8000 one-byte samples per second last 1.2 s, the least time page 4
    // should take.
    byte[] sound = new byte[9600];
    AudioFormat format = new AudioFormat(8000, 8, 1, true, true);
    AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(sound), format, sound.length),
                      AudioFileFormat.Type.AU, new File("autoplay/page4.au"));
    watcher = new TestLessons.Client(44444, "play", "watcher");
    playback = new ViewPlayback(false);
  }

  @AfterClass
  public static void close() {
    playback.dispose();
  }

  long play(int page) throws Exception {
    long start = System.currentTimeMillis();
    // pagePointer counts from zero, so page 1 is index 0.
    playback.pagePointer = page - 1;
    playback.playSelectedPage();
    assertEquals("Load:" + page, watcher.waitFor("Load:"));
    return start;
  }

  boolean done() throws Exception {
    // Waits about five seconds for both flags.
    return TestLessons.waitUntil(() -> !playback.isPlaying && playback.next.isEnabled());
  }

  @Test
  public void pageIsLoadedAndItsMessagesSentInTimeOrder() throws Exception {
    play(1);
    assertEquals("Chat: first", watcher.in.readLine());
    assertEquals("ServerMessage: second", watcher.in.readLine());
    assertTrue(done());
  }

  @Test
  public void stopEndsALongPageEarly() throws Exception {
    play(2);
    playback.actionPerformed(new ActionEvent(playback.stop, ActionEvent.ACTION_PERFORMED, "Stop"));
    assertTrue(done());
    watcher.send("Chat: after");
    // The line still comes back after Stop, so the watcher's connection and group are unharmed.
    assertEquals("Chat: after", watcher.waitFor("Chat:"));
  }

  @Test
  public void pageLastsForItsSoundAndEndsWithoutFiles() throws Exception {
    // Page 3 has neither an .ant file nor a sound and ends at once.
    play(3);
    assertTrue(done());
    long start = play(4);
    assertEquals("Chat: early", watcher.in.readLine());
    assertTrue(done());
    assertTrue(System.currentTimeMillis() - start >= 1200);
  }
}
