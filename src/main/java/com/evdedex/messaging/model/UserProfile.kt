package com.evdedex.messaging.model

import com.evdedex.infra.log.LPLog

/**
 * Contains the personal details of a system's user, such as first name and last name, etc.
 * To create an instance of this class, use:
 * <pre class="prettyprint">
 * UserProfile profile = new UserProfile.Builder().firstName("John").lastName("Doe").build();
 * </pre>
 */

data class UserProfile(
    val firstName: String?,
    val lastName: String?,
    val phoneNumber: String?,
    val nickname: String?,
    val avatarUrl: String?
){
    /**
     * Runs on every construction, including build() and copy(), and logs only the masked form of
     * the profile.
     */
    init {
        LPLog.v(TAG, "Built a ${LPLog.mask(this)}")
    }

    companion object{
        private const val TAG = "UserProfile"
    }

    /**
     * Each setter accepts null and returns the same builder; fields never set stay null.
     */
    class Builder{

        private var firstName: String? = null
        private var lastName: String? = null
        private var nickname: String? = null
        private var phoneNumber: String? = null
        private var avatarUrl: String? = null

        fun firstName(firstName: String?): UserProfile.Builder = apply {
            this.firstName = firstName
        }



        fun lastName(lastName: String?): UserProfile.Builder = apply {
            this.lastName = lastName
        }


        fun nickname(nickname: String?): UserProfile.Builder = apply {
            this.nickname = nickname
        }



        fun phoneNumber(phoneNumber: String?): UserProfile.Builder = apply {
            this.phoneNumber = phoneNumber
        }

        fun avatarUrl(avatarUrl: String?): UserProfile.Builder = apply {
            this.avatarUrl = avatarUrl
        }


        fun build(): UserProfile {
            // Arguments are positional: phoneNumber comes before nickname to match the
            // constructor, unlike the field order above.
            return UserProfile(firstName, lastName, phoneNumber, nickname, avatarUrl)
        }
    }
}
