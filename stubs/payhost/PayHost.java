// Stand-in for the card payment host that com.chinaums.mpos reaches through net.TcpTransporter (the code names no
// address; the client's -Dumsmpos.host/-Dumsmpos.port, default 127.0.0.1:8601). One request per connection: int
// length, function code, 16-byte randomt, AES body (PacketCodec, PacketCrypto); reply: int length, AES JSON.
// State: merchants, cards and declined cards from data.json beside this file (PAYHOST_DATA names another); orders,
// sales, cancels, refunds and pre-auths in memory; signatures and error logs under PAYHOST_DIR (else a temp dir).
// Sales, cancels and refunds are reported to the payment agent's /notify (-Dpayhost.notify=URL overrides).
// Run: java [-Djavax.net.ssl.trustStore=...] stubs/payhost/PayHost.java [port]
import java.io.*;
import java.math.BigDecimal;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.*;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.Executors;
import javax.crypto.*;
import javax.crypto.spec.*;

public class PayHost {
	static final String NOTIFY = System.getProperty("payhost.notify", "https://agent.example/expy_mobile_agent/notify");
	static final Map<String, Order> ORDERS = new LinkedHashMap<>();
	static final Map<String, Map<String, Object>> SESSIONS = new HashMap<>();
	static final Set<String> USED_CODES = new HashSet<>();
	static final SecureRandom RANDOM = new SecureRandom();
	static Map<String, Object> data, last = new HashMap<>(), session;
	static Path dir;
	static long seq;

	interface Handler { Map<String, Object> run(Map<String, Object> r) throws Exception; }

	static class Fail extends Exception {
		final String code;
		Fail(String code, String msg) { super(msg); this.code = code; }
	}

	/** One transaction; kind sale, cancel, refund, preauth, complete, preauth-cancel or complete-cancel. State: 0 unpaid,
	 * 1 done, 2 failed, 3 cancelled, 4 refunded, 5 authorised, 6 completed, 7 auth cancelled. */
	static class Order {
		String orderId = String.format("%1$ty%1$tm%1$td%1$tH%1$tM%1$tS%2$06d", new Date(), ++seq), merOrderId = "", kind = "sale",
				type = "消费", state = "0", mid = "", tid = "", operator = "", pan = "", payType = "BANKCARD", refNo = "",
				voucherNo = "", authNo = "", dealDate = "", origOrderId = "", remark = "", signState = "0", icRemarks = "", sign;
		long amount, refunded;
	}

	// function code (Pay and PreAuthCancel with their msgType) -> handler
	static final Map<String, Handler> TABLE = new HashMap<>();
	static {
		TABLE.put("GetMerchantInfo", PayHost::merchantInfo);
		TABLE.put("GetOrderInfo", r -> reply(order(r)));
		TABLE.put("Pay/21000540", r -> sale(r, "消费", false));
		TABLE.put("Pay/29903554", r -> sale(r, "自助取款", false));
		TABLE.put("Pay/21000541", r -> sale(r, "POS通扫码消费", true));
		TABLE.put("Pay/51000540", r -> cancel(r, "撤销"));
		TABLE.put("Pay/50021365", r -> cancel(r, "预付卡撤销"));
		TABLE.put("Pay/31000540", PayHost::refund);
		TABLE.put("Pay/29903543", PayHost::preAuth);
		TABLE.put("Pay/29904543", PayHost::complete);
		TABLE.put("Pay/29900554", r -> {
			Map<String, Object> card = card(r, Long.MAX_VALUE);
			return ok("cardNo", mask(s(card, "pan")), "balance", String.valueOf(num(card.get("balance"))));
		});
		TABLE.put("PreAuthCancel/29905543", PayHost::preAuthCancel);
		TABLE.put("PreAuthCancel/29906543", PayHost::completeCancel);
		TABLE.put("Pay/29905543", PayHost::preAuthCancel);
		TABLE.put("Pay/29906543", PayHost::completeCancel);
		TABLE.put("SendReceiptSign", PayHost::receiptSign);
		TABLE.put("ReceiptSignStateUpdate", r -> { find(r).signState = s(r, "signState"); return ok(); });
		TABLE.put("UploadICRemarks", r -> { find(r).icRemarks = s(r, "remarks"); return ok(); });
		TABLE.put("OrderInquiry", r -> ok("paperSalesSlipDetails", slips(find(r), r.get("remarks"), "html".equals(s(r, "signFormat")))));
		TABLE.put("PostErrorInfo", PayHost::errorInfo);
	}

