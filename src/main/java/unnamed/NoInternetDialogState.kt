package unnamed

/**
 * Texts and options of the "No Internet Connection" dialog.
 *
 * @param noInternetConnectionTitle Title of the "No Internet Connection" dialog
 * @param noInternetConnectionMessage Message part of the "No Internet Connection" dialog
 * @param showInternetOnButtons Whether the wifi on / mobile data on buttons are shown.
 * @param pleaseTurnOnText Text asking to turn something on.
 * @param wifiOnButtonText Text of the wifi on button.
 * @param mobileDataOnButtonText Text of the mobile data on button.
 * @param onAirplaneModeTitle Title shown while airplane mode is on.
 * @param onAirplaneModeMessage Message shown while airplane mode is on.
 * @param pleaseTurnOffText Text asking to turn something off.
 * @param airplaneModeOffButtonText Text of the airplane mode off button.
 * @param showAirplaneModeOffButtons Whether the airplane mode off button is shown.
 */
class NoInternetDialogState (
    /** Title of the "No Internet Connection" dialog */
    var noInternetConnectionTitle   : String = "",

    /** Message part of the "No Internet Connection" dialog */
    var noInternetConnectionMessage : String = "",

    /** Whether the wifi on / mobile data on buttons are shown. */
    var showInternetOnButtons : Boolean = false,

    /** Text asking to turn something on. */
    var pleaseTurnOnText : String = "",
    /** Text of the wifi on button. */
    var wifiOnButtonText  : String = "",
    /** Text of the mobile data on button. */
    var mobileDataOnButtonText  : String = "",

    /** Title shown while airplane mode is on. */
    var onAirplaneModeTitle : String = "",

    /** Message shown while airplane mode is on. */
    var onAirplaneModeMessage : String = "",

    /** Text asking to turn something off. */
    var pleaseTurnOffText : String = "",

    /** Text of the airplane mode off button. */
    var airplaneModeOffButtonText : String = "",

    /** Whether the airplane mode off button is shown. */
    var showAirplaneModeOffButtons : Boolean = false,
) : BaseDialogState()
