package com.pelnevel.appanalyzer;

/**
 * The service's Messenger protocol: the data keys that carry each command's value.
 */
class MessageProtocol {
    static class MessageKeys {
        /**
         * The optional values travel as the service intent's extras do: what 200, 201 and 203 carry
         * "optional1", "optional2" and "optional3"; other commands carry no value (null).
         */
        static String keyFor(int what) {
            switch (what) {
                case 200: return "optional1";
                case 201: return "optional2";
                case 203: return "optional3";
                default: return null;
            }
        }
    }
}
