package h3;

import java.util.List;

/**
 * Stand-in for the Play services telemetry data: a batch id and the logged events.
 */
public class q_2 {
  public final int batchId;
  public final List<String> events;

  public q_2(int batchId, List<String> events) {
    this.batchId = batchId;
    this.events = events;
  }
}
