/*
 * Holds one public mutable static int, also reachable through subclasses such as Tuning.
 */
package unnamed;

public class Shared {
  public static int shared;
}
