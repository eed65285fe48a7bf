/*
 * Stand-in for the bank's backend (not the real server): one handler per api path of
 * api/ApiUrls, each computing its reply from the request and the state in Bank.
 */
package bankserver;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Routes each request path through one switch to a private handler that reads string parameters
 * from p and checks them, throwing Bank.Fail on any bad input; an unknown path fails with code
 * 10404. Handlers that need a signed-in user resolve it from the token parameter through
 * bank.session, then read or change the shared state in Bank and answer with a LinkedHashMap whose
 * status is "1". Several calls must come in order: send_captcha stores an SMS code, verify_captcha
 * checks it and issues a receipt, and register, find_p1, find_p2 and money_out consume that
 * receipt. Login, register and ebank_register open a session that returns the token and appsecret
 * used by the later calls.
 */
final class Handlers {

	private final Bank bank;

	Handlers(Bank bank) {
		this.bank = bank;
	}

	Map<String, Object> handle(String path, Map<String, String> p, String base) {
		switch (path) {
			case "/user/send_captcha": return sendCaptcha(p);
			case "/user/find_p1": return findLoginPassword(p);
			case "/user/find_p2": return findTradePassword(p);
			case "/user/modify_p1": return modifyLoginPassword(p);
			case "/user/logout": return logout(p);
			case "/user/get_profile": return profile(p);
			case "/user/get_bank_card_detail": return cardDetail(p);
			case "/transfer/money_in": return transfer(p, false);
			case "/transfer/money_out": return transfer(p, true);
			case "/user/query_bank_card_trade_log": return cardLog(p);
			case "/client/get_modules_list": return modules(base);
			case "/user/set_default_card": return setDefaultCard(p);
			case "/user/op_payment_code": return opPaymentCode(p);
			case "/user/query_user_trade_history": return tradeHistory(p);
			case "/user/get_payment_code": return paymentCode(p);
			case "/user/analysis_code": return analysisCode(p);
			case "/bind/get_local_bank_account_list": return localAccounts(p);
			case "/user/register": return register(p);
			case "/user/login": return login(p);
			case "/user/verify_captcha": return verifyCaptcha(p);
			case "/ad/get_list": return ads(base);
			case "/bind/bind_local_bank_account": return bindLocalAccounts(p);
			case "/user/add_p2": return addTradePassword(p);
			case "/user/get_user_login_type": return loginType(p);
			case "/user/ebank_login": return ebankLogin(p);
			case "/user/ebank_register": return ebankRegister(p);
			case "/user/get_online_bank_card_list": return cardList(p);
			case "/user/check_identity": return checkIdentity(p);
			case "/pay/get_quick_payment_auth": return paymentAuth(p);
			case "/pay/get_quick_payment_result": return paymentResult(p);
			case "/pay/contract_quick_payment": return contract(p);
			case "/bind/online_bind_bank_card": return bindCard(p, false);
			case "/bind/online_open_eacc_and_bind_bank_card": return bindCard(p, true);
			case "/bind/online_unbind_bank_card": return unbindCard(p);
			case "/pay/confirm_quick_payment_auth": return confirmPayment(p);
			case "/client/check_version": return version(p, base);
			case "/user/get_eacc_bind_card_list": return eAccCards(p);
			case "/client/get_timestamp": return timestamp(p);
			case "/user/register_check": return registerCheck(p);
			case "/message/get_user_msg_list": return userMessages(p);
			case "/message/get_system_msg_list": return systemMessages(p);
			case "/user/modify_card_password": return modifyTradePassword(p);
			case "/message/delete_user_msg": return deleteMessages(p);
			case "/message/read_user_msg": return readMessage(p);
			default: throw new Bank.Fail("10404", "暂不支持该业务：" + path);
		}
	}

	private static Map<String, Object> ok() {
		Map<String, Object> r = new LinkedHashMap<>();
		r.put("status", "1");
		return r;
	}

	private static String phone(Map<String, String> p) {
		String phone = p.get("phone");
		if (phone == null || !phone.matches("1\\d{10}"))
			throw Bank.fail("手机号码不符合规则！");
		return phone;
	}

	private Bank.User user(Map<String, String> p) {
		return bank.session(p.get("token"));
	}

	private Map<String, Object> session(Bank.User u) {
		String[] s = bank.openSession(u);
		Map<String, Object> r = ok();
		r.put("token", s[0]);
		r.put("appsecret", s[1]);
		return r;
	}

