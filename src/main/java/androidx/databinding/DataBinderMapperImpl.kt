/*
 * Maps a layout id to its binding for DataBindingUtil. Only activity_main yields a binding: an
 * ActivityMainBinding built on the given view. Every other layout, every multi-root view array,
 * every tag lookup and every BR id name resolves to null or 0.
 */
package androidx.databinding

import android.view.View
import com.tormenex.smartorder.R
import com.tormenex.smartorder.databinding.ActivityMainBinding

/** What the data binding compiler would generate: DataBindingUtil creates this mapper. */
class DataBinderMapperImpl : DataBinderMapper() {
    override fun getDataBinder(bindingComponent: DataBindingComponent?, view: View, layoutId: Int): ViewDataBinding? =
        if (layoutId == R.layout.activity_main) ActivityMainBinding(bindingComponent, view) else null

    override fun getDataBinder(bindingComponent: DataBindingComponent?, view: Array<View>, layoutId: Int): ViewDataBinding? = null

    override fun getLayoutId(tag: String?): Int = 0

    override fun convertBrIdToString(localId: Int): String? = null
}

interface DataBindingComponent
