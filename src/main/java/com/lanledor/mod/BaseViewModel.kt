package com.lanledor.mod

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * Events that BaseFragment observes: loading shown or hidden, and an error message.
 */
abstract class BaseViewModel : ViewModel() {
    /**
     * Starts with no value, so observers see nothing until one is set.
     */
    val eventLoading = MutableLiveData<Boolean>()
    val eventError = MutableLiveData<String>()
}
