#!/usr/bin/env python3
"""Stand-in for the payment agent expy_mobile_agent at agent.example, the server the payment plugin
(com.chinaums.commondhjt) talks to: /expy_mobile_agent/agent (form POSTs, "action" picks the operation),
/sign (signs card-module requests), /FrontService (health check) and /notify (the card payment host
reports card sales, cancels and refunds). HTTPS on 443 with stubs/certs (make-cert.sh), HTTP on 80 and
4121, all on 127.0.0.1. State starts from data.json and is kept in memory."""
import datetime, hashlib, hmac, itertools, json, os, ssl, sys, threading
from decimal import Decimal, InvalidOperation
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

HERE = os.path.dirname(os.path.abspath(__file__))
DATA = json.load(open(os.path.join(HERE, 'data.json'), encoding='utf-8'))
SHOPS = {s['shopname']: s for s in DATA['shops']}
ORDERS = {o['itemid']: dict(o) for o in DATA['orders']}
KEY = DATA['signKey'].encode()
HISTORY, PROBLEMS, MERGES, PENDING = [], [], {}, {}
SEQ = itertools.count(1)
LOCK = threading.Lock()


class Fail(Exception):
    pass


def now(fmt):
    return datetime.datetime.now().strftime(fmt)


def md5(s):
    return hashlib.md5(s.encode()).hexdigest()


def yuan(s):
    try:
        v = Decimal(str(s)).quantize(Decimal('0.01'))
    except InvalidOperation:
        raise Fail('金额格式错误')
    if v <= 0:
        raise Fail('金额应大于0')
    return v


def sign(fields):
    """HMAC-SHA256 (hex) over the non-empty fields but sign, sorted by key, as k=v&k=v; booleans as true/false."""
    text = '&'.join('%s=%s' % (k, str(v).lower() if isinstance(v, bool) else v)
                    for k, v in sorted(fields.items()) if k != 'sign' and v is not None and str(v) != '')
    return hmac.new(KEY, text.encode(), hashlib.sha256).hexdigest()


def ok(**f):
    return dict(code=0, msg=f.pop('msg', '成功'), **f)


def shop_of(f):
    shop = next((s for s in SHOPS.values() if s['shopid'] == f.get('id_shop')), None)
    if not shop or f.get('employeeid') not in shop['accounts']:
        raise Fail('商户登录信息无效，请重新登录')
    return shop


def order_of(shop, itemid):
    o = ORDERS.get(itemid or '')
    if not o:
        raise Fail('运单号不存在')
    if o['shop'] != shop['shopname']:
        raise Fail('该运单不属于当前商户:333333,' + SHOPS[o['shop']]['companyCode'])
    return o


def awaiting(o, f):
    if o['status'] != '9':
        raise Fail('该运单不是待付款状态')
    if o.get('memo') == '01' and int(f.get('paytype') or 1) != 1:
        raise Fail('该运单仅支持现金支付')


def view(shop, o, **extra):
    r = {k: o.get(k, '') for k in ('itemid', 'addressee', 'money', 'status', 'memo', 'modify_amt', 'seqno')}
    r.update(liquidate_tenantno=shop['shopid'], liquidate_posno=shop['termid'])
    r.update(extra)
    return r


def pend(o, kind, suffix='', **more):
    """Merchant order id of the next card operation on o; reused until the card host reports it."""
    base = mer = now('%Y%m%d') + '-' + o['itemid'] + suffix
    n = 1
    while mer in PENDING and PENDING[mer]['done']:
        n += 1
        mer = '%s-%d' % (base, n)
    PENDING[mer] = dict(order=o['itemid'], kind=kind, done=False, itemid=o['itemid'] + suffix, **more)
    return mer


def apply(rec, way):
    for i, amount in rec['_items']:
        o = ORDERS[i]
        o['paid'] = str(Decimal(o.get('paid', '0')) + way * Decimal(amount))
        o['status'] = '3' if Decimal(o['paid']) >= Decimal(o['money']) else '9'


