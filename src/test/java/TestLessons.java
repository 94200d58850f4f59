import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Robot;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;
import javax.imageio.ImageIO;

/** Helpers of the tests: lesson files, the server on port 44444 and a plain line client. */
class TestLessons {
  private static boolean serverUp;

  /** ViewPlayback and ViewClient talk to port 44444, so one server there serves every test. */
  static synchronized void serverOn44444() throws IOException {
    if (!serverUp) serve(new ServerSocket(44444));
    serverUp = true;
  }

  static void serve(final ServerSocket listen) {
    Thread t = new Thread() {
      public void run() {
        try {
          new ViewServer().serve(listen);
        } catch (Exception e) {}
      }
    };
    t.setDaemon(true);
    t.start();
  }

  static File tempDir() throws IOException {
    return Files.createTempDirectory("lesson").toFile();
  }

  static File write(File f, String text) throws IOException {
    f.getAbsoluteFile().getParentFile().mkdirs();
    FileWriter w = new FileWriter(f);
    w.write(text);
    w.close();
    return f;
  }

  /** A page with one applet tag; params are name, value pairs. */
  static File page(File f, String code, String... params) throws IOException {
    StringBuilder sb = new StringBuilder("<html><body>\n<applet code=\"" + code + ".class\" width=300 height=200>\n");
    for (int i = 0; i < params.length; i += 2)
      sb.append("<param name=\"" + params[i] + "\" value=\"" + params[i + 1] + "\">\n");
    return write(f, sb + "</applet>\n</body></html>\n");
  }

  static File image(File f, int w, int h, Color left, Color right) throws IOException {
    BufferedImage b = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
    Graphics g = b.getGraphics();
    g.setColor(left);
    g.fillRect(0, 0, w / 2, h);
    g.setColor(right);
    g.fillRect(w / 2, 0, w - w / 2, h);
    ImageIO.write(b, "png", f);
    return f;
  }

  static boolean waitUntil(BooleanSupplier condition) throws InterruptedException {
    for (int i = 0; i < 100; i++) {
      if (condition.getAsBoolean()) return true;
      Thread.sleep(50);
    }
    return condition.getAsBoolean();
  }

  static boolean screenShows(Component c, int x, int y, Color color) throws Exception {
    Robot robot = new Robot();
    return waitUntil(() -> robot.getPixelColor(c.getLocationOnScreen().x + x, c.getLocationOnScreen().y + y).equals(color));
  }

  /** The first component of the given class (and label, for buttons) inside c. */
  static <T extends Component> T find(Container c, Class<T> type, String label) {
    for (Component child : c.getComponents()) {
      if (type.isInstance(child) && (label == null || label.equals(((java.awt.Button) child).getLabel())))
        return type.cast(child);
      if (child instanceof Container) {
        T found = find((Container) child, type, label);
        if (found != null) return found;
      }
    }
    return null;
  }

  /** A client with a plain socket, as nc would be. */
  static class Client {
    Socket socket;
    BufferedReader in;
    PrintStream out;

    Client(int port, String group, String id) throws IOException {
      socket = new Socket("localhost", port);
      socket.setSoTimeout(5000);
      in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
      out = new PrintStream(socket.getOutputStream(), true);
      send("Hello:false");
      send("UserId:" + id);
      send("GroupName:" + group);
      status();
    }

    void send(String line) {
      out.println(line);
    }

    /** The next line that starts with prefix; other lines are passed over. */
    String waitFor(String prefix) throws IOException {
      String line;
      while (!(line = in.readLine()).startsWith(prefix)) {}
      return line;
    }

    String status() throws IOException {
      send("GetCompleteStatus");
      return waitFor("CompleteStatus:");
    }

    /** The status entry of one client: {loading, ID.., host, idle, load ms, group}, or null. */
    String[] entry(String id) throws IOException {
      for (String e : status().split(" ! ")) {
        if (e.contains(",ID" + id)) return e.split(",");
      }
      return null;
    }

    /** Waits until the status entry of id shows the loading state; with null, until it is gone. */
    boolean waitForState(String id, String loading) throws InterruptedException {
      return waitUntil(() -> {
        try {
          String[] e = entry(id);
          return loading == null ? e == null : e != null && e[0].equals(loading);
        } catch (IOException ex) {
          return false;
        }
      });
    }
  }
}
