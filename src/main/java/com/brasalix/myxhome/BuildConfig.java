package com.brasalix.myxhome;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
