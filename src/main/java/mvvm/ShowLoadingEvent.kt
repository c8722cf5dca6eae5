/*
 * An event carrying the text that ViewModelHost passes to showLoading(msg).
 */
package mvvm

class ShowLoadingEvent(val message: String) : ActionEvent()