	public static void main(String[] args) throws Exception {
		Path src = Paths.get(System.getProperty("jdk.launcher.sourcefile", "stubs/payhost/PayHost.java"));
		String file = System.getenv().getOrDefault("PAYHOST_DATA", src.resolveSibling("data.json").toString());
		data = map(parse(Files.readString(Paths.get(file))));
		String d = System.getenv("PAYHOST_DIR");
		dir = d == null ? Files.createTempDirectory("payhost-") : Files.createDirectories(Paths.get(d));
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8601;
		// Bound to loopback only, so unlike a real payment host it is reachable only from this
		// machine.
		ServerSocket server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		System.out.println("payhost on 127.0.0.1:" + port + ", data " + file + ", files in " + dir);
		var pool = Executors.newCachedThreadPool();
		while (true) {
			Socket socket = server.accept();
			pool.execute(() -> serve(socket));
		}
	}

	static void serve(Socket socket) {
		try (Socket so = socket) {
			DataInputStream in = new DataInputStream(so.getInputStream());
			byte[] packet = new byte[in.readInt()];
			in.readFully(packet);
			int f = packet[0] & 0xff;
			String code = new String(packet, 1, f, StandardCharsets.US_ASCII);
			byte[] random = Arrays.copyOfRange(packet, 1 + f, 17 + f);
			byte[] body = crypt(Cipher.DECRYPT_MODE, Arrays.copyOfRange(packet, 17 + f, packet.length), random);
			String reply = json(handle(code, new String(body, StandardCharsets.UTF_8)));
			byte[] out = crypt(Cipher.ENCRYPT_MODE, reply.getBytes(StandardCharsets.UTF_8), random);
			DataOutputStream o = new DataOutputStream(so.getOutputStream());
			o.writeInt(out.length);
			o.write(out);
		} catch (Exception e) {
			System.out.println("connection dropped: " + e);
		}
	}

	static synchronized Map<String, Object> handle(String code, String body) {
		Map<String, Object> reply, req = new HashMap<>();
		try {
			req = body.isEmpty() ? req : map(parse(body));
			String key = code.equals("Pay") || code.equals("PreAuthCancel") ? code + "/" + s(req, "msgType") : code;
			if (!TABLE.containsKey(key)) throw new Fail("9999", "不支持的交易: " + key);
			session = key.contains("/") ? SESSIONS.getOrDefault(s(req, "secuityCode"), last) : Map.of();
			reply = TABLE.get(key).run(req);
		} catch (Fail e) {
			reply = ok("errCode", e.code, "errInfo", e.getMessage());
		} catch (Exception e) {
			reply = ok("errCode", "9998", "errInfo", "主机处理失败: " + e);
		}
		String line = json(req);
		System.out.println(code + " " + (line.length() > 400 ? line.substring(0, 400) + "..." : line) + " -> " + reply.get("errCode") + " " + reply.get("errInfo"));
		return reply;
	}

	// ---- merchants and sessions

	static Map<String, Object> merchantInfo(Map<String, Object> r) throws Fail {
		Map<String, Object> v = map(parse(s(r, "signValue")));
		if (!MessageDigest.isEqual(sign(v).getBytes(), s(r, "sign").getBytes())) throw new Fail("1001", "签名验证失败");
		Map<String, Object> m = merchant(s(v, "billsMID"));
		if (!list(m.get("terminals")).contains(s(v, "billsTID"))) throw new Fail("1002", "商户号或终端号不存在");
		if ("2".equals(s(r, "appTypeId")) && !Boolean.TRUE.equals(m.get("foreignCard"))) throw new Fail("1003", "商户未开通外卡收单");
		String code = String.format("%08x", RANDOM.nextInt());
		SESSIONS.put(code, last = v);
		Map<String, Object> out = ok("secuityCode", code);
		out.putAll(map(m.get("config")));
		return out;
	}

