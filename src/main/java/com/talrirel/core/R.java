package com.talrirel.core;

public final class R {
  private R() {}
}
