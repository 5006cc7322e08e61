/*
 * Engine subclass for the racer game that adds nothing to GameEngine.
 */
package app.racer;

import engine.GameEngine;

public class RacerContext extends GameEngine {
  public RacerContext() {
    super();
  }
}
