package com.cylarix.cylarix.view4

import androidx.compose.runtime.MutableState

// OnClick action of PasswordVisibilityIconButton: flips whether the password shows in plain text.
class PasswordVisibilityToggle(private val isPasswordVisible: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        isPasswordVisible.value = !isPasswordVisible.value
    }
}