	private Bank.User newUser(String phone, String loginPwd) {
		Bank.User u = new Bank.User();
		u.phone = phone;
		u.loginPwd = loginPwd;
		bank.users.put(phone, u);
		bank.message(u, "注册成功", "欢迎使用生活服务平台！绑定海南银行卡后即可使用付款码、转账等服务。", "系统通知");
		return u;
	}

	private static <T> List<T> page(List<T> all, String page) {
		int n = page == null || !page.matches("\\d{1,6}") ? 1 : Math.max(1, Integer.parseInt(page));
		int from = Math.min(all.size(), (n - 1) * 10);
		return new ArrayList<>(all.subList(from, Math.min(all.size(), from + 10)));
	}

	private static List<Map<String, Object>> inRange(List<Map<String, Object>> logs, Map<String, String> p) {
		String start = p.get("start_date"), end = p.get("end_date");
		if ((start != null && !start.matches("\\d{8}")) || (end != null && !end.matches("\\d{8}")))
			throw Bank.fail("日期格式有误（yyyyMMdd）");
		List<Map<String, Object>> result = new ArrayList<>();
		for (Map<String, Object> log : logs) {
			String d = (String) log.get("transDate");
			if ((start == null || d.compareTo(start) >= 0) && (end == null || d.compareTo(end) <= 0))
				result.add(log);
		}
		return result;
	}

	private Map<String, Object> timestamp(Map<String, String> p) {
		Map<String, Object> r = ok();
		r.put("timeStamp", bank.issueTimestamp(p.get("udid")));
		return r;
	}

	private Map<String, Object> sendCaptcha(Map<String, String> p) {
		String code = bank.digits(6);
		bank.smsCodes.put(phone(p), code);
		Map<String, Object> r = ok();
		r.put("content", "验证码已发送");
		return r;
	}

	private Map<String, Object> verifyCaptcha(Map<String, String> p) {
		String phone = phone(p);
		bank.checkSms(phone, p.get("captcha"));
		String receipt = bank.hex(16);
		bank.receipts.put(receipt, phone);
		Map<String, Object> r = ok();
		r.put("receipt", receipt);
		return r;
	}

	private Map<String, Object> registerCheck(Map<String, String> p) {
		if (bank.users.containsKey(phone(p)))
			throw Bank.fail("该手机号已注册，请直接登录");
		return ok();
	}

	private Map<String, Object> register(Map<String, String> p) {
		String phone = phone(p);
		bank.checkReceipt(p.get("receipt"), phone);
		if (bank.users.containsKey(phone))
			throw Bank.fail("该手机号已注册，请直接登录");
		Bank.User u = newUser(phone, bank.newPassword(p, "password"));
		bank.receipts.remove(p.get("receipt"));
		return session(u);
	}

	private Map<String, Object> loginType(Map<String, String> p) {
		String id = p.get("login_id");
		int type = 0;
		if (id != null && bank.users.containsKey(id))
			type = 1;
		else if (ebankUser(id) != null)
			type = 2;
		Map<String, Object> r = ok();
		r.put("loginType", type);
		return r;
	}

	private Map<String, Object> login(Map<String, String> p) {
		Bank.User u = bank.users.get(p.get("phone"));
		if (u == null)
			throw Bank.fail("用户不存在！");
		if (!u.loginPwd.equals(bank.password(p, "password")))
			throw Bank.fail("用户名或密码错误");
		return session(u);
	}

	private Bank.EbankUser ebankUser(String loginId) {
		for (Bank.EbankUser e : bank.ebank.users)
			if (e.login_id.equals(loginId))
				return e;
		return null;
	}

	private Map<String, Object> ebankLogin(Map<String, String> p) {
		Bank.EbankUser e = ebankUser(p.get("login_id"));
		if (e == null)
			throw Bank.fail("用户不存在！");
		if (!e.password.equals(bank.password(p, "password")))
			throw Bank.fail("用户名或密码错误");
		Bank.User u = bank.users.get(e.phone);
		Map<String, Object> r;
		if (u != null) {
			r = session(u);
			r.put("flag", 1);
		} else {
			r = ok();
			r.put("flag", 0);
		}
		String ebankToken = bank.hex(16);
		bank.ebankTokens.put(ebankToken, e);
		r.put("ebank_token", ebankToken);
		r.put("register_phone", e.phone);
		return r;
	}

