/*
 * Named integer response codes that callers compare by name; two separate values both name a
 * session timeout.
 */
package com.fennofen.mysingtel.util;

public interface ResponseCode {
    int SUCCESS = 200;
    int SESSION_TIMEOUT = 3;
    int SESSION_TIMEOUT_2 = 2001;
    int FORCE_UPGRADE = 32;
    int NO_ALERT_HISTORY = 4028;
    int BCC_MIGRATION = 139;
    int NOT_BILL_USER = 7009;
    int LOGIN_PREPAID_ACCOUNT = 901;
    int NO_ROAMING_ALERT_HISTORY = 5003;

}
