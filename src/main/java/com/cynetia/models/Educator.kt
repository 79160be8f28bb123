/*
 * Maps an educator record from JSON by its Gson names and lets Android pass it between components
 * as a Parcelable. writeToParcel flattens the fields in a fixed order, and the Parcel constructor,
 * reached through CREATOR, reads them back in that same order. The nested details object is handed
 * to its own Parcelable code.
 */
package com.cynetia.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Educator(
    @SerializedName("id") val id: Int,
    @SerializedName("followers") var followers:Int,
    @SerializedName("is_follow") var is_follow:Int,
    @SerializedName("cc_id") val cc_id: Int, @SerializedName("name") val name: String?,
    @SerializedName("rc_score") val rcScore : String?="",
    @SerializedName("created") val created: String?,
    @SerializedName("imagename") val imagename: String?,
    @SerializedName("UserResearchAreas") val userResearchAreas: String?,
    @SerializedName("UserDetails") val educatorDetails: EducatorDetails?
) : Parcelable {
    /**
     * Reads fields in exactly the order writeToParcel writes them; the four ints carry no tags, so
     * swapping two reads would quietly put followers into id.
     */
    constructor(source: Parcel) : this(
        source.readInt(),
        source.readInt(),
        source.readInt(),
        source.readInt(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readParcelable<EducatorDetails>(EducatorDetails::class.java.classLoader)
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(id)
        writeInt(followers)
        writeInt(is_follow)
        writeInt(cc_id)
        writeString(name)
        writeString(rcScore)
        writeString(created)
        writeString(imagename)
        writeString(userResearchAreas)
        // A null details object is written as a null marker, so readParcelable returns null again
        // for an educator without details.
        writeParcelable(educatorDetails, 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Educator> = object : Parcelable.Creator<Educator> {
            override fun createFromParcel(source: Parcel): Educator = Educator(source)
            override fun newArray(size: Int): Array<Educator?> = arrayOfNulls(size)
        }
    }
}
