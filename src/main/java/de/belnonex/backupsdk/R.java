package de.belnonex.backupsdk;

public final class R {
  public static final class string {
    public static final int app_name = 0x7f1100ae;

    private string() {}
  }

  private R() {}
}
