/*
 * Builds unexecuted requests for the inbox: fetching message groups, changing a message's read
 * state, deleting a message, toggling message settings and logging a call-to-action. Each one
 * pairs an Inbox API descriptor with a converter. The write operations reuse the generic
 * submit-message parser and yield a String, while settings updates yield a Boolean.
 */
package com.fennofen.mysingtel.service;

import com.fennofen.mysingtel.api.API;
import com.fennofen.mysingtel.api.Inbox;
import com.fennofen.mysingtel.convert.IConvert;
import com.fennofen.mysingtel.convert.InboxJsonConvert;
import com.fennofen.mysingtel.convert.JsonConvert;
import com.fennofen.mysingtel.domain.Response;
import com.fennofen.mysingtel.domain.inbox.InboxMessageGroup;

public class InboxService {

	/**
	 * forceRefresh is passed straight to Inbox.getMessages, which decides what it changes.
	 */
	public static IService<InboxMessageGroup> getMessages(boolean forceRefresh) {
		API api = Inbox.getMessages(forceRefresh);
		VolleyService<InboxMessageGroup> service = new VolleyService<InboxMessageGroup>(api);
		service.setConvert(new IConvert<InboxMessageGroup>() {
			@Override
			public ServiceResult<InboxMessageGroup> parse(Response response) {
				return InboxJsonConvert.parseMessages(response);
			}
		});
		return service;
	}

	/**
	 * In this file only updateReadStatus passes this tag to VolleyService, which marks read-status
	 * requests apart from the other inbox calls. The constant is public so other code can use the
	 * same tag.
	 */
	public static final String UPDATE_STATUS_TAG = "update_status_tag";

	public static IService<String> updateReadStatus(String updatedId, boolean isRead,
			String acctNum, String acctNumPrefix, String trnsId) {
		API api = Inbox.updateStatus(updatedId, isRead, acctNum, acctNumPrefix, trnsId);
		VolleyService<String> service = new VolleyService<String>(api, UPDATE_STATUS_TAG);
		service.setConvert(new IConvert<String>() {
			@Override
			public ServiceResult<String> parse(Response response) {
				return JsonConvert.parseSubmitMessage(response);
			}
		});
		return service;
	}

	public static IService<String> deleteMessage(String updatedId, String acctNum, String acctNumPrefix, String trnsId) {
		API api = Inbox.deleteMessage(updatedId, acctNum, acctNumPrefix, trnsId);
		VolleyService<String> service = new VolleyService<String>(api);
		service.setConvert(new IConvert<String>() {
			@Override
			public ServiceResult<String> parse(Response response) {
				return JsonConvert.parseSubmitMessage(response);
			}
		});
		return service;
	}

	public static IService<Boolean> updateMessageSettings(String lineNumber, boolean isOn, String setting) {
		API api = Inbox.updateMessageSettings(lineNumber, isOn, setting);
		VolleyService<Boolean> service = new VolleyService<Boolean>(api);
		service.setConvert(new IConvert<Boolean>() {
			@Override
			public ServiceResult<Boolean> parse(Response response) {
				return InboxJsonConvert.parseSettingsUpdate(response);
			}
		});
		return service;
	}

	/**
	 * cta is forwarded unchanged, with the message id and account fields, to
	 * Inbox.callToACtionLog; the reply is read only as a submit message.
	 */
	public static IService<String> callToAction(String id, String acctNum,
			String acctNumPrefix, String trnsId, String cta) {
		API api = Inbox.callToACtionLog(id, acctNum, acctNumPrefix, trnsId, cta);
		VolleyService<String> service = new VolleyService<String>(api);
		service.setConvert(new IConvert<String>() {
			@Override
			public ServiceResult<String> parse(Response response) {
				return JsonConvert.parseSubmitMessage(response);
			}
		});
		return service;
	}
}
