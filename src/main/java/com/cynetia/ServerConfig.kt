package com.cynetia

/**
 * Where the app's servers are. The defaults are the production hosts; the start command and the tests
 * point them at the backend stand-in server (stubs/server) on this machine.
 */
object ServerConfig {
    /** The backend's base URL, ending in "/" (ApiClient, NetworkRequest). */
    @JvmStatic
    var BASE_URL = System.getProperty("cynetia.baseUrl", "https://api.example/")

    /** The IFSC lookup host, ending in "/" (ApiRequest: state/, district/, getbank/). */
    @JvmStatic
    var IFSC_URL = System.getProperty("cynetia.ifscUrl", "http://api.techm.co.in/api/")

    /** The push send URL (ApiRequest). */
    @JvmStatic
    var PUSH_URL = System.getProperty("cynetia.pushUrl", "https://fcm.googleapis.com/fcm/send")

    /** The storage host that sent attachments are served from, ending in "/" (ApiRequest). */
    @JvmStatic
    var STORAGE_URL = System.getProperty("cynetia.storageUrl", "https://storage.googleapis.com/shwlive/")

    val ZENDESK_CHAT_KEY = ""
    val APPID = ""
}
