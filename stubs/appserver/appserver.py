#!/usr/bin/env python3
"""Stand-in for the courier app's own server: tmsapp.courier.example, app-server.example, app.example,
app.delivery.example and api.example on port 8006 (JSON API under /Cserver/web/interface/, pages under
/Cserver/h5/). State lives in memory, seeded from data.json beside this file (APPSERVER_DATA names another).
APPSERVER_ACODE overrides the version code appinfo offers; APPSERVER_APK names the file served as the update
package, else a real package of the app at that version is built with aapt at start. Opening a code_url from
pay/v1/unifiedorder stands for the customer paying. Photos, logs and that package go to a temp dir printed at start."""
import html, json, os, re, secrets, subprocess, tempfile, threading
from datetime import datetime, timedelta
from decimal import Decimal, InvalidOperation
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qsl, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
with open(os.environ.get('APPSERVER_DATA') or os.path.join(HERE, 'data.json'), encoding='utf-8') as fh:
	DATA = json.load(fh)
TODAY = datetime.now().replace(hour=0, minute=0, second=0, microsecond=0)


def rel(v):  # "today-1 09:30:00" -> that date counted from the start
	m = re.match(r'today([+-]\d+)?', v) if isinstance(v, str) else None
	return (TODAY + timedelta(days=int(m.group(1) or 0))).strftime('%Y-%m-%d') + v[m.end():] if m else v


EMPLOYEES = {e['employeeId']: e for e in DATA['employees']}
ORDERS = {}
for seed in DATA['orders']:
	o = {k: rel(v) for k, v in dict(DATA['orderDefaults'], **seed).items()}
	for k, pre in (('BL_Order_No', 'BL'), ('Hd_Order_no', 'HD'), ('Receiver_OrderNo', 'RO')):
		o.setdefault(k, pre + o['Order_No'])
	o.setdefault('Receiver_TelA', o['Receiver_Tel'])
	o.setdefault('customerPhone', o['Receiver_Tel'])
	ORDERS[o['Order_No']] = o
COLLECTS = [{k: rel(v) for k, v in c.items()} for c in DATA['collects']]
WORK = tempfile.mkdtemp(prefix='appserver-')
ACODE = int(os.environ.get('APPSERVER_ACODE') or DATA['acode'])
if os.environ.get('APPSERVER_APK'):
	with open(os.environ['APPSERVER_APK'], 'rb') as fh:
		APK = fh.read()
else:  # unsigned, so the app's signature check passes it; aapt and framework-res come from scripts/setup.sh
	with open(os.path.join(WORK, 'AndroidManifest.xml'), 'w') as fh:
		fh.write('<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="com.zalderel.ctwl" '
			'android:versionCode="%d" android:versionName="%d.0"><application/></manifest>' % (ACODE, ACODE))
	subprocess.run(['aapt', 'package', '-f', '-M', os.path.join(WORK, 'AndroidManifest.xml'), '-I',
		'/usr/share/android-framework-res/framework-res.apk', '-F', os.path.join(WORK, 'ctwl.apk')], check=True)
	with open(os.path.join(WORK, 'ctwl.apk'), 'rb') as fh:
		APK = fh.read()
TOKENS, PAYS, SEQ, LOCK = {}, {}, {'task': 0, 'log': 0}, threading.Lock()
STATUS = {'50': '待领件', '60': '配送中', '80': '已签收', '81': '已拒收', '83': '延迟配送', '85': '问题件'}
INFO = ('Amount_Bank Amount_Cash BL_Order_No Biz_Code Biz_Name Cancel_Flag Checked_Items Employee_ID Hd_Order_no Notes '
	'Order_AMT Order_Amt_Re Order_No Order_No_Re Order_Status Order_Status_Msg Order_Type Packet_Count Payment_Type '
	'Receiver_Addr Receiver_Name Receiver_OrderNo Receiver_Tel Receiver_TelA Receiver_TelB Sub_Station_Code '
	'Sub_Station_Name Theransaction_Id Weight Wms_Id_Name Wx_key cashBoonuses customerPhone').split()
