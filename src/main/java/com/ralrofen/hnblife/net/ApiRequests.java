/*
 * Builds ApiRequest objects, one static builder per server call. Each builder starts from a fresh
 * map returned by buildCommonParams, adds its own fields and wraps the map with a numeric code, a
 * new response object of the matching type and a boolean flag. Some builders also pass the Context
 * into the ApiRequest constructor, while others use the overload without it. Callers such as
 * MineFragment hand the result to RequestSender.send and match the code in
 * ResultCallback.onResult. Keys put after the common ones replace them, which is how a
 * caller-supplied timestamp overrides the generated one.
 */
package com.ralrofen.hnblife.net;

import android.content.Context;

import com.ralrofen.hnblife.entity.responseBean.BaseResponse;
import com.ralrofen.hnblife.entity.responseBean.CaptchaResponse;
import com.ralrofen.hnblife.entity.responseBean.CheckIdentityResponse;
import com.ralrofen.hnblife.entity.responseBean.CheckVersionResponse;
import com.ralrofen.hnblife.entity.responseBean.ConfirmPaymentAuthResponse;
import com.ralrofen.hnblife.entity.responseBean.EAccBindCardListResponse;
import com.ralrofen.hnblife.entity.responseBean.EbankLoginResponse;
import com.ralrofen.hnblife.entity.responseBean.GetBankCardDetailResponse;
import com.ralrofen.hnblife.entity.responseBean.GetListResponse;
import com.ralrofen.hnblife.entity.responseBean.GetProfileRespone;
import com.ralrofen.hnblife.entity.responseBean.LocalBankAccountListResponse;
import com.ralrofen.hnblife.entity.responseBean.ModuleListResponse;
import com.ralrofen.hnblife.entity.responseBean.OnlineBankCardListResponse;
import com.ralrofen.hnblife.entity.responseBean.PaymentAuthResponse;
import com.ralrofen.hnblife.entity.responseBean.PaymentCodeResponse;
import com.ralrofen.hnblife.entity.responseBean.PaymentResultResponse;
import com.ralrofen.hnblife.entity.responseBean.QueryCardTradeLogResponse;
import com.ralrofen.hnblife.entity.responseBean.QueryUserTradeHistoryResponse;
import com.ralrofen.hnblife.entity.responseBean.RegisterResponse;
import com.ralrofen.hnblife.entity.responseBean.SendCaptchResponse;
import com.ralrofen.hnblife.entity.responseBean.SysMsgListResponse;
import com.ralrofen.hnblife.entity.responseBean.TimeStampResponse;
import com.ralrofen.hnblife.entity.responseBean.UserLoginTypeResponse;
import com.ralrofen.hnblife.entity.responseBean.UserMsgListResponse;
import com.ralrofen.hnblife.util.AppUtil;
import com.ralrofen.hnblife.util.ClickUtils;
import com.ralrofen.hnblife.util.ValidateUtil;

import java.io.IOException;
import java.util.HashMap;

/**
 * api接口实例的生成工类
 */
public class ApiRequests {
    /**
     * 获取列表
     */
    public static ApiRequest buildGetListRequest(Context context) throws IOException {
        // 创建一个map存放请求的参数
        HashMap<String, String> params = buildCommonParams(context);
        // Adds no fields of its own, so the request carries only the common parameters, code 27
        // and a new GetListResponse.
        return new ApiRequest(
                27,
                params,
                new GetListResponse(),
                false
        );
    }

    /**
     * 获取验证码
     */
    public static ApiRequest buildSendCaptchaRequest(Context context, String phone) throws IOException {
        // 创建一个map存放请求的参数
        HashMap<String, String> params = buildCommonParams(context);
        // phone is the only added field; this builder uses the constructor without Context and
        // sets the final flag to true.
        params.put("phone", phone);
        return new ApiRequest(
                0,
                params,
                new SendCaptchResponse(),
                true
        );
    }

