/*
 * Builds one text line per device contact, holding its id, its name and every phone number, and
 * shows the lines in a plain list. On a tap it returns the tapped line to the caller as the
 * "result" extra with RESULT_OK and finishes. All contact data is read on the calling thread while
 * the adapter is built in onCreate.
 */
package com.mitemex.hangzhoubanshi.ui.activities

import android.content.Intent
import android.os.Bundle
import android.provider.ContactsContract
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView

import com.mitemex.hangzhoubanshi.R
import com.mitemex.hangzhoubanshi.base.BaseActivity

class PhoneContactActivity : BaseActivity() {
    var mContactsListView: ListView? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBar(true)
        setContentView(R.layout.activity_phonecontact)
        // The contacts getter runs here, so every query completes before the list is shown.
        val data = ArrayAdapter(this,
            android.R.layout.simple_list_item_1, contacts
        )
        mContactsListView = findViewById<View>(R.id.lv_contacts) as ListView
        mContactsListView!!.adapter = data
        mContactsListView!!.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(arg0: AdapterView<*>?, arg1: View?, arg2: Int, arg3: Long) {
                //获取点击的联系人信息
                val res = (arg1 as TextView).text as String
                val resultData = Intent()
                resultData.putExtra("result", res)

                //设置返回数据
                this@PhoneContactActivity.setResult(RESULT_OK, resultData)
                //关闭Activity
                this@PhoneContactActivity.finish()
            }
        }
    }

    /**
     * 获取手机联系人
     */
    private val contacts: Array<String?>
        /**
         * Queries all contacts for id and display name and sizes the array to the row count. For
         * each contact it runs a second query on the phone table filtered by contact_id and
         * appends every number. For contact 7 with two numbers the entry reads "7 , 姓名：<name> ,
         * 电话号码：<first> , 电话号码：<second>". A contact without numbers keeps only its id and name.
         */
        private get() {
            val uri = ContactsContract.Contacts.CONTENT_URI
            val projection = arrayOf("_id", "display_name") //"_id是联系人ID，display_name是联系人姓名
            // Reading contacts needs the contacts read permission, and without it the provider
            // query throws. A null cursor fails here with a NullPointerException.
            val cursor = contentResolver.query(uri, projection, null,null,null)!!
            val contactlist = arrayOfNulls<String>(cursor.count)
            var i = 0
            if (cursor.moveToFirst()) {
                do {
                    val contactid = cursor.getLong(0)
                    val name = cursor.getString(1)
                    var number: String
                    val phoneuri =
                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI
                    val phoneprojection = arrayOf("data1")
                    contactlist[i] = """${contactid.toString()} , 姓名：${name}"""
                    //查询该联系人的全部电话号码
                    val phonecursor = contentResolver.query(
                        phoneuri, phoneprojection,
                        "contact_id=$contactid", null, null
                    )
                    if (phonecursor != null) {
                        if (phonecursor.moveToFirst()) {
                            do {
                                number = phonecursor.getString(0)
                                contactlist[i] = contactlist[i] + " , 电话号码：" + number
                                //将名字和电话号码组合起来
                            } while (phonecursor.moveToNext())
                        }
                        // Each per-contact cursor is closed inside the loop, so at most one phone
                        // cursor is open at a time.
                        phonecursor.close()
                    }

                    // i advances with the outer cursor, so entry i matches the i-th contact row.
                    i++
                } while (cursor.moveToNext())
            }
            cursor.close()
            return contactlist
        }
}
