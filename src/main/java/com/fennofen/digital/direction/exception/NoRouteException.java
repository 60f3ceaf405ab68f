package com.fennofen.digital.direction.exception;

public class NoRouteException extends RuntimeException {
  public NoRouteException(String message) {
    super(message);
  }
}