    /**
     * 获取用户消息列表
     * @param context
     * @param token
     * @param page
     */
    public static ApiRequest buildUserMsgListRequest(Context context, String token, int page) throws IOException {
        // 创建一个map存放请求的参数
        HashMap<String, String> params = buildCommonParams(context);
        // HashMap.put keeps whatever token is passed, including null, because no check happens
        // here.
        params.put("token", token);
        // page is added only when it is 0 or more, so callers pass a negative number to leave it
        // out. For example, page 0 sends "page"="0" and page -1 sends no page key;
        // buildTradeHistoryRequest drops 0 as well.
        if (page > -1)
            params.put("page", String.valueOf(page));
        return new ApiRequest(
                46,
                params,
                new UserMsgListResponse(),
                false
        );
    }

    /**
     * 设置消息的操作标记
     * @param context
     * @param token
     * @param op_flag
     * @param ids
     */
    public static ApiRequest buildSetOpFlagRequest(Context context, String token, int op_flag, String ids) throws IOException {
        // 创建一个map存放请求的参数
        HashMap<String, String> params = buildCommonParams(context);
        params.put("token", token);
        // op_flag is sent as its decimal text, so 1 becomes "1".
        params.put("op_flag" , String.valueOf(op_flag));
        params.put("password", ids);
        return new ApiRequest(
                context,
                14,
                params,
                new BaseResponse(),
                false
        );
    }

    /**
     * 用户登录
     * @param context
     * @param phone
     * @param password
     */
    public static ApiRequest buildLoginRequest(Context context, String phone , String password) throws IOException {
        // 创建一个map存放请求的参数
        HashMap<String, String> params = buildCommonParams(context);
        // Both values are stored unchanged; any validation is left to the caller.
        params.put("phone", phone);
        params.put("password", password);
        return new ApiRequest(
                21,
                params,
                new RegisterResponse(),
                true
        );
    }

    /**
     * 更改e银行登录密码
     * @param context
     * @param timeStamp
     * @param token
     * @param old
     * @param newPassword
     */
    public static ApiRequest buildChangeLoginPasswordRequest(Context context, String timeStamp, String token , String old, String newPassword) throws IOException {
        // 创建一个map存放请求的参数
        HashMap<String, String> params = buildCommonParams(context);
        // The new password is sent under "new" and the previous one under "old".
        params.put("token", token);
        params.put("old", old);
        params.put("new", newPassword);
        // Putting "timestamp" again replaces the value buildCommonParams generated, because
        // HashMap.put overwrites an existing key, so the request carries the caller's timeStamp.
        params.put("timestamp", timeStamp);
        return new ApiRequest(
                context,
                3,
                params,
                new BaseResponse(),
                true
        );
    }

    /**
     * 獲取本地银行帐戶
     * @param context
     * @param token
     * @param identify_number
     * @param name
     */
    public static ApiRequest buildLocalBankAccountListRequest(Context context, String token, String identify_number, String name) throws IOException {
        // 创建一个map存放请求的参数
        HashMap<String, String> params = buildCommonParams(context);
        // identify_number is sent under the key "identity_number".
        params.put("token", token);
        params.put("identity_number", identify_number);
        params.put("name", name);
        return new ApiRequest(
                context,
                19,
                params,
                new LocalBankAccountListResponse(),
                false
        );
    }

    /**
     * 查询交易记录
     * @param context
     * @param token
     * @param start
     * @param end
     * @param page
     */
    public static ApiRequest buildTradeHistoryRequest(Context context, String token, String start , String end, int page) throws IOException {
        // 创建一个map存放请求的参数
        HashMap<String, String> params = buildCommonParams(context);
        params.put("token", token);
        // Each date key is added only when ValidateUtil.isEmpty reports the value as not empty, so
        // either bound, or both, can be left open.
        if (!ValidateUtil.isEmpty(start))
            params.put("start_date", start);
        if (!ValidateUtil.isEmpty(end))
            params.put("end_date", end);
        // page is added only when it is 1 or more, so both 0 and negative values omit it; page 2
        // sends "page"="2".
        if (page > 0)
            params.put("page", String.valueOf(page));
        return new ApiRequest(
                context,
                16,
                params,
                new QueryUserTradeHistoryResponse(),
                false
        );
    }

