/*
 * Holds resource IDs for the app ID, API base address, API identifier and logo, plus an install
 * marker string.
 */
package cn.syrotec.sjweb.base;

import cn.syrotec.sjweb.R;

public class Conf {

    public static final int APP_ID = R.string.id_chengkou;
    /** API基础地址 */
    public static final int API_URL = R.string.api_url_chengkou;
    /** API标识 */
    public static final int CLIENT_ID = R.string.client_id_chengkou;
    /** APP LOGO */
    public static final int APP_LOGO = R.mipmap.icon_chengkou;
    public static final String APP_INSTALL = "INSTALL";
}
