package com.fennofen.mysingtel.service;

import com.fennofen.mysingtel.data.Storage;

/**
 * Gives the one shared Storage. Storage opens its preferences from GlobalVariables.context on
 * first use, so that context must be set before any read or write.
 */
public class DataService {
    private static Storage storage;

    public static synchronized Storage getStorage() {
        if (storage == null) {
            storage = new Storage();
        }
        return storage;
    }
}
