package com.evdenor.manager;

/** Opens the links the push API answers for an engagement id, in place of the default view intent. */
public interface DeepLinkHandler {
    void handle(String deepLink, String webLink);
}
