/*
 * Supplies a map of header names to values for each kind of request.
 */
package com.evdenor.manager;

import java.util.Map;

interface HeaderProvider {
    Map<String, String> getHeaders(RequestKind requestKind);
}
