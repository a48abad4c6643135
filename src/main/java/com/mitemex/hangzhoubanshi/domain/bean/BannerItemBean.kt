/*
 * Holds one banner entry that can pass between Android components as a Parcelable: writeToParcel
 * flattens the scalar fields, and CREATOR rebuilds an instance through the Parcel constructor,
 * which must read them back in the same order.
 */
package com.mitemex.hangzhoubanshi.domain.bean

import android.os.Parcel
import android.os.Parcelable

class BannerItemBean() :  Parcelable {
	var redirectType = -1
	var bannerUrl=""
	/**
	 * This list is never written to or read from the parcel, so an instance rebuilt by CREATOR
	 * always has it as null.
	 */
	var linkBannerList:MutableList<BannerItemBean>? = null
	var redirectUrl = ""
	var component = ""
	var redirectId =""

	constructor(parcel: Parcel) : this() {
		redirectType = parcel.readInt()
		bannerUrl = parcel.readString()!!
		redirectUrl = parcel.readString()!!
		component=parcel.readString()!!
		redirectId = parcel.readString()!!
	}

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeInt(redirectType)
		parcel.writeString(bannerUrl)
		parcel.writeString(redirectUrl)
		parcel.writeString(component)
		parcel.writeString(redirectId)
	}

	override fun describeContents(): Int {
		return 0
	}

	companion object CREATOR : Parcelable.Creator<BannerItemBean> {
		override fun createFromParcel(parcel: Parcel): BannerItemBean {
			return BannerItemBean(parcel)
		}

		override fun newArray(size: Int): Array<BannerItemBean?> {
			return arrayOfNulls(size)
		}
	}


}
