package h3;

import a4.h_2;

/**
 * Stand-in for the Play services telemetry logging client.
 */
public interface s_2 {
  h_2<Void> b(q_2 data);
}
