package com.fennofen.mysingtel.ui.widgets.livechat;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.ui.LiveChatActivity;

/**
 * The chat head: a chat icon over other apps while a conversation is open ("show_live_chat" true),
 * hidden with false, gone when the service stops. A tap goes back to the conversation.
 */
public class ChatHeadService extends Service {

    private ImageView chatHead;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        boolean show = intent != null && intent.getBooleanExtra("show_live_chat", false);
        if (chatHead == null && show) {
            chatHead = new ImageView(this);
            chatHead.setImageResource(R.drawable.icon_chat);
            chatHead.setOnClickListener(v -> startActivity(new Intent(this, LiveChatActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)));
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.TOP | Gravity.END;
            ((WindowManager) getSystemService(WINDOW_SERVICE)).addView(chatHead, params);
        }
        if (chatHead != null) {
            chatHead.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (chatHead != null) {
            ((WindowManager) getSystemService(WINDOW_SERVICE)).removeView(chatHead);
            chatHead = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
