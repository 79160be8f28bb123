/*
 * Opens the first URL of an activity log through a VIEW intent, after a press effect on the
 * clicked view.
 */
package app.journal.feed;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.cynetia.models.ActivityLog;
import com.cynetia.utils.UIUtil;

import kotlin.jvm.internal.Intrinsics;

final class JournalLogClickListener implements View.OnClickListener {

  final ActivityLog log;

  JournalLogClickListener(ActivityLog log) {
    this.log = log;
  }

  @Override
  public final void onClick(View it) {
    UIUtil.clickAlpha(it);
    // Any failure, such as a null URL list or no app to handle the intent, is only printed, and
    // the click does nothing.
    try {
      if (this.log.logUrls.size() > 0) {
        Intrinsics.checkNotNullExpressionValue(it, "it");
        it.getContext().startActivity(new Intent("android.intent.action.VIEW", Uri.parse(this.log.logUrls.get(0)
                .url)));
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

  }
}
