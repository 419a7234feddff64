/*
 * Retrofit endpoint that fetches update.json from the base URL and parses it as a VersionModel.
 */
package com.tormenex.smartorder.api

import com.tormenex.smartorder.model.VersionModel
import retrofit2.Call
import retrofit2.http.GET

interface VersionCheckApi {
    @GET("update.json")
    fun requestVersion(): Call<VersionModel>
}
