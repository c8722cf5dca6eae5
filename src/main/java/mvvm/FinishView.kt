/*
 * A singleton event that ViewModelHost turns into a finishView() call.
 */
package mvvm

object FinishView : ActionEvent()
