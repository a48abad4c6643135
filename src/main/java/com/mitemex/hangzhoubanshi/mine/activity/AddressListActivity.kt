/*
 * Shows the user's shipping addresses in a list and lets them add, edit or delete entries.
 * onCreate builds the RecyclerView with an empty adapter, registers this activity as the row click
 * listener, then calls getUserAddress to fetch the list and toggle the empty view. Adding and
 * editing both start another screen with request code 100, and onActivityResult reloads the list
 * when that screen returns RESULT_OK. Deleting asks for confirmation in a CustomDialog, then calls
 * deleteAddress, which reloads the list when the request ends.
 */
package com.mitemex.hangzhoubanshi.mine.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.mzule.activityrouter.router.Routers
import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.base.ActivitySchemeManager
import com.mitemex.hangzhoubanshi.base.BaseActivity
import com.mitemex.hangzhoubanshi.domain.bean.Address
import com.mitemex.hangzhoubanshi.domain.bean.AddressBean
import com.mitemex.hangzhoubanshi.network.ApiError
import com.mitemex.hangzhoubanshi.network.ApiRequest
import com.mitemex.hangzhoubanshi.network.ApiResponse
import com.mitemex.hangzhoubanshi.network.ApiTrueClient
import com.mitemex.hangzhoubanshi.network.NetworkScheduler
import com.mitemex.hangzhoubanshi.tool.utils.ToastTool
import com.mitemex.hangzhoubanshi.tool.views.CustomDialog
import com.mitemex.hangzhoubanshi.tool.views.SwipeMenuLayout
import com.mitemex.hangzhoubanshi.ui.adapters.AddressListAdapter

class AddressListActivity : BaseActivity(), View.OnClickListener {

    /**
     * Assigned in onCreate before getUserAddress runs, so the network callbacks can use it;
     * reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var adapter: AddressListAdapter
    /**
     * Holds the latest delete confirmation so its own button callbacks can dismiss it; each delete
     * click replaces it with a new dialog.
     */
    var addressDialog: CustomDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBar(true)

        setContentView(R.layout.activity_address_list)
        setClickEvent()

        findViewById<RecyclerView>(R.id.addressRecyclerView).layoutManager = LinearLayoutManager(this)
        // Starts with no rows; getUserAddress fills it through refreshDatas.
        this.adapter = AddressListAdapter(this, R.layout.item_address, ArrayList())

        // Row buttons with the ids edit and itemDelete send their clicks to onClick here.
        // Those clicks are only handled if this listener is set.
        this.adapter.setLis(this)
        findViewById<RecyclerView>(R.id.addressRecyclerView).adapter = this.adapter

        this.getUserAddress()
    }

    fun getUserAddress() {
        ApiTrueClient.getInstance().service.getAllUserAddress(ApiRequest.getRequestBody(Any())).compose(NetworkScheduler.compose())
                .subscribe(object : ApiResponse<AddressBean>(this) {
                    override fun success(data: AddressBean?) {

                        // isNullOrEmpty covers null data, a null list and an empty list; for
                        // example, when data is null the adapter gets a new empty ArrayList and
                        // the empty view is shown.
                        if (data?.shippingAddressList.isNullOrEmpty()) {
                            adapter.refreshDatas(data?.shippingAddressList ?: ArrayList())
                            findViewById<LinearLayout>(R.id.emptyView).visibility = View.VISIBLE
                        } else {
                            // This branch is reached only when the list is non-null and non-empty,
                            // so both !! assertions hold here.
                            adapter.refreshDatas(data!!.shippingAddressList!!)
                            findViewById<LinearLayout>(R.id.emptyView).visibility = View.GONE
                        }

                    }

                    // The empty view is shown, but the adapter keeps whatever rows it last held.
                    override fun failure(apiError: ApiError) {
                        findViewById<LinearLayout>(R.id.emptyView).visibility = View.VISIBLE
                        ToastTool.showToastInfo(this@AddressListActivity, apiError.errMsg)
                    }

                })
    }


    override fun onClick(v: View?) {

        // A null view gives a null id, which matches no branch, so the click is ignored.
        when (v?.id) {

            R.id.edit -> {
                // The clicked view's tag must be an Address; any other tag makes the cast throw
                // ClassCastException.
                val address: Address = v.tag as Address
                val intent = Intent(this, AddAddressActivity::class.java)
                intent.putExtra("address", address)
                // Uses request code 100, the same code the add button uses, so onActivityResult
                // reloads the list after either flow.
                startActivityForResult(intent, 100)

            }

            R.id.itemDelete -> {
                val address: Address = v.tag as Address

                addressDialog = CustomDialog(this,
                        object : CustomDialog.OnBtnClickListener {
                            override fun onConfirm() {
                                (v.parent as SwipeMenuLayout).smoothClose()
                                deleteAddress(address.id)
                                addressDialog?.dismiss()
                            }

                            override fun onCancel() {
                                addressDialog?.dismiss()
                            }


                        },
                        "确定要删除吗？",
                        "",
                        "确定",
                        getString(R.string.str_cancel))

                addressDialog?.show()

            }
        }
    }


    /**
     * Sends {"id": addrId} and refreshes the whole list after the call, not just the deleted row.
     */
    fun deleteAddress(addrId: Int) {
        val params = HashMap<String, Any>()
        params.put("id", addrId)

        ApiTrueClient.getInstance().service.deleteShippingAddress(ApiRequest.getRequestBody(params)).compose(NetworkScheduler.compose())
                .subscribe(object : ApiResponse<Any>(this) {
                    override fun success(data: Any?) {
                        getUserAddress()
                    }

                    override fun failure(apiError: ApiError) {

                        // An error with code 0 is handled like success and reloads the list; any
                        // other code only shows errMsg and leaves the list unchanged.
                        if (apiError.errCode == 0) {
                            getUserAddress()
                        } else {
                            ToastTool.showToastInfo(this@AddressListActivity, apiError.errMsg)
                        }


                    }

                })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both the request code and RESULT_OK must match, so backing out of the add or edit screen
        // leaves the list unchanged.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            getUserAddress()
        }
    }

    private fun setClickEvent() {

        findViewById<LinearLayout>(R.id.addAddress).setOnClickListener {
            // Opens the add-address route through Routers with request code 100, so a successful
            // add triggers a reload.
            Routers.openForResult(this, ActivitySchemeManager.ACTIVITY_ADD_ADDRESS, 100);
        }

        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            finish()
        }
    }
}