CAMEL = dict(activeFlag='Wx_Active', amountBank='Amount_Bank', amountCash='Amount_Cash', bizCode='Biz_Code',
	bizName='Biz_Name', blOrderNo='BL_Order_No', cancelFlag='Cancel_Flag', cashBonuses='cashBoonuses',
	checkedItems='Checked_Items', customerPhone='customerPhone', employeeId='Employee_ID', hdOrderNo='Hd_Order_no',
	notes='Notes', orderAmt='Order_AMT', orderAmtRe='Order_Amt_Re', orderNo='Order_No', orderNoRe='Order_No_Re',
	orderStatus='Order_Status', orderStatusMsg='Order_Status_Msg', orderType='Order_Type', paymentType='Payment_Type',
	receiverAddr='Receiver_Addr', receiverName='Receiver_Name', receiverOrderNo='Receiver_OrderNo',
	receiverTel='Receiver_Tel', subStationCode='Sub_Station_Code', subStationName='Sub_Station_Name',
	tQtyRc='Packet_Count', theransactionId='Theransaction_Id', weight='Weight', wmsIdName='Wms_Id_Name', wxKey='Wx_key')


class Fail(Exception):
	def __init__(self, msg, code=300):
		super().__init__(msg)
		self.code = code


def ok(msg, data, **extra):
	return dict(code=200, msg=msg, data=data, **extra)


def now():
	return datetime.now().strftime('%Y-%m-%d %H:%M:%S')


def dec(v):
	try:
		return Decimal(str(v or 0))
	except InvalidOperation:
		raise Fail('金额格式错误: %s' % v)


def money(orders, value):
	return '%.2f' % sum((value(o) for o in orders), Decimal(0))


def auth(p):
	eid = p.get('Employee_ID') or p.get('employeeId')
	if not eid or not p.get('Auth') or TOKENS.get(eid) != p['Auth']:
		raise Fail('登录已失效,请重新登录', 401)
	return EMPLOYEES[eid]


def find(no):
	for o in ORDERS.values():
		if no and no in (o['Order_No'], o['BL_Order_No'], o['Hd_Order_no'], o['Receiver_OrderNo']):
			return o
	raise Fail('订单%s不存在' % (no or ''))


def mine(o, e):
	if o['Employee_ID'] != e['employeeId']:
		raise Fail('订单%s不是您的配送订单' % o['Order_No'])
	return o


def view(o):
	v = dict(o, Order_Status_Msg=STATUS.get(o['Order_Status'], ''))
	if o['Wx_State']:
		v.setdefault('Order_No_Re', 'RF' + o['Order_No'])
		v.setdefault('Order_Amt_Re', o['Order_AMT'])
	return v


def camel(o, tel=True):
	v = view(o)
	d = {c: str(v.get(k, '')) for c, k in CAMEL.items()}
	for c in () if tel else ('receiverTel', 'customerPhone'):
		d[c] = d[c][:3] + '****' + d[c][-4:]
	return d


def when(s, default):
	s = (s or '').strip()
	try:
		day = datetime.strptime(s[:10], '%Y-%m-%d').strftime('%Y-%m-%d ')
	except ValueError:
		raise Fail('日期格式错误: %s' % s)
	m = re.search(r'\d{1,2}:\d\d:\d\d', s[10:])
	return day + (m.group().zfill(8) if m else default)


def span(p):
	a, b = when(p.get('Date_From'), '00:00:00'), when(p.get('Date_To'), '23:59:59')
	if a > b:
		raise Fail('开始时间晚于结束时间')
	return a, b


def collected(no):
	return next((c for c in COLLECTS if c['Order_No'] == no), None)


def appinfo(p, files, host):
	if p.get('acType') != 'A':
		raise Fail('不支持的客户端类型')
	return ok('查询成功', {'acode': ACODE, 'adUrl': 'http://%s/Cserver/download/ctwl-%d.apk' % (host, ACODE),
		'averdesc': DATA['averdesc'].format(acode=ACODE, size=len(APK))})


def login(p, files, host):
	if not p.get('employeeId') or not p.get('password'):
		raise Fail('账号和密码不能为空')
	e = EMPLOYEES.get(p['employeeId'])
	if not e or e['password'] != p['password']:
		raise Fail('账号或密码错误', 401)
	TOKENS[e['employeeId']] = secrets.token_hex(16)
	user = {k: e[k] for k in ('employeeId', 'employeeName', 'subCompanyCode', 'companys')}
	return ok('登录成功', user, auth=TOKENS[e['employeeId']])


