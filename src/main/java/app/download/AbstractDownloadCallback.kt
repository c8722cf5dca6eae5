/*
 * Gives DownloadCallback an empty onStart so subclasses need not override it.
 */
package app.download

abstract class AbstractDownloadCallback : DownloadCallback {

    override fun onStart(url: String) {
    }

}
