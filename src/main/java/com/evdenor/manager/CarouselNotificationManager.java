/*
 * Builds, animates and handles clicks on an expandable image carousel notification, and supplies a
 * notification-permission header. init stores the context and preference store that the carousel,
 * click and preference methods read, so it must run first. createCarouselView keeps the builder
 * and calls buildCarousel to download up to five images into a flipper layout. On Android O and
 * later it also wires previous and next buttons, and buildCarousel saves the image count.
 * updateCarousel later reads that count and the saved position from preferences, moves the
 * displayed child and re-posts the notification. handleNotificationClick cancels the notification
 * and opens the image's deep link or the app.
 */
package com.evdenor.manager;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.Uri;
import android.os.Build;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.annotation.WorkerThread;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Manages Carousel Images
 */
enum CarouselNotificationManager implements HeaderProvider {

    /**
     * Single shared instance, so the context, builder and preference store set by one call are
     * seen by every later call in the process.
     */
    INSTANCE;
    /**
     * Set by the first init call only; later init calls leave it unchanged.
     */
    private Context context;
    /**
     * Builder from the last createCarouselView call; below Android M updateCarousel rebuilds the
     * notification from it, because the posted notifications cannot be queried there.
     */
    private NotificationCompat.Builder notifBuilder;

    private PreferenceStore preferenceStore;

    /**
     * Prefers the expanded view stored on the notification. If that is null, Android N and later
     * rebuild one from the notification's builder. Otherwise it returns null and updateCarousel
     * does nothing.
     */
    private RemoteViews getBigContentView(@NonNull Context context, @NonNull Notification notification) {

        RemoteViews remoteViews = notification.bigContentView;
        if (remoteViews != null) {
            return remoteViews;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Notification.Builder.recoverBuilder(context, notification).createBigContentView();
        }
        return null;
    }

    /**
     * Moves the carousel to the next or previous image and re-posts the notification.
     */
    void updateCarousel(@NonNull Context context, int notificationId, boolean nextButtonClicked, boolean prevButtonClicked) {

        Logger.debug("PIONM uCI");

        Notification activeNotification;

        // From Android M the posted notification is looked up by id, so the update starts from the
        // views already shown. Earlier versions rebuild it from the saved builder, so
        // createCarouselView must have run in this process.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activeNotification = getActiveNotification(notificationId);
        } else {
            activeNotification = notifBuilder.build();
        }

