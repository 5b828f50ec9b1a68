package cn.syrotec.sjweb;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "cdv.chengkou.mobilestation";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "chengkou";
  public static final int VERSION_CODE = 26;
  public static final String VERSION_NAME = "4.1.0.0";
  public static final int API_URL = R.string.api_url_chengkou;
  public static final int CLIENT_ID = R.string.client_id_chengkou;
  public static final int APP_ID = R.string.id_chengkou;
  public static final int WX_SHARE_ID = R.string.wx_id_chengkou;
  public static final int QQ_SHARE_ID = R.string.qq_id_chengkou;
  public static final int APP_SHARE = R.string.share_url_chengkou;
  public static final int APP_LOGO = R.mipmap.icon_chengkou;
  public static final boolean LOG_DEBUG = true;
}
