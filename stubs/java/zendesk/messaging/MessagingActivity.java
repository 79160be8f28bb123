// Stand-in for the Zendesk chat/messaging SDK (not served; a plain host-service stand-in): the messaging screen, a
// plain Activity showing its title. Register it in the app's manifest.
package zendesk.messaging;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class MessagingActivity extends Activity {

    static final String EXTRA_TITLE = "zendesk.messaging.TITLE";

    public static MessagingConfiguration.Builder builder() {
        return new MessagingConfiguration.Builder();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        setTitle(title);
        TextView titleView = new TextView(this);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        titleView.setPadding(padding, padding, padding, padding);
        titleView.setGravity(Gravity.CENTER_HORIZONTAL);
        titleView.setTextSize(20);
        titleView.setText(title);
        setContentView(titleView);
    }
}
