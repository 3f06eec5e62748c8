package com.bumptech.glide;

import android.content.Context;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.solnovik.toreba.AppRequestManager;

/**
 * Normally generated into the app by Glide's annotation processor: request managers are
 * AppRequestManager, as GlideFragmentHelper expects.
 */
final class GeneratedRequestManagerFactory implements RequestManagerRetriever.RequestManagerFactory {
  @Override
  public RequestManager build(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
    return new AppRequestManager(glide, lifecycle, treeNode, context);
  }
}
