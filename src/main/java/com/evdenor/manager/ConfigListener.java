package com.evdenor.manager;

/** Told once when configuration ends: null on success, else the error. */
public interface ConfigListener {
    void onResult(Exception error);
}
