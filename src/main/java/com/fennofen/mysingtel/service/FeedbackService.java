/*
 * Builds unexecuted VolleyService requests for network feedback. One fetches the caller's MSISDN,
 * and the other submits a LocationInformation and reads the reply with the feedback converter.
 * Callers attach listeners and then call execute.
 */
package com.fennofen.mysingtel.service;

import com.fennofen.mysingtel.api.API;
import com.fennofen.mysingtel.api.Feedback;
import com.fennofen.mysingtel.convert.AuthenticationJsonConvert;
import com.fennofen.mysingtel.convert.FeedbackJsonConvert;
import com.fennofen.mysingtel.convert.IConvert;
import com.fennofen.mysingtel.domain.Response;
import com.fennofen.mysingtel.domain.more.networkfeedback.LocationInformation;

public class FeedbackService {

	public static IService<String> msisdn() {
		API api = Feedback.getMsisdn();
		VolleyService<String> service = new VolleyService<String>(api);
		service.setConvert(new IConvert<String>() {
			@Override
			public ServiceResult<String> parse(Response response) {
				// MSISDN parsing reuses the authentication converter, not a feedback-specific one.
				return AuthenticationJsonConvert.parseMsisdnJson(response);
			}
		});
		return service;
	}

	public static IService<String> feedbackSubmission(LocationInformation locInfo) {
		API api = Feedback.submitFeedback(locInfo);
		VolleyService<String> service = new VolleyService<String>(api);
		service.setConvert(new IConvert<String>() {
			@Override
			public ServiceResult<String> parse(Response response) {
				return FeedbackJsonConvert.parseFeedbackJson(response);
			}
		});
		return service;
	}
}