	static Map<String, Object> merchant(String mid) {
		for (Object m : list(data.get("merchants"))) if (mid.equals(s(map(m), "mid"))) return map(m);
		return new HashMap<>();
	}

	/** A request field; for Pay and PreAuthCancel, else that field of the call GetMerchantInfo checked (by secuityCode, or the last). */
	static String val(Map<String, Object> r, String... keys) {
		String v = s(r, keys);
		return v.isEmpty() ? s(session, keys) : v;
	}

	// ---- orders

	/** The order to pay, by orderId or merOrderId; an unknown merOrderId makes a new unpaid order. */
	static Order order(Map<String, Object> r) throws Fail {
		Order o = lookup(val(r, "orderId"), val(r, "merOrderId"), "sale");
		if (o == null && val(r, "merOrderId").isEmpty()) throw new Fail("2001", "订单不存在");
		if (o == null) {
			o = new Order();
			o.merOrderId = val(r, "merOrderId");
			ORDERS.put(o.orderId, o);
		}
		return o;
	}

	static Order lookup(String orderId, String merOrderId, String... kinds) {
		List<Order> all = new ArrayList<>(ORDERS.values());
		Collections.reverse(all);
		for (Order o : all)
			if (Arrays.asList(kinds).contains(o.kind) && (!orderId.isEmpty() ? orderId.equals(o.orderId) || orderId.equals(o.authNo)
					: !merOrderId.isEmpty() && merOrderId.equals(o.merOrderId))) return o;
		return null;
	}

	static Order find(Map<String, Object> r) throws Fail {
		Order o = ORDERS.get(s(r, "orderId"));
		if (o == null) throw new Fail("2001", "订单不存在");
		return o;
	}

	static Order orig(Map<String, Object> r, String state, String... kinds) throws Fail {
		Order o = lookup(val(r, "originOrderId", "origOrderId", "orderId", "originAuthNo", "authNo"),
				val(r, "originMerOrderId", "merOrderId"), kinds);
		if (o == null) throw new Fail("2001", "原交易不存在");
		if (!o.state.equals(state)) throw new Fail("2002", "原交易状态不允许此操作");
		return o;
	}

	/** Fills o as done now; from = the original transaction. */
	static Order fill(Order o, Map<String, Object> r, String kind, String type, long amount, Order from) {
		o.kind = kind;
		o.type = type;
		o.amount = amount;
		o.state = "1";
		o.operator = val(r, "operator");
		o.remark = val(r, "remark", "memo");
		o.dealDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		o.refNo = o.orderId.substring(6);
		o.voucherNo = o.orderId.substring(12);
		o.mid = from == null ? val(r, "billsMID") : from.mid;
		o.tid = from == null ? val(r, "billsTID") : from.tid;
		if (from != null) {
			o.origOrderId = from.orderId;
			o.merOrderId = from.merOrderId;
			o.pan = from.pan;
			o.payType = from.payType;
			o.authNo = from.authNo;
		}
		ORDERS.put(o.orderId, o);
		return o;
	}

	static long amount(Map<String, Object> r, long fixed) throws Fail {
		String a = val(r, "amount", "transAmount");
		long v = a.isEmpty() ? fixed : new BigDecimal(a).longValue();
		if (v <= 0 || fixed > 0 && v != fixed) throw new Fail("2003", "交易金额无效或与订单金额不符");
		return v;
	}

	// ---- cards

	static String pan(Map<String, Object> r) {
		return val(r, "cardNo", "pan", "cardNum", "priAcctNo", "track2", "track2Data").split("[=Dd]")[0];
	}

