// Replaces the removed kotlinx.android.synthetic views plugin: the views of layout activity_homescreen
// (with its header and side menu) that HomeScreen reaches by id name. The header's views are looked up
// inside the side menu: the tabs' rows reuse their ids (the plugin cached them from onCreate).
package kotlinx.android.synthetic.main.activity_homescreen

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.cynetia.R

val Activity.headertext: TextView get() = findViewById<TextView>(R.id.headertext)!!
val Activity.ivAvatar: ImageView get() = findViewById<View>(R.id.rootleftmenu).findViewById<ImageView>(R.id.ivAvatar)!!
val Activity.leftIcon: ImageView get() = findViewById<ImageView>(R.id.leftIcon)!!
val Activity.mDrawerLayout: DrawerLayout get() = findViewById<DrawerLayout>(R.id.mDrawerLayout)!!
val Activity.mViewPager: ViewPager get() = findViewById<ViewPager>(R.id.mViewPager)!!
val Activity.setting: View get() = findViewById<View>(R.id.setting)!!
val Activity.tabLayout: TabLayout get() = findViewById<TabLayout>(R.id.tabLayout)!!
val Activity.tvAlerts: TextView get() = findViewById<TextView>(R.id.tvAlerts)!!
val Activity.tvBadgeCount: TextView get() = findViewById<TextView>(R.id.tvBadgeCount)!!
val Activity.tvConnect: TextView get() = findViewById<TextView>(R.id.tvConnect)!!
val Activity.tvEmail: TextView get() = findViewById<View>(R.id.rootleftmenu).findViewById<TextView>(R.id.tvEmail)!!
val Activity.tvHome: TextView get() = findViewById<TextView>(R.id.tvHome)!!
val Activity.tvJournal: TextView get() = findViewById<TextView>(R.id.tvJournal)!!
val Activity.tvMessage: TextView get() = findViewById<TextView>(R.id.tvMessage)!!
val Activity.tvName: TextView get() = findViewById<View>(R.id.rootleftmenu).findViewById<TextView>(R.id.tvName)!!
val Activity.tvSupport: TextView get() = findViewById<TextView>(R.id.tvSupport)!!
val Activity.tvWorkshop: TextView get() = findViewById<TextView>(R.id.tvWorkshop)!!
