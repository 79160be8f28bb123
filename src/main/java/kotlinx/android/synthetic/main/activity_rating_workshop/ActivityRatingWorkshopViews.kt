// Replaces the removed kotlinx.android.synthetic views plugin: the views of layout activity_rating_workshop
// (with its header) that RateWorkShop reaches by id name.
package kotlinx.android.synthetic.main.activity_rating_workshop

import android.app.Activity
import android.widget.EditText
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import com.cynetia.R

/**
 * Gives an Activity one getter per view of the workshop rating layout, each running findViewById
 * again on every read; the !! turns a missing id into a NullPointerException at the read.
 */
val Activity.educatorContent: TextView get() = findViewById<TextView>(R.id.educatorContent)!!
val Activity.headertext: TextView get() = findViewById<TextView>(R.id.headertext)!!
val Activity.imageView: ImageView get() = findViewById<ImageView>(R.id.imageView)!!
val Activity.leftIcon: ImageView get() = findViewById<ImageView>(R.id.leftIcon)!!
/**
 * msg is the one EditText among these getters; the rest are TextView, ImageView or RatingBar.
 */
val Activity.msg: EditText get() = findViewById<EditText>(R.id.msg)!!
val Activity.ratingBar: RatingBar get() = findViewById<RatingBar>(R.id.ratingBar)!!
val Activity.ratingLabel: TextView get() = findViewById<TextView>(R.id.ratingLabel)!!
/**
 * register is a TextView here but a SnapTextView in the detail layout's getter of the same name.
 */
val Activity.register: TextView get() = findViewById<TextView>(R.id.register)!!
val Activity.tvtitle: TextView get() = findViewById<TextView>(R.id.tvtitle)!!
val Activity.workshopContent: TextView get() = findViewById<TextView>(R.id.workshopContent)!!
