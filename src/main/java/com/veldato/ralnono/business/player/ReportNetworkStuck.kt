/*
 * Triggers an automatic log upload tagged network_stuck; takes no input and returns nothing.
 */
package com.veldato.ralnono.business.player

import app.diagnostics.AutoLogUploader

internal fun ReportNetworkStuck() {
    AutoLogUploader.triggerUpload("network_stuck")
}