    /**
     * 使用短信验证码注册
     * @param context
     * @param timeStamp
     * @param phone
     * @param captcha
     * @param password
     */
    public static ApiRequest buildRegisterWithReceiptRequest(Context context, String timeStamp, String phone, String captcha , String password) throws IOException {
        // 创建一个map存放请求的参数
        HashMap<String, String> params = buildCommonParams(context);
        // The SMS code goes under "receipt", and the caller's timeStamp replaces the common
        // timestamp.
        params.put("phone", phone);
        params.put("receipt", captcha);
        params.put("password", password);
        params.put("timestamp", timeStamp);
        return new ApiRequest(
                20,
                params,
                new RegisterResponse(),
                true
        );
    }

    /**
     * 設置e银行密码
     * @param context
     * @param timeStamp
     * @param eToken
     * @param eLoginId
     * @param phone
     * @param ePassword
     */
    public static ApiRequest buildEbankPasswordRequest(Context context, String timeStamp, String eToken, String eLoginId, String phone , String ePassword) throws IOException {
        // 创建一个map存放请求的参数
        HashMap<String, String> params = buildCommonParams(context);
        // eToken is sent under "ebank_token", and timeStamp overrides the generated timestamp.
        params.put("ebank_token", eToken);
        params.put("password", ePassword);
        params.put("timestamp", timeStamp);
        return new ApiRequest(
                32,
                params,
                new RegisterResponse(),
                false
        );
    }

    /**
     * 找回交易密码，身份核对使用短信验证码
     * @param context
     * @param timeStamp
     * @param token
     * @param phone
     * @param identity_number
     * @param captcha
     * @param password
     */
    public static ApiRequest buildForgotTradePasswordRequest(Context context, String timeStamp, String token, String phone, String identity_number, String captcha , String password) throws IOException {
        // 创建一个map存放请求的参数
        HashMap<String, String> params = buildCommonParams(context);
        // Sends the login token, phone, identity number, SMS code (as "receipt") and new password
        // in one request, with Context passed and the final flag true.
        params.put("token", token);
        params.put("phone", phone);
        params.put("identity_number", identity_number);
        params.put("receipt", captcha);
        params.put("password", password);
        params.put("timestamp", timeStamp);
        return new ApiRequest(
                context,
                2,
                params,
                new BaseResponse(),
                true
        );
    }

    /**
     * 转账
     * @param context
     * @param timeStamp
     * @param token
     * @param out_card_number
     * @param in_card_number
     * @param trade_amt
     * @param in_bank_name
     * @param in_bank_code
     * @param card_password
     */
    public static ApiRequest buildTransferRequest(Context context, String timeStamp, String token, String out_card_number , String in_card_number , String trade_amt, String in_bank_name , String in_bank_code , String card_password) throws IOException {
        // 创建一个map存放请求的参数
        HashMap<String, String> params = buildCommonParams(context);
        params.put("token", token);
        // Each card number is a String, so String.valueOf returns it unchanged, except that null
        // becomes the text "null" instead of a null map value.
        params.put("out_card_number", String.valueOf(out_card_number));
        params.put("in_card_number", String.valueOf(in_card_number));
        // The amount is passed through as text; no formatting or range check happens here.
        params.put("trade_amt", trade_amt);
        params.put("card_password", card_password);
        // The caller's timeStamp overrides the common timestamp.
        params.put("timestamp", timeStamp);
        params.put("in_bank_name", in_bank_name);
        params.put("in_bank_code", in_bank_code);

        return new ApiRequest(
                context,
                9,
                params,
                new BaseResponse(),
                true
        );
    }

    /**
     * 綁定E银行卡
     * @param context
     * @param timeStamp
     * @param token
     * @param name
     * @param identity_number
     * @param accno
     * @param bank_code
     * @param bank_name
     * @param phone
     * @param captcha
     * @param ePassword
     */
    public static ApiRequest buildEAccBindRequest(Context context, String timeStamp, String token, String name , String identity_number, String accno , String bank_code, String bank_name , String phone , String captcha, String ePassword) throws IOException {
        // 创建一个map存放请求的参数
        HashMap<String, String> params = buildCommonParams(context);
        // Holds the same card fields as buildBankCardRequest and adds two more: ePassword under
        // "e_accno_password" and the caller's timestamp.
        params.put("name", name);
        params.put("identity_number", identity_number);
        params.put("token", token);
        params.put("captcha", captcha);
        // accno is sent under "card_number".
        params.put("card_number", accno);
        params.put("phone", phone);
        params.put("bank_code", bank_code);
        params.put("bank_name", bank_name);
        params.put("e_accno_password", ePassword);
        params.put("timestamp", timeStamp);
        return new ApiRequest(
                39,
                params,
                new BaseResponse(),
                false
        );
    }

