package com.cynetia.customviews.imageTransition;

import android.app.SharedElementCallback;
import android.view.View;

import java.util.List;

/**
 * Shared element callbacks for pictures that open from a round avatar.
 */
public final class ImageTransitionUtil {

    private static final long ROUNDNESS_MS = 300;

    /**
     * For the TransitionImageViews among the shared elements: at the start of the transition the
     * picture is cut to the avatar's circle, and at its end it opens to the full picture.
     */
    public static final SharedElementCallback DEFAULT_SHARED_ELEMENT_CALLBACK = new SharedElementCallback() {
        @Override
        public void onSharedElementStart(List<String> sharedElementNames, List<View> sharedElements,
                                         List<View> sharedElementSnapshots) {
            for (View view : sharedElements) {
                if (view instanceof TransitionImageView) {
                    ((TransitionImageView) view).setRoundness(1f);
                }
            }
        }

        @Override
        public void onSharedElementEnd(List<String> sharedElementNames, List<View> sharedElements,
                                       List<View> sharedElementSnapshots) {
            for (View view : sharedElements) {
                if (view instanceof TransitionImageView) {
                    ((TransitionImageView) view).animateRoundness(0f, ROUNDNESS_MS);
                }
            }
        }
    };

    private ImageTransitionUtil() {
    }
}
