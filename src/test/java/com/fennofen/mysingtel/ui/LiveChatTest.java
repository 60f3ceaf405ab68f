package com.fennofen.mysingtel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import com.evdedex.messaging.sdk.api.EvdeDex;
import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.push.RegistrationIntentService;
import com.fennofen.mysingtel.testing.Backend;
import com.fennofen.mysingtel.ui.fragments.more.LiveChatFragment;
import com.fennofen.mysingtel.ui.widgets.livechat.ChatHeadService;
import com.fennofen.mysingtel.util.GlobalVariables;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The live chat screen hosts the chat SDK's conversation and follows its events. */
@RunWith(RobolectricTestRunner.class)
public class LiveChatTest {

    @Test
    public void theConversationStartsAndItsResolutionEndsTheChatHead() throws Exception {
        Backend.startSignedIn();
        Backend.serve("csds.evdedex.example/csdr/account/10000001/service/baseURI.json",
                "{\"baseURIs\":[{\"service\":\"pusher\",\"account\":\"10000001\",\"baseURI\":\"csds.evdedex.example\"}]}");
        Application app = RuntimeEnvironment.getApplication();
        LiveChatActivity chat = Robolectric.buildActivity(LiveChatActivity.class).setup().get();
        Backend.await(() -> chat.getSupportFragmentManager().findFragmentById(R.id.contentFrame) instanceof LiveChatFragment);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(GlobalVariables.isChatStarted);
        assertEquals(RegistrationIntentService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        TextView conversation = (TextView) chat.getSupportFragmentManager().findFragmentById(R.id.contentFrame).getView();
        assertEquals("Conversation active\nNormal", conversation.getText().toString());
        EvdeDex.markConversationAsUrgent();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Conversation active\nUrgent", conversation.getText().toString());
        EvdeDex.resolveConversation();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ChatHeadService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals("Conversation ended", conversation.getText().toString());
    }
}
