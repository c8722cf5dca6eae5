package app.content

/**
 * Μεταβλητός δείκτης σελίδας
 */
class PageIndex(var index: Long)
