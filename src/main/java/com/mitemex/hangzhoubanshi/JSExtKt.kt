/*
 * Routes the user from a card-bag entry to the matching license screen by chaining two network
 * requests. jumpCardBag first loads the user's license list; if that list is null or empty, or the
 * request fails, it opens the fail screen for the card type ("1" for the 驾驶证 branch, "2" for the
 * 行驶证 branch). Otherwise it derives a status from the list's second element and, for "2", a stored
 * licenseNo, then requests the detail list for that type. The detail response then chooses a
 * details screen, a relation screen filled from the first entry, or the fail screen. Every screen
 * is started from the passed context inside the response callbacks.
 */
@file:JvmName("JSExtKt")

package com.mitemex.hangzhoubanshi

import android.content.Context
import android.content.Intent
import com.google.gson.Gson
import com.mitemex.hangzhoubanshi.domain.bean.DriverLicenseModel
import com.mitemex.hangzhoubanshi.domain.bean.DrivingLicenseModel
import com.mitemex.hangzhoubanshi.domain.bean.UserLicenseBean
import com.mitemex.hangzhoubanshi.mine.activity.DriverFailActivity
import com.mitemex.hangzhoubanshi.mine.activity.DriverLisenceDetailsActivity
import com.mitemex.hangzhoubanshi.mine.activity.DriverLisenceRelationActivity
import com.mitemex.hangzhoubanshi.mine.activity.DrivingFailActivity
import com.mitemex.hangzhoubanshi.mine.activity.DrivingLicenseRelationActivity
import com.mitemex.hangzhoubanshi.mine.activity.DrivingLisenceDetailsActivity
import com.mitemex.hangzhoubanshi.network.ApiError
import com.mitemex.hangzhoubanshi.network.ApiRequest
import com.mitemex.hangzhoubanshi.network.ApiResponse
import com.mitemex.hangzhoubanshi.network.ApiTrueClient
import com.mitemex.hangzhoubanshi.network.NetworkScheduler

/**
 * Separate from the cardType parameter of jumpCardBag, which shadows it inside that function, and
 * nothing in this file reads or writes it.
 */
var cardType: String = ""
/**
 * Any cardType other than "1" or "2" ends with no screen opened, whichever response arrives.
 */
