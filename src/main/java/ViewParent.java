/**
 * What a TalkThread reports to: each line from the server, and connection trouble.
 */
public interface ViewParent {
  void handleMessage(String msg);
  void showStatus(String s);
  void setMessageImage(String s);
}
