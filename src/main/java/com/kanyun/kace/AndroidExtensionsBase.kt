package com.kanyun.kace

/**
 * The runtime's name for a component that looks its views up through a view cache.
 */
typealias AndroidExtensionsBase = viewcache.ViewOwner
