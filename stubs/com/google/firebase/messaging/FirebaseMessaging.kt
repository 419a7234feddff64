// Stand-in for Firebase Cloud Messaging's FirebaseMessaging: the real one gets its token through
// Google Play services and Google's servers, neither of which can be had here. The token is made
// here when first asked for and kept; subscribed topics are kept in memory.
package com.google.firebase.messaging

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID

class FirebaseMessaging private constructor() {
    private val savedToken: String by lazy { UUID.randomUUID().toString() }
    val topics: MutableSet<String> = mutableSetOf()

    /** Set by a test to make the token fetch fail, as it does without network. */
    var tokenFailure: Exception? = null

    val token: Task<String?>
        get() = tokenFailure?.let { Tasks.forException<String?>(it) } ?: Tasks.forResult(savedToken)

    fun subscribeToTopic(topic: String): Task<Void?> {
        topics.add(topic)
        return Tasks.forResult(null)
    }

    companion object {
        private val messaging by lazy { FirebaseMessaging() }

        @JvmStatic
        fun getInstance(): FirebaseMessaging = messaging
    }
}
