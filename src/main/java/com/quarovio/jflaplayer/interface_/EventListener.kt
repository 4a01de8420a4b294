package com.quarovio.jflaplayer.interface_

interface EventListener {
    // BillingManager calls this after it has stored a new remove-ad flag.
    fun onResultMessage()
}
