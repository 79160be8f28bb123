/*
 * Hosts the chat dialog list once the chat session is ready. onCreate binds the service, and
 * onServiceConnected shows the fragment at once if a stored user exists and chat is already logged
 * in. Otherwise it waits for the service's start listener, which either shows the list or shows an
 * error snackbar that leads back out. isDestroy keeps those late callbacks from touching a screen
 * that is leaving.
 */
package com.cynetia.ui.chat;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.connectycube.chat.ConnectycubeChatService;
import com.google.android.material.snackbar.Snackbar;
import com.cynetia.R;
import com.cynetia.customviews.SnapTextView;
import com.cynetia.ui.BaseActivity;
import com.cynetia.ui.chat.connectycube.ConnectyCubeService;
import com.cynetia.ui.connectycube.SharedPreferencesManager;

public final class ChatUsersActivity extends BaseActivity {


    private ChatDialogFragment chatDialogFragment;

    /**
     * Set in both onBackPressed and onDestroy, so start callbacks that arrive after the user
     * leaves do nothing.
     */
    boolean isDestroy;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_users);
        ((SnapTextView)findViewById(R.id.headertext)).setText(R.string.message);
        findViewById(R.id.leftIcon).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                // Disabling the button first stops a second tap from triggering back again.
                view.setClickable(false);
                ChatUsersActivity.this.onBackPressed();
            }
        });


        bindService();
    }

    @Override
    public void onServiceConnected() {
        // Fast path: when a stored user exists and the chat service is already logged in, no
        // waiting for the service start is needed.
        if (SharedPreferencesManager.Companion.getInstance(this).currentUserExists() &&
                ConnectycubeChatService.getInstance().isLoggedIn()) {
            findViewById(R.id.progress).setVisibility(View.GONE);
            showChatDialogFragment();
        } else {
            ConnectyCubeService.CallServiceInterface callServiceInterface = getCallServiceInterface();
            if (callServiceInterface != null) {
                // The listener is only registered when the service interface is available. The
                // progress view stays until onStarted or onStartFailed fires.
                callServiceInterface.setStartListener(new ConnectyCubeService.StartFailedListener() {
                    public void onStartFailed() {
                        if (isDestroy) return;

                        showError(false, R.string.chat_session_connection_problem, new Snackbar.Callback() {
                            public void onDismissed(Snackbar transientBottomBar, int event) {
                               // Leaves the screen once the error snackbar goes away.
                               onBackPressed();
                            }
                        });
                    }

                    public void onStarted() {
                        if (isDestroy) return;
                        findViewById(R.id.progress).setVisibility(View.GONE);
                        showChatDialogFragment();
                    }
                });
            }
        }
    }

    protected void onDestroy() {
        isDestroy = true;
        super.onDestroy();
    }
    final void showChatDialogFragment() {
        chatDialogFragment = new ChatDialogFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace keeps a single list fragment in the container. commitNowAllowingStateLoss
        // attaches it synchronously and still works when the start callback lands after the
        // activity state was saved.
        transaction.replace(R.id.mContainer, chatDialogFragment, "ChatDialogFragment" ).commitNowAllowingStateLoss();
    }

    /**
     * Does nothing until showChatDialogFragment has run.
     */
    public void refreshChatDialogs() {
        if (chatDialogFragment != null) {
            chatDialogFragment.onRefresh();
        }
    }

    public void onBackPressed() {
        isDestroy=true;
        super.onBackPressed();
    }

    public final ChatDialogFragment getChatDialogFragment() {
        return this.chatDialogFragment;
    }

    public final void setChatDialogFragment(ChatDialogFragment chatDialogFragment) {
        this.chatDialogFragment = chatDialogFragment;
    }
}
