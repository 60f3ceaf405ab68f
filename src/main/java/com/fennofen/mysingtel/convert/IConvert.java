/*
 * Contract for a converter that turns one Response into a typed ServiceResult.
 */
package com.fennofen.mysingtel.convert;

import com.fennofen.mysingtel.domain.Response;
import com.fennofen.mysingtel.service.ServiceResult;

public interface IConvert<T> {
    ServiceResult<T> parse(Response response);
}
