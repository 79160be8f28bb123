package com.cynetia.ui

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import app.support.chat.SupportChatLauncher
import com.connectycube.chat.ConnectycubeChatService
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayout
import com.cynetia.R
import com.cynetia.SnapApplication
import com.cynetia.constants.ActivityType
import com.cynetia.customviews.SnapTextView
import com.cynetia.database.DatabaseClient
import com.cynetia.font.CustomTypeFace
import com.cynetia.models.ActivityLog
import com.cynetia.ui.alerts.FragmentAlerts
import com.cynetia.ui.chat.ChatUsersActivity
import com.cynetia.ui.chat.connectycube.ConnectyCubeService
import com.cynetia.ui.conference.FragmentConference
import com.cynetia.ui.connect.FragmentConnect
import com.cynetia.ui.connectycube.SharedPreferencesManager
import com.cynetia.ui.home.FragmentHome
import com.cynetia.ui.journal.FragmentJournal
import com.cynetia.ui.setting.SettingsActivity
import com.cynetia.utils.ImageUtils
import com.cynetia.utils.SnapLog
import com.cynetia.utils.UIUtil
import com.cynetia.wl.WLDetailsScreen
import com.cynetia.workshop.WorkShopDetailScreen
import kotlinx.android.synthetic.main.activity_homescreen.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class HomeScreen : BaseActivity() {
    private val pagerAdapter by lazy { PagerAdapter() }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_homescreen)
        sideMenu()
        headertext.setText(R.string.home)
        mViewPager.adapter = pagerAdapter
        tabLayout.setupWithViewPager(mViewPager)

        for (i in 0 until tabLayout.tabCount) {
            val textView =
                pagerAdapter.tabView(pagerAdapter.getPageTitle(i).toString())
            if (i == 0)
                textView.typeface = CustomTypeFace.SourceSansPro_Bold
            tabLayout.getTabAt(i)?.customView = textView
        }
        mViewPager.addOnPageChangeListener(object :
            ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                headertext.text = pagerAdapter.getPageTitle(position)
                for (i in 0 until tabLayout.tabCount) {
                    val v = tabLayout.getTabAt(i)?.customView as SnapTextView
                    v.typeface =
                        if (i == position) CustomTypeFace.SourceSansPro_Bold else CustomTypeFace.SourceSansPro_Regular
                }
            }
        })

        if (intent.hasExtra("type") || intent.hasExtra("activity_log"))
            notificationUI(intent)
    }

    private var doubleBackToExitPressedOnce = false

    override fun onBackPressed() {

        if (doubleBackToExitPressedOnce) {
            super.onBackPressed()
            return
        }

        this.doubleBackToExitPressedOnce = true
        Toast.makeText(this, "Press again to exit", Toast.LENGTH_SHORT).show()

        Handler(Looper.getMainLooper()).postDelayed({ doubleBackToExitPressedOnce = false }, 2000)
    }

    private fun sideMenu() {
        userInfo.mUserUpdate.observe(this, this.observer)
        updateProfile()
        if (userInfo.ccId() == 0) {
            tvMessage.visibility = View.GONE
        } else {
            bindService()
            setChatUnreadBadgeCount()
            tvMessage.visibility = View.VISIBLE
        }


        leftIcon.setOnClickListener {
            UIUtil.clickAlpha(it)
            mDrawerLayout.openDrawer(Gravity.START)
        }
        setting.setOnClickListener {
            UIUtil.clickAlpha(it)
            mDrawerLayout.closeDrawer(Gravity.START)
            startActivity(Intent(mActivity, SettingsActivity::class.java))
        }
        tvHome.setOnClickListener {
            UIUtil.clickAlpha(it)
            mDrawerLayout.closeDrawer(Gravity.START)
            mViewPager.setCurrentItem(0)
        }
        tvWorkshop.setOnClickListener {
            UIUtil.clickAlpha(it)
            mDrawerLayout.closeDrawer(Gravity.START)
            mViewPager.setCurrentItem(1)
        }
        tvJournal.setOnClickListener {
            UIUtil.clickAlpha(it)
            mDrawerLayout.closeDrawer(Gravity.START)
            mViewPager.setCurrentItem(2)
        }
        tvConnect.setOnClickListener {
            UIUtil.clickAlpha(it)
            mDrawerLayout.closeDrawer(Gravity.START)
            mViewPager.setCurrentItem(3)
        }
        tvAlerts.setOnClickListener {
            UIUtil.clickAlpha(it)
            mDrawerLayout.closeDrawer(Gravity.START)
            mViewPager.setCurrentItem(4)
        }
        tvMessage.setOnClickListener {
            UIUtil.clickAlpha(it)
            mDrawerLayout.closeDrawer(Gravity.START)
            startActivity(Intent(mActivity, ChatUsersActivity::class.java))
        }
        tvSupport.setOnClickListener {
            UIUtil.clickAlpha(it)
            mDrawerLayout.closeDrawer(Gravity.START)
            SupportChatLauncher.launch(this, userInfo)
        }
        findViewById<LinearLayout>(R.id.rootleftmenu).setOnClickListener {}
    }


    inner class PagerAdapter :
        FragmentStatePagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        override fun getCount(): Int = 5

        override fun getItem(position: Int): Fragment {
            return when (position) {
                0 -> FragmentHome()
                1 -> FragmentConference()
                2 -> FragmentJournal()
                3 -> FragmentConnect()
                4 -> FragmentAlerts()
                else -> FragmentAlerts()
            }
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return when (position) {
                0 -> "Home"
                1 -> "Conferences"
                2 -> "Journal"
                3 -> "Connect"
                else -> "Alerts"
            }
        }

        fun tabView(tab: String): SnapTextView {
            val textView = SnapTextView(mActivity)
            textView.text = tab
            textView.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                resources.getDimension(R.dimen.size_13_dot_33)
            )
            textView.setTextColor(ContextCompat.getColor(mActivity, R.color.gray_333))
            return textView
        }

    }

    private fun updateProfile() {
        tvName.text = userInfo.userName
        tvEmail.text = userInfo.email
        ImageUtils.loadAvatar(ivAvatar, userInfo.profilePicThumb)
    }

    val observer = Observer<Int> { state ->
        if (state == 1) updateProfile() else if (state == 2) userInfo.ccId()
        if (userInfo.ccId() != 0) tvMessage.visibility = View.VISIBLE
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        SnapLog.print("onNewIntent:" + intent?.getIntExtra("type", 14))
        notificationUI(intent)
    }

    private fun notificationUI(intent: Intent?) {
        try {
            if (intent != null) {

                if (intent.hasExtra("activity_log")) {
                    val activityLog: ActivityLog =
                        intent.getParcelableExtra("activity_log")!!
                    startActivityForResult(
                        Intent(
                            mActivity,
                            if (activityLog.activity_type == ActivityType.WORKSHOP) WorkShopDetailScreen::class.java else WLDetailsScreen::class.java
                        ).putExtra("activity_log", activityLog)
                            .putExtra("position", 0)
                            .putExtra("collapse_item_position", -1),
                        1
                    )
                } else {

                    val pnType = intent.getStringExtra("type")!!.toInt()

                    // Push notification type selects the matching tab, or opens the chat list
                    when (pnType) {
                        ActivityType.WORLD_LIBRARY -> mViewPager.setCurrentItem(0, true)
                        ActivityType.WORKSHOP -> mViewPager.setCurrentItem(1, true)
                        ActivityType.JOURNAL -> mViewPager.setCurrentItem(2, true)
                        ActivityType.CONNECT -> mViewPager.setCurrentItem(3, true)
                        ActivityType.ALERT -> mViewPager.setCurrentItem(4, true)
                        ActivityType.CHAT_MESSAGE_NOTIFICATION -> tvMessage.performClick()
                    }
                }
            }

            val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            manager.cancelAll()

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun setChatUnreadBadgeCount() {
        (application as SnapApplication).totalUnreadChatCount.observe(
            this,
            object : androidx.lifecycle.Observer<Int?> {
                override fun onChanged(count: Int?) {
                    if (count != null && count > 0) {
                        tvBadgeCount.text = count.toString()
                        tvBadgeCount.visibility = View.VISIBLE
                    } else
                        tvBadgeCount.visibility = View.GONE
                }
            })
        GlobalScope.launch(Dispatchers.IO) {
            (applicationContext as SnapApplication).totalUnreadChatCount.postValue(
                DatabaseClient.getInstance(mActivity).appDatabase.chatMessageDao().getAllChatCount(userInfo.userID)
            )
        }
    }


    override fun onServiceConnected() {
        if (SharedPreferencesManager.getInstance(this).currentUserExists()
            && ConnectycubeChatService.getInstance().isLoggedIn
        ) {
            return
        }
        callServiceInterface?.setStartListener(object : ConnectyCubeService.StartFailedListener {
            override fun onStarted() {}

            override fun onStartFailed() {
                showError(
                    false,
                    R.string.chat_session_connection_problem,
                    object : Snackbar.Callback() {
                        override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                            onBackPressed()
                        }
                    })
            }
        })
    }
}
