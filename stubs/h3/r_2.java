package h3;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Play services telemetry service that a service client binds to: it keeps the
 * data it receives, in order.
 */
public final class r_2 {
  private static final r_2 INSTANCE = new r_2();

  private final List<q_2> received = new ArrayList<>();

  public static r_2 get() {
    return INSTANCE;
  }

  public synchronized void log(q_2 data) {
    received.add(data);
  }

  public synchronized List<q_2> getReceived() {
    return new ArrayList<>(received);
  }
}
