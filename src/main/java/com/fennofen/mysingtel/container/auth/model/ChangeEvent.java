/*
 * Carries either an integer code or a map of errors keyed by integer, with a flag that tells
 * subscribers which of the two was set.
 */
package com.fennofen.mysingtel.container.auth.model;

import java.util.Map;

public class ChangeEvent {
  private Map<Integer, Throwable> errors;
  private int code;
  private boolean hasCode;

  public ChangeEvent(Map<Integer, Throwable> errors) {
    this.hasCode = false;
    this.errors = errors;
  }

  public ChangeEvent(int code) {
    this.hasCode = true;
    this.code = code;
  }

  public Map<Integer, Throwable> getErrors() {
    return errors;
  }

  /**
   * Returns 0 for an event built from an error map, because that constructor never sets the code.
   */
  public int getCode() {
    return code;
  }

  public boolean hasCode() {
    return hasCode;
  }
}
