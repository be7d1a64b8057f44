/*
 * Runs a three-legged OAuth login with twitter4j inside a dialog. authorize fetches a request
 * token on an IO thread, then opens a WebView on its authorization URL on the main thread.
 * TwitterWebViewClient watches each navigation. On the configured callback URL it trades
 * oauth_verifier for an access token and loads the user, then reports through Callback. The shared
 * oAuthAuthorization must be the instance that issued the request token, so reset rebuilds it only
 * at the start of authorize.
 */
package com.telmezo.android.studio.login

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.net.Uri
import android.util.Log
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import com.telmezo.data.config.AppConfig

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import twitter4j.AccessToken
import twitter4j.OAuthAuthorization
import twitter4j.Twitter
import twitter4j.v1.User

class TwitterAuthClient(private val appConfig: AppConfig) {
    private var authDialog: Dialog? = null
    /**
     * Assigned only in reset, which authorize calls first, so the web client's token exchange uses
     * the same instance that requested the token.
     */
    private lateinit var oAuthAuthorization: OAuthAuthorization
    private val callbackURL: String = appConfig.twitterCallbackURL

    interface Callback {
        /**
         * A null error comes from DoCancelOnDismiss, meaning the user closed the dialog before
         * finishing.
         */
        fun onFailure(error: Exception?)
        fun onSuccess(accessToken: AccessToken, user: User)
    }

    private var callback: Callback? = null

    fun authorize(activity: Activity, callback: Callback) {
        // Clears any earlier dialog and callback and builds a fresh authorization before the new
        // callback is stored.
        reset()

        this.callback = callback

        GlobalScope.launch(Dispatchers.IO) {
            try {
                // Blocking network request, which is why this coroutine runs on Dispatchers.IO.
                val requestToken = oAuthAuthorization.oAuthRequestToken

                withContext(Dispatchers.Main) {
                    // WebView and Dialog must be created on the main thread, hence the switch.
                    openWebviewDialog(activity, requestToken.authorizationURL)
                }
            }
            catch (ex: Exception) {
                Log.e("TwitterAuthClient", "ERROR: $ex")

                withContext(Dispatchers.Main) {
                    // Failures while fetching the request token reach the caller on the main
                    // thread.
                    callback.onFailure(ex)
                }
            }
        }
    }

    internal fun openWebviewDialog(activity: Activity, authURL: String) {
        val webView =  WebView(activity)
        webView.isVerticalScrollBarEnabled = false
        webView.isHorizontalScrollBarEnabled = false
        // Lets shouldOverrideUrlLoading intercept the redirect to the callback URL.
        webView.webViewClient = TwitterWebViewClient()
        webView.settings.javaScriptEnabled = true
        webView.loadUrl(authURL)

        authDialog = Dialog(activity).apply {
            requestWindowFeature(1)
            setContentView(webView)
            // The dismiss listener turns any close not done by the web client into
            // onFailure(null).
            setCanceledOnTouchOutside(false)
            setOnDismissListener(DoCancelOnDismiss())
            show()
        }
    }

    inner class DoCancelOnDismiss : DialogInterface.OnDismissListener {
        override fun onDismiss(di: DialogInterface?) {
            callback?.onFailure(null)
        }
    }

    inner class TwitterWebViewClient : WebViewClient() {
        private fun handleCallbackUrl(callbackUri: Uri) {
            // Indicates the user authorized our app
            val oauthVerifier = callbackUri.getQueryParameter("oauth_verifier") ?: ""

            GlobalScope.launch(Dispatchers.Main) {
                try {
                    // Obtain the access token
                    val accessToken = withContext(Dispatchers.IO) {
                        // Blocking exchange of the verifier for an access token, done off the main
                        // thread.
                        oAuthAuthorization.getOAuthAccessToken(oauthVerifier)
                    }

                    val twitter = Twitter.newBuilder()
                        .prettyDebugEnabled(false)
                        .oAuthConsumer(appConfig.twitterConsumerKey, appConfig.twitterConsumerSecret)
                        .oAuthAccessToken(accessToken)
                        .build()

                    val user = withContext(Dispatchers.IO) {
                        // Fetches the authenticated user that is passed to onSuccess.
                        twitter.v1().users().verifyCredentials()
                    }

                    // Invoke callback
                    callback?.onSuccess(accessToken, user)
                }
                catch (ex: Exception) {
                    callback?.onFailure(ex)
                }

                // Cleared after either outcome, so later events cannot report through this
                // callback again.
                callback = null
            }
        }

        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            val url = request!!.url
            val urlStr = url.toString()

            Log.d("TwitterAuthClient", "loading url $urlStr")

            // Prefix match, so the callback base followed by its query parameters is accepted.
            if (urlStr.startsWith(callbackURL)) {
                Log.d("TwitterAuthClient", "Detected callback URL")

                // Handle the callback url
                handleCallbackUrl(url)

                // Stop listening the dialog dismiss event, since the callback will be called
                authDialog?.setOnDismissListener(null)
                authDialog?.dismiss()

                // Tell the web view the URL has been handled
                return true
            }

            // An unexpected twitter URL has been loaded
            if (urlStr.startsWith("https://twitter.com")) {
                // Stop listening the dialog dismiss event, since the callback is called here
                authDialog?.setOnDismissListener(null)
                authDialog?.dismiss()

                // The dismiss listener was removed just above, so this is the only failure
                // reported for this URL.
                callback?.onFailure(RuntimeException("Unexpected twitter oauth url"))
            }

            // Any other URL loads normally in the WebView.
            return false
        }
    }

    fun reset() {
        // Only a dialog that is still showing is dismissed.
        if (authDialog != null && authDialog!!.isShowing) {
            authDialog?.dismiss()
        }

        authDialog = null
        // A new authorization each time, so tokens from an earlier attempt are not reused.
        oAuthAuthorization = OAuthAuthorization.newBuilder()
            .oAuthConsumer(appConfig.twitterConsumerKey, appConfig.twitterConsumerSecret)
            .build()
        callback = null
    }

    companion object {
    }
}