fun jumpCardBag(context: Context, cardType: String) {
    // The license-list request is built from a bare Any() rather than from the card type.
    ApiTrueClient.instance.service
            .getUserLicense(ApiRequest.getRequestBody(Any()))
            .compose(NetworkScheduler.compose())
            .subscribe(object : ApiResponse<List<UserLicenseBean>>(context) {
                override fun success(data: List<UserLicenseBean>?) {
                    // A null or empty list counts as no license on file, so the fail screen opens
                    // without a second request.
                    if (data.isNullOrEmpty()) {
                        if (cardType == "1") {
                            context.startActivity(Intent(context, DriverFailActivity::class.java))
                        } else if (cardType == "2") {
                            context.startActivity(Intent(context, DrivingFailActivity::class.java))
                        }
                    } else {
                        var status = ""
                        var drivingString = ""
                        // Becomes the body of whichever detail request follows, carrying the card
                        // type under the key "type".
                        val requestBody = hashMapOf("type" to cardType)

                        if (cardType == "1") {
                            //驾驶证
                            status = if (data[1].status.isNullOrEmpty()) {
                                "2"
                            } else {
                                // Only the element at index 1 decides: null or empty gives "2",
                                // "1" gives "1" (details screen), and any other value such as "0"
                                // gives "2" (relation screen). This branch reads index 1, so it
                                // relies on the list holding at least two entries.
                                if (data[1].status == "1") "1" else "2"
                            }
                            // status is fixed before this request goes out, and the callback reads
                            // the captured value.
                            ApiTrueClient.instance.service
                                    .getDataMsgjs(ApiRequest.getRequestBody(requestBody))
                                    .compose(NetworkScheduler.compose())
                                    .subscribe(object : ApiResponse<List<DriverLicenseModel>>(context) {
                                        override fun success(dataMs: List<DriverLicenseModel>?) {
                                            // Only null routes to the fail screen; a non-null list
                                            // goes on to the status check.
                                            if (dataMs == null) {
                                                context.startActivity(Intent(context, DriverFailActivity::class.java))
                                            } else {
                                                // status can only be "1" or "2" here, so exactly one
                                                // branch runs.
                                                if (status == "1") {
                                                    // The details screen is opened with no extras, so it
                                                    // gets nothing from this response.
                                                    context.startActivity(Intent(context, DriverLisenceDetailsActivity::class.java))
                                                } else if (status == "2") {
                                                    // The first entry is passed twice: field by field
                                                    // and as a single JSON string under "data".
                                                    var dataString = Gson().toJson(dataMs[0])
                                                    context.startActivity(Intent(context, DriverLisenceRelationActivity::class.java).also {
                                                        it.putExtra("certNo", dataMs[0].certNo)
                                                        it.putExtra("userName", dataMs[0].userName)
                                                        it.putExtra("issueDate", dataMs[0].issueDate)
                                                        it.putExtra("valiDate", dataMs[0].valiDate)
                                                        // Extras are looked up by key on the receiving side,
                                                        // so names such as "QuasiDriveType", including their
                                                        // capital letters, must match there exactly.
                                                        it.putExtra("QuasiDriveType", dataMs[0].quasiDriveType)
                                                        it.putExtra("status", dataMs[0].status)
                                                        it.putExtra("data", dataString)
                                                    })
                                                }
                                            }
                                        }

                                        // A failed detail request ends on the same fail screen as
                                        // an empty license list.
                                        override fun failure(apiError: ApiError) {
                                            context.startActivity(Intent(context, DriverFailActivity::class.java))
                                        }
                                    })
                        } else if (cardType == "2") {
                            //行驶证
                            status = if (data[1].status.isNullOrEmpty()) {
                                "4"
                            } else {
                                // Same rule as the 驾驶证 branch, but mapped to "3"/"4": for example,
                                // status "1" gives "3", and "0" or empty gives "4".
                                if (data[1].status == "1") "3" else "4"
                            }
                            // Takes licenseNo from each entry of licenseType "2" whose data JSON
                            // is present; if several entries match, the last one wins, and a null
                            // licenseNo becomes the empty string.
                            for (i in 0 until data.size) {
                                if (data[i].licenseType == "2") {
                                    if (data[i].data != null) {
                                        val bean = Gson().fromJson(data[i].data, DrivingLicenseModel::class.java)
                                        drivingString = bean.licenseNo ?: ""
                                    }
                                }
                            }
                            ApiTrueClient.instance.service
                                    .getDataMsg(ApiRequest.getRequestBody(requestBody))
                                    .compose(NetworkScheduler.compose())
                                    .subscribe(object : ApiResponse<List<DrivingLicenseModel>>(context) {
                                        override fun success(dataModel: List<DrivingLicenseModel>?) {
                                            if (dataModel == null) {
                                                context.startActivity(Intent(context, DrivingFailActivity::class.java))
                                            } else {
                                                // Opens a details screen for each detail entry whose
                                                // licenseNo equals the stored one, so none opens
                                                // when nothing matches and several open if the
                                                // number repeats.
                                                if (status == "3") {
                                                    for (i in 0 until dataModel.size) {
                                                        if (drivingString == dataModel[i].licenseNo) {
                                                            context.startActivity(Intent(context, DrivingLisenceDetailsActivity::class.java).also {
                                                                it.putExtra("licenseNo", dataModel[i].licenseNo)
                                                                it.putExtra("carType", dataModel[i].carType)
                                                                it.putExtra("plateNo", dataModel[i].plateNo)
                                                                it.putExtra("userName", dataModel[i].userName)
                                                                it.putExtra("issueDate", dataModel[i].issueDate)
                                                                it.putExtra("valiDate", dataModel[i].valiDate)
                                                                it.putExtra("UseCharacter", dataModel[i].useCharacter)
                                                                it.putExtra("status", dataModel[i].status)
                                                            })
                                                        }
                                                    }
                                                } else {
                                                    // Status "4" always uses the first detail entry,
                                                    // regardless of drivingString.
                                                    var drivingList = Gson().toJson(dataModel[0])
                                                    context.startActivity(Intent(context, DrivingLicenseRelationActivity::class.java).also {
                                                        it.putExtra("licenseNo", dataModel[0].licenseNo)
                                                        it.putExtra("carType", dataModel[0].carType)
                                                        it.putExtra("plateNo", dataModel[0].plateNo)
                                                        it.putExtra("userName", dataModel[0].userName)
                                                        it.putExtra("issueDate", dataModel[0].issueDate)
                                                        it.putExtra("valiDate", dataModel[0].valiDate)
                                                        it.putExtra("UseCharacter", dataModel[0].useCharacter)
                                                        it.putExtra("status", dataModel[0].status)
                                                        it.putExtra("data", drivingList)
                                                    })
                                                }
                                            }
                                        }

                                        // A failed detail request here ends on the 行驶证 fail
                                        // screen.
                                        override fun failure(apiError: ApiError) {
                                            context.startActivity(Intent(context, DrivingFailActivity::class.java))
                                        }
                                    })
                        }
                    }

                }

                // Failure of the license-list request mirrors the empty-list case, and other card
                // types fall through with nothing opened.
                override fun failure(apiError: ApiError) {
                    if (cardType == "1") {
                        context.startActivity(Intent(context, DriverFailActivity::class.java))
                    } else if (cardType == "2") {
                        context.startActivity(Intent(context, DrivingFailActivity::class.java))
                    }
                }
            })

}