	/** The card read for a debit of amount, its PIN checked (none needed under the merchant's quick-pass limit). */
	static Map<String, Object> card(Map<String, Object> r, long amount) throws Exception {
		String pan = pan(r), declined = s(map(data.get("declined")), pan);
		if (!declined.isEmpty()) throw new Fail("3005", declined);
		Map<String, Object> card = cardOf(pan);
		if (card.isEmpty()) throw new Fail("3014", pan.isEmpty() ? "未读到卡号" : "无效卡号");
		// A card's delayMs in data.json scripts an issuer that never answers, which a real host
		// would meet only on the network. The handler waits that long and then fails with 3096.
		// Object.wait releases the class lock that handle holds, so other connections are served
		// meanwhile.
		if (num(card.get("delayMs")) > 0) {
			PayHost.class.wait(num(card.get("delayMs")));
			throw new Fail("3096", "发卡行无应答");
		}
		String given = val(r, "pin", "pinBlock", "password");
		Map<String, Object> q = map(map(merchant(val(r, "billsMID")).get("config")).get("qPassPayParams"));
		if (given.isEmpty() && (Boolean.TRUE.equals(q.get("isNeedPIN")) || amount > num(q.get("qpsLimit")))) throw new Fail("3055", "请输入密码");
		if (!given.isEmpty() && !given.equals(card.get("pin")) && !given.equalsIgnoreCase(pinBlock(s(card, "pin"), pan)))
			throw new Fail("3055", "密码错误");
		return card;
	}

	/** ISO 9564 format 0 PIN block, hex. */
	static String pinBlock(String pin, String pan) {
		String p = String.format("%02d%s", pin.length(), pin) + "F".repeat(14 - pin.length());
		long a = Long.parseLong(pan.substring(pan.length() - 13, pan.length() - 1), 16);
		return String.format("%016x", Long.parseUnsignedLong(p, 16) ^ a);
	}

	static Map<String, Object> cardOf(String pan) {
		for (Object c : list(data.get("cards"))) if (pan.equals(s(map(c), "pan"))) return map(c);
		return new HashMap<>();
	}

	static void credit(Map<String, Object> card, long amount) throws Fail {
		if (num(card.get("balance")) + amount < 0) throw new Fail("3051", "余额不足");
		card.put("balance", num(card.get("balance")) + amount);
	}

	static void sameCard(Map<String, Object> r, Order o) throws Fail {
		if (!pan(r).isEmpty() && !pan(r).equals(o.pan)) throw new Fail("3014", "卡号与原交易不符");
	}

	// ---- transactions

	static Map<String, Object> sale(Map<String, Object> r, String type, boolean scan) throws Exception {
		Order o = order(r);
		if (!o.state.equals("0") && !o.state.equals("2")) throw new Fail("2002", "订单已支付");
		long amount = amount(r, o.amount);
		o.state = "2";
		String code = val(r, "paySerialNum"), declined = s(map(data.get("declined")), code);
		if (scan && (!code.matches("(1[0-5]|2[5-9]|30)\\d{14,22}") || !USED_CODES.add(code))) throw new Fail("3014", "付款码无效或已使用");
		if (scan && !declined.isEmpty()) throw new Fail("3005", declined);
		if (!scan) {
			Map<String, Object> card = card(r, amount);
			credit(card, -amount);
			o.pan = s(card, "pan");
		}
		fill(o, r, "sale", type, amount, null).payType = scan ? "POSMPAY" : "BANKCARD";
		notify("pay", o, null);
		return reply(o);
	}

	static Map<String, Object> cancel(Map<String, Object> r, String type) throws Fail {
		Order o = orig(r, "1", "sale");
		if (o.refunded > 0 || !o.dealDate.startsWith(new SimpleDateFormat("yyyy-MM-dd").format(new Date())))
			throw new Fail("2005", "非当日或已退货的交易不能撤销，请做退货");
		sameCard(r, o);
		credit(cardOf(o.pan), o.amount);
		o.state = "3";
		Order c = fill(new Order(), r, "cancel", type, o.amount, o);
		notify("cancel", c, o);
		return reply(c);
	}

