/*
 * Empty ViewModel subclass that adds no state or behavior.
 */
package com.talrirel.android

import androidx.lifecycle.ViewModel

class MainViewModel: ViewModel() {
}