    /**
     * 转账带备注
     * @param context
     * @param timeStamp
     * @param token
     * @param out_card_number
     * @param in_name
     * @param in_card_number
     * @param in_bank_number
     * @param in_bank_name
     * @param bus_type
     * @param trade_amt
     * @param card_password
     * @param remark
     * @param receipt
     */
    public static ApiRequest buildTransferWithRemarkRequest(Context context, String timeStamp, String token, String out_card_number, String in_name, String in_card_number, String in_bank_number, String in_bank_name, String bus_type, String trade_amt, String card_password, String remark, String receipt) throws IOException {
        // 创建一个map存放请求的参数
        HashMap<String, String> params = buildCommonParams(context);
        // None of these keys is conditional, unlike the date fields in buildTradeHistoryRequest,
        // so null or empty arguments such as remark or receipt are still put into the map.
        params.put("token", token);
        params.put("out_card_number", out_card_number);//转出卡号
        params.put("in_name", in_name);//转入人姓名
        params.put("in_card_number", in_card_number);//转入卡号
        params.put("in_bank_number", in_bank_number);//转入支行
        params.put("in_bank_name", in_bank_name);//转入支行名称
        params.put("bus_type", bus_type);
        params.put("trade_amt", trade_amt);
        params.put("card_password", card_password);//卡密码
        params.put("remark", remark);//备注
        params.put("receipt", receipt);//验证码
        // The caller's timeStamp overrides the common timestamp.
        params.put("timestamp", timeStamp);
        return new ApiRequest(
                context,
                10,
                params,
                new BaseResponse(),
                true
        );
    }

    /**
     * 獲取首页模块列表
     * @param context
     */
    public static ApiRequest buildModuleListRequest(Context context) throws IOException {
        // 创建一个map存放请求的参数
        HashMap<String, String> params = buildCommonParams(context);
        // Needs no added fields, so the request carries only the common parameters and code 12.
        return new ApiRequest(
                12,
                params,
                new ModuleListResponse(),
                false
        );
    }

    /**
     * 退出登录
     * @param context
     * @param token
     */
    public static ApiRequest buildLogoutRequest(Context context, String token) throws IOException {
        // 创建一个map存放请求的参数
        HashMap<String, String> params = buildCommonParams(context);
        // Code 5 is the value MineFragment.onResult matches to clear the stored session after
        // logout.
        params.put("token", token);
        return new ApiRequest(
                context,
                5,
                params,
                new BaseResponse(),
                true
        );
    }

    /**
     * 查询系统消息接口
     * @param context
     * @param token
     * @param page
     */
    public static ApiRequest buildSysMsgListRequest(Context context, String token, int page) throws IOException {
        // 创建一个map存放请求的参数
        HashMap<String, String> params = buildCommonParams(context);
        params.put("token", token);
        // Follows the same paging rule as buildUserMsgListRequest, so page is included for 0 and
        // above and omitted for negatives; only the code and response type differ.
        if (page > -1)
            params.put("page", String.valueOf(page));
        return new ApiRequest(
                47,
                params,
                new SysMsgListResponse(),
                false
        );
    }

    /**
     * 验证验证码
     * @param context
     * @param phone
     * @param captcha
     */
    public static ApiRequest buildVerifyCaptchaRequest(Context context, String phone, String captcha) throws IOException {
        // 创建一个map存放请求的参数
        HashMap<String, String> params = buildCommonParams(context);
        params.put("phone", phone);
        // The code goes under "captcha" here, while the registration and password-reset builders
        // send their SMS code as "receipt".
        params.put("captcha", captcha);
        return new ApiRequest(
                22,
                params,
                new CaptchaResponse(),
                true
        );
    }

