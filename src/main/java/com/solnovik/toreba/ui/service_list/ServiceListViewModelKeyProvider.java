package com.solnovik.toreba.ui.service_list;

import u6.b_2;

import v6.a_2;

/**
 * The key comes from the class name string, so both must change together.
 */
public final class ServiceListViewModelKeyProvider implements a_2 {
  /** Returns the binding key for {@link ServiceListViewModel}. */
  public static String getViewModelKey() {
    return b_2.c(ServiceListViewModelClassName.getViewModelClassName());
  }
}
