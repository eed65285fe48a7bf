/*
 * Stand-in for the bank's backend (not the real server): the state the stand-in bank server keeps
 * in memory (users, sessions, SMS codes, cards and balances, trade logs, payment codes, orders,
 * messages), seeded from the JSON files in stubs/server/data.
 */
package bankserver;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

final class Bank {

	static final class Fail extends RuntimeException {
		final String code;

		Fail(String code, String message) {
			super(message);
			this.code = code;
		}
	}

	static final class User {
		String phone, loginPwd, tradePwd, ebankId;
		String name = "", identityNumber = "", career = "", defaultCard = "0", eAccNo = "";
		int paymentCodeState;
		final List<String> cards = new ArrayList<>();
		final List<Map<String, Object>> history = new ArrayList<>();
		final List<Map<String, Object>> msgs = new ArrayList<>();
	}

	static final class Card {
		String cardNo, accName, bankName, bankCode, phone;
		int accType;
		boolean own, contracted, eaccBound;
		User owner;
	}

	static final class Account {
		BigDecimal balance;
		final List<Map<String, Object>> logs = new ArrayList<>();
	}

	static final class Order {
		String orderNo, cardNo, amountFen, merName, tradeDate, tradeStatus, tradeMsg;
		User user;
	}

	static final class Config {
		String peKey, ownBankName, ownBankCode, newCardBalance;
		Version version;
	}

	static final class Version {
		String latest, minimum, update_info, download_url;
	}

	static final class EbankUser {
		String login_id, password, name, identityNumber, phone;
	}

	static final class LocalAccount {
		String identityNumber, accName, accNo, balance;
		int accType;
		List<Map<String, Object>> logs;
	}

	static final class Position {
		String bm, name, width, height, isCarousel, carouselValue;
		List<String> ads;
	}

	static final class Image {
		int width, height;
		String color;
	}

	static final class Module {
		int id, parentId;
		String moduleName, query, text;
	}

	static final class Ads {
		List<Position> positions;
		Map<String, Image> images;
	}

	static final class Modules {
		List<Module> modules;
	}

	static final class Ebank {
		List<EbankUser> users;
		List<LocalAccount> localAccounts;
	}

	static final class Messages {
		List<Map<String, String>> system;
	}

	final Config config;
	final Ads ads;
	final List<Module> modules;
	final Ebank ebank;
	final List<Map<String, String>> systemMsgs;

	final Map<String, User> users = new LinkedHashMap<>();
	final Map<String, User> sessions = new HashMap<>();
	final Map<String, EbankUser> ebankTokens = new HashMap<>();
	final Map<String, String> smsCodes = new HashMap<>();
	final Map<String, String> receipts = new HashMap<>();
	final Map<String, Deque<String>> issued = new HashMap<>();
	final Map<String, Card> cards = new HashMap<>();
	final Map<String, Account> accounts = new HashMap<>();
	final Map<String, Card> payCodes = new HashMap<>();
	final Map<String, Order> orders = new LinkedHashMap<>();

	boolean adsHidden, modulesHidden;
	private final SecureRandom random = new SecureRandom();
	private long lastStamp;
	private int seq;

	Bank(File dir) throws Exception {
		File data = new File(dir, "data");
		config = read(new File(data, "config.json"), Config.class);
		ads = read(new File(data, "ads.json"), Ads.class);
		modules = read(new File(data, "modules.json"), Modules.class).modules;
		ebank = read(new File(data, "ebank.json"), Ebank.class);
		systemMsgs = read(new File(data, "messages.json"), Messages.class).system;
	}

