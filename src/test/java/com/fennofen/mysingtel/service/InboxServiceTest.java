package com.fennofen.mysingtel.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fennofen.mysingtel.domain.inbox.InboxMessage;
import com.fennofen.mysingtel.domain.inbox.InboxMessageGroup;
import com.fennofen.mysingtel.domain.inbox.InboxSettings;
import com.fennofen.mysingtel.testing.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class InboxServiceTest {

    @Before
    public void setUp() throws Exception {
        Backend.startSignedIn();
    }

    @Test
    public void getMessagesPostsARefreshAndGroupsTheMessagesByCategory() throws Exception {
        Backend.serve("caps/inbox/message/batchretrieve", "{\"code\":200,\"message\":\"\","
                + "\"sorting\":[{\"sequences\":1,\"field\":\"sendDate\",\"order\":\"desc\"}],"
                + "\"messages\":[{\"id\":\"CAT1\",\"name\":\"Bills\",\"subscribed\":true,"
                + "\"messageList\":[{\"subject\":\"Your bill is ready\",\"sendDate\":1767225600000,"
                + "\"createDate\":1767225000000,\"account\":\"91234567\",\"readStatus\":false}]}]}");
        AtomicReference<InboxMessageGroup> result = new AtomicReference<>();

        InboxService.getMessages(true).setSuccessListener(result::set).execute();
        Backend.await(() -> result.get() != null);

        assertEquals(1, result.get().getSorting().size());
        InboxSettings category = result.get().getMessages().get(0);
        assertEquals("Bills", category.getName());
        assertTrue(category.isSubscribed());
        InboxMessage message = category.getMessageList().get(0);
        assertEquals("Your bill is ready", message.getSubject());
        assertEquals(1767225600000L, message.getSendDate());
        assertEquals(1767225000000L, message.getCreateDate());
        assertFalse(message.getReadStatus());

        StandInServer.Recorded request = Backend.requests().get(0);
        assertEquals("POST", request.method);
        assertEquals("/caps/inbox/message/batchretrieve", request.path);
        assertEquals("Y", request.form().get("refresh"));
        assertEquals("token-1", request.form().get("logintokenstring"));
        assertEquals("91234567", request.form().get("msisdn"));
    }
}
