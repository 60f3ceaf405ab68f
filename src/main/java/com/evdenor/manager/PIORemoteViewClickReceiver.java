package com.evdenor.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Clicks in a carousel notification: previous/next ("nav") turn it, an image opens its link. */
public class PIORemoteViewClickReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        CarouselNotificationManager carousel = CarouselNotificationManager.INSTANCE;
        carousel.init(context);
        if ("nav".equals(intent.getStringExtra("click_src"))) {
            int navId = intent.getIntExtra("nav_id", 0);
            carousel.updateCarousel(context, intent.getIntExtra("notificationId", -1),
                    navId == ViewIds.nextNav, navId == ViewIds.prevNav);
        } else {
            carousel.handleNotificationClick(context, intent);
        }
    }
}
