/*
 * Holds one video session record that Gson fills from the JSON keys named in @SerializedName, and
 * lets it travel through Android Bundles and Intents as a Parcelable. writeToParcel writes the
 * eighteen constructor values in declaration order. Creator.createFromParcel reads them back by
 * position in that same order, so both lists must change together.
 */
package com.cynetia.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class VideoSession(
    @SerializedName("id") val id: Int,
    @SerializedName("cc_id") val cc_id: Int,
    @SerializedName("cc_avatar") val cc_avatar: String,
    @SerializedName("user_id") val user_id: Int,
    @SerializedName("expert_id") val expert_id: Int,
    @SerializedName("name") val name: String,
    @SerializedName("expert_name") val expert_name: String,
    @SerializedName("session_amount") val session_amount: Float,
    @SerializedName("session_duration") var session_duration: Long,
    @SerializedName("session_date") val session_date: String,
    @SerializedName("created") val created: String,
    @SerializedName("grade_name") val grade: String,
    @SerializedName("tag_name") val subject: String,
    @SerializedName("image") val map_image: String,
    @SerializedName("thumb") val map_thumb: String,
    @SerializedName("rating") var rating: Float,
    @SerializedName("is_chat_enable") var chatEnabled: Int = 0,
    var badgeCount: Int = 0
) : Parcelable {

    /**
     * A Parcel stores no field names, so the order and types here define the format that
     * createFromParcel expects; inserting a value mid-list shifts every later read.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeInt(cc_id)
        parcel.writeString(cc_avatar)
        parcel.writeInt(user_id)
        parcel.writeInt(expert_id)
        parcel.writeString(name)
        parcel.writeString(expert_name)
        parcel.writeFloat(session_amount)
        parcel.writeLong(session_duration)
        parcel.writeString(session_date)
        parcel.writeString(created)
        parcel.writeString(grade)
        parcel.writeString(subject)
        parcel.writeString(map_image)
        parcel.writeString(map_thumb)
        parcel.writeFloat(rating)
        parcel.writeInt(chatEnabled)
        parcel.writeInt(badgeCount)
    }

    /**
     * No field is a file descriptor, so 0 is returned.
     */
    override fun describeContents(): Int {
        return 0
    }

    // Reads the fields in the same order writeToParcel writes them
    class Creator : Parcelable.Creator<VideoSession> {
        /**
         * Each readString() is asserted with !!, so a null string in any String slot throws
         * NullPointerException. The final two readInt calls supply chatEnabled and badgeCount,
         * replacing their defaults.
         */
        override fun createFromParcel(parcel: Parcel): VideoSession {
            return VideoSession(
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readFloat(),
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readFloat(),
                parcel.readInt(),
                parcel.readInt()
            )
        }

        /**
         * Returns a null-filled array of the requested size for the framework to populate.
         */
        override fun newArray(size: Int): Array<VideoSession?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VideoSession> = Creator()
    }
}
