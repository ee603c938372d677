package com.talrirel.v2ray;

public final class R {
  private R() {}

  public static final class array {
    public static int v2ray_bypass_private_ip_address = 2130903057;

    private array() {}
  }

  public static final class drawable {
    public static int ic_about_24dp = 2131230990;

    public static int ic_action_done = 2131230991;

    public static int ic_add_24dp = 2131230992;

    public static int ic_backup_24dp = 2131230999;

    public static int ic_cloud_download_24dp = 2131231030;

    public static int ic_copy = 2131231033;

    public static int ic_delete_24dp = 2131231036;

    public static int ic_description_24dp = 2131231037;

    public static int ic_edit_24dp = 2131231043;

    public static int ic_fab_check = 2131231047;

    public static int ic_feedback_24dp = 2131231050;

    public static int ic_file_24dp = 2131231051;

    public static int ic_image_24dp = 2131231055;

    public static int ic_logcat_24dp = 2131231065;

    public static int ic_mena_notification_icon = 2131231072;

    public static int ic_outline_filter_alt_24 = 2131231102;

    public static int ic_play_24dp = 2131231106;

    public static int ic_privacy_24dp = 2131231108;

    public static int ic_promotion_24dp = 2131231109;

    public static int ic_restore_24dp = 2131231113;

    public static int ic_save_24dp = 2131231114;

    public static int ic_scan_24dp = 2131231115;

    public static int ic_select_all_24dp = 2131231118;

    public static int ic_settings_24dp = 2131231121;

    public static int ic_share_24dp = 2131231122;

    public static int ic_source_code_24dp = 2131231127;

    public static int ic_stat_direct = 2131231128;

    public static int ic_stat_name = 2131231129;

    public static int ic_stat_name_black = 2131231130;

    public static int ic_stat_proxy = 2131231131;

    public static int ic_stop_24dp = 2131231136;

    public static int ic_subscriptions_24dp = 2131231137;

    public static int ic_telegram_24dp = 2131231138;

    public static int nav_header_bg = 2131231217;

    private drawable() {}
  }

  public static final class string {
    public static int connection_test_available = 2131886299;

    public static int connection_test_error = 2131886300;

    public static int toast_incorrect_protocol = 2131887127;

    public static int toast_none_data = 2131887128;

    public static int toast_services_stop = 2131887129;

    private string() {}
  }
}
