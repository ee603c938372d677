/*
 * Names each form field, so one intent type can address any of them.
 */
package com.talrirel.android.screens.register.vm

enum class RegisterType  {
    firstName,
    lastName,
    email,
    password,
    passwordConfirm
}