    /**
     * 设置交易密码
     * @param context
     * @param timeStamp
     * @param eToken
     * @param ePassword
     */
    public static ApiRequest buildAddTradePasswordRequest(Context context, String timeStamp, String eToken , String ePassword) throws IOException {
        // 创建一个map存放请求的参数
        HashMap<String, String> params = buildCommonParams(context);
        // eToken is sent under the plain "token" key, not under "ebank_token" as in
        // buildEbankPasswordRequest.
        params.put("token", eToken);
        params.put("password", ePassword);
        params.put("timestamp", timeStamp);

        return new ApiRequest(
                context,
                29,
                params,
                new BaseResponse(),
                false
        );
    }

    /**
     * 找回登录密码，使用短信验证码
     * @param context
     * @param timeStamp
     * @param phone
     * @param code
     * @param ePassword
     */
    public static ApiRequest buildForgotLoginPasswordRequest(Context context, String timeStamp, String phone , String code , String ePassword) throws IOException {
        // 创建一个map存放请求的参数
        HashMap<String, String> params = buildCommonParams(context);
        // No token is included, so this request carries only the phone, the SMS code (as
        // "receipt"), the new password and the caller's timestamp on top of the common fields.
        params.put("phone", phone);
        params.put("receipt", code);
        params.put("password", ePassword);
        params.put("timestamp", timeStamp);

        return new ApiRequest(
                1,
                params,
                new BaseResponse(),
                true
        );
    }

    /**
     * 解绑时使用
     * @param context
     * @param timeStamp
     * @param token
     * @param accno
     * @param ezbankno
     * @param password
     */
    public static ApiRequest buildUnbindRequest(Context context, String timeStamp, String token, String accno, String ezbankno , String password) throws IOException {
        // 创建一个map存放请求的参数
        HashMap<String, String> params = buildCommonParams(context);
        params.put("token", token);
        // accno goes under "list_accno" and ezbankno under "e_accno".
        params.put("list_accno", accno);
        params.put("e_accno", ezbankno);
        params.put("password", password);
        params.put("timestamp", timeStamp);

        return new ApiRequest(
                40,
                params,
                new BaseResponse(),
                false
        );
    }

    /**
     * 綁定本地帐户
     * @param context
     * @param token
     * @param name
     * @param identity_number
     * @param card_number
     * @param phone
     * @param code
     */
    public static ApiRequest buildBindAccountRequest(Context context, String token, String name , String identity_number, String card_number ,  String phone , String code) throws IOException {
        // 创建一个map存放请求的参数
        HashMap<String, String> params = buildCommonParams(context);
        params.put("token", token);
        params.put("name", name);
        params.put("identity_number", identity_number);
        // The card number is sent as "account_info", not as "card_number" as in the other
        // card-binding builders.
        params.put("account_info", card_number);
        params.put("phone", phone);
        // The SMS code is sent under "captcha".
        params.put("captcha", code);

        return new ApiRequest(
                context,
                28,
                params,
                new BaseResponse(),
                false
        );
    }

    /**
     * E银行绑定卡
     * @param context
     * @param eToken
     * @param hnbName
     * @param idCard
     * @param bankCode
     * @param bankName
     * @param accno
     * @param phone
     * @param code
     */
    public static ApiRequest buildBankCardRequest(Context context, String eToken , String hnbName, String idCard , String bankCode, String bankName , String accno , String phone , String code) throws IOException {
        // 创建一个map存放请求的参数
        HashMap<String, String> params = buildCommonParams(context);
        // hnbName, idCard and accno are sent as "name", "identity_number" and "card_number".
        params.put("name", hnbName);
        params.put("identity_number", idCard);
        // No caller timestamp is set here, so the value generated in buildCommonParams is the one
        // sent.
        params.put("token", eToken);
        params.put("captcha", code);
        params.put("card_number", accno);
        params.put("phone", phone);
        params.put("bank_code", bankCode);
        params.put("bank_name", bankName);

        return new ApiRequest(
                38,
                params,
                new BaseResponse(),
                false
        );
    }

