/*
 * Fetches Metadata by Retrofit GET from a full URL passed on each call, returned as an unexecuted
 * Call.
 */
package com.fennofen.mysingtel.container.api.metadata

import com.fennofen.mysingtel.container.domain.Metadata
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Url

interface MetadataService {
    @GET
    fun fetchMetadata(@Url url: String): Call<Metadata>
}