	private Map<String, Object> ebankRegister(Map<String, String> p) {
		Bank.EbankUser e = p.get("ebank_token") == null ? null : bank.ebankTokens.get(p.get("ebank_token"));
		if (e == null)
			throw new Bank.Fail("10050", "网银登录已失效，请重新登录");
		if (bank.users.containsKey(e.phone))
			throw Bank.fail("该手机号已注册，请直接登录");
		Bank.User u = newUser(e.phone, bank.newPassword(p, "password"));
		u.ebankId = e.login_id;
		u.name = e.name;
		u.identityNumber = e.identityNumber;
		bank.ebankTokens.remove(p.get("ebank_token"));
		return session(u);
	}

	private Map<String, Object> logout(Map<String, String> p) {
		user(p);
		bank.sessions.remove(p.get("token"));
		return ok();
	}

	private Map<String, Object> findLoginPassword(Map<String, String> p) {
		String phone = phone(p);
		Bank.User u = bank.users.get(phone);
		if (u == null)
			throw Bank.fail("用户不存在！");
		bank.checkReceipt(p.get("receipt"), phone);
		u.loginPwd = bank.newPassword(p, "password");
		bank.receipts.remove(p.get("receipt"));
		return ok();
	}

	private Map<String, Object> findTradePassword(Map<String, String> p) {
		Bank.User u = user(p);
		if (!u.phone.equals(p.get("phone")))
			throw Bank.fail("手机号码与账户不符");
		bank.checkReceipt(p.get("receipt"), u.phone);
		checkIdentityNumber(u, p.get("identity_number"));
		u.tradePwd = bank.newPassword(p, "password");
		bank.receipts.remove(p.get("receipt"));
		return ok();
	}

	private static void checkIdentityNumber(Bank.User u, String identityNumber) {
		if (!u.identityNumber.isEmpty() && !u.identityNumber.equals(identityNumber))
			throw Bank.fail("身份证号码与账户不符");
	}

	private Map<String, Object> modifyLoginPassword(Map<String, String> p) {
		Bank.User u = user(p);
		if (!u.loginPwd.equals(bank.password(p, "old")))
			throw Bank.fail("原密码错误");
		u.loginPwd = bank.newPassword(p, "new");
		return ok();
	}

	private Map<String, Object> addTradePassword(Map<String, String> p) {
		Bank.User u = user(p);
		if (u.tradePwd != null)
			throw Bank.fail("交易密码已设置");
		u.tradePwd = bank.newPassword(p, "password");
		return ok();
	}

	private Map<String, Object> modifyTradePassword(Map<String, String> p) {
		Bank.User u = user(p);
		if (!Bank.empty(p.get("card_number")))
			bank.ownedCard(u, p.get("card_number"));
		checkIdentityNumber(u, p.get("identity_number"));
		if (u.tradePwd == null)
			throw Bank.fail("请先设置交易密码");
		if (!u.tradePwd.equals(bank.password(p, "old")))
			throw Bank.fail("原交易密码错误");
		u.tradePwd = bank.newPassword(p, "new");
		return ok();
	}

	private Map<String, Object> profile(Map<String, String> p) {
		Bank.User u = user(p);
		Map<String, Object> r = ok();
		r.put("name", u.name);
		r.put("identityNumber", u.identityNumber);
		r.put("career", u.career);
		r.put("default_card_number", u.defaultCard);
		r.put("default_phone", u.phone);
		r.put("p2_state", u.tradePwd == null ? 0 : 1);
		r.put("payment_code_state", u.paymentCodeState);
		return r;
	}

	private Map<String, Object> checkIdentity(Map<String, String> p) {
		Bank.User u = user(p);
		String name = p.get("name"), id = p.get("identity_number"), career = p.get("career");
		String result = examine(u, name, id, career);
		Map<String, Object> r = ok();
		if (result.equals("00") || result.equals("01")) {
			u.name = name;
			u.identityNumber = id;
			u.career = career;
			r.put("eAccNo", u.eAccNo);
		}
		r.put("examResult", result);
		return r;
	}