def logout(p, files, host):
	e = auth(p)
	del TOKENS[e['employeeId']]
	return ok('已退出登录', {'employeeId': e['employeeId']})


def quick_sign_auth(p, files, host):
	e = auth(p)
	return ok('查询成功', {'QuickSignAuth': e['quickSignAuth'], 'Service_Tel': e['serviceTel']})


def order_job(p, files, host):
	e = auth(p)
	return ok('查询成功', [{'Order_No': o['Order_No'], 'Barcode': o['BL_Order_No'], 'Receiver_Addr': o['Receiver_Addr'],
		'MTLDTIME': o['Dispatch_Time'], 'MTGETTIME': (collected(o['Order_No']) or {}).get('Collect_Time', ''),
		'MTISSHOUJIAN': int(bool(collected(o['Order_No'])))}
		for o in ORDERS.values() if o['Employee_ID'] == e['employeeId'] and o['Order_Status'] in ('60', '83')])


def order_info(p, files, host):
	auth(p)
	v = view(find(p.get('Order_No')))
	return ok('查询成功', {k: v.get(k, '') for k in INFO})


def hub_normal(p, files, host):
	auth(p)
	if p.get('serviceCode') != 'HUB001':
		raise Fail('不支持的服务代码: %s' % p.get('serviceCode', ''))
	return ok('查询成功', camel(find(p.get('orderNo')), p.get('telFlag') == 'Y'))


def orders_by_time(p, files, host):
	e = auth(p)
	key = {'DISTRIBUTE': 'Dispatch_Time', 'CODTIME': 'Finish_Time'}.get(p.get('Date_Type') or 'DISTRIBUTE')
	if not key:
		raise Fail('不支持的日期类型: %s' % p['Date_Type'])
	a, b = span(p)
	lst = [o for o in ORDERS.values() if o['Employee_ID'] == e['employeeId'] and o[key] and a <= o[key] <= b]
	done = sum(o['Order_Status'] == '80' for o in lst)
	data = {'Date_From': a, 'Date_To': b, 'Employee_Name': e['employeeName'], 'Order_Count': str(len(lst)),
		'Distribute_Ok_Count': str(done), 'Distribute_Count': str(sum(o['Order_Status'] in ('60', '83') for o in lst)),
		'Distribute_Pro_Count': str(sum(o['Order_Status'] in ('81', '85') for o in lst)),
		'Amt': money(lst, lambda o: dec(o['Order_AMT'])), 'Amt_Cash': money(lst, lambda o: dec(o['Amount_Cash'])),
		'Amt_Bank': money(lst, lambda o: dec(o['Amount_Bank'])),
		'Hurl_Rate': '%.2f%%' % (100.0 * done / len(lst) if lst else 0)}
	if lst:
		data['Orders'] = [{'Order_No': o['Order_No'], 'Bl_Order_No': o['BL_Order_No'], 'Order_Status': o['Order_Status'],
			'Order_Type': o['Order_Type'], 'Customer_Name': o['Receiver_Name'], 'Amt_Orders': o['Order_AMT'],
			'Amt_Cash_Orders': o['Amount_Cash'], 'Amt_Bank_Orders': o['Amount_Bank']} for o in lst]
	return ok('查询成功', data)


def edit_order(p, files, host):
	e = auth(p)
	o, status = mine(find(p.get('Order_No')), e), p.get('Order_Status')
	if status not in ('80', '81', '83', '85'):
		raise Fail('不支持的订单状态: %s' % (status or ''))
	if o['Order_Status'] not in ('60', '83', '85'):
		raise Fail('订单%s%s,不能再操作' % (o['Order_No'], STATUS[o['Order_Status']]))
	if status == '83' and not (p.get('Delay_Days', '').isdigit() and int(p['Delay_Days']) > 0):
		raise Fail('延迟天数不正确')
	if status in ('83', '85') and not (p.get('Problem_Code01') and p.get('Problem_Code02')):
		raise Fail('请选择原因')
	for k in ('Delay_Days', 'Problem_Code01', 'Problem_Code02', 'Problem_Code03', 'Problem_Descr', 'Remark', 'Scan_Time'):
		o[k] = p.get(k, '')
	o['Order_Status'] = status
	if status in ('80', '81'):
		o['Finish_Time'] = p.get('Scan_Time') or now()
	if status == '80' and o['Payment_Type'] in ('1', '02'):
		o['Amount_Cash' if o['Payment_Type'] == '1' else 'Amount_Bank'] = o['Order_AMT']
	return ok('操作成功', {'Order_No': o['Order_No'], 'Order_Status': status, 'Order_Status_Msg': STATUS[status]})


