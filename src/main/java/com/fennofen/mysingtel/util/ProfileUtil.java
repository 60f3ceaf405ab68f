/*
 * Searches and edits the tree of service accounts held in a Profile, where each service group
 * holds an array of top-level accounts and each account may carry sub-accounts, so every private
 * helper recurses through getSubItems. The public methods loop over the groups in order and pass
 * each group's items to a helper. Lookups stop at the first hit, the mobile list gathers matches
 * across all groups, and removal writes the filtered array back into each group. Null or empty
 * group and item arrays are treated as having nothing to search.
 */
package com.fennofen.mysingtel.util;

import com.fennofen.mysingtel.domain.profile.Profile;
import com.fennofen.mysingtel.domain.profile.ServiceAccount;
import com.fennofen.mysingtel.domain.profile.ServiceGroup;

import java.util.ArrayList;
import java.util.List;

public class ProfileUtil {

    /**
     * Returns the first account flagged default in group order, checking each account before its
     * sub-accounts, or null when none is flagged or the profile has no groups.
     */
    public static ServiceAccount getDefaultAccount(Profile profile) {
        ServiceAccount account = null;

        if (profile.getServiceGroups() != null && profile.getServiceGroups().length > 0) {

            for (ServiceGroup group : profile.getServiceGroups()) {
                account = findDefaultAccount(group.getItems());

                if (account != null) {
                    break;
                }
            }
        }
        return account;
    }

    /**
     * Depth-first search: a default account is returned at once, otherwise its sub-items are
     * searched, and a null result from them moves on to the next sibling. For items [A (not
     * default, subs [B default]), C default] the result is B, found before C.
     */
    private static ServiceAccount findDefaultAccount(ServiceAccount[] accounts) {
        ServiceAccount account = null;

        if (accounts != null && accounts.length > 0) {

            for (ServiceAccount item : accounts) {
                account = item;

                if (!item.isDefault()) {
                    account = findDefaultAccount(account.getSubItems());
                }

                if (account != null) {
                    break;
                }
            }
        }
        return account;
    }

    /**
     * Collects mobile line and mobile broadband accounts from every group; the list is empty,
     * never null, when nothing matches.
     */
    public static List<ServiceAccount> getMobileAccountList(Profile profile) {
        List<ServiceAccount> accountList = new ArrayList<>();

        if (profile.getServiceGroups() != null && profile.getServiceGroups().length > 0) {

            for (ServiceGroup group : profile.getServiceGroups()) {
                accountList.addAll(findMobileAccountList(group.getItems()));
            }
        }
        return accountList;
    }

    /**
     * Pre-order walk: a matching account is added before its own sub-accounts, and sub-accounts
     * are searched even under a non-matching parent.
     */
    private static List<ServiceAccount> findMobileAccountList(ServiceAccount[] accounts) {
        List<ServiceAccount> accountList = new ArrayList<>();

        if (accounts != null && accounts.length > 0) {

            for (ServiceAccount item : accounts) {

                if (item.is("mobileline") || item.is("mobilebroadband")) {
                    accountList.add(item);
                }
                accountList.addAll(findMobileAccountList(item.getSubItems()));
            }
        }
        return accountList;
    }

    /**
     * Removes every account of the given type from each group in place and returns the same
     * profile object; removing an account also drops its whole subtree.
     */
    public static Profile removeServiceAccount(Profile profile, String type) {

        if (profile.getServiceGroups() != null && profile.getServiceGroups().length > 0) {

            for (ServiceGroup group : profile.getServiceGroups()) {
                group.setItems(removeSubServiceAccount(group.getItems(), type));
            }
        }
        return profile;
    }

    /**
     * Builds a new array from the kept accounts and replaces each kept account's sub-items with
     * its filtered children; a null or empty input yields an empty array, not null.
     */
    private static ServiceAccount[] removeSubServiceAccount(ServiceAccount[] accounts, String type) {
        List<ServiceAccount> accountList = new ArrayList<>();

        if (accounts != null && accounts.length > 0) {

            for (ServiceAccount item : accounts) {

                if (!item.is(type)) {
                    accountList.add(item);
                    item.setSubItems(removeSubServiceAccount(item.getSubItems(), type));
                }
            }
        }
        return accountList.toArray(new ServiceAccount[0]);
    }

    /**
     * Passing a null type turns off the type filter, so this matches on MSISDN alone.
     */
    public static ServiceAccount getServiceAccount(Profile profile, String msisdn) {
        return getServiceAccount(profile, null, msisdn);
    }

    public static ServiceAccount getServiceAccount(Profile profile, String type, String msisdn) {
        ServiceAccount account = null;

        if (profile.getServiceGroups() != null && profile.getServiceGroups().length > 0) {

            for (ServiceGroup group : profile.getServiceGroups()) {
                account = findServiceAccount(group.getItems(), type, msisdn);

                if (account != null) {
                    break;
                }
            }
        }
        return account;
    }

    /**
     * An account matches when the type is empty or equals the account's type and its MSISDN equals
     * the wanted one ignoring case. Otherwise the search goes into its sub-items, even when the
     * type matched but the MSISDN did not, and a null from there moves on to the next sibling.
     */
    private static ServiceAccount findServiceAccount(ServiceAccount[] accounts, String type, String msisdn) {
        ServiceAccount account = null;

        if (accounts != null && accounts.length > 0) {

            for (ServiceAccount item : accounts) {
                account = item;

                if (StringUtility.isEmptyString(type) || item.is(type)) {

                    if (item.getMsisdn().equalsIgnoreCase(msisdn)) {
                        break;
                    }
                }
                account = findServiceAccount(account.getSubItems(), type, msisdn);

                if (account != null) {
                    break;
                }
            }
        }
        return account;
    }
}
