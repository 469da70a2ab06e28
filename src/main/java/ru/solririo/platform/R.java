package ru.solririo.platform;

public final class R {
  private R() {}

  public static final class mipmap {
    public static int ic_launcher=0x7f080000;
    public static int ic_launcher_foreground=0x7f080001;
    public static int ic_launcher_round=0x7f080002;

    private mipmap() {}
  }

  public static final class string {
    public static int app_name=0x7f0a0001;
    public static int chats_no_device_key=0x7f0a0002;
    public static int gcm_defaultSenderId=0x7f0a0021;
    public static int google_api_key=0x7f0a0022;
    public static int google_app_id=0x7f0a0023;
    public static int google_crash_reporting_api_key=0x7f0a0024;
    public static int google_storage_bucket=0x7f0a0025;
    public static int project_id=0x7f0a0064;

    private string() {}
  }

  public static final class style {
    public static int Theme_Ekstra=0x7f0b0008;

    private style() {}
  }

  public static final class xml {
    public static int file_paths=0x7f0d0000;

    private xml() {}
  }
}
