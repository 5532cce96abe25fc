/*
 * Checks the form locally, then calls AccountViewModel.changePassword with MD5 hashes of the
 * current and new passwords. The new plain password is kept in newPassword only so that the
 * passwordChangeResult observer can hash it and record its length once the server accepts it. A
 * null result means success, records the new hash and closes the screen; any other string is shown
 * under the current-password field. The button stays disabled from the request until its answer
 * arrives.
 */
package com.cylarix.cylarix.view3.account

import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.cylarix.cylarix.util2.PasswordHelper2
import com.cylarix.cylarix.util2.SecurePreferencesKotlin
import com.cylarix.cylarix.view4.CommonComponentsHelper
import com.ixreria.cylarix.R
import com.ixreria.cylarix.databinding.View3ActivityAccountPasswordBinding
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Change password: the current password, a new one that meets the password rules (PasswordHelper2)
 * and the same again. Once the server takes it, the phone keeps the new password's hash.
 */
class AccountPasswordActivity : AppCompatActivity() {

    private lateinit var binding: View3ActivityAccountPasswordBinding
    val viewModel: AccountViewModel by viewModel()
    private var newPassword = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = View3ActivityAccountPasswordBinding.inflate(layoutInflater)
        setContentView(binding.root)

        CommonComponentsHelper.initGenericHeaderHelper(binding.composePasswordToolbar, getString(R.string.account_password_title))
        binding.btnChangePassword.setOnClickListener { changePassword() }

        // LiveData calls this only after changePassword has set a value, so opening the screen
        // does not trigger the success branch.
        viewModel.passwordChangeResult.observe(this) { refusal ->
            binding.btnChangePassword.isEnabled = true
            if (refusal == null) {
                SecurePreferencesKotlin.setPasswordHash(SecurePreferencesKotlin.md5(newPassword))
                SecurePreferencesKotlin.setPasswordLength(newPassword.length)
                Toast.makeText(this, getString(R.string.account_password_changed), Toast.LENGTH_LONG).show()
                finish()
            } else {
                binding.txtCurrentPasswordWrapper.error = refusal
            }
        }
    }

    private fun changePassword() {
        val current = binding.txtCurrentPassword.text.toString()
        val new = binding.txtNewPassword.text.toString()
        // All three errors are cleared first so that only the problem found on this tap is shown.
        binding.txtCurrentPasswordWrapper.error = null
        binding.txtNewPasswordWrapper.error = null
        binding.txtConfirmPasswordWrapper.error = null

        val validation = PasswordHelper2.validate(new, SecurePreferencesKotlin.getEmail(), null, current)
        // Checks run in order and stop at the first failure: an empty current password, then
        // PasswordHelper2's rules, then the confirmation match. Only the last branch sends
        // anything, and it stores new before the call so the observer can use it.
        when {
            current.isEmpty() -> binding.txtCurrentPasswordWrapper.error = getString(R.string.view_tracker_required_field)
            !validation.isValid -> binding.txtNewPasswordWrapper.error = validation.message
            new != binding.txtConfirmPassword.text.toString() ->
                binding.txtConfirmPasswordWrapper.error = getString(R.string.account_password_mismatch)
            else -> {
                newPassword = new
                binding.btnChangePassword.isEnabled = false
                viewModel.changePassword(SecurePreferencesKotlin.md5(current), SecurePreferencesKotlin.md5(new))
            }
        }
    }
}