    /**
     * 版本更新检查
     * @param context
     */
    public static ApiRequest buildCheckVersionRequest(Context context) throws IOException {
        // 创建一个map存放请求的参数
        HashMap<String, String> params = buildCommonParams(context);
        // Needs no added fields, since the common map already carries app_id, app_version and
        // device_type.
        return new ApiRequest(
                42,
                params,
                new CheckVersionResponse(),
                false
        );
    }

    /**
     * 查询E银个人資料
     * @param context
     * @param token
     */
    public static ApiRequest buildGetProfileRequest(Context context, String token) throws IOException {
        // 创建一个map存放请求的参数
        HashMap<String, String> params = buildCommonParams(context);
        // Adds only the token; like buildLogoutRequest, it passes Context and sets the final flag
        // true.
        params.put("token", token);
        return new ApiRequest(
                context,
                7,
                params,
                new GetProfileRespone(),
                true
        );
    }

    /**
     * 查询银行卡详情的请求
     * @param context
     * @param token
     * @param cardNum
     */
    public static ApiRequest buildGetBankCardDetailRequest(Context context, String token, String cardNum) throws IOException {
        // 创建一个map存放请求的参数
        HashMap<String, String> params = buildCommonParams(context);
        params.put("token", token);
        // The card number goes under "card_number" next to the token.
        params.put("card_number", cardNum);
        return new ApiRequest(
                context,
                8,
                params,
                new GetBankCardDetailResponse(),
                true
        );
    }

    /**
     * E银行登录请求
     * @param context
     * @param timeStamp
     * @param loginID
     * @param password
     */
    public static ApiRequest buildEbankLoginRequest(Context context, String timeStamp, String loginID, String password) throws IOException {
        // 创建一个map存放请求的参数
        HashMap<String, String> params = buildCommonParams(context);
        // loginID is sent under "login_id"; no token is included, and timeStamp replaces the
        // common timestamp.
        params.put("login_id", loginID);
        params.put("password", password);
        params.put("timestamp", timeStamp);
        return new ApiRequest(
                31,
                params,
                new EbankLoginResponse(),
                false
        );
    }

    /**
     * 更改绑定卡密码
     * @param context
     * @param timeStamp
     * @param token
     * @param cardNum
     * @param idCard
     * @param oldPsw
     * @param newPsw
     */
    public static ApiRequest buildChangeCardPasswordRequest(Context context, String timeStamp, String token, String cardNum, String idCard , String oldPsw, String newPsw) throws IOException {
        // 创建一个map存放请求的参数
        HashMap<String, String> params = buildCommonParams(context);
        params.put("token", token);
        // timestamp is put before the card fields here; key order in a HashMap has no effect, so
        // the caller's value still replaces the generated one.
        params.put("timestamp", timeStamp);
        params.put("card_number", cardNum);
        params.put("identity_number", idCard);
        params.put("old", oldPsw);
        params.put("new", newPsw);
        return new ApiRequest(
                48,
                params,
                new BaseResponse(),
                false
        );
    }

    /**
     * 获取系统时间戳
     * @param context
     */
    public static ApiRequest buildTimeStampRequest(Context context) throws IOException {
        // 创建一个map存放请求的参数
        HashMap<String, String> params = buildCommonParams(context);
        // Carries only the common parameters, which already include a timestamp from
        // ClickUtils.getTimestamp.
        return new ApiRequest(
                44,
                params,
                new TimeStampResponse(),
                false
        );
    }


    /**
     * 用户登录类型
     * @param context
     * @param phone
     */
    public static ApiRequest buildUserLoginTypeRequest(Context context, String phone) throws IOException {
        // 创建一个map存放请求的参数
        HashMap<String, String> params = buildCommonParams(context);
        // The phone argument is sent under "login_id", the same key buildEbankLoginRequest uses.
        params.put("login_id", phone);
        return new ApiRequest(
                30,
                params,
                new UserLoginTypeResponse(),
                false
        );
    }

    /**
     * 设置默认卡
     * @param context
     * @param token
     * @param cardNum
     */
    public static ApiRequest buildSetDefaultCardRequest(Context context, String token, String cardNum) throws IOException {
        // 创建一个map存放请求的参数
        HashMap<String, String> params = buildCommonParams(context);
        params.put("token", token);
        // Adds the card number next to the token; Context is passed to the constructor.
        params.put("card_number", cardNum);
        return new ApiRequest(
                context,
                13,
                params,
                new BaseResponse(),
                false
        );
    }

