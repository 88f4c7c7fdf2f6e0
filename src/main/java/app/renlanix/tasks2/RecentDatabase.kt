/*
 * Describes a recently opened database, including its optional key file, and turns it into a JSON
 * object.
 */
package app.renlanix.tasks2

import org.json.JSONObject

data class RecentDatabase(val uri: String, val name: String, val source: String, val lastOpened: Long, val keyFileUri: String?, val keyFileName: String?) {
    /**
     * When a key-file field is null, org.json's put removes that key, so the field is absent from
     * the JSON.
     */
    fun toJson(): JSONObject = JSONObject()
        .put("uri", uri)
        .put("name", name)
        .put("source", source)
        .put("lastOpened", lastOpened)
        .put("keyFileUri", keyFileUri)
        .put("keyFileName", keyFileName)
}
