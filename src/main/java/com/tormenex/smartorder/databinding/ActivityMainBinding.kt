/*
 * Binds the activity_main layout. The constructor looks up the web view container and the four tab
 * views once and tags the root. setMain then routes each tab's clicks to a MainActivity handler.
 * The binding has no variables or observed fields, so its hooks report nothing pending and accept
 * no variable.
 */
package com.tormenex.smartorder.databinding

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import androidx.databinding.ViewDataBinding
import com.tormenex.smartorder.MainActivity
import com.tormenex.smartorder.R

/**
 * The binding that the data binding compiler would generate for layout/activity_main.
 */
class ActivityMainBinding(bindingComponent: DataBindingComponent?, root: View) :
    ViewDataBinding(bindingComponent, root, 0) {
    /**
     * Each lookup runs while the binding is constructed, so a layout lacking any of these ids
     * throws a NullPointerException here.
     */
    val webViewContainer: FrameLayout = root.findViewById(R.id.web_view_container)!!
    val tabHome: TextView = root.findViewById(R.id.tab_home)!!
    val tabOrder: TextView = root.findViewById(R.id.tab_order)!!
    val tabOrderHistory: TextView = root.findViewById(R.id.tab_order_history)!!
    val tabShipment: TextView = root.findViewById(R.id.tab_shipment)!!

    init {
        setRootTag(root)
    }

    /**
     * The tabs respond only after this is called. Calling it again replaces each tab's listener.
     */
    fun setMain(main: MainActivity) {
        tabHome.setOnClickListener(main::onClickMain)
        tabOrder.setOnClickListener(main::onClickRegister)
        tabOrderHistory.setOnClickListener(main::onClickOrder)
        tabShipment.setOnClickListener(main::onClickShipment)
    }

    override fun executeBindings() {}

    override fun invalidateAll() {}

    override fun hasPendingBindings(): Boolean = false

    override fun setVariable(variableId: Int, value: Any?): Boolean = false

    override fun onFieldChange(localFieldId: Int, `object`: Any?, fieldId: Int): Boolean = false
}