    /**
     * 查询付款状态
     * @param context
     * @param token
     * @param orderNo
     * @param cardNum
     */
    public static ApiRequest buildPaymentResultRequest(Context context, String token, String orderNo, String cardNum) throws IOException {
        // 创建一个map存放请求的参数
        HashMap<String, String> params = buildCommonParams(context);
        params.put("token", token);
        // order_no is sent together with card_number and the token.
        params.put("order_no", orderNo);
        params.put("card_number", cardNum);
        return new ApiRequest(
                36,
                params,
                new PaymentResultResponse(),
                false
        );
    }

    /**
     * 查询卡交易记录
     * @param context
     * @param token
     * @param cardNum
     * @param start
     * @param end
     */
    public static ApiRequest buildCardTradeLogRequest(Context context, String token, String cardNum, String start , String end) throws IOException {
        // 创建一个map存放请求的参数
        HashMap<String, String> params = buildCommonParams(context);
        params.put("token", token);
        // String.valueOf turns a null card number into "null". The dates follow the same optional
        // rule as buildTradeHistoryRequest, but there is no page parameter here.
        params.put("card_number", String.valueOf(cardNum));
        if (!ValidateUtil.isEmpty(start))
            params.put("start_date", start);
        if (!ValidateUtil.isEmpty(end))
            params.put("end_date", end);
        return new ApiRequest(
                context,
                11,
                params,
                new QueryCardTradeLogResponse(),
                false
        );
    }

    /**
     * 查询E银绑定卡列表
     * @param context
     * @param token
     */
    public static ApiRequest buildOnlineBankCardListRequest(Context context, String token) throws IOException {
        // 创建一个map存放请求的参数
        HashMap<String, String> params = buildCommonParams(context);
        // Adds only the token.
        params.put("token", token);
        return new ApiRequest(
                33,
                params,
                new OnlineBankCardListResponse(),
                false
        );
    }

    /**
     * 查询付款码状态
     * @param context
     * @param token
     * @param cardNum
     */
    public static ApiRequest buildPaymentCodeRequest(Context context, String token, String cardNum) throws IOException {
        // 创建一个map存放请求的参数
        HashMap<String, String> params = buildCommonParams(context);
        params.put("token", token);
        // Adds the card number next to the token; Context is passed to the constructor.
        params.put("card_number", cardNum);
        return new ApiRequest(
                context,
                17,
                params,
                new PaymentCodeResponse(),
                false
        );
    }

    /**
     * 确认付款授权接口
     * @param context
     * @param token
     * @param cardNum
     * @param opFlag
     */
    public static ApiRequest buildConfirmPaymentAuthRequest(Context context, String token, String cardNum, String opFlag) throws IOException {
        // 创建一个map存放请求的参数
        HashMap<String, String> params = buildCommonParams(context);
        params.put("token", token);
        params.put("card_number", cardNum);
        // opFlag arrives as a String and is stored unchanged, unlike buildSetOpFlagRequest, which
        // converts an int.
        params.put("op_flag", opFlag);
        return new ApiRequest(
                41,
                params,
                new ConfirmPaymentAuthResponse(),
                false
        );
    }

    /**
     * 身份验证核对
     * @param context
     * @param token
     * @param hnbName
     * @param idNumber
     * @param job
     */
    public static ApiRequest buildCheckIdentityRequest(Context context, String token, String hnbName, String idNumber , String job) throws IOException {
        // 创建一个map存放请求的参数
        HashMap<String, String> params = buildCommonParams(context);
        // hnbName is sent under "name".
        params.put("name", hnbName);
        params.put("token", token);
        // idNumber is sent as "identity_number" and job as "career".
        params.put("identity_number", idNumber);
        params.put("career", job);
        return new ApiRequest(
                34,
                params,
                new CheckIdentityResponse(),
                false
        );
    }