def record(shop, o, amount, employee, **f):
    rec = dict(trans_type='01', mer_id=shop['shopid'], term_id=shop['termid'], ums_order_id='', mer_order_id='',
               seqno=o.get('seqno', ''), amount='%.2f' % amount, card_no='', vouch_no='', pay_type='01', ref_no='',
               trans_time=now('%Y-%m-%d %H:%M:%S'), sign_type='0', itemid=o['itemid'], employeeid=employee, hdzd='',
               date=now('%Y%m%d'), _shop=shop['shopname'], _state='ok')
    rec.update(f)
    HISTORY.insert(0, rec)
    return rec


def sale(shop, o, amount, employee, split=False, **f):
    awaiting(o, {})
    money = Decimal(o['money'])
    if split:
        if amount > money - Decimal(o.get('paid', '0')):
            raise Fail('分笔金额超过未付金额')
        items = [(o['itemid'], amount)]
        o['splits'] = o.get('splits', 0) + 1
    else:
        rule = o.get('modify_amt') or '1'
        if rule == '2' and amount > money or rule == '3' and amount < money or rule == '1' and amount != money:
            raise Fail('实收金额与代收款金额不符')
        items = [(i, ORDERS[i]['money']) for i in o.get('children', [])] + [(o['itemid'], o['money'])]
    rec = record(shop, o, amount, employee, _items=items, **f)
    apply(rec, 1)
    return rec


def a_login(f, sz):
    shop = SHOPS.get(f.get('shopname', '')) or next((s for s in SHOPS.values() if s['shopid'] == f.get('shopid')), None)
    if not shop:
        raise Fail('商户不存在')
    acc = shop['accounts'].get(f.get('account', ''))
    if not acc:
        raise Fail('账号不存在')
    if f.get('password') or not sz:
        if (f.get('password') or '').lower() != md5(acc['password']):
            raise Fail('密码错误')
    elif f.get('mobile') != acc['mobile']:
        raise Fail('手机号与账号不符')
    return ok(msg='登录成功', shopid=shop['shopid'], termid=shop['termid'], mobile=acc['mobile'], siteid=shop['siteid'],
              sitename=shop['sitename'], logisticsName=shop['logisticsName'], authList=shop['authList'],
              name=acc['name'], employeeid=f['account'])


def a_p098(f, shop):
    return ok(**view(shop, order_of(shop, f.get('itemid'))))


def a_query(f, shop, o=None):
    o = o or order_of(shop, f.get('itemid'))
    awaiting(o, f)
    return ok(**view(shop, o, paytype=f.get('paytype', ''), mer_order_id=pend(o, 'pay')))


def a_quickquery(f, shop):
    itemid, money = f.get('itemid', ''), yuan(f.get('money'))
    if not itemid:
        raise Fail('运单号为空')
    if itemid not in ORDERS:
        ORDERS[itemid] = dict(itemid=itemid, shop=shop['shopname'], addressee='', status='9', memo='00',
                              modify_amt='1', seqno='K%06d' % next(SEQ), quick=True)
    o = order_of(shop, itemid)
    if not o.get('quick'):
        raise Fail('该单号不是快速签收单')
    awaiting(o, f)
    o['money'] = str(money)
    return a_query(f, shop, o)


