/*
 * Holds a scale constant that GameScreen.parseFixed computes from "0.85" once, at class
 * initialisation.
 */
package unnamed;

public final class Tuning extends Shared {
  public static final int scale = GameScreen.parseFixed("0.85");
}