    /**
     * 注册前检查手机号
     * @param context
     * @param phone
     */
    public static ApiRequest buildRegisterCheckRequest(Context context, String phone) throws IOException {
        // 创建一个map存放请求的参数
        HashMap<String, String> params = buildCommonParams(context);
        // Only the phone is added, and the reply object is the generic BaseResponse.
        params.put("phone", phone);
        return new ApiRequest(
                45,
                params,
                new BaseResponse(),
                false
        );
    }

    /**
     * 提交反馈内容
     * @param context
     * @param token
     * @param content
     */
    public static ApiRequest buildFeedbackRequest(Context context, String token, String content) throws IOException {
        // 创建一个map存放请求的参数
        HashMap<String, String> params = buildCommonParams(context);
        params.put("token", token);
        // content is stored as given; no length or emptiness check happens here.
        params.put("content", content);
        return new ApiRequest(
                context,
                18,
                params,
                new BaseResponse(),
                false
        );
    }


    /**
     * 付款授权
     * @param token TOKEN
     * @param cardNumber 银行卡卡号
     */
    public static ApiRequest buildPaymentAuthRequest(Context context, String token, String cardNumber) throws IOException {
        // 创建一个map存放请求的参数
        HashMap<String, String> params = buildCommonParams(context);
        params.put("token", token);
        // Holds the same two fields as buildCardActionRequest; only the code and response type
        // differ.
        params.put("card_number", cardNumber);
        return new ApiRequest(
                35,
                params,
                new PaymentAuthResponse(),
                false
        );
    }

    /**
     * 卡操作
     * @param token TOKEN
     * @param cardNumber 银行卡卡号
     */
    public static ApiRequest buildCardActionRequest(Context context, String token, String cardNumber) throws IOException {
        // 创建一个map存放请求的参数
        HashMap<String, String> params = buildCommonParams(context);
        params.put("token", token);
        // Adds the card number next to the token, and the reply object is the generic
        // BaseResponse.
        params.put("card_number", cardNumber);
        return new ApiRequest(
                37,
                params,
                new BaseResponse(),
                false
        );

    }


    /**
     * E账户绑定卡列表
     * @param token TOKEN
     * @param eAccno E账户
     */
    public static ApiRequest buildEAccBindCardListRequest(Context context, String token, String eAccno) throws IOException {
        // 创建一个map存放请求的参数
        HashMap<String, String> params = buildCommonParams(context);
        params.put("token", token);
        // eAccno is sent under "e_accno", the key buildUnbindRequest also uses.
        params.put("e_accno", eAccno);
        return new ApiRequest(
                43,
                params,
                new EAccBindCardListResponse(),
                false
        );

    }


    /**
     * 按多个id删除
     * @param token TOKEN
     * @param ids 多个id
     */
    public static ApiRequest buildDeleteIdsRequest(Context context, String token, String ids) throws IOException {
        // 创建一个map存放请求的参数
        HashMap<String, String> params = buildCommonParams(context);
        params.put("token", token);
        // ids is sent as one string; any joining of several ids happens before this call.
        params.put("ids", ids);
        return new ApiRequest(
                49,
                params,
                new BaseResponse(),
                false
        );

    }

    /**
     * 按单个id标为已读
     */
    public static ApiRequest buildReadMessageRequest(Context context, String token, String id) throws IOException {
        // 创建一个map存放请求的参数
        HashMap<String, String> params = buildCommonParams(context);
        params.put("token", token);
        // A single id is sent under "id".
        params.put("id", id);
        return new ApiRequest(
                50,
                params,
                new BaseResponse(),
                false
        );
    }

    private static HashMap<String, String> buildCommonParams(Context context){
        // Returns a new map on every call, so each builder can add or overwrite keys without
        // affecting other requests. The map holds six entries: fixed channel, app_id and
        // device_type values, plus udid, app_version and timestamp taken from ClickUtils and
        // AppUtil at call time.
        HashMap<String, String> params = new HashMap<>();
        params.put("channel", "0");
        params.put("udid", ClickUtils.getUdid(context));
        params.put("app_id","com.hnblife.app");
        params.put("app_version", AppUtil.getAppVersion(context));
        params.put("device_type", "app_android");
        // Builders that take a timeStamp argument put "timestamp" again afterwards and replace
        // this value.
        params.put("timestamp", ClickUtils.getTimestamp());
        return params;
    }
}