	static Map<String, Object> refund(Map<String, Object> r) throws Fail {
		Order o = orig(r, "1", "sale");
		long amount = amount(r, 0);
		if (amount > o.amount - o.refunded) throw new Fail("2006", "退货金额超过可退金额");
		sameCard(r, o);
		credit(cardOf(o.pan), amount);
		o.refunded += amount;
		o.state = o.refunded == o.amount ? "4" : "1";
		Order c = fill(new Order(), r, "refund", "退货", amount, o);
		c.merOrderId = val(r, "merOrderId");
		notify("refund", c, o);
		return reply(c);
	}

	static Map<String, Object> preAuth(Map<String, Object> r) throws Exception {
		long amount = amount(r, 0);
		Map<String, Object> card = card(r, amount);
		credit(card, -amount);
		Order o = fill(new Order(), r, "preauth", "预授权", amount, null);
		o.state = "5";
		o.merOrderId = val(r, "merOrderId");
		o.pan = s(card, "pan");
		o.authNo = String.format("%06d", RANDOM.nextInt(1000000));
		return reply(o);
	}

	static Map<String, Object> complete(Map<String, Object> r) throws Fail {
		Order p = orig(r, "5", "preauth");
		long amount = amount(r, 0);
		if (amount > p.amount) throw new Fail("2006", "完成金额超过预授权金额");
		sameCard(r, p);
		credit(cardOf(p.pan), p.amount - amount);
		p.state = "6";
		return reply(fill(new Order(), r, "complete", "预授权完成", amount, p));
	}

	static Map<String, Object> preAuthCancel(Map<String, Object> r) throws Fail {
		Order p = orig(r, "5", "preauth");
		sameCard(r, p);
		credit(cardOf(p.pan), p.amount);
		p.state = "7";
		return reply(fill(new Order(), r, "preauth-cancel", "预授权撤销", p.amount, p));
	}

	/** Takes the completion back and holds the pre-authorised amount again. */
	static Map<String, Object> completeCancel(Map<String, Object> r) throws Fail {
		Order c = orig(r, "1", "complete"), p = ORDERS.get(c.origOrderId);
		sameCard(r, c);
		credit(cardOf(c.pan), c.amount - p.amount);
		c.state = "3";
		p.state = "5";
		return reply(fill(new Order(), r, "complete-cancel", "预授权完成撤销", c.amount, c));
	}

	// ---- receipts and logs

	static Map<String, Object> receiptSign(Map<String, Object> r) throws Exception {
		Order o = find(r);
		Path d = Files.createDirectories(dir.resolve("receipts"));
		if (!s(r, "signData").isEmpty()) {
			Files.write(d.resolve(o.orderId + ".png"), Base64.getMimeDecoder().decode(s(r, "signData")));
			o.sign = s(r, "signData");
		}
		Map<String, Object> rest = new LinkedHashMap<>(r);
		rest.remove("signData");
		Files.writeString(d.resolve(o.orderId + ".json"), json(rest));
		if (!"1".equals(s(r, "notUpdateSignState"))) o.signState = "1";
		// No SMS or e-mail is sent. The stub only prints the phone number and address it was
		// given.
		if ("1".equals(s(r, "needSendSms")) && !(s(r, "phoneNumber") + s(r, "email")).isEmpty())
			System.out.println("e-voucher of " + o.orderId + " sent to " + s(r, "phoneNumber") + " " + s(r, "email"));
		return ok();
	}

	static Map<String, Object> errorInfo(Map<String, Object> r) throws IOException {
		StringBuilder b = new StringBuilder();
		for (String k : List.of("phoneModel", "manufacturer", "appVersion", "osVersion", "imei", "errType")) b.append(k).append(": ").append(s(r, k)).append('\n');
		Path d = Files.createDirectories(dir.resolve("errors"));
		Files.writeString(d.resolve(System.currentTimeMillis() + "-" + s(r, "errType").replaceAll("\\W", "_") + ".log"), b + "\n" + s(r, "log"));
		return ok();
	}

