/*
 * Holds a mutable integer status, progress value and message for a download.
 */
package app.event

data class DownloadEvent(
    var status: Int
    , var process: Int
    , var msg: String
) {


}
