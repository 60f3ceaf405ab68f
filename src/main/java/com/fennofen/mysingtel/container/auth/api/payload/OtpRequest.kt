package com.fennofen.mysingtel.container.auth.api.payload

import com.google.gson.annotations.SerializedName

/**
 * Body of the OTP request: the mobile number that the code is sent to.
 */
data class OtpRequest(
    @SerializedName("msisdn")
    val msisdn: String
)
