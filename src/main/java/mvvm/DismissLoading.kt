/*
 * A singleton event that ViewModelHost turns into a dismissLoading() call.
 */
package mvvm

object DismissLoading : ActionEvent()