def a_mergequery(f, shop):
    flag, itemid, v = f.get('flag'), f.get('itemid', ''), f.get('vitemid', '')
    if flag == '0':
        try:
            kids = json.loads(f.get('childItems') or '')
        except ValueError:
            kids = []
        if not isinstance(kids, list) or len(kids) < 2 or len(set(kids)) != len(kids) or itemid not in kids:
            raise Fail('合并单号列表无效')
        v = 'V%s%04d' % (now('%Y%m%d'), next(SEQ))
        MERGES[v] = dict(kids=kids, got=[])
    m = MERGES.get(v)
    if flag not in ('0', '1', '2') or not m:
        raise Fail('合并单号不存在')
    if itemid not in m['kids'] or itemid in m['got']:
        raise Fail('单号不在合并列表中或重复')
    awaiting(order_of(shop, itemid), f)
    m['got'].append(itemid)
    if flag != '2':
        return ok(vitemid=v)
    if len(m['got']) != len(m['kids']):
        raise Fail('合并单号不完整')
    del MERGES[v]
    total = '%.2f' % sum(Decimal(ORDERS[i]['money']) for i in m['got'])
    o = ORDERS[v] = dict(itemid=v, shop=shop['shopname'], addressee=ORDERS[itemid]['addressee'], money=total,
                         status='9', memo='00', modify_amt='1', seqno='M%06d' % next(SEQ), children=m['got'])
    return ok(**view(shop, o, vitemid=v, mergemoney=total, mer_order_id=pend(o, 'pay')))


def a_p074(f, shop):
    o = order_of(shop, f.get('itemid'))
    awaiting(o, f)
    if not o.get('cansplit'):
        return ok(**view(shop, o, memo=json.dumps({'cansplit': 'false'})))
    seq = o.get('splits', 0) + 1
    left = '%.2f' % (Decimal(o['money']) - Decimal(o.get('paid', '0')))
    return ok(**view(shop, o, memo=json.dumps({'cansplit': 'true'}), bill_seq=str(seq), money=left, modify_amt='2',
                     mer_order_id=pend(o, 'split', '_%d' % seq)))


def a_cash(f, shop):
    """signfor, quicksignfor, mergesignfor and 007 (split): cash taken for an order awaiting payment."""
    itemid, action = f.get('itemid', ''), f['action']
    base, _, seq = itemid.rpartition('_') if action == '007' else (itemid, '', '')
    o = order_of(shop, base)
    kind = 'quick' if o.get('quick') else 'merge' if 'children' in o else 'normal'
    if kind != {'signfor': 'normal', 'quicksignfor': 'quick', 'mergesignfor': 'merge', '007': 'normal'}[action]:
        raise Fail('签收方式与运单不符')
    if action == '007' and (not o.get('cansplit') or seq != str(o.get('splits', 0) + 1)):
        raise Fail('分笔序号不符')
    if f.get('seqno') != o['seqno']:
        raise Fail('流水号不符')
    sale(shop, o, yuan(f.get('money')), f.get('employeeid'), split=action == '007', itemid=itemid,
         ums_order_id=f.get('ums_order_id', ''), ref_no=f.get('refno', ''))
    o['signfor'] = (f.get('signfor') or '').strip() or o['addressee']
    return ok(msg='签收成功', itemid=itemid)


def a_returnquery(f, shop):
    o = order_of(shop, f.get('itemid'))
    s = next((r for r in HISTORY if r['trans_type'] == '01' and r['pay_type'] != '01' and r['_state'] == 'ok'
              and any(i == o['itemid'] for i, _ in r['_items'])), None)
    if not s:
        raise Fail('该运单无可退货的刷卡交易')
    return ok(itemid=o['itemid'], amount=s['amount'], signfor=o.get('signfor', o['addressee']), seqno=o['seqno'],
              liquidate_tenantno=s['mer_id'], liquidate_posno=s['term_id'], mer_order_id=pend(o, 'refund', '-T'),
              orig_paytype=s['pay_type'], ums_order_id_orig=s['ums_order_id'], mer_order_id_orig=s['mer_order_id'],
              orig_date=s['date'], orig_itemid=s['itemid'], orig_cardno=s['card_no'], orig_refno=s['ref_no'])


def a_p099(f, shop):
    date, item = f.get('trans_date', ''), f.get('itemid', '')
    recs = [{k: v for k, v in r.items() if k[0] != '_'} for r in HISTORY if r['_shop'] == shop['shopname']
            and (not date or r['date'] == date) and (not item or item == r['itemid'] or item in dict(r['_items']))]
    n, p = int(f.get('countperpage') or 10000), max(int(f.get('pageno') or 0), 1)
    return ok(totalcount=str(len(recs)), pageno=str(p), recordarray=recs[(p - 1) * n:p * n])


