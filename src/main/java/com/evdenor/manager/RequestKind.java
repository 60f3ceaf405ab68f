package com.evdenor.manager;

/** What a request is for, as the header providers see it. */
enum RequestKind { REGISTER, UNREGISTER, ENGAGEMENT, CONVERSION, CRASH_REPORT, PUSH_CONVERSION }