	private String examine(Bank.User u, String name, String id, String career) {
		if (Bank.empty(name) || id == null || !id.matches("\\d{17}[\\dX]") || career == null || !career.matches("0[0-7]"))
			return "05";
		int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
		int sum = 0;
		for (int i = 0; i < 17; i++)
			sum += (id.charAt(i) - '0') * w[i];
		if ("10X98765432".charAt(sum % 11) != id.charAt(17))
			return "03";
		if (!u.identityNumber.isEmpty() && !u.identityNumber.equals(id))
			return "04";
		for (Bank.User other : bank.users.values())
			if (other != u && id.equals(other.identityNumber))
				return "04";
		String known = null;
		for (Bank.EbankUser e : bank.ebank.users)
			if (e.identityNumber.equals(id))
				known = e.name;
		for (Bank.LocalAccount a : bank.ebank.localAccounts)
			if (a.identityNumber.equals(id))
				known = a.accName;
		if (known == null)
			return "00";
		return known.equals(name) ? "01" : "02";
	}

	private Map<String, Object> cardList(Map<String, String> p) {
		Bank.User u = user(p);
		List<Map<String, Object>> list = new ArrayList<>();
		for (String no : u.cards) {
			Bank.Card c = bank.cards.get(no);
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("accName", c.accName);
			m.put("accType", c.accType);
			m.put("bankCode", c.bankCode);
			m.put("bankName", c.bankName);
			m.put("bankType", c.own ? 1 : 2);
			m.put("eaccNo", c.eaccBound ? u.eAccNo : "");
			m.put("listAccNo", c.cardNo);
			list.add(m);
		}
		Map<String, Object> r = ok();
		r.put("cards", list);
		return r;
	}

	private Map<String, Object> eAccCards(Map<String, String> p) {
		Bank.User u = user(p);
		String no = p.get("e_accno");
		if (Bank.empty(no) || !(no.equals(u.eAccNo) || u.cards.contains(no)))
			throw Bank.fail("电子账户不存在");
		List<Map<String, Object>> list = new ArrayList<>();
		for (String cardNo : u.cards) {
			Bank.Card c = bank.cards.get(cardNo);
			if (!c.eaccBound)
				continue;
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("accName", c.accName);
			m.put("bankCode", c.bankCode);
			m.put("bankName", c.bankName);
			m.put("bindAccNo", c.cardNo);
			m.put("bindSts", "0");
			list.add(m);
		}
		Map<String, Object> r = ok();
		r.put("cards", list);
		return r;
	}

	private Map<String, Object> bindCard(Map<String, String> p, boolean openEAccount) {
		Bank.User u = user(p);
		String cardNo = p.get("card_number"), bankName = p.get("bank_name"), phone = phone(p);
		bank.checkSms(phone, p.get("captcha"));
		if (cardNo == null || !cardNo.matches("\\d{16,19}"))
			throw Bank.fail("银行卡卡号不符合规则！");
		if (Bank.empty(bankName))
			throw Bank.fail("请选择开户银行");
		checkIdentityNumber(u, p.get("identity_number"));
		if (bank.cards.containsKey(cardNo))
			throw Bank.fail("该银行卡已绑定");
		if (openEAccount) {
			String pwd = bank.newPassword(p, "e_accno_password");
			if (u.tradePwd != null && !u.tradePwd.equals(pwd))
				throw Bank.fail("交易密码错误");
			u.tradePwd = pwd;
			bank.openEAccount(u);
		} else if (u.eAccNo.isEmpty())
			throw Bank.fail("请先开通电子账户");
		if (u.name.isEmpty() && !Bank.empty(p.get("name"))) {
			u.name = p.get("name");
			u.identityNumber = p.get("identity_number") == null ? "" : p.get("identity_number");
		}
		Bank.Card c = bank.bind(u, cardNo, p.get("name"), bankName, p.get("bank_code"), 1, phone, bank.config.newCardBalance);
		c.eaccBound = true;
		return ok();
	}

	private Map<String, Object> localAccounts(Map<String, String> p) {
		Bank.User u = user(p);
		String id = p.get("identity_number");
		checkIdentityNumber(u, id);
		List<Map<String, Object>> list = new ArrayList<>();
		for (Bank.LocalAccount a : bank.ebank.localAccounts) {
			if (!a.identityNumber.equals(id) || (!Bank.empty(p.get("name")) && !a.accName.equals(p.get("name"))) || bank.cards.containsKey(a.accNo))
				continue;
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("accName", a.accName);
			m.put("accNo", a.accNo);
			m.put("accType", a.accType);
			list.add(m);
		}
		Map<String, Object> r = ok();
		r.put("accFlag", list.isEmpty() ? 0 : 1);
		r.put("accounts", list);
		return r;
	}