def a_quickcancel(f, shop):
    o = order_of(shop, f.get('itemid'))
    if not o.get('quick'):
        raise Fail('该单号不是快速签收单')
    if o['status'] != '9':
        raise Fail('该快速签收单已付款，请先撤销交易')
    del ORDERS[o['itemid']]
    return ok(msg='快速签收单已取消', itemid=o['itemid'])


def a_sync(f, shop):
    t = DATA['problemTypes']
    n, p = int(f.get('countperpage') or 8), max(int(f.get('pageno') or 1), 1)
    page = t['types'][(p - 1) * n:p * n]
    return ok(version=t['version'], totalcount=str(len(t['types'])), count=str(len(page)), pageno=str(p),
              recordarray=[x for r in page for x in r])


def a_problem(f, shop):
    order_of(shop, f.get('itemid'))
    if f.get('code') not in [t[0] for t in DATA['problemTypes']['types']]:
        raise Fail('问题类型不存在')
    PROBLEMS.append(dict(itemid=f['itemid'], code=f['code'], memo=f.get('memo', ''), employeeid=f['employeeid'],
                         emergent=f.get('emergent', '0'), time=now('%Y-%m-%d %H:%M:%S')))
    return ok(msg='问题件已上报')


ACTIONS = {'P098': a_p098, 'query': a_query, 'quickquery': a_quickquery, 'mergequery': a_mergequery,
           'P074': a_p074, 'signfor': a_cash, 'quicksignfor': a_cash, 'mergesignfor': a_cash, '007': a_cash,
           'returnquery': a_returnquery, 'P099': a_p099, 'quickcancel': a_quickcancel, 'sync': a_sync,
           'problem': a_problem}


def agent(f):
    action = f.get('action', '')
    if action in ('login', 'loginSZ'):
        return a_login(f, action == 'loginSZ')
    if action not in ACTIONS:
        raise Fail('不支持的操作: ' + action)
    return ACTIONS[action](f, shop_of(f))


def sign_request(f):
    try:
        value = json.loads(f.get('signValue') or '')
    except ValueError:
        value = None
    if not isinstance(value, dict):
        raise Fail('signValue格式错误')
    mid = f.get('billsMID', '')
    if not any(s['shopid'] == mid for s in SHOPS.values()) or value.get('billsMID', mid) != mid:
        raise Fail('商户号不存在或不一致')
    if 'amount' in value and not str(value['amount']).isdigit():
        raise Fail('金额格式错误')
    return dict(errCode=0, errInfo='', sign=sign(value))


