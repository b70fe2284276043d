"""The stand-in backend's subscription endpoint (one URL, msgType in the JSON body) and wallet routes, added by server.py.

Packages and tax from subs_wallet_data.json. A user holds no subscription and no wallet row unless a data file's
user entry brings them ("subscriptions": [{cityId, row (of the city's packages), roundTrip, validDays, startedDaysAgo}],
"wallet": [{monthsAgo, at (0-1 of that month), type, promo, amount, purpose[, requestId]}]); none of this stand-in's own
data does: nothing here sells a package or takes money for the wallet.
State added:
  subscriptions  {int user id: [{subOrderId, cityId, hours, tripType (2 one way, 1 round trip, as msgType 8 sends it), package, start, expiry}]}; the balance is the
                 hours less the booked hours of the subscription's trips that are not cancelled (bookings 'sub_id')
  wallet         {int user id: [{id, type 'Credited'|'Debited', promo, amount, purpose, requestId, time}]}
"""
import json
import math
import os
from datetime import datetime, timedelta

import server
from server import money, new_id, now

SEED = json.load(open(os.path.join(os.path.dirname(os.path.abspath(__file__)), 'subs_wallet_data.json')))
PENDING = ('booked', 'assigned')
STATUS = {'booked': 'Pending', 'assigned': 'Pending', 'started': 'Started', 'ended': 'Completed', 'cancelled': 'Cancelled'}
TITLES = {'1': 'Current month transactions', '2': 'Last month transactions', '3': 'Last three months transactions',
          '4': 'Last six months transactions'}


def hm(mins):
    return '%d:%02d' % divmod(int(mins), 60)


def month_start(t, back):
    y, m = divmod(t.year * 12 + t.month - 1 - back, 12)
    return datetime(y, m + 1, 1)


# ---- subscriptions ----

def subs_of(state, uid):
    return state['subscriptions'].setdefault(uid, [])


def add_sub(state, uid, s):
    row, start = SEED['packages'][s['cityId']][s['row']], datetime.now() - timedelta(days=s['startedDaysAgo'])
    subs_of(state, uid).append({
        'subOrderId': new_id(state, 'subscription'), 'cityId': s['cityId'], 'hours': int(row[0]),
        'tripType': 1 if s['roundTrip'] else 2, 'start': start.strftime('%Y-%m-%d %H:%M:%S'),
        'package': '%s %s Hours %s' % (SEED['package']['packageName'], row[0], 'Round trip' if s['roundTrip'] else 'One way'),
        'expiry': (start + timedelta(days=s['validDays'])).strftime('%Y-%m-%d')})


def find_sub(state, sub_id):
    return next(((uid, s) for uid, subs in state['subscriptions'].items() for s in subs
                 if str(s['subOrderId']) == str(sub_id)), (None, None))


def trips_of(state, s):
    return [b for b in state['bookings'] if b.get('sub_id') == s['subOrderId'] and b['status'] != 'cancelled']


def balance(state, s):
    return s['hours'] * 60 - sum(b['hours'] * 60 for b in trips_of(state, s))


def sub_json(state, s):
    c = server.city(state, s['cityId'])
    return {'subOrderId': s['subOrderId'], 'balanceHr': hm(balance(state, s)), 'startDate': s['start'],
            'expiryDate': s['expiry'], 'requestCount': len(trips_of(state, s)), 'tripType': s['tripType'],
            'city': c['city_name'] if c else '', 'cityId': int(s['cityId'])}


def charges(state, b):
    """Subscription trip invoice: the hours are prepaid; one-way return, night and overtime charges plus tax."""
    r = server.city(state, b['city_id'])['manual' if b['transmission'] == '1' else 'automatic']
    trip = server.fl(r['extrachargeday']) if b['triptype'] == '1' else 0.0
    night = server.fl(r['extrachargenight']) if server.in_night(
        datetime.fromisoformat(b['started_at'] or b['trip_datetime']), state['data']['night_charge']) else 0.0
    extra = server.fl(r['addcost']) * max(0, math.ceil(server.minutes(b)) - b['hours'] * 60)
    tax = round((trip + night + extra) * float(SEED['service_tax_percent']) / 100, 2)
    return trip, night, extra, tax, trip + night + extra + tax


