/*
 * Maps an educator's profile counts and text from JSON by their Gson names and carries them
 * through Android Parcels, nested inside Educator. The Parcel constructor must read the seven
 * values in the order writeToParcel writes them.
 */
package com.cynetia.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class EducatorDetails(
    @SerializedName("id") val id: Int,
    @SerializedName("publication") val publication: Int,
    @SerializedName("h_index") val h_index: Int,
    @SerializedName("google_scholars_citations") val google_scholars_citations: Int,
    @SerializedName("bio") val bio: String?,
    @SerializedName("designation") val designation: String?,
    @SerializedName("reviews") val reviews: Int
) : Parcelable {
    /**
     * Values are untagged, so this read order must mirror writeToParcel; moving reviews ahead of
     * bio would read bio's bytes as an int.
     */
    constructor(source: Parcel) : this(
        source.readInt(),
        source.readInt(),
        source.readInt(),
        source.readInt(),
        source.readString(),
        source.readString(),
        source.readInt()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(id)
        writeInt(publication)
        writeInt(h_index)
        writeInt(google_scholars_citations)
        writeString(bio)
        writeString(designation)
        writeInt(reviews)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<EducatorDetails> =
            object : Parcelable.Creator<EducatorDetails> {
                override fun createFromParcel(source: Parcel): EducatorDetails =
                    EducatorDetails(source)

                override fun newArray(size: Int): Array<EducatorDetails?> = arrayOfNulls(size)
            }
    }
}
