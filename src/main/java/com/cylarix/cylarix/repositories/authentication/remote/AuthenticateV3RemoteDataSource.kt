/*
 * Turns the authenticate call's response into an AuthenticateV3Result, parsing a refused log-in
 * from the error body. It also builds a user-bound orders path by hashing.
 */
package com.cylarix.cylarix.repositories.authentication.remote

import com.cylarix.cylarix.network2.AuthenticateV3Body
import com.cylarix.cylarix.network2.AuthenticateV3Result
import com.cylarix.cylarix.network2.BelnovelUser
import com.cylarix.cylarix.network2.CylaRixServiceKotlin
import com.google.gson.Gson
import retrofit2.HttpException
import java.security.MessageDigest

class AuthenticateV3RemoteDataSource(private val cylaRixServiceKotlin: CylaRixServiceKotlin) {

    /**
     * Logs in. A refused log-in (for example a wrong password, 401) still returns the server's
     * result, with isLoginSuccessful false and its loginErrors; an error without such a body throws
     * HttpException.
     */
    suspend fun login(body: AuthenticateV3Body): AuthenticateV3Result {
        val response = cylaRixServiceKotlin.authenticate(body)
        response.body()?.let { return it }
        // A new Gson parses the error body; runCatching catches malformed JSON and gives null.
        val refused = response.errorBody()?.string()?.let {
            runCatching { Gson().fromJson(it, AuthenticateV3Result::class.java) }.getOrNull()
        }
        // A parsed body whose data is null counts as no result, and so does an empty successful
        // body; both reach the HttpException.
        return refused?.takeIf { it.data != null } ?: throw HttpException(response)
    }

    /** Links the user's device-data aggregator account to their CylaRix account. */
    suspend fun enableBelnovel(belnovelUser: BelnovelUser) = cylaRixServiceKotlin.enableBelnovel(belnovelUser)
    companion object {
        /**
         * The path an order is posted to: the orders path with a SHA-256 (hex) of the user's email
         * followed by the order's JSON, so that the server takes the order only as sent by that user.
         */
        fun getRoute(email: String, json: String): String {
            val digest = MessageDigest.getInstance("SHA-256").digest((email + json).toByteArray(Charsets.UTF_8))
            // Each byte is written as two lowercase hex digits, with a negative byte taken as
            // unsigned (-1 gives "ff", 10 gives "0a"), so the suffix is always 64 characters.
            return "api/v3/rewards/orders/" + digest.joinToString("") { "%02x".format(it) }
        }
    }
}
