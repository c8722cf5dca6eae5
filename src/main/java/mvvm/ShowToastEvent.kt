/*
 * An event carrying the text that ViewModelHost passes to showToast(msg).
 */
package mvvm

class ShowToastEvent(val message: String) : ActionEvent()
