/*
 * Declares the Retrofit endpoints that register, update, trust, list and untrust MFA devices.
 * Three of them share the base devices path and are told apart by HTTP method: PUT updates, POST
 * adds and GET lists. Trust and untrust use their own trust sub-paths.
 */
package com.fennofen.mysingtel.container.auth.api

import com.fennofen.mysingtel.container.auth.model.AuthRequired
import com.fennofen.mysingtel.container.auth.model.UserAuthRequired
import com.fennofen.mysingtel.container.auth.model.SignedRequest
import com.fennofen.mysingtel.container.auth.model.identity.DeviceIdentity
import com.fennofen.mysingtel.container.auth.model.identity.DeviceInfo
import com.fennofen.mysingtel.container.auth.api.payload.DeviceRegisterPayload
import com.fennofen.mysingtel.container.auth.api.payload.DeviceUpdatePayload
import com.fennofen.mysingtel.container.auth.api.payload.SingletonHolder
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface MfaDeviceApi {
        @AuthRequired
        @SignedRequest
        @PUT("/api/sg/v1/auth/mfa/devices")
        fun updateDevice(
                        @Body body: DeviceUpdatePayload,
        ): retrofit2.Call<Void>

        @AuthRequired
        @UserAuthRequired(type = 4)
        @SignedRequest
        @POST("/api/sg/v1/auth/mfa/devices/trust")
        fun trustDevice(
                        @Body body: SingletonHolder,
        ): retrofit2.Call<Void>

        /**
         * Unlike every other method here, addDevice has no SignedRequest annotation. It returns a
         * DeviceIdentity parsed from the response.
         */
        @AuthRequired
        @POST("/api/sg/v1/auth/mfa/devices")
        fun addDevice(
                        @Body body: DeviceRegisterPayload,
        ): retrofit2.Call<DeviceIdentity>

        /**
         * isTrusted is appended as ?isTrusted=true or ?isTrusted=false on the shared devices path.
         */
        @AuthRequired
        @UserAuthRequired(type = 4)
        @SignedRequest
        @GET("/api/sg/v1/auth/mfa/devices")
        fun getTrustedDevices(
                        @Query("isTrusted") isTrusted: Boolean
        ): retrofit2.Call<Collection<DeviceInfo>>

        /**
         * Retrofit URL-encodes deviceId before inserting it into the path, so an id containing a
         * slash stays one segment. The DELETE targets the trust sub-path, not the device path
         * itself.
         */
        @AuthRequired
        @UserAuthRequired(type = 4)
        @SignedRequest
        @DELETE("/api/sg/v1/auth/mfa/devices/{deviceId}/trust")
        fun remove(
                @Path("deviceId") deviceId: String,
        ): retrofit2.Call<Void>
}