def celog(p, files, host):
	e = auth(p)
	SEQ['log'] += 1
	with open(os.path.join(WORK, 'celog.txt'), 'a', encoding='utf-8') as fh:
		fh.write('%s %s %s %s\n' % (now(), e['employeeId'], p.get('AC_CLASS', ''), p.get('AC_EXCEPTION', '')))
	return ok('上传成功', {'Log_Count': SEQ['log']})


def order_exception(p, files, host):
	auth(p)
	o = find(p.get('Order_No'))
	if p.get('Excp_Type') not in ('01', '02', '03', '04'):
		raise Fail('异常类型错误')
	if not p.get('Excp_Goods_Name') or not p.get('Excp_Goods_Descr'):
		raise Fail('请填写货物名称和异常描述')
	SEQ['task'] += 1
	task = 'EX%s%04d' % (datetime.now().strftime('%Y%m%d'), SEQ['task'])
	os.makedirs(os.path.join(WORK, task))
	for name, (filename, data) in files.items():
		with open(os.path.join(WORK, task, name + '-' + os.path.basename(filename)), 'wb') as fh:
			fh.write(data)
	with open(os.path.join(WORK, task, 'report.json'), 'w', encoding='utf-8') as fh:
		json.dump({k: v for k, v in p.items() if k != 'Auth'}, fh, ensure_ascii=False)
	return ok('上报成功', {'Task_Id': task, 'Order_No': o['Order_No'], 'Photo_Count': str(len(files))})


def collect_bind(p, files, host):
	e = auth(p)
	o = find(p.get('Order_No'))
	if p.get('Company_Code') != e['subCompanyCode']:
		raise Fail('公司代码不符: %s' % p.get('Company_Code', ''))
	if collected(o['Order_No']) or o['Order_Status'] != '50':
		raise Fail('订单%s%s,不能领件' % (o['Order_No'], '已领件' if collected(o['Order_No']) else STATUS[o['Order_Status']]))
	COLLECTS.append({'Order_No': o['Order_No'], 'Employee_ID': e['employeeId'], 'Company_Code': p['Company_Code'],
		'Collect_Time': now()})
	o.update(Employee_ID=e['employeeId'], Order_Status='60', Dispatch_Time=now())
	return ok('领件成功', {'Order_No': o['Order_No'], 'Receiver_Name': o['Receiver_Name'], 'Collect_Time': now()})


def collect_query(p, files, host):
	e = auth(p)
	a, b = span(p)
	return ok('查询成功', [{'Order_No': c['Order_No'], 'Receiver_Name': ORDERS[c['Order_No']]['Receiver_Name'],
		'Receiver_Total': ORDERS[c['Order_No']]['Order_AMT']}
		for c in COLLECTS if c['Employee_ID'] == e['employeeId'] and a <= c['Collect_Time'] <= b])


def query_bill(p, files, host):
	e = auth(p)
	if p.get('Date_Type') != 'CODTIME':
		raise Fail('不支持的日期类型: %s' % p.get('Date_Type', ''))
	a, b = span(p)
	lst = [o for o in ORDERS.values() if o['Employee_ID'] == e['employeeId'] and o['Order_Status'] == '80'
		and a <= o['Finish_Time'] <= b]
	paid = lambda kind: lambda o: dec(o['Order_AMT']) - dec(o.get('Refund_Fee')) if o['Payment_Type'] == kind else 0
	return ok('查询成功', {'Finish_Total': str(len(lst)), 'Order_Total': money(lst, lambda o: dec(o['Order_AMT'])),
		'Amount_Total': money(lst, lambda o: dec(o['Amount_Cash'])), 'Pos_Total': money(lst, lambda o: dec(o['Amount_Bank'])),
		'WeiXin_Total': money(lst, paid('04')), 'Alipay_Total': money(lst, paid('03'))})


