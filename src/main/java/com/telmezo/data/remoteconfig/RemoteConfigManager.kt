/*
 * Wraps a remote-config engine behind the enabled-forms check. Construction installs an empty
 * default for the forms list, then subscribes to the application-started queue. Each started event
 * triggers a fetch, and a successful fetch publishes a config-updated event on the same bus. With
 * only the empty default, no form counts as enabled.
 */
package com.telmezo.data.remoteconfig

import com.telmezo.data.bus.EventBus
import com.telmezo.data.events.ApplicationStartedEvent
import com.telmezo.data.events.EventQueues
import com.telmezo.data.events.RemoteConfigUpdatedEvent
import com.telmezo.data.rx.DefaultObserver
import com.telmezo.data.rx.RxSchedulers

class RemoteConfigManager(
        private val engine:RemoteConfigEngine,
        private val bus:EventBus) {

    init {

        // Runs before the subscription, so the default is in place before any started event can
        // trigger a fetch.
        setDefaultValues()

        // Subscribe to internal events
        bus.queue(EventQueues.APPLICATION_STARTED)
                .observeOn(RxSchedulers.mainThread())
                .subscribe(HandleApplicationStartedEvent())

    }

    private fun setDefaultValues() {

        engine.setDefaultValues(mapOf(
                STUDIO_ENABLED_FORMS_LIST_KEY to ""
        ))
    }

    /**
     * Entries are split on runs of characters other than word characters, dots and hyphens: "a.b,
     * c-d" yields a.b and c-d, so "c-d" matches but "c" does not.
     */
    fun isFeedbackFormEnabled(formId: String) :Boolean {
        // Whole-entry match on the list: only a formId equal to one listed entry counts as
        // enabled, and an empty formId never does.
        return formId.isNotEmpty() && engine.getString(STUDIO_ENABLED_FORMS_LIST_KEY)
                .split(Regex("[^\\w.-]+"))
                .any { it == formId }
    }

    private inner class HandleApplicationStartedEvent :DefaultObserver<ApplicationStartedEvent>() {

        /**
         * Runs on the main thread, and every started event starts a new fetch.
         */
        override fun _onNext(event:ApplicationStartedEvent) {

            engine.fetchValues(object: RemoteConfigEngine.OnFetchListener {
                // Only success publishes; a failed fetch sends no event from here.
                override fun onFetchSuccess() {
                    bus.publish(EventQueues.REMOTE_CONFIG_UPDATED, RemoteConfigUpdatedEvent())
                }
            })

        }
    }

    companion object {
        private const val STUDIO_ENABLED_FORMS_LIST_KEY = "studio_enabled_forms_list"
    }
}
