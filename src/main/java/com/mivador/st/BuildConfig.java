package com.mivador.st;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}