	private Map<String, Object> bindLocalAccounts(Map<String, String> p) {
		Bank.User u = user(p);
		String phone = phone(p), id = p.get("identity_number");
		bank.checkSms(phone, p.get("captcha"));
		checkIdentityNumber(u, id);
		if (Bank.empty(p.get("account_info")))
			throw Bank.fail("请选择要绑定的账户");
		List<Bank.LocalAccount> chosen = new ArrayList<>();
		for (String item : p.get("account_info").split(",")) {
			String[] f = item.split("#");
			Bank.LocalAccount found = null;
			for (Bank.LocalAccount a : bank.ebank.localAccounts)
				if (f.length >= 2 && a.accNo.equals(f[1]) && a.identityNumber.equals(id))
					found = a;
			if (found == null)
				throw Bank.fail("账户不存在：" + item);
			if (bank.cards.containsKey(found.accNo))
				throw Bank.fail("该银行卡已绑定");
			chosen.add(found);
		}
		if (u.identityNumber.isEmpty()) {
			u.identityNumber = id;
			u.name = chosen.get(0).accName;
		}
		for (Bank.LocalAccount a : chosen) {
			boolean known = bank.accounts.containsKey(a.accNo);
			bank.bind(u, a.accNo, a.accName, bank.config.ownBankName, bank.config.ownBankCode, a.accType, phone, a.balance);
			if (!known && a.logs != null)
				bank.accounts.get(a.accNo).logs.addAll(a.logs);
		}
		return ok();
	}

	private Map<String, Object> unbindCard(Map<String, String> p) {
		Bank.User u = user(p);
		Bank.Card c = bank.ownedCard(u, p.get("list_accno"));
		if (!Bank.empty(p.get("e_accno")) && !p.get("e_accno").equals(u.eAccNo))
			throw Bank.fail("电子账户不符");
		bank.checkTradePassword(u, p, "password");
		bank.unbind(c);
		return ok();
	}

	private Map<String, Object> setDefaultCard(Map<String, String> p) {
		Bank.User u = user(p);
		u.defaultCard = bank.ownedCard(u, p.get("card_number")).cardNo;
		return ok();
	}

	private Map<String, Object> cardDetail(Map<String, String> p) {
		Bank.Card c = bank.ownedCard(user(p), p.get("card_number"));
		Bank.Account a = bank.accounts.get(c.cardNo);
		Map<String, Object> r = ok();
		r.put("balanceAmt", a.balance.toPlainString());
		r.put("logs", new ArrayList<>(a.logs.subList(0, Math.min(10, a.logs.size()))));
		return r;
	}

	private Map<String, Object> cardLog(Map<String, String> p) {
		Bank.Card c = bank.ownedCard(user(p), p.get("card_number"));
		Map<String, Object> r = ok();
		r.put("logs", inRange(bank.accounts.get(c.cardNo).logs, p));
		return r;
	}

	private Map<String, Object> tradeHistory(Map<String, String> p) {
		Bank.User u = user(p);
		Map<String, Object> r = ok();
		r.put("logs", page(inRange(u.history, p), p.get("page")));
		return r;
	}

	private Map<String, Object> transfer(Map<String, String> p, boolean toOthers) {
		Bank.User u = user(p);
		if (!bank.hasOwnCard(u))
			throw Bank.fail("请先绑定海南银行卡！");
		String out = p.get("out_card_number"), in = p.get("in_card_number");
		Bank.Card oc = bank.ownedCard(u, out);
		if (in == null || !in.matches("\\d{10,19}") || in.equals(out))
			throw Bank.fail("收款账号有误");
		BigDecimal amt = Bank.amount(p.get("trade_amt"));
		if (toOthers)
			bank.checkReceipt(p.get("receipt"), u.phone);
		bank.checkTradePassword(u, p, "card_password");
		Bank.Card ic = bank.cards.get(in);
		String inName = toOthers ? p.get("in_name") : (ic != null ? ic.accName : p.get("in_bank_name"));
		if (toOthers && ic != null && !ic.accName.equals(inName))
			throw Bank.fail("收款人姓名与账号不符");
		if (bank.accounts.get(out).balance.compareTo(amt) < 0)
			throw Bank.fail("余额不足");
		String no = bank.serial();
		String remark = "转账";
		bank.post(out, false, amt, in, "转出");
		bank.post(in, true, amt, out, "转入");
		bank.history(u, 321, out, inName, in, amt, remark, no);
		if (ic != null)
			bank.history(ic.owner, 123, in, oc.accName, out, amt, remark, no);
		if (toOthers)
			bank.receipts.remove(p.get("receipt"));
		bank.message(u, "转账成功", "您尾号" + Bank.last4(out) + "的账户向尾号" + Bank.last4(in) + "的账户转账" + amt.toPlainString() + "元，交易成功。", "交易提醒");
		Map<String, Object> r = ok();
		r.put("errorMessage", "交易成功！");
		return r;
	}