        if (activeNotification != null) {

            RemoteViews carouselViews = getBigContentView(context, activeNotification);
            if (carouselViews != null) {
                // Index of the last carousel image
                int carouselImageCount = preferenceStore.getInt("carousel_image_count") - 1;
                int carouselPosition = preferenceStore.getInt("carousel_position");

                // Wraps around both ways: with 3 images the last index is 2, so next from 2 gives
                // 3, which wraps to 0, and previous from 0 gives -1, which wraps to 2. With
                // neither flag set, the position is unchanged.
                if (nextButtonClicked) {
                    if (++carouselPosition > carouselImageCount) {
                        carouselPosition = 0;
                    }
                } else if (prevButtonClicked) {
                    carouselPosition = carouselPosition - 1;
                    if (carouselPosition < 0) {
                        carouselPosition = carouselImageCount;
                    }
                }

                // The child index is applied to the RemoteViews the notification holds and saved
                // for the next click. Re-posting under the same id replaces the shown
                // notification.
                carouselViews.setDisplayedChild(ViewIds.carousel, carouselPosition);
                preferenceStore.putInt("carousel_position", carouselPosition);

                NotificationManagerCompat.from(context).notify(notificationId, activeNotification);
            }
        }
    }

    private String getPermissionsJson() {

        JSONArray notificationPermissions = new JSONArray();

        // The array holds "alerts" only when notifications are enabled for the app; otherwise it
        // is empty and serialises as [].
        if (NotificationManagerCompat.from(context).areNotificationsEnabled())
            notificationPermissions.put("alerts");
        return notificationPermissions.toString();
    }

    private Map<String, String> getPermissionMap() {

        // Returns null rather than throwing when init has not run.
        if (context == null) {
            Logger.debug("PIONM gRC context is null, call init first.");
            return null;
        }

        Map<String, String> headers = new HashMap<>();
        headers.put("perm", getPermissionsJson());
        return headers;
    }

    @Override
    public Map<String, String> getHeaders(RequestKind requestKind) {
        // Only registration requests get the permission header; other kinds add nothing.
        if (requestKind == RequestKind.REGISTER) {
            return getPermissionMap();
        }
        return null;
    }

    /**
     * Builds the carousel view for the given push intent.
     *
     * @return the carousel view, or null when no image could be loaded
     */
    @WorkerThread
    RemoteViews createCarouselView(@NonNull Intent intent, int notification_id, @NonNull NotificationCompat.Builder builder) {

        // Saved so updateCarousel can rebuild the notification on versions before Android M.
        notifBuilder = builder;
        // Get the layouts to use in the custom notification
        RemoteViews originalContentView = new RemoteViews(context.getPackageName(), LayoutIds.primaryLayoutId);
        // The carousel JSON comes from the rsys_acar extra. A null result means no image loaded,
        // so no custom view is returned.
        RemoteViews flipViewObject = buildCarousel(intent.getStringExtra("rsys_acar"), originalContentView, intent, notification_id);
        if (flipViewObject != null) {
            Logger.debug("PIONM bC creating notif with id: " + notification_id);
            // Navigation buttons are wired only on Android O and later; on older versions
            // buildCarousel sets an auto-flip interval instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                Intent previousIntent = new Intent(context, PIORemoteViewClickReceiver.class);
                previousIntent.putExtra("nav_id", ViewIds.prevNav);
                previousIntent.putExtra("click_src", "nav");
                previousIntent.putExtra("notificationId", notification_id);

                // Offsets per button keep the two broadcasts of one notification distinct, so id 7
                // gives codes 3008 and 4009. FLAG_UPDATE_CURRENT replaces the extras of an
                // existing PendingIntent with the same code.
                int requestCode = notification_id + 3001;
                PendingIntent actionPendingIntent = PendingIntent.getBroadcast(context, requestCode, previousIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                flipViewObject.setOnClickPendingIntent(ViewIds.prevNav, actionPendingIntent);
                Intent nextIntent = new Intent(context, PIORemoteViewClickReceiver.class);
                nextIntent.putExtra("click_src", "nav");
                nextIntent.putExtra("nav_id", ViewIds.nextNav);
                nextIntent.putExtra("notificationId", notification_id);

                requestCode = notification_id + 4002;
                actionPendingIntent = PendingIntent.getBroadcast(context, requestCode, nextIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                flipViewObject.setOnClickPendingIntent(ViewIds.nextNav, actionPendingIntent);
                // The priority is set on the caller's builder, so it affects the notification the
                // caller posts.
                builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
            }
            return flipViewObject;
        }
        return null;
    }

    /**
     * Handles a click on a carousel notification: dismisses it and opens the deep link,
     * or launches the app when there is none.
     */
    void handleNotificationClick(@NonNull Context context, @NonNull Intent intent) {

        // Acts only when a dl extra is present, which buildCarousel puts on each image click
        // intent; without it the call does nothing.
        if (intent.hasExtra("dl")) {

            int nid = intent.getIntExtra("notificationId", -1);
            // Cancels through the context saved by init; a missing id falls back to -1.
            NotificationManagerCompat.from(this.context).cancel(nid);
            // Closes the notification shade so the opened screen is visible.
            context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

            String deepLink = intent.getStringExtra("dl");

            Logger.debug("PIONM hIC Launching " + deepLink);

            Intent deepLinkIntent;

            // A non-empty link opens through ACTION_VIEW. An empty one launches the app's launcher
            // activity carrying every extra of the click intent. NEW_TASK is needed because the
            // given context need not be an activity.
            if (!TextUtils.isEmpty(deepLink)) {
                deepLinkIntent = new Intent(Intent.ACTION_VIEW);
                deepLinkIntent.setData(Uri.parse(deepLink));
                deepLinkIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            } else {
                deepLinkIntent = new Intent(this.context, EvdeNorActivityLauncher.class);
                deepLinkIntent.putExtra("evdeNorLaunchSource", "pushNotification");
                deepLinkIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                deepLinkIntent.putExtras(intent);
            }

            // A link that no installed app can open is logged and dropped instead of thrown.
            try {
                context.startActivity(deepLinkIntent);
            } catch (ActivityNotFoundException anfe) {
                Logger.debug("PIONM hIC " + anfe.getMessage());
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public Notification getActiveNotification(int notificationId) {

        StatusBarNotification[] activeNotifications = ((NotificationManager) (context.getSystemService(Context.NOTIFICATION_SERVICE))).getActiveNotifications();
        // Returns the first of this app's active notifications whose id matches. It returns null
        // once the notification is dismissed, which makes updateCarousel skip the update.
        for (StatusBarNotification activeNotification : activeNotifications) {
            if (activeNotification.getId() == notificationId) {
                return activeNotification.getNotification();
            }
        }
        return null;
    }

    /**
     * Parses the carousel JSON, downloads up to five images and adds each one,
     * with its click intent and position dots, to the carousel view.
     */
    @WorkerThread
    private RemoteViews buildCarousel(@NonNull String carouselJson, @NonNull RemoteViews originalContentView
            , @NonNull Intent intent, int notificationId) {

        int buildVersion = Build.VERSION.SDK_INT;

        try {
            // jsonObject
            JSONObject carouselJSONObj = new JSONObject(carouselJson);
            JSONArray images = carouselJSONObj.optJSONArray("images");
            // to is the flip interval in seconds, default 3. Before Android O it drives the view's
            // auto flip, so 3 becomes 3000 ms.
            int to = carouselJSONObj.optInt("to", 3);
            if (buildVersion < Build.VERSION_CODES.O) {
                originalContentView.setInt(ViewIds.carousel, "setFlipInterval", to * 1000);
            }
            if (images != null) {

                int imgLen = images.length();
                // Only the first five entries are tried; with eight images, entries 5 to 7 are
                // ignored even if earlier ones fail to load.
                int lmt = imgLen > 5 ? 5 : imgLen;

                // Insertion order is kept so the carousel order and dot numbering follow the JSON
                // order of the images that loaded.
                Map<Bitmap, String> imgMap = new LinkedHashMap<>(5);
                for (int i = 0; i < lmt; i++) {
                    JSONObject obj = images.optJSONObject(i);
                    // Entries that are not objects, or that lack a url or dl, are skipped without
                    // stopping the loop.
                    if (obj == null) {
                        Logger.debug("PIONM pCJ obj at " + i + " is null");
                        continue;
                    }
                    String url = obj.optString("url");
                    String dl = obj.optString("dl");
                    Logger.debug("PIONM pCJ Getting image.. " + url);
                    Logger.debug("PIONM pCJ Deeplink: " + dl);
                    if (TextUtils.isEmpty(url) || TextUtils.isEmpty(dl)) {
                        Logger.debug("PIONM pCJ url/dl is null");
                        continue;
                    }
                    // A malformed URL or a failed download is an IOException, so only that image
                    // is dropped.
                    try {

                        URL url1 = new URL(url);
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inMutable = true;
                        InputStream imageStream = FirebasePerfUrlConnection.openStream(url1);
                        Bitmap bmp;
                        // The stream is closed even if decoding throws. A null bitmap means the
                        // bytes could not be decoded as an image.
                        try {
                            bmp = BitmapFactory.decodeStream(imageStream, null, options);
                        } finally {
                            imageStream.close();
                        }

                        if (bmp == null) {
                            Logger.debug("PIONM pCJ Error decoding fetched image");
                        } else {
                            imgMap.put(bmp, dl);
                        }
                    } catch (IOException ioe) {
                        Logger.debug("PIONM pCJ Error fetching image: " + ioe.getMessage());
                    }
                }

                // mapSize counts only the images that loaded, so the dots match what is shown;
                // imgCount numbers them from 1.
                int mapSize = imgMap.size();
                int imgCount = 1;
                for (Map.Entry<Bitmap, String> item : imgMap.entrySet()) {
                    Bitmap bmp = item.getKey();
                    String dl = item.getValue();

                    RemoteViews container = new RemoteViews(context.getPackageName(), LayoutIds.secondaryLayoutId);

                    // Handle Image Scaling
                    bmp = scaleCarouselImage(bmp);
                    // Each flipper child is a static bitmap, so the position dots are drawn into
                    // the image itself, with this image's dot highlighted.
                    bmp = addCarouselDots(bmp, imgCount, mapSize);
                    container.setImageViewBitmap(ViewIds.image, bmp);

                    Intent imgClickIntent = new Intent(context, PIORemoteViewClickReceiver.class);
                    // Copies every extra of the push intent, then overrides click_src,
                    // notificationId and dl, so handleNotificationClick receives this image's
                    // link.
                    imgClickIntent.replaceExtras(intent);
                    imgClickIntent.putExtra("click_src", "image");
                    imgClickIntent.putExtra("notificationId", notificationId);
                    imgClickIntent.putExtra("dl", dl);

                    // At most five images, so each image of each call gets its own code.
                    int requestCode = (int) System.currentTimeMillis() * 5 + imgCount;
                    // FLAG_IMMUTABLE is added only from Android M, where the flag exists.
                    int pendingIntentFlag = PendingIntent.FLAG_UPDATE_CURRENT;
                    if (buildVersion >= Build.VERSION_CODES.M) {
                        pendingIntentFlag = pendingIntentFlag | PendingIntent.FLAG_IMMUTABLE;
                    }
                    PendingIntent actionPendingIntent = PendingIntent.getBroadcast(context, requestCode, imgClickIntent, pendingIntentFlag);
                    container.setOnClickPendingIntent(ViewIds.image, actionPendingIntent);

                    // Each container becomes one flipper child in map order; that child index is
                    // what updateCarousel later selects.
                    originalContentView.addView(ViewIds.carousel, container);
                    imgCount++;
                }

                // The count is saved only when at least one image loaded, and updateCarousel wraps
                // its position with it. Bad JSON, a missing images array or no loaded image all
                // return null.
                if (mapSize > 0) {
                    preferenceStore.putInt("carousel_image_count", mapSize);
                    return originalContentView;
                }
            } else {
                Logger.debug("PIONM pCJ No images found in JSON");
            }

        } catch (JSONException jse) {
            Logger.debug("PIONM pCJ Error building carousel: " + jse.getMessage());
        }
        return null;
    }

    /**
     * Scales the image so that it fits inside the carousel bounds, keeping its aspect ratio.
     *
     * @return bitmap
     */
    private Bitmap scaleCarouselImage(Bitmap original) {

        // The width bound stays in pixels, while the height bound below is scaled by screen
        // density.
        final int MAX_DESIGN_WIDTH = 384;
        final int MAX_DESIGN_HEIGHT = 192;

        // Determine how much to scale: the dimension requiring less scaling is
        // closer to the its side. This way the image always stays inside your
        // bounding box AND either x/y axis touches it.

        int maxHeight = MAX_DESIGN_HEIGHT * context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT;
        final float ratio = (float) original.getWidth() / original.getHeight();
        int newWidth, newHeight;

        // Compares the box's aspect ratio with the image's. With maxHeight 384 the box ratio is
        // 1.0. An 800x400 image (ratio 2.0) is scaled by width to 384x192, and a 300x600 image
        // (ratio 0.5) is scaled by height to 192x384.
        if ((float) MAX_DESIGN_WIDTH / maxHeight > ratio) {
            //Scale by height
            newHeight = maxHeight;
            newWidth = (int) (maxHeight * ratio);
        } else {
            //scale by width
            newWidth = MAX_DESIGN_WIDTH;
            newHeight = (int) (MAX_DESIGN_WIDTH / ratio);
        }

        return Bitmap.createScaledBitmap(original, newWidth, newHeight, true);
    }

    /**
     * Draws the carousel position dots onto the bitmap
     *
     * @return the same bitmap with the dots drawn on it
     */
    @NonNull
    private Bitmap addCarouselDots(@NonNull Bitmap bitmap, int currentImageNo, int availableImgCount) {
        // Draws through a canvas directly onto the given bitmap, so its pixels change and the same
        // object is returned.
        Canvas canvas = new Canvas(bitmap);
        int w = canvas.getWidth();
        int h = canvas.getHeight();
        final int BITMAP_SIZE = 16;

        // setup canvas image with a point that places the dots before the bottom of the photo
        float totalWidth = BITMAP_SIZE * 2 * (availableImgCount);
        // The row starts at w/2 minus 16 per image, and dots are 40 px apart with radius 10, 19 px
        // above the bottom. For w 384 and 3 images, startX is 144 and the dots sit at 144, 184 and
        // 224.
        float startX = w / 2.0F - (totalWidth / 2);

        int offset = 19;
        float y = h - offset;

        Paint selectedDotPaint = new Paint();
        // The highlighted dot is light grey and the others dark grey, both at alpha 178 of 255.
        selectedDotPaint.setColor(Color.argb(178, 238, 238, 238));
        selectedDotPaint.setAntiAlias(true);

        Paint notSelectedDotPaint = new Paint();
        notSelectedDotPaint.setColor(Color.argb(178, 68, 68, 68));
        notSelectedDotPaint.setAntiAlias(true);
        canvas.save();

        // draw one dot per image, highlighting the current one
        for (int i = 1; i <= availableImgCount; i++) {
            // currentImageNo is 1-based, matching the loop index.
            if (i == currentImageNo) {
                canvas.drawCircle(startX, y, 10.0F, selectedDotPaint);
            } else {
                canvas.drawCircle(startX, y, 10.0F, notSelectedDotPaint);
            }
            startX = startX + 40.0F;
        }

        canvas.restore();
        return bitmap;
    }

    void init(Context context) {
        // The first call wins; later calls with another context change nothing.
        if (this.context == null) {
            this.context = context;
            preferenceStore = new PreferenceStore(context);
        }
    }

    /**
     * Checks if the pushNotification received is intended for evdeNor, by checking that its "rsys_src" is "orcl"
     */
    boolean isRichPushRequest(RemoteMessage remoteMessage) {

        Logger.debug("PIONM iRP");
        if (remoteMessage != null) {
            Map<String, String> data = remoteMessage.getData();

            if (data != null && data.containsKey("rsys_src")) {
                String rsysSource = data.get("rsys_src");
                // True only for a non-empty rsys_src equal to orcl, ignoring case; a null message
                // or missing key gives false.
                return (!TextUtils.isEmpty(rsysSource)) && rsysSource.equalsIgnoreCase("orcl");
            }
        }
        return false;
    }

    boolean isRichPushDelayed() {
        return preferenceStore.getBoolean("IS_RICHPUSHDELAY");
    }

    void saveDelayedRichPush(String pushIOJSONPayload, String eid) {
        // The payload and its id are kept under two keys, each call overwriting the previous pair.
        preferenceStore.putString("delayedRichPush", pushIOJSONPayload);
        preferenceStore.putString("delayedRichPush_ei", eid);
    }

    Bitmap tintBitmap(Bitmap bitmap, int color) {
        Paint paint = new Paint();
        // SRC_IN keeps each source pixel's alpha and replaces its colour with the given colour,
        // giving a single-colour silhouette.
        PorterDuffColorFilter c = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN);
        paint.setColorFilter(c);
        // Draws into a new ARGB_8888 bitmap of the same size, leaving the input bitmap unchanged.
        Bitmap bitmapResult = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvasResult = new Canvas(bitmapResult);
        canvasResult.drawBitmap(bitmap, 0, 0, paint);
        return bitmapResult;
    }
}
