package com.lorlenix.bumptech.glide;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.lorlenix.bumptech.glide.c.a;

import java.util.Set;

abstract class a_2 extends a {

  @Deprecated
  @NonNull
  abstract Set<Class<?>> a();

  /**
   * This returns null unless a subclass overrides it.
   */
  @Nullable
  com.lorlenix.bumptech.glide.manager.l.a b() {
    return null;
  }
}
