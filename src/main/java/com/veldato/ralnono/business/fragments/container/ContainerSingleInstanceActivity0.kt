/*
 * Empty subclass that takes all its fragment hosting unchanged from BaseContainerActivity.
 */
package com.veldato.ralnono.business.fragments.container

class ContainerSingleInstanceActivity0 : BaseContainerActivity()
