/*
 * Empty subclass of BaseServiceCaller, passing both constructor arguments through unchanged.
 */
package di

import mvvm.LoadingToastView

abstract class SimpleServiceCaller<T>(iActionEvent: LoadingToastView?, serviceApiClass: Class<T>) :
    BaseServiceCaller<T>(iActionEvent, serviceApiClass)
