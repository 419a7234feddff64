/*
 * Base for activities that inflate their layout through data binding and keep the generated
 * binding for subclasses.
 */
package com.tormenex.smartorder

import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.LifecycleOwner

abstract class BaseActivity<T: ViewDataBinding> : AppCompatActivity() {
    protected lateinit var binding: T

    /**
     * Call this before any use of binding, because the lateinit field throws until it is set here;
     * the lifecycle owner lets bound LiveData update the views.
     */
    protected fun dataBinding(layoutId: Int, lifecycleOwner: LifecycleOwner) {
        binding = DataBindingUtil.setContentView(this@BaseActivity, layoutId)
        binding.lifecycleOwner = lifecycleOwner
    }
}