def notify(f):
    """The card host's report: type pay|cancel|refund, merOrderId, orderId, origOrderId, amount (fen), billsMID,
    billsTID, cardNo, refNo, voucherNo, payType, operator, and sign over the rest."""
    if not hmac.compare_digest(f.get('sign', ''), sign(f)):
        raise Fail('签名错误')
    kind, mer, p = f.get('type'), f.get('merOrderId', ''), PENDING.get(f.get('merOrderId', ''))
    card = dict(mer_id=f.get('billsMID', ''), term_id=f.get('billsTID', ''), ums_order_id=f.get('orderId', ''),
                card_no=f.get('cardNo', ''), ref_no=f.get('refNo', ''), vouch_no=f.get('voucherNo', ''))
    if kind == 'pay':
        if not p or p['done'] or p['kind'] not in ('pay', 'split'):
            raise Fail('商户订单号不存在')
        o = ORDERS[p['order']]
        sale(SHOPS[o['shop']], o, yuan(Decimal(f.get('amount') or 0) / 100), f.get('operator', ''),
             split=p['kind'] == 'split', mer_order_id=mer, itemid=p['itemid'],
             pay_type='88' if f.get('payType') == 'POSMPAY' else '02', **card)
    elif kind in ('cancel', 'refund'):
        s = next((r for r in HISTORY if r['trans_type'] == '01' and r['pay_type'] != '01' and r['_state'] == 'ok' and (
            r['ums_order_id'] == f.get('origOrderId') or kind == 'cancel' and r['mer_order_id'] == mer)), None)
        if not s or kind == 'refund' and not (p and p['kind'] == 'refund' and not p['done']
                                             and p['order'] in dict(s['_items'])):
            raise Fail('原交易不存在')
        o = ORDERS[s['_items'][-1][0]]
        record(SHOPS[s['_shop']], o, Decimal(s['amount']), f.get('operator', ''), _items=s['_items'], itemid=s['itemid'],
               trans_type='02' if kind == 'cancel' else '03', pay_type=s['pay_type'], mer_order_id=mer or s['mer_order_id'],
               **{k: v or s[k] for k, v in card.items()})
        s['_state'] = kind
        if kind == 'cancel':
            apply(s, -1)
        else:
            for i, _ in s['_items']:
                ORDERS[i]['status'] = '4'
    else:
        raise Fail('type错误')
    if p:
        p['done'] = True
    return dict(errCode=0, errInfo='')


def front(f):
    r = dict(response_code='00', response_msg='服务正常', response_time=now('%Y%m%d%H%M%S'))
    return dict(r, mac=md5(''.join(r.values())))


ROUTES = {'/expy_mobile_agent/agent': (agent, lambda m: dict(code=1, msg=m)),
          '/expy_mobile_agent/sign': (sign_request, lambda m: dict(errCode=1, errInfo=m)),
          '/expy_mobile_agent/notify': (notify, lambda m: dict(errCode=1, errInfo=m)),
          '/expy_mobile_agent/FrontService': (front, None)}


class Handler(BaseHTTPRequestHandler):
    timeout = 30

    def setup(self):
        if isinstance(self.request, ssl.SSLSocket):
            self.request.settimeout(self.timeout)
            self.request.do_handshake()
        super().setup()

    def do_GET(self):
        self.route({})

    def do_POST(self):
        body = self.rfile.read(int(self.headers.get('Content-Length') or 0)).decode('utf-8', 'replace')
        self.route({k: v[0] for k, v in parse_qs(body, keep_blank_values=True).items()})

    def route(self, f):
        handler, error = ROUTES.get(urlparse(self.path).path, (None, None))
        if not handler:
            return self.send_error(404)
        with LOCK:
            try:
                reply = handler(f)
            except (Fail, ValueError, KeyError, ArithmeticError) as e:
                reply = error('%s' % e if isinstance(e, Fail) else '参数错误: %r' % e)
        data = json.dumps(reply, ensure_ascii=False).encode()
        self.send_response(200)
        self.send_header('Content-Type', 'application/json; charset=utf-8')
        self.send_header('Content-Length', str(len(data)))
        self.end_headers()
        self.wfile.write(data)
        sys.stderr.write('%s %s %s -> %s\n' % (self.server.server_port, self.path, f.get('action', f.get('type', '')),
                                               reply.get('msg', reply.get('errInfo', ''))))

    def log_message(self, *args):
        pass


def serve(port, tls=False):
    server = ThreadingHTTPServer(('127.0.0.1', port), Handler)
    if tls:
        ctx = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
        certs = os.path.join(HERE, '..', 'certs')
        ctx.load_cert_chain(os.path.join(certs, 'agent.pem'), os.path.join(certs, 'agent.key'))
        server.socket = ctx.wrap_socket(server.socket, server_side=True, do_handshake_on_connect=False)
    threading.Thread(target=server.serve_forever, daemon=True).start()


if __name__ == '__main__':
    serve(80)
    serve(4121)
    serve(443, tls=True)
    threading.Event().wait()
