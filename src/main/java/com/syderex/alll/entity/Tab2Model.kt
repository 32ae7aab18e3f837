/*
 * Parcelable record of a path, a name, a type and two time values, passed between Android
 * components by writing and reading its fields in one fixed order.
 */
package com.syderex.alll.entity

import android.os.Parcel
import android.os.Parcelable

class Tab2Model : Parcelable {

    var path: String = ""
    var name: String = ""
    var type: Int = 1
    var timeLong: Long = -1
    var time: String = ""

    constructor()

    /**
     * Reads the fields in exactly the order writeToParcel writes them, so changing one order
     * without the other puts values into the wrong fields; a null string becomes empty.
     */
    constructor(parcel: Parcel) : this() {
        path = parcel.readString() ?: ""
        name = parcel.readString() ?: ""
        type = parcel.readInt()
        timeLong = parcel.readLong()
        time = parcel.readString() ?: ""
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(path)
        parcel.writeString(name)
        parcel.writeInt(type)
        parcel.writeLong(timeLong)
        parcel.writeString(time)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds this companion by the name CREATOR when it rebuilds instances from a parcel.
     */
    companion object CREATOR : Parcelable.Creator<Tab2Model> {
        override fun createFromParcel(parcel: Parcel): Tab2Model {
            return Tab2Model(parcel)
        }

        override fun newArray(size: Int): Array<Tab2Model?> {
            return arrayOfNulls(size)
        }
    }
}
