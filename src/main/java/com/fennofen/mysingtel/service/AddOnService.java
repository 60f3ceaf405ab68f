/*
 * Factory methods for add-on bundle requests. Each one asks AddOn for the endpoint description and
 * wraps it in a VolleyService. It then installs a converter that hands the raw Response to a
 * matching JSON parse method, so callers receive a typed ServiceResult. Nothing is sent here: the
 * caller attaches listeners to the returned IService and runs it later with execute.
 */
package com.fennofen.mysingtel.service;

import com.fennofen.mysingtel.api.API;
import com.fennofen.mysingtel.api.AddOn;
import com.fennofen.mysingtel.convert.AddOnJsonConvert;
import com.fennofen.mysingtel.convert.IConvert;
import com.fennofen.mysingtel.convert.JsonConvert;
import com.fennofen.mysingtel.domain.Response;
import com.fennofen.mysingtel.domain.addon.AddOnBundleDetail;
import com.fennofen.mysingtel.domain.addon.AddOnBundleGroup;
import com.fennofen.mysingtel.domain.addon.AddOnMyBundle;
import com.fennofen.mysingtel.domain.addon.AddOnSubBundle;
import com.fennofen.mysingtel.domain.more.appointment.ConfirmationDetails;
import com.fennofen.mysingtel.domain.usage.SubscribeResult;

import java.util.List;

public class AddOnService {

	/**
	 * The force flag is passed unchanged to AddOn.getBundles, and the reply is parsed into a list
	 * of bundle groups by AddOnJsonConvert.parseAddOnBundle.
	 */
	public static IService<List<AddOnBundleGroup>> getBundles(boolean force) {
		API api = AddOn.getBundles(force);
		VolleyService<List<AddOnBundleGroup>> service = new VolleyService<>(api);
		service.setConvert(new IConvert<List<AddOnBundleGroup>>() {
			@Override
			public ServiceResult<List<AddOnBundleGroup>> parse(Response response) {
				return AddOnJsonConvert.parseAddOnBundle(response);
			}
		});
		return service;
	}

	/**
	 * Sub-bundles for one product type and group id, parsed into a single AddOnSubBundle object
	 * rather than a list.
	 */
	public static IService<AddOnSubBundle> getSubBundles(String productType, String groupId) {
		API api = AddOn.getSubBundles(productType, groupId);
		VolleyService<AddOnSubBundle> service = new VolleyService<>(api);
		service.setConvert(new IConvert<AddOnSubBundle>() {
			@Override
			public ServiceResult<AddOnSubBundle> parse(Response response) {
				return AddOnJsonConvert.parseAddOnSubBundle(response);
			}
		});
		return service;
	}

	/**
	 * Catalogue detail for one product id. getMyBundlesDetail reuses the same parser, so both
	 * endpoints yield AddOnBundleDetail, and a change to that parser affects both.
	 */
	public static IService<AddOnBundleDetail> getBundleDetail(String prodId) {
		API api = AddOn.getBundleDetail(prodId);
		VolleyService<AddOnBundleDetail> service = new VolleyService<>(api);
		service.setConvert(new IConvert<AddOnBundleDetail>() {
			@Override
			public ServiceResult<AddOnBundleDetail> parse(Response response) {
				return AddOnJsonConvert.parseAddOnBundleDetail(response);
			}
		});
		return service;
	}

	/**
	 * The list of subscribed bundles, with force passed through to AddOn in the same way as
	 * getBundles.
	 */
	public static IService<List<AddOnMyBundle>> getMyBundles(boolean force) {
		API api = AddOn.getMyBundles(force);
		VolleyService<List<AddOnMyBundle>> service = new VolleyService<>(api);
		service.setConvert(new IConvert<List<AddOnMyBundle>>() {
			@Override
			public ServiceResult<List<AddOnMyBundle>> parse(Response response) {
				return AddOnJsonConvert.parseMyBundleList(response);
			}
		});
		return service;
	}

	/**
	 * Detail of an owned bundle, keyed by four strings that are passed to AddOn in the same order
	 * as received.
	 */
	public static IService<AddOnBundleDetail> getMyBundlesDetail(String productCode, String productType, String pmpCombinedInfo, String productName) {
		API api = AddOn.getMyBundlesDetail(productCode, productType, pmpCombinedInfo, productName);
		VolleyService<AddOnBundleDetail> service = new VolleyService<>(api);
		service.setConvert(new IConvert<AddOnBundleDetail>() {
			@Override
			public ServiceResult<AddOnBundleDetail> parse(Response response) {
				return AddOnJsonConvert.parseAddOnBundleDetail(response);
			}
		});
		return service;
	}

	/**
	 * Takes productCode before productType, which is the reverse of unsubscribe, so check the
	 * argument order when calling either method.
	 */
	public static IService<SubscribeResult> subscribe(String productCode, String productType) {
		API api = AddOn.subscribe(productCode, productType);
		VolleyService<SubscribeResult> service = new VolleyService<>(api);
		service.setConvert(new IConvert<SubscribeResult>() {
			@Override
			public ServiceResult<SubscribeResult> parse(Response response) {
				return JsonConvert.parseSubscribeMessage(response);
			}
		});
		return service;
	}

	/**
	 * Shares JsonConvert.parseSubscribeMessage with subscribe, so both methods return a
	 * SubscribeResult.
	 */
	public static IService<SubscribeResult> unsubscribe(String productType, String productCode, String productName, String pmpCombinedInfo) {
		API api = AddOn.unsubscribe(productType, productCode, productName, pmpCombinedInfo);
		VolleyService<SubscribeResult> service = new VolleyService<>(api);
		service.setConvert(new IConvert<SubscribeResult>() {
			@Override
			public ServiceResult<SubscribeResult> parse(Response response) {
				return JsonConvert.parseSubscribeMessage(response);
			}
		});
		return service;
	}

	/**
	 * Forwards all seven strings in order to AddOn and parses the reply with JsonConvert rather
	 * than the add-on parser.
	 */
	public static IService<ConfirmationDetails> getConfirmationDetails(String name, String productCode, String productType, String productName, String pmpCombinedInfo, String totalCharge, String contractEndDate) {
		API api = AddOn.getConfirmationDetails(name, productCode, productType, productName, pmpCombinedInfo, totalCharge, contractEndDate);
		VolleyService<ConfirmationDetails> service = new VolleyService<>(api);
		service.setConvert(new IConvert<ConfirmationDetails>() {
			@Override
			public ServiceResult<ConfirmationDetails> parse(Response response) {
				return JsonConvert.parseConfirmationDetails(response);
			}
		});
		return service;
	}

}
