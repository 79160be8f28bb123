package com.cynetia;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/** Makes Glide's compiler generate GlideApp, which the app loads its images through. */
@GlideModule
public final class SnapGlideModule extends AppGlideModule {
}