def sub_fare(state, b):
    return charges(state, b)[4]


def sub_invoice(state, b):
    s = find_sub(state, b.get('sub_id'))[1]
    trip, night, extra, tax, total = charges(state, b)
    billed = max(b['hours'] * 60, math.ceil(server.minutes(b)))
    return {'user_type': 2, 'subscription': [{
        'subscription_order_id': str(s['subOrderId']), 'package': s['package'], 'totaltrip': str(len(trips_of(state, s))),
        'total_collect_amount': money(max(0.0, total - b['discount'] - b['wallet_used'])), 'trip': money(trip),
        'night': money(night), 'extra_usage_amt': money(extra), 'service_tax': money(tax), 'total_hrs': hm(billed),
        'balance_hours': hm(balance(state, s))}]}


def history_row(state, b, s, kind, first, size):
    t, mins = datetime.fromisoformat(b['trip_datetime']), server.minutes(b)
    clock = lambda x: datetime.fromisoformat(x).strftime('%I:%M %p') if x else ''
    return {'ownerId': b['user_id'], 'requestId': b['id'], 'subscriptionOrderId': s['subOrderId'], 'address': b['address'],
            'requestStartTime1': t.strftime('%d-%m-%Y %I:%M %p'), 'requestStartTime2': t.strftime('%d-%m-%Y'),
            'tripStartTime': clock(b['started_at']), 'tripEndTime': clock(b['ended_at']),
            'tripCancelledTime': clock(b.get('cancelled_at')), 'tripCancelReason': b['cancel_reason'],
            'travelTime': hm(mins) if b['ended_at'] else '', 'subBalanceHr': hm(balance(state, s)),
            'bookingTripType': b['sub_triptype'], 'usageTripType': b['sub_triptype'],
            'totalBill': int(charges(state, b)[4]) if b['status'] == 'ended' else 0, 'type': int(kind),
            'pageNo': first // size + 1, 'firstNode': first, 'lastNode': size, 'status': STATUS[b['status']]}


def orders(state, t):
    """msgType 13: active subscriptions (lastNode 0), else one page of trips: type 1 upcoming, 0 completed, 2 cancelled."""
    u = server.user_for(state, t)
    if not u:
        return {'requestStatus': 5, 'listcount': 0, 'results': {'tripHistory': {}}}
    subs = subs_of(state, u['id'])
    active = [sub_json(state, s) for s in subs if s['expiry'] >= now()[:10]]
    first, size, kind = int(t.get('firstNode') or 0), int(t.get('lastNode') or 0), t.get('type', '1')
    if not size:
        return {'requestStatus': 1 if active else 5, 'listcount': len(active),
                'results': {'tripHistory': {'subOrderDetails': active, 'subOrderHistory': []}}}
    oid = t.get('subscriptionOrderId', '')
    mine = [s for s in subs if oid in ('', '0') or str(s['subOrderId']) == oid]
    trips = [(b, s) for s in mine for b in state['bookings'] if b.get('sub_id') == s['subOrderId']]
    if kind == '0':
        rows = sorted((x for x in trips if x[0]['status'] == 'ended'), key=lambda x: x[0]['ended_at'], reverse=True)
    elif kind == '2':
        rows = sorted((x for x in trips if x[0]['status'] == 'cancelled'), key=lambda x: x[0]['id'], reverse=True)
    else:
        rows = sorted((x for x in trips if x[0]['status'] in server.ACTIVE), key=lambda x: x[0]['trip_datetime'])
    page = [history_row(state, b, s, kind, first, size) for b, s in rows[first:first + size]]
    return {'requestStatus': 1 if page else 5, 'listcount': len(rows),
            'results': {'tripHistory': {'subOrderDetails': active, 'subOrderHistory': page}}}


def schedule(state, t):
    """msgType 8: one booking per time in tripTime, hours taken off the subscription's balance."""
    uid, s = find_sub(state, t.get('subscriptionOrderId'))
    fail = lambda msg: {'requestStatus': 3, 'results': {'message': msg, 'requestId': ''}}
    if not s:
        return fail('Subscription not found')
    try:
        times = [datetime.strptime(x.strip(), '%Y-%m-%d %H:%M:%S') for x in t.get('tripTime', '').split(',')]
        hours = int(t.get('etaHours', ''))
    except ValueError:
        return fail('Enter the pickup date, time and estimated hours')
    c = server.city(state, s['cityId'])
    if t.get('rCityId', s['cityId']) != s['cityId']:
        return fail('Your pickup location is outside %s, the city of this subscription' % c['city_name'])
    if any(x.strftime('%Y-%m-%d') > s['expiry'] for x in times):
        return fail('Your subscription expires on %s' % s['expiry'])
    if len(times) * hours * 60 > balance(state, s):
        return fail('Not enough balance hours: %s left' % hm(balance(state, s)))
    one_way = t.get('tripType') == '2'
    ids = [str(server.add_booking(
        state, uid, 'subscription', sub_id=s['subOrderId'], sub_triptype=int(t.get('tripType') or 1),
        address=t.get('pickupLocation', ''), lat=t.get('pickupLat', ''), lng=t.get('pickupLong', ''),
        drop='' if one_way else t.get('dropLocation', ''), d_lat='' if one_way else t.get('dropLat', ''),
        d_lng='' if one_way else t.get('dropLong', ''), trip_datetime=x.strftime('%Y-%m-%d %H:%M'), hours=hours,
        triptype='1' if one_way else '2', transmission=t.get('carType') or '1', city_id=s['cityId'])['id'])
        for x in times]
    return {'requestStatus': 1, 'results': {'message': 'success', 'requestId': ','.join(ids)}}


def change_time(state, t):
    """msgType 14: new pickup time of a pending subscription trip."""
    b = server.booking(state, t.get('requestId'))
    if not b or b.get('sub_id') is None or b['status'] not in PENDING:
        return {'requestStatus': 3, 'message': 'This trip can no longer be changed'}
    try:
        b['trip_datetime'] = datetime.strptime(t.get('requestStartTime1', ''), '%Y-%m-%d %H:%M:%S').strftime('%Y-%m-%d %H:%M')
    except ValueError:
        return {'requestStatus': 3, 'message': 'Invalid pickup time'}
    server.add_message(state, b['user_id'], 'Pickup time changed', 'Trip %d now starts at %s.' % (b['id'], b['trip_datetime']))
    return {'requestStatus': 1, 'message': 'Pickup time updated', 'requestId': b['id'], 'requestStartTime1': b['trip_datetime']}


def packages(state, t):
    """msgType 5: the four package rows of a city, prices with service tax."""
    c, rows, pkg = server.city(state, t.get('cityId')), SEED['packages'].get(t.get('cityId')), SEED['package']
    if not c or not rows:
        return {'requestStatus': 3, 'message': 'Subscriptions are not available in this city', 'listcount': 0}
    if t.get('packageId') != str(pkg['packageId']):
        return {'requestStatus': 5, 'message': 'No packages', 'listcount': 0}
    pct, out = float(SEED['service_tax_percent']) / 100, []
    for i, (hours, one, both) in enumerate(rows):
        one, both = float(one), float(both)
        out.append({'duration': hours, 'oneTripPrice': money(one), 'roundTripPrice': money(both),
                    'oneTripSrviceTax': money(one * pct), 'roundTripSrviceTax': money(both * pct),
                    'grandOneTripTotal': money(one * (1 + pct)), 'grandRoundTripTotal': money(both * (1 + pct)),
                    'oneTripSubscriptionId': '%s%d1' % (c['id'], i + 1), 'roundTripSubscriptionId': '%s%d2' % (c['id'], i + 1)})
    return {'requestStatus': 1, 'message': 'success', 'listcount': len(out),
            'results': {'fixedSubscriptions': {'cityId': int(c['id']), 'packageId': pkg['packageId'], 'cityName': c['city_name'],
                                               'packageName': pkg['packageName'], 'fixedSubscription': out}}}


OPS = {'5': packages, '8': schedule, '13': orders, '14': change_time}


def subscription(state, p, f):
    item = json.loads(p.get('properties') or '{}').get('targetItem') or '{}'
    t = {k: server.jstr(v) for k, v in (json.loads(item) if isinstance(item, str) else item).items()}
    op = OPS.get(p.get('msgType'))
    return op(state, t) if op else {'requestStatus': 3, 'message': 'Unknown msgType'}


def cancel_trip(state, p, f):
    b = server.booking(state, p.get('requestid'))
    if not b or b.get('sub_id') is None or b['status'] not in PENDING:
        return {'status': 'failure', 'message': 'This trip can no longer be cancelled'}
    b.update(cancel_reason='Cancelled by customer', cancelled_at=now())
    server.set_status(state, b, 'cancelled')
    s = find_sub(state, b['sub_id'])[1]
    return {'status': 'success', 'message': 'Trip %d cancelled. %d hours are back in your subscription; balance %s hours.'
                                            % (b['id'], b['hours'], hm(balance(state, s)))}


# ---- wallet ----

def wallet_of(state, uid):
    return state['wallet'].setdefault(uid, [])


def add_txn(state, uid, x):
    t = datetime.now()
    start, end = month_start(t, x['monthsAgo']), min(month_start(t, x['monthsAgo'] - 1), t)
    wallet_of(state, uid).append({'id': new_id(state, 'wallet'), 'type': x['type'], 'promo': x['promo'],
                                  'amount': float(x['amount']), 'purpose': x['purpose'],
                                  'requestId': x.get('requestId', '0'),
                                  'time': (start + (end - start) * x['at']).strftime('%Y-%m-%d %H:%M:%S')})


def balances(state, uid):
    """(added money, promotional money): debits use added money first, then promotional."""
    added = promo = 0.0
    for x in sorted(wallet_of(state, uid), key=lambda x: x['time']):
        if x['type'] == 'Credited':
            promo, added = (promo + x['amount'], added) if x['promo'] else (promo, added + x['amount'])
        else:
            use = min(max(added, 0.0), x['amount'])
            added, promo = added - use, promo - (x['amount'] - use)
    return added, promo


def wallet_amount(state, p, f):
    u = server.user_for(state, p)
    if not u:
        return {'success': False, 'error': 'Unknown user'}
    added, promo = balances(state, u['id'])
    return {'success': True, 'totalAmt': money(added + promo), 'addedAmount': money(added), 'cashbackAmount': money(promo)}


def wallet_history(state, p, f):
    u, kind = server.user_for(state, p), p.get('walletList', '1')
    if not u or kind not in TITLES:
        return {'success': False, 'message': 'No transactions', 'walletList': []}
    t = datetime.now()
    start = month_start(t, {'1': 0, '2': 1, '3': 2, '4': 5}[kind])
    end = month_start(t, 0) if kind == '2' else t
    rows = sorted((x for x in wallet_of(state, u['id']) if start <= datetime.fromisoformat(x['time']) <= end),
                  key=lambda x: x['time'], reverse=True)
    first, size = int(p.get('firstNode') or 0), int(p.get('lastNode') or 10)
    page = [{'tnxType': x['type'], 'purpose': x['purpose'], 'requestId': x['requestId'], 'txnId': 'TXN%06d' % x['id'],
             'txnTime': datetime.fromisoformat(x['time']).strftime('%d %b %Y, %I:%M %p'), 'amount': money(x['amount'])}
            for x in rows[first:first + size]]
    return {'success': bool(page), 'message': TITLES[kind], 'walletList': page}


def register(routes, state):
    state.update(subscriptions={}, wallet={},
                 wallet_balance=lambda st, u: money(sum(balances(st, u['id']))))
    for u in state['data']['users']:
        for x in u.get('subscriptions', []):
            add_sub(state, u['id'], x)
        for x in u.get('wallet', []):
            add_txn(state, u['id'], x)
    state['invoice_hooks']['subscription'] = sub_invoice
    state.setdefault('fare_hooks', {})['subscription'] = sub_fare
    for path, fn in (('subscription', subscription), ('subscription/', subscription), ('subscription/canceltrip', cancel_trip),
                     ('customer/walletamt', wallet_amount), ('customer/wallet/history', wallet_history)):
        routes[path] = fn
