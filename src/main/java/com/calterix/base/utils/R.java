package com.calterix.base.utils;

public final class R {
  private R() {
  }

  public static final class drawable {
    public static final int bg_snackbar_cr8 = 2131231151;

    private drawable() {
    }
  }

  public static final class id {
    public static final int iv_type = 2131363195;

    public static final int tv_message = 2131364820;

    private id() {
    }
  }

  public static final class layout {
    public static final int snackbar_tip = 2131559222;

    private layout() {
    }
  }
}
