/*
 * Maps an integer API code to the relative path of a server endpoint. getPath is a stateless
 * lookup. The same integers travel with requests elsewhere; for example,
 * ChangeLoginPasswordFragment tells its results apart by codes 44 and 3, which here map to the
 * timestamp path and modify_p1.
 */
package com.ralrofen.hnblife.api;

public class ApiUrls {

	/**
	 * Returns the path for apiCode. A code outside 0 to 51 matches no case, so the empty string
	 * set at the start is returned and no exception is thrown.
	 */
	public static String getPath(int apiCode) {
		String path = new String();
		// Every case ends in break, so exactly one assignment runs for a known code. To add an
		// endpoint, give it a new, unused number, because renumbering an existing case changes the
		// endpoint for every caller that sends that code.
		switch (apiCode) {
		case 0:
			path = "/user/send_captcha";
			break;
		case 1:
			path = "/user/find_p1";
			break;
		case 2:
			path = "/user/find_p2";
			break;
		case 3:
			// Code 3 is the password submit whose result ChangeLoginPasswordFragment treats as the
			// change succeeding.
			path = "/user/modify_p1";
			break;
		case 4:
			path = "/user/modify_p2";
			break;
		case 5:
			path = "/user/logout";
			break;
		case 6:
			path = "/user/get_score";
			break;
		case 7:
			path = "/user/get_profile";
			break;
		case 8:
			path = "/user/get_bank_card_detail";
			break;
		case 9:
			path = "/transfer/money_in";
			break;
		case 10:
			path = "/transfer/money_out";
			break;
		case 11:
			path = "/user/query_bank_card_trade_log";
			break;
		case 12:
			path = "/client/get_modules_list";
			break;
		case 13:
			path = "/user/set_default_card";
			break;
		case 14:
			path = "/user/op_payment_code";
			break;
		case 15:
			path = "/user/get_coupon_list";
			break;
		case 16:
			path = "/user/query_user_trade_history";
			break;
		case 17:
			path = "/user/get_payment_code";
			break;
		case 18:
			path = "/user/analysis_code";
			break;
		case 19:
			path = "/bind/get_local_bank_account_list";
			break;
		case 20:
			path = "/user/register";
			break;
		case 21:
			path = "/user/login";
			break;
		case 22:
			path = "/user/verify_captcha";
			break;

		case 23:
			path = "/user/get_bank_card_bin";
			break;
		case 24:
			path = "/bind/bind_bank_card";
			break;
		case 25:
			path = "/user/get_bank_card_list";
			break;
		case 26:
			path = "/bind/unbind_bank_card";
			break;
		case 27:
			path = "/ad/get_list";
			break;
		case 28:
			path = "/bind/bind_local_bank_account";
			break;
		case 29:
			path = "/user/add_p2";
			break;

		case 30:
			path = "/user/get_user_login_type";
			break;
		case 31:
			path = "/user/ebank_login";
			break;
		case 32:
			path = "/user/ebank_register";
			break;
		case 33:
			path = "/user/get_online_bank_card_list";
			break;
		case 34:
			path = "/user/check_identity";
			break;
		case 35:
			path = "/pay/get_quick_payment_auth";
			break;
		case 36:
			path = "/pay/get_quick_payment_result";
			break;
		case 37:
			path = "/pay/contract_quick_payment";
			break;
		case 38:
			path = "/bind/online_bind_bank_card";
			break;
		case 39:
			path = "/bind/online_open_eacc_and_bind_bank_card";
			break;
		case 40:
			path = "/bind/online_unbind_bank_card";
			break;
		case 41:
			path = "/pay/confirm_quick_payment_auth";
			break;
		case 42:
			path = "/client/check_version";
			break;
		case 43:
			path = "/user/get_eacc_bind_card_list";
			break;
		case 44:
			// Code 44 is the first call of the password change flow; the timestamp it returns is
			// used to encrypt the passwords.
			path = "/client/get_timestamp";
			break;
		case 45:
			path = "/user/register_check";
			break;
		case 46:
			path = "/message/get_user_msg_list";
			break;
		case 47:
			path = "/message/get_system_msg_list";
			break;
		case 48:
			path = "/user/modify_card_password";
			break;
		case 49:
			path = "/message/delete_user_msg";
			break;
		case 50:
			path = "/message/read_user_msg";
			break;
		case 51:
			path = "/client/get_last_bank_file";
			break;
		}
		return path;
	}

}
