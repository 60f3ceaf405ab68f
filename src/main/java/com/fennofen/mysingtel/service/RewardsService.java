/*
 * Creates services for rewards data: promotional items, all deal categories, the account balance
 * summary, and redeeming a single item. Each factory builds an API from Rewards, wraps it in a
 * VolleyService and installs an IConvert that sends the Response to one parser. The three read
 * requests use RewardsJsonConvert parsers. The redemption uses the shared
 * JsonConvert.parseSubmitMessage and so reports a String.
 */
package com.fennofen.mysingtel.service;

import com.fennofen.mysingtel.api.API;
import com.fennofen.mysingtel.api.Rewards;
import com.fennofen.mysingtel.convert.IConvert;
import com.fennofen.mysingtel.convert.JsonConvert;
import com.fennofen.mysingtel.convert.RewardsJsonConvert;
import com.fennofen.mysingtel.domain.Response;
import com.fennofen.mysingtel.domain.rewards.RRAccountSummary;
import com.fennofen.mysingtel.domain.rewards.RRCategory;
import com.fennofen.mysingtel.domain.rewards.RRItem;

import java.util.ArrayList;

public class RewardsService {

    public static IService<ArrayList<RRItem>> promoItems() {
        // Promo items come back as a flat list of RRItem, unlike the deals below, which are
        // grouped into RRCategory.
        API api = Rewards.getPromoItem();
        VolleyService<ArrayList<RRItem>> service = new VolleyService<ArrayList<RRItem>>(api);
        service.setConvert(new IConvert<ArrayList<RRItem>>() {
            @Override
            public ServiceResult<ArrayList<RRItem>> parse(Response response) {
                return RewardsJsonConvert.parsePromoItems(response);
            }
        });
        return service;
    }

    public static IService<ArrayList<RRCategory>> deals() {
        // The API comes from Rewards.getDelightAllItems, and parseAllDeals turns the reply into
        // categories.
        API api = Rewards.getDelightAllItems();
        VolleyService<ArrayList<RRCategory>> service = new VolleyService<ArrayList<RRCategory>>(api);
        service.setConvert(new IConvert<ArrayList<RRCategory>>() {
            @Override
            public ServiceResult<ArrayList<RRCategory>> parse(Response response) {
                return RewardsJsonConvert.parseAllDeals(response);
            }
        });
        return service;
    }

    public static IService<RRAccountSummary> accountSummary() {
        // Built from Rewards.getBalance; parseAccountInfo turns the reply into an
        // RRAccountSummary.
        API api = Rewards.getBalance();
        VolleyService<RRAccountSummary> service = new VolleyService<RRAccountSummary>(api);
        service.setConvert(new IConvert<RRAccountSummary>() {
            @Override
            public ServiceResult<RRAccountSummary> parse(Response response) {
                return RewardsJsonConvert.parseAccountInfo(response);
            }
        });
        return service;
    }

    /**
     *  Redeem Single Rewards item
     *
     * @param itemId        item id of an offer
     * @param memberNo      member number
     * @param retrievalMode Delivery method
     * @param details       Delivery details
     * @param email         Email address
     * @param mobile        Mobile number
     */
    public static IService<String> redeemDelight(String itemId, String memberNo, String retrievalMode,
                                                 String details, String email, String mobile) {
        // The six arguments are forwarded in the same order Rewards.redeemDelight takes them, and
        // all are Strings, so swapping two would compile but send the wrong values.
        API api = Rewards.redeemDelight(itemId, memberNo, retrievalMode, details, email, mobile);
        VolleyService<String> service = new VolleyService<String>(api);
        service.setConvert(new IConvert<String>() {
            @Override
            public ServiceResult<String> parse(Response response) {
                // Redemption reuses the generic submit parser, so its String result follows the
                // same rules as other submit calls such as the roaming setting changes.
                return JsonConvert.parseSubmitMessage(response);
            }
        });

        return service;
    }

}
