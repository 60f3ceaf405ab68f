/*
 * Builds request services for three server messages: current maintenance, terms, and the PDPA
 * terms. Each static factory takes an API descriptor from Message and wraps it in a VolleyService.
 * It then attaches an anonymous IConvert that hands the raw Response to the matching
 * MessageJsonConvert parser, and returns the service as an IService typed by the parsed result.
 * The factories share no state, so each call yields a separate service object.
 */
package com.fennofen.mysingtel.service;

import com.fennofen.mysingtel.api.API;
import com.fennofen.mysingtel.api.Message;
import com.fennofen.mysingtel.convert.IConvert;
import com.fennofen.mysingtel.convert.MessageJsonConvert;
import com.fennofen.mysingtel.domain.Response;
import com.fennofen.mysingtel.domain.Terms;
import com.fennofen.mysingtel.domain.maintenance.CurrentMaintenance;
import com.fennofen.mysingtel.domain.more.AboutMore;

public class MessageService {
    public static IService<CurrentMaintenance> getCurrentMaintenance() {
        API api = Message.getCurrentMaintenance();
        VolleyService<CurrentMaintenance> service = new VolleyService<CurrentMaintenance>(api);
        service.setConvert(new IConvert<CurrentMaintenance>() {
            @Override
            public ServiceResult<CurrentMaintenance> parse(Response response) {
                return MessageJsonConvert.parseCurrentMaintenance(response);
            }
        });
        return service;
    }

    public static IService<Terms> getTerms() {
        API api = Message.getTerms();
        VolleyService<Terms> service = new VolleyService<Terms>(api);
        service.setConvert(new IConvert<Terms>() {
            @Override
            public ServiceResult<Terms> parse(Response response) {
                return MessageJsonConvert.parseTerms(response);
            }
        });
        return service;
    }

    /**
     * Typed as AboutMore rather than Terms because parseTermsPDPA yields an AboutMore; changing
     * that parser's return type means changing this signature too.
     */
    public static IService<AboutMore> getTermsPDPA() {
        API api = Message.getTermsPDPA();
        VolleyService<AboutMore> service = new VolleyService<AboutMore>(api);
        service.setConvert(new IConvert<AboutMore>() {
            @Override
            public ServiceResult<AboutMore> parse(Response response) {
                return MessageJsonConvert.parseTermsPDPA(response);
            }
        });
        return service;
    }

}