	/** Merchant and cardholder copies; remarks ({id, value}) and the IC remarks uploaded fill "id:value" lines. */
	static List<String> slips(Order o, Object remarks, boolean html) {
		List<Object> marks = new ArrayList<>(list(remarks));
		try {
			marks.addAll(list(parse(o.icRemarks)));
		} catch (RuntimeException e) {
			if (!o.icRemarks.isEmpty()) marks.add(Map.of("id", "IC卡备注", "value", o.icRemarks));
		}
		List<String> lines = new ArrayList<>();
		String[][] rows = {{"商户名称", s(merchant(o.mid), "name")}, {"商户编号", o.mid}, {"终端编号", o.tid}, {"操作员号", o.operator},
				{"卡号", mask(o.pan)}, {"交易类型", o.type}, {"订单号", o.orderId}, {"商户订单号", o.merOrderId}, {"原订单号", o.origOrderId},
				{"凭证号", o.voucherNo}, {"参考号", o.refNo}, {"授权码", o.authNo}, {"日期时间", o.dealDate},
				{"金额", "RMB " + BigDecimal.valueOf(o.amount, 2)}, {"备注", o.remark}};
		for (String[] row : rows) if (!row[1].isEmpty()) lines.add(row[0] + ": " + row[1]);
		for (Object m : marks) lines.add(s(map(m), "id") + ":" + s(map(m), "value"));
		String nl = html ? "<br/>" : "\r\n", body = String.join(nl, lines) + nl;
		String signLine = o.kind.equals("sale") && !o.pan.isEmpty() ? "持卡人签名: " + (o.sign == null ? "signaturePic" : o.sign) + nl : "";
		return List.of("商户存根" + nl + body + signLine, "持卡人存根" + nl + body);
	}

	static Map<String, Object> reply(Order o) {
		return ok("orderId", o.orderId, "merOrderId", o.merOrderId, "orderState", o.state, "amount", String.valueOf(o.amount),
				"dealDate", o.dealDate, "cardNo", mask(o.pan), "refNo", o.refNo, "voucherNo", o.voucherNo, "authNo", o.authNo,
				"payType", o.payType, "billsMID", o.mid, "billsTID", o.tid, "remarks", o.remark, "salesSlip", slips(o, null, false).get(0));
	}

	// ---- the payment agent

	static void notify(String type, Order o, Order orig) {
		Map<String, Object> f = new TreeMap<>(Map.of("type", type, "merOrderId", o.merOrderId, "orderId", o.orderId,
				"origOrderId", orig == null ? "" : orig.orderId, "amount", String.valueOf(o.amount), "billsMID", o.mid,
				"billsTID", o.tid, "cardNo", mask(o.pan), "refNo", o.refNo, "voucherNo", o.voucherNo));
		f.put("payType", o.payType);
		f.put("operator", o.operator);
		f.put("sign", sign(f));
		StringJoiner body = new StringJoiner("&");
		f.forEach((k, v) -> { if (!v.toString().isEmpty()) body.add(k + "=" + URLEncoder.encode(v.toString(), StandardCharsets.UTF_8)); });
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(NOTIFY).openConnection();
			c.setConnectTimeout(5000);
			c.setReadTimeout(5000);
			c.setDoOutput(true);
			c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
			System.out.println("notify " + type + " " + o.orderId + " -> " + new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
		} catch (IOException e) {
			System.out.println("notify " + type + " " + o.orderId + " failed: " + e);
		}
	}

