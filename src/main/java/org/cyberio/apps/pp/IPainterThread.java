/*
 * Contract exposing a single runPaint call for painting work.
 */
package org.cyberio.apps.pp;

public interface IPainterThread {
  void runPaint();
}
