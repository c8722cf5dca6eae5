/*
 * A singleton factory function; each invoke builds a new HomeViewModel with no arguments.
 */
package com.veldato.ralnono.business.home

import app.home2.HomeViewModel

object HomeViewModelFactory : () -> HomeViewModel {
    override fun invoke(): HomeViewModel = HomeViewModel()
}
