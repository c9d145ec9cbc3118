/*
 * Lets Glide load SVG images by decoding raw InputStreams into SVG objects and transcoding those
 * to PictureDrawable for display.
 */
package com.normerio.radiosuomi.utils.svg;

import android.content.Context;
import android.graphics.drawable.PictureDrawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;
import com.caverock.androidsvg.SVG;

import java.io.InputStream;

import unnamed.SvgDecoder;
import unnamed.SvgDrawableTranscoder;

/**
 * Registers decoding of SVG streams and their transcoding to {@link PictureDrawable}.
 */
@GlideModule
public class SvgModule extends AppGlideModule {

  @Override
  public boolean isManifestParsingEnabled() {
    // Returning false stops Glide from scanning the manifest for modules declared there.
    return false;
  }

  @Override
  public void registerComponents(Context context, Glide glide, Registry registry) {
    // The transcoder is registered and the decoder appended, so Glide can chain InputStream to SVG
    // to PictureDrawable when a load asks for a PictureDrawable.
    registry.register(SVG.class, PictureDrawable.class, new SvgDrawableTranscoder())
        .append(InputStream.class, SVG.class, new SvgDecoder());
  }
}
