/*
 * Every member, including the constructor, has an empty body, so using this class has no effect.
 */
package com.obvivik.deskdock.utils;

import android.view.ViewGroup;

public class ViewGroupHelper {
  public ViewGroupHelper(ViewGroup v) {
  }

  public void update() {
  }

  public void attach() {
  }

  public void detach() {
  }

}
