// Stand-in for the Zoom meeting SDK (us.zoom.sdk, not served; a plain host-service stand-in):
// the meeting screen. It shows the meeting number, the name shown in it and the audio state; "Leave" (or
// Back) leaves the meeting. Register it in the app's manifest.
package us.zoom.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MeetingActivity extends Activity {

    private MeetingService meetingService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        meetingService = ZoomSDK.getInstance().getMeetingService();
        if (meetingService == null || meetingService.getMeetingStatus() != MeetingStatus.MEETING_STATUS_INMEETING) {
            finish();
            return;
        }
        setTitle("Meeting " + meetingService.getMeetingNumber());
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(padding, padding, padding, padding);
        TextView number = new TextView(this);
        number.setText("Meeting " + meetingService.getMeetingNumber());
        layout.addView(number);
        if (!TextUtils.isEmpty(meetingService.getDisplayName())) {
            TextView name = new TextView(this);
            name.setText(meetingService.getDisplayName());
            layout.addView(name);
        }
        TextView audio = new TextView(this);
        audio.setText(meetingService.isAudioConnected() ? "Audio: internet" : "Audio: not connected");
        layout.addView(audio);
        Button leave = new Button(this);
        leave.setText("Leave");
        leave.setOnClickListener(v -> leave());
        layout.addView(leave);
        setContentView(layout);
    }

    @Override
    public void onBackPressed() {
        leave();
    }

    private void leave() {
        meetingService.leaveCurrentMeeting();
        finish();
    }
}