	private Map<String, Object> opPaymentCode(Map<String, String> p) {
		Bank.User u = user(p);
		String flag = p.get("op_flag");
		if ("1".equals(flag)) {
			bank.checkTradePassword(u, p, "password");
			u.paymentCodeState = 1;
		} else if ("2".equals(flag)) {
			u.paymentCodeState = 2;
			bank.payCodes.values().removeIf(c -> c.owner == u);
		} else
			throw Bank.fail("操作类型有误");
		return ok();
	}

	private Map<String, Object> paymentCode(Map<String, String> p) {
		Bank.User u = user(p);
		Bank.Card c = bank.ownedCard(u, p.get("card_number"));
		if (u.paymentCodeState != 1)
			throw Bank.fail("付款码未开启");
		if (!c.own)
			throw Bank.fail("请使用海南银行卡付款");
		bank.payCodes.values().removeIf(x -> x.owner == u);
		String code;
		do
			code = "28" + bank.digits(16);
		while (bank.payCodes.containsKey(code));
		bank.payCodes.put(code, c);
		Map<String, Object> r = ok();
		r.put("paymentCode", code);
		return r;
	}

	private Map<String, Object> analysisCode(Map<String, String> p) {
		user(p);
		if (p.get("content") == null || !bank.payCodes.containsKey(p.get("content")))
			throw Bank.fail("无法识别的二维码");
		return ok();
	}

	private Map<String, Object> contract(Map<String, String> p) {
		Bank.Card c = bank.ownedCard(user(p), p.get("card_number"));
		if (!c.own)
			throw Bank.fail("仅海南银行卡可签约快捷支付");
		c.contracted = true;
		return ok();
	}

	private Map<String, Object> paymentAuth(Map<String, String> p) {
		Bank.User u = user(p);
		Bank.Card c = bank.ownedCard(u, p.get("card_number"));
		Bank.Order o = bank.pendingOrder(u, c.cardNo);
		Map<String, Object> r = ok();
		if (o == null) {
			r.put("notifyStatus", 9);
			return r;
		}
		r.put("accNo", o.cardNo);
		r.put("amount", o.amountFen);
		r.put("merName", o.merName);
		r.put("notifyStatus", 1);
		r.put("orderNo", o.orderNo);
		r.put("signStatus", c.contracted ? "00" : "01");
		return r;
	}

	private Map<String, Object> confirmPayment(Map<String, String> p) {
		Bank.User u = user(p);
		Bank.Card c = bank.ownedCard(u, p.get("card_number"));
		String flag = p.get("op_flag");
		if (!"00".equals(flag) && !"01".equals(flag))
			throw Bank.fail("操作类型有误");
		Bank.Order o = bank.pendingOrder(u, c.cardNo);
		if (o == null)
			throw Bank.fail("没有待确认的订单");
		if ("00".equals(flag) && !c.contracted)
			throw Bank.fail("该卡未签约快捷支付");
		BigDecimal amt = new BigDecimal(o.amountFen).movePointLeft(2);
		o.tradeDate = Bank.now("yyyy-MM-dd HH:mm:ss");
		if ("01".equals(flag)) {
			o.tradeStatus = "0";
			o.tradeMsg = "用户已取消支付";
		} else if (bank.accounts.get(c.cardNo).balance.compareTo(amt) < 0) {
			o.tradeStatus = "0";
			o.tradeMsg = "余额不足";
		} else {
			o.tradeStatus = "1";
			o.tradeMsg = "交易成功";
			bank.post(c.cardNo, false, amt, o.orderNo, "消费");
			bank.history(u, 321, c.cardNo, o.merName, "", amt, "消费", o.orderNo);
			bank.message(u, "付款成功", "您尾号" + Bank.last4(c.cardNo) + "的账户在" + o.merName + "消费" + amt.toPlainString() + "元。", "交易提醒");
		}
		Map<String, Object> r = ok();
		r.put("orderNo", o.orderNo);
		return r;
	}