def query_pay_order(p, files, host):
	e = auth(p)
	o = mine(find(p.get('orderNo')), e)
	if p.get('payType') not in ('QO', 'QR'):
		raise Fail('查询类型错误: %s' % p.get('payType', ''))
	if o['Wx_State'] == 'REFUND':
		raise Fail('订单%s已退款' % o['Order_No'])
	if p['payType'] == 'QO' and o['Wx_State'] == 'PAID':
		raise Fail('订单%s已支付' % o['Order_No'])
	if p['payType'] == 'QR' and o['Wx_State'] != 'PAID':
		raise Fail('订单%s未微信支付,不能退款' % o['Order_No'])
	return ok('查询成功', camel(o))


def unified_order(p, files, host):
	e = auth(p)
	o = mine(find(p.get('Order_No')), e)
	if o['Wx_Active'] != 'Y' or o['Order_Type'] != '00':
		raise Fail('订单%s不支持微信支付' % o['Order_No'])
	if o['Wx_State'] or o['Order_Status'] != '60':
		raise Fail('订单%s%s,不能支付' % (o['Order_No'], '已支付' if o['Wx_State'] else STATUS[o['Order_Status']]))
	if p.get('PlatformKey') != o['Wx_key']:
		raise Fail('商户号不符: %s' % p.get('PlatformKey', ''))
	if dec(p.get('Total_Fee')) != dec(o['Order_AMT']):
		raise Fail('支付金额不符: %s' % p.get('Total_Fee', ''))
	token = secrets.token_urlsafe(8)
	PAYS[token] = o['Order_No']
	return ok('下单成功', {'code_url': 'http://%s/Cserver/pay/qr/%s' % (host, token), 'Order_No': o['Order_No']})


def query_pay_status(p, files, host):
	e = auth(p)
	o = mine(find(p.get('Order_No')), e)
	if p.get('PlatformKey') != o['Wx_key']:
		raise Fail('商户号不符: %s' % p.get('PlatformKey', ''))
	if o['Wx_State'] != 'PAID':
		raise Fail('订单%s%s' % (o['Order_No'], {'REFUND': '已退款'}.get(o['Wx_State'], '未支付')))
	return ok('支付成功', {'Order_No': o['Order_No'], 'Trade_State': 'SUCCESS', 'transaction_id': o['Theransaction_Id'],
		'Total_Fee': o['Order_AMT'], 'Time_End': o['Finish_Time']})


def refund(p, files, host):
	e = auth(p)
	o = mine(find(p.get('out_trade_no')), e)
	v = view(o)
	if o['Wx_State'] != 'PAID':
		raise Fail('订单%s%s,不能退款' % (o['Order_No'], '已退款' if o['Wx_State'] else '未支付'))
	if (p.get('transaction_id'), p.get('out_refund_no'), p.get('platformKey')) != (
			o['Theransaction_Id'], v['Order_No_Re'], o['Wx_key']):
		raise Fail('退款单信息与支付记录不符')
	fee = dec(p.get('refund_fee'))
	if dec(p.get('total_fee')) != dec(o['Order_AMT']) or not 0 < fee <= dec(o['Order_AMT']):
		raise Fail('退款金额不正确')
	o.update(Wx_State='REFUND', Refund_Fee=str(fee), Order_Amt_Re='%.2f' % fee, Refund_Time=now())
	return ok('退款成功', '订单%s已退款%.2f元' % (o['Order_No'], fee))


API = {'app/v2/appinfo': appinfo, 'order/v2/login': login, 'order/v2/logout': logout,
	'order/v2/quickSignAuth': quick_sign_auth, 'order/v2/orderjob': order_job, 'order/v2/orderInfoHasTel': order_info,
	'hub/normal': hub_normal, 'order/v2/orderbytime': orders_by_time, 'order/v2/editOrder': edit_order,
	'order/v2/celog': celog, 'order/v2/orderException': order_exception, 'collect/v1/collectBind': collect_bind,
	'collect/v1/collectQuery': collect_query, 'bill/v1/queryBill': query_bill, 'pay/v1/queryPayOrder': query_pay_order,
	'pay/v1/unifiedorder': unified_order, 'pay/v1/queryPayStatus': query_pay_status, 'pay/v1/refund': refund}


