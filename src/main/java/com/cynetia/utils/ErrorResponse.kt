/*
 * Carries an error reply mapped from JSON by Gson's serialized names, and is a Parcelable so it
 * can be passed in Android bundles or intents.
 */
package com.cynetia.utils

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ErrorResponse(
    @SerializedName("error_code") @Expose
    var error_code: Int,

    @SerializedName("status") @Expose
    var status: String,

    @SerializedName("message") @Expose
    var message: String = ""
):Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(error_code)
        dest.writeString(status)
        dest.writeString(message)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ErrorResponse> = object : Parcelable.Creator<ErrorResponse> {
            override fun createFromParcel(parcel: Parcel): ErrorResponse {
                // Fields are read back in the order writeToParcel wrote them: the int code, then
                // status, then message. Changing one order without the other mismatches the
                // fields.
                return ErrorResponse(parcel.readInt(), parcel.readString()!!, parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<ErrorResponse?> {
                return arrayOfNulls(size)
            }
        }
    }
}
