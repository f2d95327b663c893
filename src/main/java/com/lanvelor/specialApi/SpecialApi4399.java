/*
 * Holds only static constants: version strings, numeric feature ids with a lookup for their
 * display labels, string names of API calls, bundle keys for their parameters and results, and
 * integer result codes. No field is mutable, so the class carries no state. Several code groups
 * reuse the same small integers, so a code has meaning only together with the group it is checked
 * against.
 */
package com.lanvelor.specialApi;

/**
 * 4399 功能类型等定义
 *
 */
@SuppressWarnings("all")
public class SpecialApi4399 {
    public static final String Ssjj_SDK_API_VERSION="3.7.14.0";
    public static final String Ssjj_ASSI_API_VERSION = "3.7.6.0";

    
    /**
     * Ids are banded by thousands, and each band matches a name prefix: SHARE_ in 1xxx, NOTICE and
     * SHOW_PIC or SHOW_OCS in 2xxx, WEB_ in 3xxx, then single ids at 4001 and 5001.
     */
    public static class AssiFunc{
        public static final int SHARE_GAME = 1001;
        public static final int SHARE_IMG = 1002;
        public static final int NOTICE = 2001;
        public static final int SHOW_PIC = 2002;
        public static final int SHOW_OCS = 2003;
        public static final int WEB_USER = 3001;
        public static final int WEB_BBS = 3002;
        public static final int WEB_CHARGE = 3003;
        public static final int WEB_HOME = 3004;
        public static final int WEB_ACTIVITY = 3005;
        public static final int WEB_GIFT = 3006;
        public static final int MENU_HIDE = 4001;
        public static final int SHOW_SOCIETY = 5001;

        public static String getNameById(int id){
            // Each of the 13 ids maps to its own fixed label, and every branch including default
            // assigns one, so an unknown id such as 9999 gets the fallback label rather than this
            // initial value.
            String name = "";
            switch(id){
        	case SHARE_GAME:
        	    name = "\u5206\u4eab\u6e38\u620f";
        	    break;
        	case SHARE_IMG:
        	    name = "\u5206\u4eab\u56fe\u7247";
        	    break;
        	case NOTICE:
        	    name = "\u901a\u77e5";
        	    break;
        	case SHOW_PIC:
        	    name = "\u56fe\u7247";
        	    break;
        	case SHOW_OCS:
        	    name = "\u5ba2\u670d";
        	    break;
        	case WEB_USER:
        	    name = "\u4e2a\u4eba\u4e2d\u5fc3";
        	    break;
        	case WEB_BBS:
        	    name = "\u8bba\u575b";
        	    break;
        	case WEB_CHARGE:
        	    name = "\u5145\u503c";
        	    break;
        	case WEB_HOME:
        	    name = "\u5b98\u7f51";
        	    break;
        	case WEB_ACTIVITY:
        	    name = "\u6d3b\u52a8";
        	    break;
        	case WEB_GIFT:
        	    name = "\u793c\u5305";
        	    break;
        	case MENU_HIDE:
        	    name = "\u9690\u85cf";
        	    break;
        	case SHOW_SOCIETY:
        	    name = "\u5708\u5b50";
        	    break;
        	default:
        	    name = "\u65b0\u4e1c\u897f?";
            }
            
            return name;
        }
    }

    /**
     * String identifiers of API calls, compared by exact value, so the string and not the constant
     * name is what has to match.
     */
    public static final String API_4399AssiSupportFunc = "4399AssiSupportFunc";
    public static final String API_4399Share = "4399Share";
    public static final String API_4399CheckAssiSupportFunc = "4399CheckAssiFupportFunc";
    public static final String API_4399GiftcodeUpload = "4399GiftcodeUpload";
    public static final String API_4399LoginByQRCodeFunc = "4399LoginByQRCodeFunc";
    public static final String API_4399ConfirmQRCodeLoginFunc = "4399ConfirmQRCodeLoginFunc";
    public static final String API_4399UploadPictureFunc = "4399UploadPictureFunc";

    public static final String API_4399SenselessAccountSetFunc = "4399SenselessAccountSetFunc";  
    public static final String API_4399SenselessGetBindInfo = "4399SenselessGetBindInfo";  

    public static final String API_4399SenselessIsSupportPay = "4399SenselessIsSupportPay";
    

    /**
     * Result keys, kept apart from the parameter keys below by the _api_ infix versus _param_; the
     * two upload keys form a total and current pair.
     */
    public static final String KEY_ASSI_FUNCS = "4399_api_assi_funcs";
    public static final String KEY_UPLOAD_LOADING_TOTAL_FUNCS = "4399_api_upload_loading_total_funcs";
    public static final String KEY_UPLOAD_LOADING_CURRENT_FUNCS = "4399_api_upload_loading_current_funcs";

    /**
     * Parameter keys for the share, gift-code, QR-code, picture-upload and binding calls; each
     * string is distinct, so they can all sit in one bundle.
     */
    public static final String PARAM_KEY_SHARE_TYPE = "4399_param_share_type";
    public static final String PARAM_KEY_SHARE_ITEM_TITLE = "4399_param_share_item_title";
    public static final String PARAM_KEY_SHARE_ITEM_DESC = "4399_param_share_item_desc";
    public static final String PARAM_KEY_SHARE_ITEM_LINK = "4399_param_share_item_link";
    public static final String PARAM_KEY_SHARE_ITEM_IS_ADD_PARMS = "4399_param_share_item_is_add_params";
    public static final String PARAM_KEY_SHARE_ITEM_IMAGE_PATH = "4399_param_share_item_image_path";
    public static final String PARAM_KEY_GIFTCODE_SERVERID = "4399_param_giftcode_serverId";
    public static final String PARAM_KEY_GIFTCODE_ROLENAME = "4399_param_giftcode_roleName";
    public static final String PARAM_KEY_GIFTCODE_VALUE = "4399_param_giftcode_value";
    public static final String PARAM_KEY_QRC_URL = "4399_param_qrc_url";
    

    public static final String PARAM_KEY_UPLOAD_PICTURE = "4399_param_upload_picture";
    public static final String PARAM_KEY_UPLOAD_IS_SHRINK = "4399_param_upload_is_shrink";

    public static final String PARAM_KEY_SENSELESS_GET_BINDINFO = "4399_param_get_bindinfo";

    /**
     * Generic outcome codes 0 to 2, with CODE_LOADING = 3 below marking an in-progress state.
     */
    public static final int CODE_FAILED = 0;
    public static final int CODE_SUCCEED = 1;
    public static final int CODE_CANCLE = 2;

    /**
     * Payment-support codes reuse 1 to 3, so 1 means success in CODE_SUCCEED but support here; the
     * same number means different things depending on which group it is checked against.
     */
    public static final int CODE_PAY_SUPPORT = 1;
    public static final int CODE_PAY_NOT_SUPPORT = 2;
    public static final int CODE_PAY_GETCONFIG_NET_ERROR = 3;   
    
    /**
     * Hex literals equal to 0 and 1, the same values as CODE_FAILED and CODE_SUCCEED.
     */
    public static final int CODE_4399_GET_ASSI_SUPPORT_LIST_FAILED= 0x0;
    public static final int CODE_4399_GET_ASSI_SUPPORT_LIST_SUCCEED=0x1;
    
    /**
     * Binding-state codes start at 4 so they never collide with the generic codes 0 to 3.
     */
    public static final int CODE_SUCCESS_SENSELESS_UNBIND = 4; //无绑定
    public static final int CODE_SUCCESS_SENSELESS_BINDED = 5;//绑定
    
    public static final int CODE_LOADING = 3;




}
