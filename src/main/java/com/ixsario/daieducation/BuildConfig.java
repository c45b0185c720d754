package com.ixsario.daieducation;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
