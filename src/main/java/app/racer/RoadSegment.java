/*
 * Holds one road row's edges, position, item kind and item x; RoadScene changes these fields.
 */
package app.racer;

public class RoadSegment {
  public int minX;
  public int maxX;
  public int position;
  public int itemType;
  public int itemX;
}
