package com.evdenor.manager;

/** The push SDK's fixed names. */
final class SdkConstants {
    /** The config asset read at start (src/main/assets). */
    static final String CONFIG_FILE_NAME = "evdenor_config.json";

    private SdkConstants() {}
}