	private Map<String, Object> paymentResult(Map<String, String> p) {
		Bank.User u = user(p);
		Bank.Order o = p.get("order_no") == null ? null : bank.orders.get(p.get("order_no"));
		if (o == null || o.user != u)
			throw Bank.fail("订单不存在");
		Map<String, Object> r = ok();
		r.put("orderNo", o.orderNo);
		if (o.tradeStatus == null) {
			r.put("notifyStatus", 9);
			return r;
		}
		r.put("notifyStatus", 1);
		r.put("tradeStatus", o.tradeStatus);
		r.put("tradeMsg", o.tradeMsg);
		r.put("accNo", o.cardNo);
		r.put("merName", o.merName);
		r.put("amount", new BigDecimal(o.amountFen).movePointLeft(2).toPlainString());
		r.put("tradeDate", o.tradeDate);
		return r;
	}

	private Map<String, Object> userMessages(Map<String, String> p) {
		Map<String, Object> r = ok();
		r.put("msgs", page(user(p).msgs, p.get("page")));
		return r;
	}

	private Map<String, Object> systemMessages(Map<String, String> p) {
		user(p);
		Map<String, Object> r = ok();
		r.put("msgs", page(bank.systemMsgs, p.get("page")));
		return r;
	}

	private Map<String, Object> deleteMessages(Map<String, String> p) {
		Bank.User u = user(p);
		List<String> ids = new ArrayList<>();
		for (String id : (p.get("ids") == null ? "" : p.get("ids")).split(","))
			ids.add(id.trim());
		if (!u.msgs.removeIf(m -> ids.contains(m.get("id"))))
			throw Bank.fail("消息不存在");
		return ok();
	}

	private Map<String, Object> readMessage(Map<String, String> p) {
		Bank.User u = user(p);
		for (Map<String, Object> m : u.msgs)
			if (m.get("id").equals(p.get("id"))) {
				m.put("readFlg", 1);
				return ok();
			}
		throw Bank.fail("消息不存在");
	}

	private Map<String, Object> ads(String base) {
		List<Map<String, Object>> positions = new ArrayList<>();
		for (Bank.Position pos : bank.ads.positions) {
			List<Map<String, Object>> list = new ArrayList<>();
			for (String image : bank.adsHidden ? new ArrayList<String>() : pos.ads) {
				Map<String, Object> ad = new LinkedHashMap<>();
				ad.put("picUrl", base + "/img/" + image + ".png");
				list.add(ad);
			}
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("bm", pos.bm);
			m.put("name", pos.name);
			m.put("width", pos.width);
			m.put("height", pos.height);
			m.put("isCarousel", pos.isCarousel);
			m.put("carouselValue", pos.carouselValue);
			m.put("ads", list);
			positions.add(m);
		}
		Map<String, Object> r = ok();
		r.put("positions", positions);
		return r;
	}

	private Map<String, Object> modules(String base) {
		List<Map<String, Object>> list = new ArrayList<>();
		for (Bank.Module mod : bank.modulesHidden ? new ArrayList<Bank.Module>() : bank.modules) {
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("moduleName", mod.moduleName);
			m.put("h5Url", base + "/h5/" + mod.id + ".html" + mod.query);
			m.put("id", mod.id);
			m.put("parentId", mod.parentId);
			list.add(m);
		}
		Map<String, Object> r = ok();
		r.put("modules", list);
		return r;
	}

	private Map<String, Object> version(Map<String, String> p, String base) {
		Bank.Version v = bank.config.version;
		String app = p.get("app_version");
		Map<String, Object> r = ok();
		r.put("update_flag", compareVersions(app, v.latest) >= 0 ? 0 : compareVersions(app, v.minimum) < 0 ? 2 : 1);
		r.put("update_info", v.update_info);
		r.put("download_url", v.download_url.startsWith("/") ? base + v.download_url : v.download_url);
		return r;
	}

	/** Compares two versions such as 1.0.2 part by part as numbers; a missing part counts as 0. */
	private static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
			if (d != 0)
				return d;
		}
		return 0;
	}
}
