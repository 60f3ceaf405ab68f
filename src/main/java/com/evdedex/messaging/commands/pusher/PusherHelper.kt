/*
 * Collects the values the pusher request needs for one brand. Each getter prefers the brand's own
 * data from the messaging controller. When that is missing and a consumer is active, it falls back
 * to the active consumer's data. The domain falls back to a stored preference instead.
 */
package com.evdedex.messaging.commands.pusher

import com.evdedex.infra.Infra
import com.evdedex.infra.managers.PreferenceManager
import com.evdedex.messaging.Messaging

internal class PusherHelper(val brandId: String, val messagingController: Messaging) {

    fun getAuthToken(): String? {
        var token = messagingController.mAccountsController.getToken(brandId)

        if (token.isNullOrEmpty() && Infra.instance.consumerManager.hasActiveConsumer()) {
            token = Infra.instance.consumerManager.activeConsumer?.lpToken
        }

        return token
    }

    fun getAuthType(): String? {
        val consumerManager = Infra.instance.consumerManager
        val accountsController = messagingController.mAccountsController
        // Unlike the other getters, only null triggers the fallback here. A missing accounts
        // controller is tolerated through the safe call.
        var authParams = accountsController?.getAccount(brandId)?.lpAuthenticationParams

        if (authParams == null && consumerManager.hasActiveConsumer()) {
            authParams = consumerManager.activeConsumer?.lpAuthenticationParams
        }

        // Returns the auth type's enum name, or null when neither source has params or a type.
        return authParams?.authType?.name
    }

    fun getCertificatePinningKeys(): List<String>? {
        var publicKeys = messagingController.mAccountsController.getCertificatePinningKeys(brandId)

        if (publicKeys.isNullOrEmpty() && Infra.instance.consumerManager.hasActiveConsumer()) {
            publicKeys = Infra.instance.consumerManager.activeConsumer?.lpAuthenticationParams?.certificatePinningKeys
        }

        return publicKeys
    }

    fun getConsumerId(): String? {
        var consumerId = messagingController.amsUsers.getConsumerId(brandId)

        if (consumerId.isNullOrEmpty() && Infra.instance.consumerManager.hasActiveConsumer()) {
            consumerId = Infra.instance.consumerManager.activeConsumer?.consumerId
        }

        return consumerId
    }

    fun getPusherDomain(): String? {
        val domain = messagingController.mAccountsController.getServiceUrl(brandId, "pusher")
        return if (domain.isNullOrEmpty()) {
            // The preference lookup uses the "pusher" key scoped to brandId and defaults to null.
            PreferenceManager.getInstance().getStringValue("pusher", brandId, null)
        } else {
            domain
        }
    }
}
