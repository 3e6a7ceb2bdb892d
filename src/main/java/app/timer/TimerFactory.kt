/*
 * Builds a java.util.Timer, named or unnamed, with the given daemon flag.
 */
package app.timer

import java.util.Timer

object TimerFactory {

  @JvmStatic
  fun createTimer(name: String?, isDaemon: Boolean): Timer {
    val timer: Timer
    // A null name falls back to the Timer constructor that takes no name.
    timer = if (name == null) {
      Timer(isDaemon)
    } else {
      Timer(name, isDaemon)
    }
    return timer
  }
}
