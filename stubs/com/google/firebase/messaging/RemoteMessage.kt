// Stand-in for Firebase Cloud Messaging's RemoteMessage (see FirebaseMessaging.kt): a message's
// notification part and its data.
package com.google.firebase.messaging

class RemoteMessage(val data: Map<String, String>, val notification: Notification?) {
    class Notification(val title: String?, val body: String?)
}
