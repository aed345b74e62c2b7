/*
 * Builds the backend API endpoint addresses by appending a script file name to one shared base
 * address. There are only constants, no logic.
 */
package com.samsung.zascorporation.utils;

public class Url {

    public static final String URL_BASE = "http://backend.example/app/api/";

    /**
     * Each concatenation is a constant expression worked out at compile time. Changing URL_BASE
     * therefore only affects callers after they are rebuilt.
     */
    public static final String URL_CHECK_APP_VERSION = URL_BASE + "check_app_version.php";
    public static final String URL_CHECK_USER_AUTHENTICATION = URL_BASE + "check_user_authentication.php";
    public static final String URL_FORGOT_PASSWORD = URL_BASE + "forgot_password.php";
    public static final String URL_LOG_OUT = URL_BASE + "log_out.php";
    public static final String URL_GET_USER_INFO = URL_BASE + "get_user_info.php";
    public static final String URL_UPDATE_LOGIN_PASSWORD = URL_BASE + "update_login_password.php";
    /**
     * This constant points at get_chemist_visit_info.php, so the constant name and the script name
     * differ.
     */
    public static final String URL_GET_CHEMIST_VISIT_HISTORY = URL_BASE + "get_chemist_visit_info.php";
    public static final String URL_GET_DOCTOR_VISIT_INFO = URL_BASE + "get_doctor_visit_info.php";
    public static final String URL_GET_CHEMIST_LIST = URL_BASE + "get_chemist_list.php";
    public static final String URL_GET_CHEMIST_INFO = URL_BASE + "get_chemist_info.php";
    public static final String URL_GET_DOCTOR_LIST = URL_BASE + "get_doctor_list.php";
    public static final String URL_GET_DOCTOR_INFO = URL_BASE + "get_doctor_info.php";
    public static final String URL_GET_DOCTOR_VISIT_DETAILS = URL_BASE + "get_doctor_visit_details.php";
    public static final String URL_ADD_NEW_CHEMIST = URL_BASE + "add_new_chemist.php";
    public static final String URL_ADD_DOCTOR = URL_BASE + "add_new_doctor.php";
    public static final String URL_GET_PRODUCT_LIST = URL_BASE + "get_product_list.php";
    public static final String URL_SEND_CURRENT_LOCATION = URL_BASE + "send_current_location.php";
    public static final String URL_SEND_NEW_ORDER_INFO = URL_BASE + "send_new_order.php";
    public static final String URL_ATTENDANCE_HISTORY_INFO = URL_BASE + "get_attendance_history_info.php";
    public static final String URL_SEND_NEW_DOCTOR_VISIT = URL_BASE + "send_new_doctor_visit.php";
    /**
     * Endpoints are not checked to be unique, so two constants may name the same script.
     */
    public static final String URL_GET_CHEMIST_VISIT_VIEW_DETAILS_INFO = URL_BASE + "get_chemist_visit_view_details_info.php";
}