def article_page(p, path):
	if p.get('Auth') and TOKENS.get(p.get('employeeId')) != p['Auth']:
		return 401, 'error', '登录已失效,请重新登录'
	cat = DATA['articles'].get(p.get('categoryid'))
	if not cat:
		return 404, 'error', '栏目不存在'
	if path.endswith('/typelist'):
		return 200, cat['name'], '<ul>%s</ul>' % ''.join('<li><a href="detail?categoryid=%s&amp;id=%d">%s</a> %s</li>' % (
			p['categoryid'], i, html.escape(a['title']), rel(a['date'])) for i, a in enumerate(cat['items']))
	i = p.get('id', '')
	if not i.isdigit() or int(i) >= len(cat['items']):
		return 404, 'error', '文章不存在'
	a = cat['items'][int(i)]
	return 200, a['title'], '<p>%s</p><p>%s</p>' % (rel(a['date']), html.escape(a['body']))


def customer_pays(token):
	o = ORDERS.get(PAYS.get(token))
	if not o:
		return 404, 'error', '支付链接无效'
	if o['Wx_State']:
		return 200, '订单已支付', '订单%s已支付,无需重复支付' % o['Order_No']
	o.update(Wx_State='PAID', Theransaction_Id='4200%s%s' % (datetime.now().strftime('%Y%m%d%H%M%S'), o['Order_No']),
		Payment_Type='04', Order_Status='80', Finish_Time=now())
	return 200, '支付成功', '订单%s已支付%s元' % (o['Order_No'], o['Order_AMT'])


def parts(body, boundary):
	for chunk in body.split(b'--' + boundary.encode())[1:-1]:
		head, _, data = chunk[2:].partition(b'\r\n\r\n')
		disp = dict(re.findall(r'(\w+)="([^"]*)"', head.decode('utf-8', 'replace')))
		yield disp.get('name'), disp.get('filename'), data[:-2]


class Handler(BaseHTTPRequestHandler):
	def do_POST(self):
		url = urlsplit(self.path)
		p, files = dict(parse_qsl(url.query, keep_blank_values=True)), {}
		body = self.rfile.read(int(self.headers.get('Content-Length') or 0))
		ctype = self.headers.get('Content-Type', '')
		boundary = re.search(r'boundary="?([^";]+)', ctype)
		if ctype.startswith('multipart/form-data') and boundary:
			for name, filename, data in parts(body, boundary.group(1)):
				if filename is None:
					p[name] = data.decode('utf-8')
				else:
					files[name] = (filename, data)
		else:
			p.update(parse_qsl(body.decode('utf-8'), keep_blank_values=True))
		host, path = self.headers.get('Host', 'api.example:8006'), url.path
		with LOCK:
			if path.startswith('/Cserver/web/interface/') and path[23:] in API:
				try:
					reply = API[path[23:]](p, files, host)
				except Fail as e:
					reply = {'code': e.code, 'msg': str(e)}
				return self.send(200, 'application/json;charset=UTF-8', json.dumps(reply, ensure_ascii=False).encode())
			if path == '/Cserver/download/ctwl-%d.apk' % ACODE:
				return self.send(200, 'application/vnd.android.package-archive', APK)
			if path in ('/Cserver/h5/cms/article/typelist', '/Cserver/h5/cms/article/detail'):
				status, title, text = article_page(p, path)
			elif path.startswith('/Cserver/pay/qr/'):
				status, title, text = customer_pays(path[16:])
			else:
				status, title, text = 404, 'error', '页面不存在'
		page = '<!DOCTYPE html><html><head><meta charset="utf-8"><title>%s</title></head><body><h3>%s</h3>%s</body></html>'
		self.send(status, 'text/html;charset=UTF-8', (page % (html.escape(title), html.escape(title), text)).encode())

	do_GET = do_POST

	def send(self, status, ctype, body):
		self.send_response(status)
		self.send_header('Content-Type', ctype)
		self.send_header('Content-Length', str(len(body)))
		self.end_headers()
		self.wfile.write(body)


if __name__ == '__main__':
	print('appserver on 127.0.0.1:8006, acode %d, apk %d bytes, files in %s' % (ACODE, len(APK), WORK), flush=True)
	ThreadingHTTPServer(('127.0.0.1', 8006), Handler).serve_forever()
