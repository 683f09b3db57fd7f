/*
 * Wraps a creator lambda as a ViewModelProvider.Factory; the requested model class is ignored.
 */
package com.garlano.voice_recorder_kotlin.viewModel.factory

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class BaseViewModelFactory<T>(val creator: () -> T) :
    ViewModelProvider.Factory {
    override fun <VM : ViewModel> create(modelClass: Class<VM>): VM {
        // Unchecked cast: creator's result must be the requested type.
        return creator() as VM
    }
}
