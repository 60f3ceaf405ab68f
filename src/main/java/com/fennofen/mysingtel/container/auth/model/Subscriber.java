/*
 * Base for bus listeners: constructing one registers it with the given bus, and unsubscribe
 * removes it again.
 */
package com.fennofen.mysingtel.container.auth.model;

public abstract class Subscriber {
  protected EventBus bus;

  public Subscriber(EventBus bus) {
    this.bus = bus;
    bus.register(this);
  }

  public abstract void onEvent(ChangeEvent event);

  public abstract void onCode(int code);

  public void unsubscribe() {
    bus.unregister(this);
  }
}
