/*
 * Builds unexecuted requests for local usage. It reads usage and startup info, reallocates
 * minutes, SMS and data, sets a child's monthly limit, and reads or changes the alert and
 * data-suspension settings and the alert history. Reads use dedicated parsers in LocalJsonConvert,
 * except alert history, which uses JsonConvert. Every write uses JsonConvert.parseSubmitMessage
 * and returns a String. Number-like inputs such as minutes or the monthly limit travel as Strings,
 * so this layer checks no ranges; what the API builder and the server accept is what counts.
 */
package com.fennofen.mysingtel.service;

import com.fennofen.mysingtel.api.API;
import com.fennofen.mysingtel.api.Local;
import com.fennofen.mysingtel.convert.IConvert;
import com.fennofen.mysingtel.convert.JsonConvert;
import com.fennofen.mysingtel.convert.LocalJsonConvert;
import com.fennofen.mysingtel.domain.Response;
import com.fennofen.mysingtel.domain.StartupInfo;
import com.fennofen.mysingtel.domain.alert.AlertHistory;
import com.fennofen.mysingtel.domain.alert.AlertOption;
import com.fennofen.mysingtel.domain.usage.local.LocalUsage;

public class LocalService {
	public static IService<LocalUsage> getUsage(boolean forceRefresh) {
		API api = Local.getUsage(forceRefresh);
		VolleyService<LocalUsage> service = new VolleyService<LocalUsage>(api);
		service.setConvert(new IConvert<LocalUsage>() {
			@Override
			public ServiceResult<LocalUsage> parse(Response response) {
				return LocalJsonConvert.parseUsage(response);
			}
		});
		return service;
	}

	/**
	 * All three amounts are passed exactly as given; nothing here checks them against each other
	 * or against a total.
	 */
	public static IService<String> setReallocation(String minutes, String sms, String data) {
		API api = Local.setReallocation(minutes, sms, data);
		VolleyService<String> service = new VolleyService<String>(api);
		service.setConvert(new IConvert<String>() {
			@Override
			public ServiceResult<String> parse(Response response) {
				return JsonConvert.parseSubmitMessage(response);
			}
		});
		return service;
	}

	public static IService<String> setChildLimit(String monthlyLimit) {
		API api = Local.setChildLimit(monthlyLimit);
		VolleyService<String> service = new VolleyService<String>(api);
		service.setConvert(new IConvert<String>() {
			@Override
			public ServiceResult<String> parse(Response response) {
				return JsonConvert.parseSubmitMessage(response);
			}
		});
		return service;
	}

	public static final String TRANSACTION_LOG_TAG = "transaction_log_tag";

	public static IService<StartupInfo> getStartupInfo() {
		API api = Local.getStartupInfo();
		VolleyService<StartupInfo> service = new VolleyService<StartupInfo>(api);
		service.setConvert(new IConvert<StartupInfo>() {
			@Override
			public ServiceResult<StartupInfo> parse(Response response) {
				return LocalJsonConvert.parseStartupInfo(response);
			}
		});
		return service;
	}

	public static IService<AlertOption> getAlertSetting() {
		API api = Local.getAlertSetting();
		VolleyService<AlertOption> service = new VolleyService<AlertOption>(api);
		service.setConvert(new IConvert<AlertOption>() {
			@Override
			public ServiceResult<AlertOption> parse(Response response) {
				return LocalJsonConvert.parseAlertSetting(response);
			}
		});
		return service;
	}

	/**
	 * The alert option and both contact fields go out in a single request, unchanged, through
	 * Local.setAlertSetting.
	 */
	public static IService<String> setAlertSetting(String alertSetting, String email, String mobile) {
		API api = Local.setAlertSetting(alertSetting, email, mobile);
		VolleyService<String> service = new VolleyService<String>(api);
		service.setConvert(new IConvert<String>() {
			@Override
			public ServiceResult<String> parse(Response response) {
				return JsonConvert.parseSubmitMessage(response);
			}
		});
		return service;
	}

	/**
	 * Unlike the other reads, this yields a plain String, not a domain object; setDataSetting also
	 * takes its new value as a String.
	 */
	public static IService<String> getDataSetting() {
		API api = Local.getDataSetting();
		VolleyService<String> service = new VolleyService<String>(api);
		service.setConvert(new IConvert<String>() {
			@Override
			public ServiceResult<String> parse(Response response) {
				return LocalJsonConvert.parseDataSetting(response);
			}
		});
		return service;
	}

	public static IService<String> setDataSetting(String localDataSuspension) {
		API api = Local.setDataSetting(localDataSuspension);
		VolleyService<String> service = new VolleyService<String>(api);
		service.setConvert(new IConvert<String>() {
			@Override
			public ServiceResult<String> parse(Response response) {
				return JsonConvert.parseSubmitMessage(response);
			}
		});
		return service;
	}

	/**
	 * Alert history goes through the shared JsonConvert parser, not LocalJsonConvert like the
	 * other reads in this class.
	 */
	public static IService<AlertHistory> getAlertHistory(){
		API api = Local.getAlertHistory();
		VolleyService<AlertHistory> service = new VolleyService<AlertHistory>(api);
		service.setConvert(new IConvert<AlertHistory>() {
			@Override
			public ServiceResult<AlertHistory> parse(Response response) {
				return JsonConvert.parseAlertHistory(response);
			}
		});
		return service;
	}
}
