package com.evdenor.manager;

/** Why configuration could not start; getMessage is what the ConfigListener receives. */
enum ConfigError {
    CONTEXT_NULL("Context is null, call init first"),
    FILE_UNREADABLE("Unable to read the config file"),
    INVALID_ACCOUNT_TOKEN("Invalid account token"),
    INVALID_APIKEY("Invalid API key"),
    MISSING_CONFIG_FILENAME("Config file name is missing");

    private final String message;

    ConfigError(String message) { this.message = message; }

    String getMessage() { return message; }
}
