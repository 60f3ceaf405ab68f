/*
 * Queries a conversation's messages from the server in chunks of at most CHUNK sequences, one
 * socket request per chunk. The constructor works out the sequence range and how many messages are
 * unread, and execute walks that range: each bounded chunk is capped on both sides, while the last
 * one is left open-ended. Every request carries the same UI flag and response callback, so both
 * setters must be called before execute.
 */
package com.evdedex.messaging.commands;

import com.evdedex.infra.Command;
import com.evdedex.infra.log.LPMobileLog;
import com.evdedex.infra.network.socket.SocketManager;
import com.evdedex.messaging.Messaging;
import com.evdedex.messaging.commands.tasks.BaseAmsSocketConnectionCallback;
import com.evdedex.messaging.network.socket.requests.QueryMessagesRequest;

/**
 * This Command is being used to query messages from the server in chunks of up to CHUNK sequences
 */
public class QueryMessagesCommand implements Command {

	private static final String TAG = QueryMessagesCommand.class.getSimpleName();
	private static final int CHUNK = 1000;
	/**
	 * Marks a chunk whose upper bound would pass the last server sequence; it is never sent to the
	 * server.
	 */
	private static final int INFINITY = -2;

	private final Messaging controller;
	private final String brandID;
	private final String targetId;
	private final String conversationServerId;
	private final int lastCurrentSequence;
	private int lastServerSequence;
	private int unreadMessages;

	private boolean mUpdateUI = true;
	private BaseAmsSocketConnectionCallback mResponseCallBack = null;

	public QueryMessagesCommand(Messaging controller, String brandId, String targetId, String conversationServerId,
	                            int lastCurrentSequence, int lastServerSequence) {
		this.controller = controller;
		this.brandID = brandId;
		this.targetId = targetId;
		this.conversationServerId = conversationServerId;
		this.lastCurrentSequence = lastCurrentSequence;
		// With an unknown server sequence (-1), the range is set to 998 with 1000 unread. From
		// sequence 0 the first upper bound is 1000, which is past 998, so a single open-ended
		// request is sent.
		if (lastServerSequence == -1) {
			// No exact server sequence, query 1000
			this.lastServerSequence = CHUNK - 2;
			this.unreadMessages = CHUNK;
		} else {
			this.lastServerSequence = lastServerSequence;
			this.unreadMessages = lastServerSequence - lastCurrentSequence;
		}
	}

	@Override
	public void execute() {
		// Trace for current 10, server 2500: chunks run 10 to 1010 and 1010 to 2010, then an
		// open-ended query from 2010, which makes three requests.
		int middleSequence = lastCurrentSequence;

		while (unreadMessages > 0) {
			int higherSequence = middleSequence + CHUNK;
			higherSequence = (higherSequence > lastServerSequence) ? INFINITY : higherSequence;

			LPMobileLog.d(TAG, "Sending query messages from sequence " + middleSequence + " to "
					+ ((higherSequence == INFINITY) ? "infinity" : higherSequence));

			QueryMessagesRequest baseSocketRequest = new QueryMessagesRequest(controller, brandID, targetId, conversationServerId, middleSequence);

			if (higherSequence == INFINITY) {
				// Last query is open-ended
				higherSequence = lastServerSequence;
			} else {
				// Limit this query to the current chunk
				baseSocketRequest.setOlderThanSequenceId(higherSequence);
				baseSocketRequest.setMaxSize(higherSequence - middleSequence);
			}

			baseSocketRequest.setShouldUpdateUI(mUpdateUI);
			baseSocketRequest.setResponseCallBack(mResponseCallBack);
			SocketManager.getInstance().send(baseSocketRequest);

			middleSequence = higherSequence;
			// Because higher never passes lastServerSequence, this value never goes below zero.
			unreadMessages = lastServerSequence - higherSequence;
		}
	}

	/**
	 * The division rounds up, so 2490 unread gives 3. This only matches execute before it runs,
	 * since the loop drives unreadMessages to 0.
	 */
	public int getNumOfQueryRequests() {
		return ((unreadMessages + CHUNK - 1) / CHUNK);
	}

	public void setUpdateUI(boolean updateUI) {
		this.mUpdateUI = updateUI;
	}

	public void setResponseCallBack(BaseAmsSocketConnectionCallback responseCallBack){
		this.mResponseCallBack = responseCallBack;
	}
}
