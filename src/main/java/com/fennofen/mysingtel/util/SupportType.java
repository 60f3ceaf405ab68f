/*
 * String identifiers for support item types. Several values differ from their constant names, such
 * as BOOK_APPOINTMENT holding "amazing", so code matching raw strings must use the values.
 */
package com.fennofen.mysingtel.util;

public interface SupportType {
    String ABOUT_TYPE = "about";
    String SHARE_TYPE = "share";
    String WEBSERVICE_CALL = "wscall";
    String WEBSERVICE_CALLOUT = "wscallout";
    String NETWORK_FEEDBACK = "networkfeedback";
    String URL_TYPE = "url";
    String PLAY_STORE = "store";
    String CHAT_ONLINE = "onlinechat";
    String BOOK_APPOINTMENT = "amazing";
    String PREPAID_TOP_UP = "prepaidtopup";
    String NUOVO_FEEDBACK_TYPE = "nuovo_feedback";

}
