/*
 * Process-wide networkable flag that can be set only once. The first setNetworkable call fixes it
 * and later calls are ignored; until then it reads false.
 */
package hec2.rts.net;

public class NetworkSettings {
  private static boolean networkable = false;
  private static boolean initialized = false;
  
  private NetworkSettings() { }
  
  public static void setNetworkable(boolean n) {
    // only the first call takes effect
    if (initialized) {
      return;
    }

    networkable = n;
    initialized = true;
  }
  
  public static boolean isNetworkable() {
    return networkable;
  }
}
