package com.cylarix.cylarix.view3.account

/** EventBus: a code was texted to phoneNumber; onCodeEntered checks the code the user types. */
class PhoneVerificationDialogData(val phoneNumber: String, val onCodeEntered: (String) -> Unit)
