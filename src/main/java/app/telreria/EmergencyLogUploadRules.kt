package app.telreria

/**
 * Rules of the emergency playback-log upload: de-duplication by play sid, the names of the zip
 * and of the uploaded file, and the device IP check.
 */
object EmergencyLogUploadRules {

    private val ipv4 = Regex("""^((25[0-5]|2[0-4]\d|1\d\d|[1-9]?\d)\.){3}(25[0-5]|2[0-4]\d|1\d\d|[1-9]?\d)$""")

    fun isAlreadyReported(key: String, reported: Set<String>): Boolean = reported.contains(key)

    /** For example "telreria_sid1_player_error_1700000000000.zip". */
    fun buildZipName(sid: String, reason: String, ts: Long): String =
        "telreria_${safe(sid)}_${safe(reason)}_$ts.zip"

    /** The name the server stores the slice under (sent as the upload's feedbackId). */
    fun buildUploadName(sid: String, reason: String): String =
        "telreria_${safe(sid)}_${safe(reason)}"

    fun isValidIp(ip: String): Boolean = ipv4.matches(ip)

    private fun safe(part: String): String = part.replace(Regex("[^A-Za-z0-9_-]"), "_").take(64)
}
