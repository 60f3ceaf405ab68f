package com.evdenor.manager;

/**
 * An enumeration of EvdeNor request types. The EvdeNor host to which an HTTP
 * request is made is determined by the request type (refer
 * {@link ConfigManager#buildApiUrl(RequestType)}).
 * 
 */
public enum RequestType {

    /**
     * The {@code registration} request type.
     */
    TYPE_REGISTER,
    /**
     * The {@code unregistration} request type.
     */
    TYPE_UNREGISTER,
    /**
     * The {@code engagement} request type.
     */
    TYPE_ENGAGEMENT,
    /**
     * The {@code message center} request type.
     */
    TYPE_MESSAGE_CENTER,
    /**
     * The {@code batch} request type.
     */
    TYPE_BATCH,
    /**
     * The {@code email conversion} request type.
     */
    TYPE_EMAIL_CONVERSION,
    /**
     * The {@code conversion} request type.
     */
    TYPE_CONVERSION,
    /**
     * The {@code crash report} request type.
     */
    TYPE_CRASH_REPORT,
    /**
     * The {@code In-App message} request type.
     */
    TYPE_INAPP_MSG,
    /**
     * The {@code Geofence/Beacon} request type.
     */
    TYPE_GEOFENCE_BEACON,
    /**
     * The {@code Message Center Badge update} request type.
     */
    TYPE_MSG_CENTER_BADGE,
    /**
     * The {@code Message Center Rich Content} request type.
     */
    TYPE_MC_RICH_CONTENT,
    /**
     * The {@code config-fetch} request type.
     */
    TYPE_CONFIG,
    /**
     * The {@code MC-Open event} request type.
     */
    TYPE_MC_OPEN_EVENT,
    /**
     * The {@code MC-Display event} request type.
     */
    TYPE_MC_DISPLAY_EVENT,
    /**
     * The {@code PushConversion} request type.
     */
    TYPE_PUSH_CONVERSION,

}
