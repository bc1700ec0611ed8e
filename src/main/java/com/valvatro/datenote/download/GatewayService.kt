/*
 * A Retrofit endpoint that fetches any full URL as a streamed, unbuffered response body, emitted
 * through an RxJava Observable.
 */
package com.valvatro.datenote.download

import io.reactivex.Observable

import okhttp3.ResponseBody

import retrofit2.http.GET
import retrofit2.http.Streaming
import retrofit2.http.Url

interface GatewayService {

    @Streaming
    @GET
    fun download(@Url url: String): Observable<ResponseBody>
}
