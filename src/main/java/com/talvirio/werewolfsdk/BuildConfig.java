package com.talvirio.werewolfsdk;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
