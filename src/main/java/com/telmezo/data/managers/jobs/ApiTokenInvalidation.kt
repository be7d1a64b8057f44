/*
 * A queued job that invalidates one API token through UserRepository. It round-trips through a
 * JSON payload whose "api_token" entry holds the encoded token: toPayload writes that entry and
 * fromPayload rebuilds the job from it. Each of them returns null on a JSON error. The job cannot
 * be aborted, abort and undo do nothing, and _isApiRecoverableError decides whether it is retried.
 */
package com.telmezo.data.managers.jobs

import com.telmezo.data.api.ApiToken
import com.telmezo.data.parsers.ApiTokenJsonParser
import com.telmezo.data.queues.jobs.Job
import com.telmezo.data.repositories.UserRepository
import io.reactivex.Observable
import org.json.JSONException
import org.json.JSONObject
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class ApiTokenInvalidation (
    private val token : ApiToken,
    private val repository : UserRepository)
    : Job(null, token) {

    //region Companion
    companion object {
        private val LOGGER: Logger = LoggerFactory.getLogger(ApiTokenInvalidation::class.java)

        @JvmStatic
        fun fromPayload(payload: JSONObject, repository: UserRepository): Job? {
            // Only a JSONException is turned into null; any other exception from decoding or from
            // the cast reaches the caller.
            return try {
                ApiTokenInvalidation(
                    ApiTokenJsonParser.DECODER.decode(payload.getJSONObject("api_token")) as ApiToken,
                    repository
                )
            }
            catch (e: JSONException) {
                LOGGER.error("Error while creating from json payload: ${e.message}", e)
                null
            }
        }
    }
    //endregion

    //region Getters
    override fun getName(): String {
        return "token_invalidation"
    }

    /**
     * @return Key derived from the access token
     */
    override fun getKey(): String {
        // String.hashCode is deterministic, so a job rebuilt from its payload gets the same key.
        // The value can be negative, which gives a key such as "token_-42".
        return "token_${token.accessToken.hashCode()}"
    }

    override fun getOppositeName(): String? {
        return null
    }
    //endregion

    //region Job implementation
    override fun canAbort(): Boolean {
        return false
    }

    override fun execute(): Observable<*>? {
        return repository.invalidateAuthentication(token)
    }

    /**
     * Completes at once without emitting, so aborting and undoing leave the token untouched.
     */
    override fun abort(): Observable<*>? {
        return Observable.empty<Void>()
    }

    override fun undo(): Observable<*>? {
        return Observable.empty<Void>()
    }

    override fun shouldRetry(e: Throwable?): Boolean {
        return _isApiRecoverableError(e)
    }
    //endregion

    //region Payload
    override fun toPayload(): JSONObject? {
        return try {
            JSONObject().apply {
                put("api_token", ApiTokenJsonParser.ENCODER.encode(token))
            }
        } catch (e: JSONException) {
            LOGGER.error("Error while saving to json payload: ${e.message}", e)
            return null
        }
    }
    //endregion
}
