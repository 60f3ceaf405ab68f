package com.fennofen.mysingtel.domain;

final class AlertOptionNotificationCreator extends ParcelCreator<AlertOptionNotification> {
    AlertOptionNotificationCreator() { super(p -> new AlertOptionNotification(p, (byte) 0), AlertOptionNotification[]::new); }
}
