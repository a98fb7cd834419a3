package com.talvirio.werewolfsdk_m4399;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
