package com.solnovik.toreba.ui.service_list;

/**
 * The literal must match the class's full name; a rename will not update it.
 */
public final class ServiceListViewModelClassName {
  /** Returns the fully qualified class name for {@link ServiceListViewModel}. */
  public static String getViewModelClassName() {
    return "com.solnovik.toreba.ui.service_list.ServiceListViewModel";
  }
}
