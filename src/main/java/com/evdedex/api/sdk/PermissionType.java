package com.evdedex.api.sdk;

/**
 * A feature's device permission that the consumer denied (no feature here asks for one).
 */
public enum PermissionType {
}
