/*
 * Keeps one process-wide list of subscribers and sends codes or change events out to them.
 * Register and unregister are synchronized. Each notify method loops over an array snapshot, so a
 * subscriber may unregister during a callback without disturbing the loop. notifyCode calls onCode
 * directly, while notifyCodes and notifyErrors wrap their input in a ChangeEvent for onEvent.
 */
package com.fennofen.mysingtel.container.auth.model;

import java.util.Collection;
import java.util.Map;
import java.util.Vector;

public class EventBus {
  private static EventBus instance;
  private final Vector<Subscriber> listeners = new Vector<>();

  public static synchronized EventBus getInstance() {
    if (instance == null) {
      instance = new EventBus();
    }
    return instance;
  }

  private EventBus() {
  }

  /**
   * A subscriber that is registered already is not added again.
   */
  public synchronized void register(Subscriber s) {
    if (!listeners.contains(s)) {
      listeners.addElement(s);
    }
  }

  public synchronized void unregister(Subscriber s) {
    listeners.remove(s);
  }

  public void notifyCode(int code) {
    for (Subscriber l : listeners.toArray(new Subscriber[0])) {
      l.onCode(code);
    }
  }

  public void notifyCodes(Collection<Integer> codes) {
    // combine all codes into a single bit mask
    int c = 0;
    for (int i : codes) {
      // Example: codes 1, 2 and 4 give mask 7. A duplicate code adds nothing, and an empty
      // collection gives 0.
      c |= i;
    }
    ChangeEvent e = new ChangeEvent(c);
    for (Subscriber l : listeners.toArray(new Subscriber[0])) {
      l.onEvent(e);
    }
  }

  public void notifyErrors(Map<Integer, Throwable> errors) {
    ChangeEvent e = new ChangeEvent(errors);
    for (Subscriber l : listeners.toArray(new Subscriber[0])) {
      l.onEvent(e);
    }
  }
}