	/** Hex HMAC-SHA256 with signKey over the non-empty fields but sign, sorted by key, as k=v&k=v. */
	static String sign(Map<String, Object> fields) {
		StringJoiner b = new StringJoiner("&");
		for (String k : new TreeSet<>(fields.keySet())) if (!k.equals("sign") && !s(fields, k).isEmpty()) b.add(k + "=" + s(fields, k));
		try {
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(s(data, "signKey").getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
			return HexFormat.of().formatHex(mac.doFinal(b.toString().getBytes(StandardCharsets.UTF_8)));
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	// ---- helpers

	static byte[] crypt(int mode, byte[] in, byte[] random) throws GeneralSecurityException {
		if (in.length == 0) return in;
		Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
		c.init(mode, new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(random), 16), "AES"), new IvParameterSpec(random));
		return c.doFinal(in);
	}

	static Map<String, Object> ok(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>(Map.of("errCode", "0000", "errInfo", "成功"));
		for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	/** The first non-empty of the keys, as text. */
	static String s(Map<String, ?> m, String... keys) {
		for (String k : keys) {
			Object v = m.get(k);
			String t = v instanceof BigDecimal ? ((BigDecimal) v).toPlainString() : v == null ? "" : v.toString();
			if (!t.isEmpty()) return t;
		}
		return "";
	}

	static String mask(String pan) {
		return pan.length() < 10 ? pan : pan.substring(0, 6) + "*".repeat(pan.length() - 10) + pan.substring(pan.length() - 4);
	}

	static long num(Object v) {
		return v instanceof Number ? ((Number) v).longValue() : 0;
	}

	@SuppressWarnings("unchecked")
	static Map<String, Object> map(Object v) {
		return v instanceof Map ? (Map<String, Object>) v : new HashMap<>();
	}

	@SuppressWarnings("unchecked")
	static List<Object> list(Object v) {
		return v instanceof List ? (List<Object>) v : new ArrayList<>();
	}

	// ---- JSON

	static Object parse(String s) {
		int[] at = {0};
		Object v = value(s, at);
		if (!s.substring(at[0]).isBlank()) throw new IllegalArgumentException("JSON: trailing text");
		return v;
	}

	static Object value(String s, int[] at) {
		while (Character.isWhitespace(s.charAt(at[0]))) at[0]++;
		char c = s.charAt(at[0]);
		if (c == '{' || c == '[') {
			Map<String, Object> m = new LinkedHashMap<>();
			List<Object> l = new ArrayList<>();
			for (at[0]++; ; ) {
				while (Character.isWhitespace(s.charAt(at[0])) || s.charAt(at[0]) == ',') at[0]++;
				if (s.charAt(at[0]) == (c == '{' ? '}' : ']')) {
					at[0]++;
					return c == '{' ? m : l;
				}
				if (c == '[') {
					l.add(value(s, at));
					continue;
				}
				String k = (String) value(s, at);
				while (s.charAt(at[0]++) != ':') ;
				m.put(k, value(s, at));
			}
		}
		if (c == '"') {
			StringBuilder b = new StringBuilder();
			for (at[0]++; (c = s.charAt(at[0]++)) != '"'; b.append(c))
				if (c == '\\') {
					c = s.charAt(at[0]++);
					if (c == 'u') c = (char) Integer.parseInt(s.substring(at[0], at[0] += 4), 16);
					else if ("bfnrt".indexOf(c) >= 0) c = "\b\f\n\r\t".charAt("bfnrt".indexOf(c));
				}
			return b.toString();
		}
		for (String w : new String[] {"true", "false", "null"})
			if (s.startsWith(w, at[0])) {
				at[0] += w.length();
				return w.equals("null") ? null : Boolean.valueOf(w);
			}
		int st = at[0];
		while (at[0] < s.length() && "+-0123456789.eE".indexOf(s.charAt(at[0])) >= 0) at[0]++;
		return new BigDecimal(s.substring(st, at[0]));
	}

	static String json(Object v) {
		if (v instanceof Map || v instanceof Collection) {
			boolean obj = v instanceof Map;
			StringJoiner j = new StringJoiner(",", obj ? "{" : "[", obj ? "}" : "]");
			for (Object e : obj ? ((Map<?, ?>) v).entrySet() : (Collection<?>) v)
				j.add(obj ? json(((Map.Entry<?, ?>) e).getKey()) + ":" + json(((Map.Entry<?, ?>) e).getValue()) : json(e));
			return j.toString();
		}
		if (v == null || v instanceof Number || v instanceof Boolean) return String.valueOf(v);
		StringBuilder b = new StringBuilder("\"");
		for (char c : v.toString().toCharArray())
			b.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
		return b.append('"').toString();
	}
}