	private static <T> T read(File file, Class<T> type) throws Exception {
		try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
			return new Gson().fromJson(reader, type);
		}
	}

	static Fail fail(String message) {
		return new Fail("10001", message);
	}

	static boolean empty(String s) {
		return s == null || s.isEmpty();
	}

	User session(String token) {
		User u = token == null ? null : sessions.get(token);
		if (u == null)
			throw new Fail("10050", "登录已失效，请重新登录");
		return u;
	}

	String[] openSession(User u) {
		String token = hex(16);
		sessions.put(token, u);
		return new String[]{token, hex(16)};
	}

	String hex(int bytes) {
		byte[] b = new byte[bytes];
		random.nextBytes(b);
		StringBuilder sb = new StringBuilder();
		for (byte x : b)
			sb.append(String.format("%02x", x));
		return sb.toString();
	}

	String digits(int n) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++)
			sb.append(random.nextInt(10));
		return sb.toString();
	}

	String serial() {
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", ++seq % 10000);
	}

	static String now(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	String issueTimestamp(String udid) {
		long t = Math.max(System.currentTimeMillis(), lastStamp + 1);
		lastStamp = t;
		String ts = String.valueOf(t);
		Deque<String> d = issued.get(udid);
		if (d == null)
			issued.put(udid, d = new ArrayDeque<>());
		d.addLast(ts);
		if (d.size() > 20)
			d.removeFirst();
		return ts;
	}

	String password(Map<String, String> p, String key) {
		Deque<String> d = issued.get(p.get("udid"));
		String cipherHex = p.get(key);
		if (d == null || d.isEmpty() || cipherHex == null || cipherHex.length() % 2 != 0)
			return null;
		String ts = d.contains(p.get("timestamp")) ? p.get("timestamp") : d.peekLast();
		try {
			byte[] bytes = new byte[cipherHex.length() / 2];
			for (int i = 0; i < bytes.length; i++)
				bytes[i] = (byte) Integer.parseInt(cipherHex.substring(2 * i, 2 * i + 2), 16);
			byte[] aesKey = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest((config.peKey + ts).getBytes(StandardCharsets.UTF_8)), 16);
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesKey, "AES"));
			return new String(cipher.doFinal(bytes), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}

	String newPassword(Map<String, String> p, String key) {
		String pwd = password(p, key);
		if (empty(pwd))
			throw fail("密码无法解密，请重新输入");
		return pwd;
	}

	void checkTradePassword(User u, Map<String, String> p, String key) {
		if (u.tradePwd == null)
			throw fail("请先设置交易密码");
		if (!u.tradePwd.equals(password(p, key)))
			throw fail("交易密码错误");
	}

	void checkReceipt(String receipt, String phone) {
		if (receipt == null || phone == null || !phone.equals(receipts.get(receipt)))
			throw fail("短信验证已失效，请重新获取验证码");
	}

	void checkSms(String phone, String captcha) {
		if (captcha == null || !captcha.equals(smsCodes.get(phone)))
			throw fail("短信验证码错误");
	}

	Card ownedCard(User u, String cardNo) {
		Card c = cardNo == null ? null : cards.get(cardNo);
		if (c == null || c.owner != u)
			throw fail("银行卡不存在");
		return c;
	}

	boolean hasOwnCard(User u) {
		for (String no : u.cards)
			if (cards.get(no).own)
				return true;
		return false;
	}

	Card bind(User u, String cardNo, String accName, String bankName, String bankCode, int accType, String phone, String balance) {
		if (cards.containsKey(cardNo))
			throw fail("该银行卡已绑定");
		Card c = new Card();
		c.cardNo = cardNo;
		c.accName = accName == null ? u.name : accName;
		c.bankName = bankName;
		c.bankCode = bankCode;
		c.accType = accType;
		c.phone = phone;
		c.own = bankName.contains("海南");
		c.owner = u;
		cards.put(cardNo, c);
		u.cards.add(cardNo);
		if (!accounts.containsKey(cardNo)) {
			Account a = new Account();
			a.balance = new BigDecimal(balance);
			accounts.put(cardNo, a);
		}
		return c;
	}

	void unbind(Card c) {
		cards.remove(c.cardNo);
		c.owner.cards.remove(c.cardNo);
		if (c.cardNo.equals(c.owner.defaultCard))
			c.owner.defaultCard = "0";
		payCodes.values().removeIf(x -> x == c);
	}

	void openEAccount(User u) {
		if (u.eAccNo.isEmpty())
			u.eAccNo = "6231" + digits(15);
	}

	static BigDecimal amount(String text) {
		if (text == null || !text.matches("\\d{1,9}(\\.\\d{1,2})?"))
			throw fail("金额不符合规则（0.00）！");
		BigDecimal amt = new BigDecimal(text).setScale(2);
		if (amt.signum() <= 0)
			throw fail("金额必须大于0");
		return amt;
	}

	static String last4(String no) {
		return no == null || no.length() < 4 ? (no == null ? "" : no) : no.substring(no.length() - 4);
	}

	void post(String cardNo, boolean credit, BigDecimal amt, String otherAcc, String remark) {
		Account a = accounts.get(cardNo);
		if (a == null)
			return;
		a.balance = credit ? a.balance.add(amt) : a.balance.subtract(amt);
		Map<String, Object> log = new LinkedHashMap<>();
		log.put("dcFlag", credit ? "1" : "0");
		log.put("otherAcc", last4(otherAcc));
		log.put("remark", remark);
		log.put("tradeAmt", amt.toPlainString());
		log.put("transDate", now("yyyyMMdd"));
		a.logs.add(0, log);
	}

	void history(User u, int direction, String myAcc, String otherName, String otherAcc, BigDecimal amt, String remark, String requestNo) {
		Map<String, Object> h = new LinkedHashMap<>();
		h.put("requestNo", requestNo);
		h.put("remark", remark);
		h.put("fundDirection", direction);
		h.put("transDate", now("yyyyMMdd"));
		h.put("tradeAmt", amt.toPlainString());
		h.put("myAcc", last4(myAcc));
		h.put("otherName", otherName == null ? "" : otherName);
		h.put("otherAcc", last4(otherAcc));
		u.history.add(0, h);
	}

	void message(User u, String title, String content, String typeDesc) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("channelDesc", "生活服务平台");
		m.put("content", content);
		m.put("id", String.valueOf(++seq));
		m.put("readFlg", 0);
		m.put("time", now("yyyy-MM-dd HH:mm:ss"));
		m.put("title", title);
		m.put("typeDesc", typeDesc);
		u.msgs.add(0, m);
	}

	Order pendingOrder(User u, String cardNo) {
		for (Order o : orders.values())
			if (o.user == u && o.cardNo.equals(cardNo) && o.tradeStatus == null)
				return o;
		return null;
	}

	String merchantScan(String paymentCode, String amountFen, String merName) {
		Card c = paymentCode == null ? null : payCodes.remove(paymentCode);
		if (c == null)
			throw new IllegalArgumentException("付款码无效或已过期");
		if (amountFen == null || !amountFen.matches("[1-9]\\d{0,10}"))
			throw new IllegalArgumentException("金额有误（单位：分）");
		Order o = new Order();
		o.orderNo = serial() + digits(4);
		o.user = c.owner;
		o.cardNo = c.cardNo;
		o.amountFen = amountFen;
		o.merName = empty(merName) ? "商户" : merName;
		orders.put(o.orderNo, o);
		return o.orderNo;
	}
}
