/*
 * Builds an unexecuted request that records the given section name through Log.logSection. The
 * reply is read with the generic submit-message parser, the same one the other services use for
 * their write calls.
 */
package com.fennofen.mysingtel.service;

import com.fennofen.mysingtel.api.API;
import com.fennofen.mysingtel.api.Log;
import com.fennofen.mysingtel.convert.IConvert;
import com.fennofen.mysingtel.convert.JsonConvert;
import com.fennofen.mysingtel.domain.Response;
import com.fennofen.mysingtel.domain.usage.local.LocalUsage;

public class LogService {

	public static IService<LocalUsage> logSection(String section) {
		API api = Log.logSection(section);
		// raw type: the service parses a String but is returned under the LocalUsage signature
		VolleyService service = new VolleyService<String>(api);
		service.setConvert(new IConvert<String>() {
			@Override
			public ServiceResult<String> parse(Response response) {
				return JsonConvert.parseSubmitMessage(response);
			}
		});
		return service;
	}
}
