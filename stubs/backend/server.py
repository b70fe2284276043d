#!/usr/bin/env python3
"""Stand-in for the app's backend server, for the Google geocode/places web APIs and for the SMS gateway.

In-memory, seeded from the data files named on the command line (default data.json next to this file; a later
file's lists, such as users, are added to the earlier ones', its other keys replace theirs); every answer is computed
from the stored state and the request.
Run: python3 stubs/backend/server.py [--port 8089] [DATA.json ...]   (port also from env ELTATRA_PORT; binds 127.0.0.1)
"Sent" SMS are printed to stdout, one line each: SMS to <mobile>: DRVSKT- Your OTP is 1234
Driver-side command (stands in for the driver's app): GET or POST
  driver/status?bookingid=<id>&status=assigned|started|ended|cancelled[&driverid=<id>]
"""
import argparse
import email.parser
import email.policy
import json
import math
import mimetypes
import os
import random
import secrets
import struct
import sys
import threading
import traceback
import zlib
from datetime import datetime
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qsl, urlsplit

sys.modules.setdefault('server', sys.modules[__name__])  # `import server` in subs_wallet gets this module, not a copy
HERE = os.path.dirname(os.path.abspath(__file__))
SMS_FORMAT = 'DRVSKT- Your OTP is {}'  # Const.OTP_TITLE_MESSAGE + OTP_TITLE_DELIMITER + " Your " + OTP_TEXT + " " + OTP_DELIMITER + " " + code

# STATE keys (a dict shared with subs_wallet.py; every route handler runs holding state['lock']):
#   data           data.json as loaded
#   users          {mobile: user}; user = {id (int), token, phone, first_name, last_name, email, address, homeaddress,
#                  officeaddress, bio, zipcode, timezone, picture (URL), login_by, social_unique_id, device_token}
#   users_by_id    {int id: user}
#   otps           {(mobile, otptype): '1234'}; verified: set of (mobile, otptype) that passed validateotp (used once)
#   sms            {mobile: last SMS text}
#   bookings       list of bookings, made by add_booking (see there for the fields)
#   messages       {int user id: [{sent_date, title, message, owner_id}]}, oldest first
#   next_id        {kind: last id given}, see new_id
#   uploads        {name: bytes} served at /uploads/<name>
#   base_url       'http://<Host header>/' of the request being handled
#   invoice_hooks  {'subscription': fn(state, booking) -> dict merged into the user/getinvoiceforuser reply}
#   wallet_balance fn(state, user) -> balance for user/homescreen walletBalance
#   lock           threading.RLock
ROUTES = {}
CODE = {'booked': 1, 'assigned': 3, 'started': 5, 'ended': 7, 'cancelled': 8}  # trip_status / statusid
DESC = {'booked': 'Trip booked', 'assigned': 'Driver assigned', 'started': 'Trip started',
        'ended': 'Trip completed', 'cancelled': 'Trip cancelled'}
ACTIVE = ('booked', 'assigned', 'started')
USER_FIELDS = ('first_name', 'last_name', 'email', 'address', 'homeaddress', 'officeaddress', 'bio', 'zipcode',
               'timezone', 'social_unique_id', 'device_token')
ACCOUNT = ('id', 'token', 'email', 'login_by', 'phone', 'social_unique_id', 'first_name', 'last_name', 'address',
           'homeaddress', 'officeaddress', 'bio', 'zipcode', 'picture', 'timezone')


def route(path):
    def add(fn):
        ROUTES[path] = fn
        return fn
    return add


def png(rgb, size=48):
    chunk = lambda t, d: struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d))
    raw = (b'\0' + bytes(rgb) * size) * size
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', size, size, 8, 2, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(raw)) + chunk(b'IEND', b''))


def load_state(paths):
    data = {}
    for path in paths:
        with open(path) as fh:
            for k, v in json.load(fh).items():
                data[k] = data.get(k, []) + v if isinstance(v, list) else v
    state = {'data': data, 'users': {}, 'users_by_id': {}, 'otps': {}, 'verified': set(), 'sms': {}, 'bookings': [],
             'messages': {}, 'next_id': {'user': 1000, 'booking': 5000}, 'uploads': {},
             'base_url': 'http://127.0.0.1:8089/', 'invoice_hooks': {}, 'wallet_balance': None,
             'lock': threading.RLock()}
    for seed in data['users']:
        u = dict(dict.fromkeys(USER_FIELDS + ACCOUNT, ''), **seed, token=secrets.token_hex(16))
        state['users'][u['phone']] = state['users_by_id'][u['id']] = u
    for d in data['drivers']:
        state['uploads']['driver%s.png' % d['id']] = png([int(d['id']) * 37 % 256, 120, 200])
    return state


STATE = None  # made by main()


# ---- helpers (also for subs_wallet.py) ----

def new_id(state, kind):
    state['next_id'][kind] = state['next_id'].get(kind, 0) + 1
    return state['next_id'][kind]


def user_for(state, params):
    """The user named by the id/ownerid/ownerId/user_id parameter, else by the token parameter; None if none."""
    for k in ('id', 'ownerid', 'ownerId', 'user_id'):
        if params.get(k, '').isdigit():
            return state['users_by_id'].get(int(params[k]))
    tok = params.get('token')
    return next((u for u in state['users'].values() if tok and u['token'] == tok), None)


def now():
    return datetime.now().strftime('%Y-%m-%d %H:%M:%S')


def add_message(state, user_id, title, text):
    state['messages'].setdefault(int(user_id), []).append({
        'sent_date': datetime.now().strftime('%d-%m-%Y %H:%M:%S'), 'title': title, 'message': text,
        'owner_id': str(user_id)})


def add_booking(state, user_id, kind, **fields):
    """Stores a new booking (status 'booked') and tells the user. Times are 'YYYY-MM-DD HH:MM[:SS]' strings;
    hours int; triptype '1' one way / '2' round; transmission '1' manual / '2' automatic; fare, discount,
    wallet_used, payable are floats set when the trip ends; payment_type '1' cash (the only one settled); review {rate, comment}."""
    b = dict(id=new_id(state, 'booking'), user_id=int(user_id), kind=kind, status='booked', address='', lat='', lng='',
             drop='', d_lat='', d_lng='', trip_datetime=now()[:16], hours=1, triptype='1', transmission='1',
             city_id='1', driver_id=None, promo=None, created=now(), started_at=None, ended_at=None, fare=None,
             discount=0.0, wallet_used=0.0, payable=None, paid=False, payment_type='0', review=None, cancel_reason='')
    b.update(fields)
    state['bookings'].append(b)
    add_message(state, user_id, DESC['booked'], 'Your booking ID: %d for %s is confirmed.' % (b['id'], b['trip_datetime']))
    return b


def booking(state, bid):
    return next((b for b in state['bookings'] if str(b['id']) == str(bid)), None)


def city(state, cid):
    return next((c for c in state['data']['cities'] if c['id'] == cid), None)


def driver_of(state, b):
    return next((d for d in state['data']['drivers'] if d['id'] == b['driver_id']), None)


def driver_json(state, d):
    return {'id': d['id'], 'first_name': d['first_name'], 'license': d['license'], 'ratings': d['ratings'],
            'phone': d['phone'], 'photo': state['base_url'] + 'uploads/driver%s.png' % d['id'], 'lat': d['lat'],
            'lon': d['lon']}


def fl(x):
    try:
        return float(x)
    except (TypeError, ValueError):
        return 0.0


def dist(lat1, lng1, lat2, lng2):  # metres
    p1, p2, dl = math.radians(fl(lat1)), math.radians(fl(lat2)), math.radians(fl(lng2) - fl(lng1))
    c = math.sin(p1) * math.sin(p2) + math.cos(p1) * math.cos(p2) * math.cos(dl)
    return 6371000 * math.acos(max(-1.0, min(1.0, c)))


def money(x):
    return '%.2f' % x


def older(version, minimum):
    try:
        return tuple(map(int, version.split('.'))) < tuple(map(int, minimum.split('.')))
    except ValueError:
        return False


def in_night(t, night):
    start, end, at = tuple(map(int, night['start'].split(':'))), tuple(map(int, night['end'].split(':'))), (t.hour, t.minute)
    return (at >= start or at < end) if start > end else start <= at < end


def outstation_price(o, hours):
    minimum_plan, next_plan = o['minimum_plan'], o['next_plan']
    if hours <= int(minimum_plan['duration']):
        return float(minimum_plan['price'])
    extra = max(0, hours - int(next_plan['duration']))
    return float(next_plan['price']) + math.ceil(extra / int(o['block_hours'])) * float(o['block_price'])


def minutes(b):
    if b['started_at'] and b['ended_at']:
        return (datetime.fromisoformat(b['ended_at']) - datetime.fromisoformat(b['started_at'])).total_seconds() / 60
    return 0


def fare_for(state, b):
    """Total fare of a trip from the rate card: billed time is the booked hours or the actual time if longer."""
    hook = state.get('fare_hooks', {}).get(b['kind'])
    if hook:
        return hook(state, b)
    mins = max(b['hours'] * 60, math.ceil(minutes(b)))
    if b['kind'] == 'outstation':
        o = state['data']['outstation']
        price = outstation_price(o, math.ceil(mins / 60))
        return round(price * (1 + float(o['service_tax_percent']) / 100), 2)
    r = city(state, b['city_id'])['manual' if b['transmission'] == '1' else 'automatic']
    total = float(r['base_price']) + float(r['addcost']) * max(0, mins - 60)
    if b['triptype'] == '1':
        total += fl(r['extrachargeday'])
    if in_night(datetime.fromisoformat(b['started_at'] or b['trip_datetime']), state['data']['night_charge']):
        total += fl(r['extrachargenight'])
    return total


def assign_driver(state, b, driver_id=None):
    busy = {x['driver_id'] for x in state['bookings'] if x['status'] in ('assigned', 'started') and x is not b}
    ds = [d for d in state['data']['drivers'] if (d['id'] == driver_id if driver_id else
          d['city_id'] == b['city_id'] and b['transmission'] in d['transmission'] and d['id'] not in busy)]
    if not ds:
        return None
    d = min(ds, key=lambda d: dist(d['lat'], d['lon'], b['lat'], b['lng']))
    b['driver_id'] = d['id']
    return d


def set_status(state, b, status, driver_id=None):
    """Moves a booking on as the driver's app would; returns an error text or None."""
    if b['status'] not in ACTIVE:
        return 'Trip %d is already %s' % (b['id'], b['status'])
    if status in ('assigned', 'started', 'ended') and (driver_id or not b['driver_id']):
        if not assign_driver(state, b, driver_id):
            return 'No free driver for this trip'
    d = driver_of(state, b)
    if status == 'started':
        b['started_at'] = now()
        d['lat'], d['lon'] = b['lat'], b['lng']
    if status == 'ended':
        b['started_at'] = b['started_at'] or now()
        b['ended_at'] = now()
        b['fare'] = fare_for(state, b)
        p = b['promo']
        if p:
            b['discount'] = round(b['fare'] * float(p['value']) / 100) if p['type'] == '1' else min(float(p['value']), b['fare'])
        b['payable'] = b['fare'] - b['discount'] - b['wallet_used']
    b['status'] = status
    text = {'assigned': 'Driver %s (%s) is assigned to your trip %d.' % (d and d['first_name'], d and d['phone'], b['id']),
            'started': 'Your trip %d has started.' % b['id'],
            'ended': 'Your trip %d has ended. Amount payable: Rs %s.' % (b['id'], money(b['payable'] or 0)),
            'cancelled': 'Your trip %d is cancelled.' % b['id']}[status]
    add_message(state, b['user_id'], DESC[status], text)


def send_sms(state, mobile, text):
    state['sms'][mobile] = text
    print('SMS to %s: %s' % (mobile, text), flush=True)


# ---- start-up ----

def city_rows(state):
    return [{k: c[k] for k in ('id', 'city_name', 'latitude', 'longitude', 'meters')} for c in state['data']['cities']]


@route('user/forceupdate')
def force_update(state, p, f):
    return {'success': True, 'forceflag': older(p.get('versionno', ''), state['data']['min_app_version'])}


@route('user/cityList')
def city_list(state, p, f):
    return {'success': True, 'cityList': city_rows(state)}


# ---- accounts ----

def account(u):
    return dict({k: u[k] for k in ACCOUNT}, success=True)


def otp_reply(ok, mobno, error=None, otp=0):
    return {'success': ok, 'otp': otp, 'is_activated': 0, 'is_validated': int(ok and otp != 0), 'mobno': mobno,
            'error': error}


def use_verified(state, mobile, otptype):
    if (mobile, otptype) not in state['verified']:
        return False
    state['verified'].discard((mobile, otptype))
    return True


def set_picture(state, u, files):
    pic = files.get('picture')
    if pic:
        name = 'user%d-%d%s' % (u['id'], new_id(state, 'upload'), os.path.splitext(pic['filename'])[1] or '.png')
        state['uploads'][name] = pic['data']
        u['picture'] = state['base_url'] + 'uploads/' + name


@route('user/generateotp')
def generate_otp(state, p, f):
    mob, kind = p.get('mobno', ''), p.get('otptype', '')
    known = mob in state['users']
    if kind == '1' and not known:
        return otp_reply(False, mob, 'Mobile number not registered')
    if kind in ('2', '3') and known:
        return otp_reply(False, mob, 'Mobile number already registered')
    code = '%04d' % random.randrange(10000)
    state['otps'][(mob, kind)] = code
    send_sms(state, mob, SMS_FORMAT.format(code))
    return otp_reply(True, mob)


@route('user/validateotp')
def validate_otp(state, p, f):
    key = (p.get('mobno', ''), p.get('otptype', ''))
    if state['otps'].get(key) is None or state['otps'][key] != p.get('otp', '').strip():
        return otp_reply(False, key[0], 'Invalid OTP', '')
    del state['otps'][key]
    state['verified'].add(key)
    return otp_reply(True, key[0], otp=p['otp'].strip())


@route('user/login')
def login(state, p, f):
    u = state['users'].get(p.get('phone', ''))
    if p.get('otpverified') != '1':
        return {'success': True} if u else {'success': False, 'error': 'Mobile number not registered'}
    if not u:
        return {'success': False, 'error_messages': '[Mobile number not registered]', 'error_code': 404}
    if not use_verified(state, u['phone'], '1'):
        return {'success': False, 'error': 'OTP not verified'}
    u.update(token=secrets.token_hex(16), device_token=p.get('device_token', ''))
    return account(u)


@route('user/register')
def register(state, p, f):
    phone, mail = p.get('phone', ''), p.get('email', '').lower()
    if phone in state['users']:
        return {'success': False, 'error': 'Mobile number already registered'}
    if mail and any(u['email'].lower() == mail for u in state['users'].values()):
        return {'success': False, 'error': 'Email ID already Registred'}
    if p.get('login_by', 'manual') == 'manual':
        if p.get('otpverified') != '1':
            return {'success': True}
        if not use_verified(state, phone, '2'):
            return {'success': False, 'error': 'OTP not verified'}
    u = dict(dict.fromkeys(USER_FIELDS + ACCOUNT, ''), id=new_id(state, 'user'), token=secrets.token_hex(16),
             phone=phone, login_by=p.get('login_by', 'manual'))
    u.update({k: p[k] for k in USER_FIELDS if k in p})
    set_picture(state, u, f)
    state['users'][phone] = state['users_by_id'][u['id']] = u
    add_message(state, u['id'], 'Welcome', 'Welcome %s, your account is ready.' % u['first_name'])
    return account(u)


@route('user/update')
def update(state, p, f):
    u = user_for(state, p)
    if not u or u['token'] != p.get('token'):
        return {'success': False, 'error_messages': '[Session expired]', 'error_code': 401}
    phone, mail = p.get('phone', u['phone']), p.get('email', '').lower()
    if mail and any(o is not u and o['email'].lower() == mail for o in state['users'].values()):
        return {'success': False, 'error': 'Email ID already used by another account'}
    if phone != u['phone']:
        if phone in state['users']:
            return {'success': False, 'error': 'Mobile number already registered'}
        if not use_verified(state, phone, '3'):
            return {'success': False, 'error': 'OTP not verified'}
        state['users'][phone] = state['users'].pop(u['phone'])
    u.update({k: p[k] for k in USER_FIELDS if k in p}, phone=phone)
    set_picture(state, u, f)
    return account(u)


@route('debug/sms')
def debug_sms(state, p, f):
    return {'mobno': p.get('mobno'), 'text': state['sms'].get(p.get('mobno'))}


# ---- map, rate cards, booking ----

def rate_card(c):
    return {'city_id': c['id'], 'city_name': c['city_name'],
            'automatic': dict(c['automatic'], transtype='A'), 'manual': dict(c['manual'], transtype='M')}


@route('user/multi_ratecard')
def multi_ratecard(state, p, f):
    n = state['data']['night_charge']
    return {'success': True, 'NightCharge_Start_time': n['start'], 'NightCharge_End_time': n['end'],
            'CityList': [rate_card(c) for c in state['data']['cities']]}


@route('user/city_ratecard')
def city_ratecard(state, p, f):
    c, n = city(state, p.get('city_id')), state['data']['night_charge']
    if not c:
        return {'success': False, 'error': 'Service not available in this city'}
    a, m = c['automatic'], c['manual']
    return {'success': True, 'city_id': c['id'], 'city_name': c['city_name'],
            'booking_lead_time': str(state['data']['booking_lead_time']),
            'mfare_a': a['base_price'], 'minfare_m': m['base_price'], 'acost_a': a['addcost'], 'addcost_m': m['addcost'],
            'dchargenight_a': a['extrachargenight'], 'dchargenight_m': m['extrachargenight'],
            'dchargeday_a': a['extrachargeday'], 'dchargeday_m': m['extrachargeday'],
            'NightCharge_Start_time': n['start'], 'NightCharge_End_time': n['end']}


@route('outstation/fare')
def outstation_fare(state, p, f):
    o = state['data']['outstation']
    return {'status': 'success', 'outstation_lead_time': str(o['lead_time']), 'minimumPlan': o['minimum_plan'],
            'nextPlan': o['next_plan'], 'additionalCharges': o['block_hours']}


@route('outstation/fareEstimation')
def outstation_estimate(state, p, f):
    o, h = state['data']['outstation'], p.get('etahour', '')
    if not h.isdigit() or int(h) == 0:
        return {'status': 'failure', 'message': 'Select the trip hours'}
    price = outstation_price(o, int(h))
    tax = round(price * float(o['service_tax_percent']) / 100, 2)
    return {'status': 'success', 'price': money(price), 'serviceTax': money(tax), 'totalFare': money(price + tax),
            'additionalPayMessage': 'After %s hours, Rs %s is charged for every %s hours block' % (
                o['next_plan']['duration'], o['block_price'], o['block_hours'])}


@route('user/fareestimate')
def fare_estimate(state, p, f):
    c = city(state, p.get('city_id'))
    mins = int(p.get('etahour') or 0) * 60 + int(p.get('etamin') or 0)
    # type is the trip category; the app pairs category "1" with the automatic tariff (its noteTV does the same)
    r = c and c['automatic' if p.get('type') == '1' else 'manual']
    total = float(r['base_price']) + float(r['addcost']) * max(0, mins - 60) if r and mins else 0
    return {'success': bool(r and mins), 'noofmin': mins, 'totalfare': money(total), 'dlocation': p.get('dlocation', ''),
            'plocation': p.get('plocation', ''), 'extrachargeday': r['extrachargeday'] if r else '0',
            'extrachargenight': r['extrachargenight'] if r else '0'}


def find_promo(state, code):
    return next((x for x in state['data']['promo_codes'] if x['code'] == code.strip().upper()), None)


@route('user/enterpromocode')
def enter_promo(state, p, f):
    pr, u = find_promo(state, p.get('promocode', '')), user_for(state, p)
    used = pr and u and any(b['user_id'] == u['id'] and b['promo'] and b['promo']['id'] == pr['id']
                            and b['status'] != 'cancelled' for b in state['bookings'])
    err = ('Invalid promo code' if not pr else 'Promo code expired' if not pr['valid'] else
           'Promo code not valid for this trip' if pr['trip_category'] not in ('', p.get('trip_category_id')) else
           'Promo code already used' if used else None)
    if err:
        return {'success': False, 'error': err}
    return {'success': True, 'promo_id': pr['id'], 'promocode': pr['code'], 'type': pr['type'], 'value': pr['value']}


@route('user/createrequestnew')
def create_request(state, p, f):
    u, c = user_for(state, p), city(state, p.get('city_id'))
    if not u or u['token'] != p.get('token'):
        return {'success': False, 'error': 'Session expired, please login again'}
    if not c:
        return {'success': False, 'error': 'Service not available in this city'}
    try:
        when = datetime.strptime(p.get('tripdatetime', ''), '%d-%m-%Y %H:%M')
    except ValueError:
        return {'success': False, 'error': 'Please select the trip date and time'}
    pr = next((x for x in state['data']['promo_codes'] if x['id'] == p.get('promo_id')), None)
    b = add_booking(state, u['id'], 'outstation' if p.get('tripCategory') == '2' else 'city',
                    address=p.get('address', ''), lat=p.get('latitude', ''), lng=p.get('longitude', ''),
                    drop=p.get('destination', ''), d_lat=p.get('d_latitude', ''), d_lng=p.get('d_longitude', ''),
                    trip_datetime=when.strftime('%Y-%m-%d %H:%M'), hours=int(p.get('etahour') or 1),
                    triptype=p.get('triptype', '1'), transmission=p.get('type', '1'), city_id=c['id'], promo=pr)
    # a free driver of the city if there is one, else the city's first fitting driver all the same
    fits = [d['id'] for d in state['data']['drivers'] if d['city_id'] == c['id'] and b['transmission'] in d['transmission']]
    if assign_driver(state, b) or (fits and assign_driver(state, b, fits[0])):
        set_status(state, b, 'assigned')
    return {'success': True, 'request_id': str(b['id']), 'promocode': pr['code'] if pr else '',
            'value': pr['value'] if pr else '', 'type': pr['type'] if pr else ''}


@route('walker/tracking')
def tracking(state, p, f):
    u = user_for(state, p)
    active = [b for b in state['bookings'] if u and b['user_id'] == u['id'] and b['status'] in ACTIVE]
    if not active:
        return {'success': False, 'message': 'You have no active trip', 'statusid': '0', 'driver_details': []}
    b = min(active, key=lambda b: (ACTIVE[::-1].index(b['status']), b['trip_datetime']))
    d = driver_of(state, b)
    return {'success': True, 'statusid': str(CODE[b['status']]), 'request_id': str(b['id']), 'message': DESC[b['status']],
            'pickup_lat': b['lat'], 'pick_lon': b['lng'], 'pickup_address': b['address'],
            'driver_details': [driver_json(state, d)] if d else []}


# ---- Google web APIs, served from data places ----

def place_json(pl):
    return {'place_id': pl['place_id'], 'name': pl['name'], 'formatted_address': pl['formatted_address'],
            'geometry': {'location': {'lat': pl['lat'], 'lng': pl['lng']}}}


@route('maps/api/geocode/json')
def geocode(state, p, f):
    places = state['data']['places']
    if 'latlng' in p:
        lat, lng = p['latlng'].split(',')
        near = min(places, key=lambda pl: dist(lat, lng, pl['lat'], pl['lng']))
        res = [place_json(near)] if dist(lat, lng, near['lat'], near['lng']) < 50000 else []
    else:
        q = p.get('address', '').strip().lower()
        res = [place_json(pl) for pl in places if q and (q in pl['formatted_address'].lower() or pl['name'].lower() in q)]
        res = res or [{'place_id': 'city_' + c['id'], 'name': c['city_name'], 'formatted_address': c['city_name'] + ', India',
                       'geometry': {'location': {'lat': float(c['latitude']), 'lng': float(c['longitude'])}}}
                      for c in state['data']['cities'] if q and c['city_name'].lower() in q]
    return {'status': 'OK', 'results': res} if res else {'status': 'ZERO_RESULTS', 'results': []}


@route('maps/api/place/autocomplete/json')
def autocomplete(state, p, f):
    q = p.get('input', '').strip().lower()
    res = [{'description': pl['formatted_address'], 'place_id': pl['place_id']} for pl in state['data']['places']
           if q and (q in pl['name'].lower() or q in pl['formatted_address'].lower())]
    return {'status': 'OK' if res else 'ZERO_RESULTS', 'predictions': res}


@route('maps/api/place/details/json')
def place_details(state, p, f):
    pl = next((x for x in state['data']['places'] if x['place_id'] == p.get('placeid')), None)
    return {'status': 'OK', 'result': place_json(pl)} if pl else {'status': 'NOT_FOUND'}


# ---- trips ----

def trip_row(state, b):
    d, t = driver_of(state, b), datetime.fromisoformat(b['trip_datetime'])
    st, en, mins = b['started_at'], b['ended_at'], int(minutes(b))
    clock = lambda s: datetime.fromisoformat(s).strftime('%I:%M %p') if s else ''
    return {'requestid': str(b['id']), 'trip_status': CODE[b['status']], 'trip_description': DESC[b['status']],
            'address': b['address'], 'lat': b['lat'] or '0', 'lon': b['lng'] or '0',
            'tripdatetime': t.strftime('%d %B ') + t.strftime('%I:%M %p').lower(), 'tripdateonly': t.strftime('%d %B'),
            'triptimeonly': t.strftime('%I:%M %p').lower(), 'tripyear': str(t.year), 'tripstarttime': clock(st),
            'tripendtime': clock(en), 'traveltime': '%02d:%02d(H:M)' % divmod(mins, 60) if en else '',
            'drivername': d['first_name'] if d else '-', 'driverimage': driver_json(state, d)['photo'] if d else '',
            'phone': d['phone'] if d else '', 'walkerid': d['id'] if d else '0',
            'totalbill': money(b['payable'] or 0), 'promovalue': '%.1f' % b['discount'], 'payment_mode': b['payment_type'],
            'type': b['transmission'], 'trip_category': {'city': 'In City', 'outstation': 'Outstation'}.get(b['kind'], 'Subscription'),
            'walletDetection': int(b['wallet_used'])}


@route('user/getcmrtriphistory')
def trip_history(state, p, f):
    u = user_for(state, p)
    mine = [b for b in state['bookings'] if u and b['user_id'] == u['id'] and b['kind'] != 'subscription']
    stype = p.get('stype', '3')
    if stype == '1':
        rows = sorted((b for b in mine if b['status'] in ACTIVE), key=lambda b: b['trip_datetime'])
    elif stype == '2':
        rows = sorted((b for b in mine if b['status'] == 'ended'), key=lambda b: (b['ended_at'], b['id']), reverse=True)
    else:
        rows = mine[::-1]
    first, count = int(p.get('firstNode') or 0), int(p.get('lastNode') or 10)
    return {'success': True, 'totalCount': str(len(rows)),
            'completedList': [trip_row(state, b) for b in rows[first:first + count]]}


@route('walker/statuschange')
def status_change(state, p, f):
    b = booking(state, p.get('requestid'))
    u = b and state['users_by_id'].get(b['user_id'])
    if not b or u['token'] != p.get('token') or p.get('statusid') != str(CODE['cancelled']) or b['status'] not in ('booked', 'assigned'):
        return {'success': False, 'cancelstatus': False, 'error': 'This trip can no longer be cancelled'}
    b['cancel_reason'] = p.get('cancelres', '')
    set_status(state, b, 'cancelled')
    return {'success': True, 'cancelstatus': True}


@route('user/homescreen')
def homescreen(state, p, f):
    u = user_for(state, p)
    if not u:
        return {'success': False, 'error': 'Unknown user'}
    mine = [b for b in state['bookings'] if b['user_id'] == u['id'] and b['status'] != 'cancelled']
    due = [b for b in mine if b['status'] == 'ended' and not (b['paid'] and b['review'])]
    b = due[0] if due else (mine[-1] if mine else None)  # oldest trip still to pay or rate, else the latest
    recent = []
    for x in mine[::-1]:
        if x['address'] and x['address'] not in [r['recaddr'] for r in recent] and len(recent) < 5:
            recent.append({'recaddr': x['address'], 'lat': x['lat'], 'lon': x['lng']})
    wb = state.get('wallet_balance')
    return {'success': True, 'forceflag': older(p.get('versionno', ''), state['data']['min_app_version']),
            'subscription': bool(b and b['kind'] == 'subscription'), 'walletBalance': str(wb(state, u)) if wb else '0',
            'tripendedflag': bool(b and b['status'] == 'ended'), 'paymentflag': bool(b and b['paid']),
            'paymenttype': b['payment_type'] if b else '0', 'reviewscreen': int(bool(b and b['paid'] and not b['review'])),
            'id': str(u['id']), 'requestid': b['id'] if b else 0, 'rating': bool(b and b['review']),
            'cityList': city_rows(state), 'recentsearch': recent}


@route('user/getinvoiceforuser')
def invoice(state, p, f):
    b, u = booking(state, p.get('requestid')), user_for(state, p)
    if not b or not u or b['user_id'] != u['id'] or b['status'] != 'ended':
        return {'success': False, 'error': 'Invoice not available'}
    d, secs = driver_of(state, b), int(minutes(b) * 60)
    out = {'success': True, 'drivername': d['first_name'] if d else '', 'driverimage': driver_json(state, d)['photo'] if d else '',
           'driverid': d['id'] if d else '', 'driverkart': '0', 'discount': money(b['discount']),
           'payamount': money(b['payable']), 'totalamount': money(b['fare']), 'promovalue': int(b['discount']),
           'walletDetection': money(b['wallet_used']), 'paymentmode': b['payment_type'],
           'hourinstring': '%02d:%02d:%02d' % (secs // 3600, secs // 60 % 60, secs % 60),
           'user_type': 2 if b['kind'] == 'subscription' else 0, 'subscription': []}
    hook = state['invoice_hooks'].get(b['kind'])
    if hook:
        out.update(hook(state, b))
    return out


@route('user/userpayment')
def user_payment(state, p, f):
    b = booking(state, p.get('requestid'))
    if not b or b['status'] != 'ended':
        return {'success': False, 'error_code': 410, 'error': 'This trip has not ended yet'}
    if b['paid']:
        return {'success': False, 'error_code': 409, 'error': 'This trip is already paid'}
    if p.get('paymenttype') != '1':  # no payment gateway here: only the cash payment is settled
        return {'success': False, 'error_code': 402, 'error': 'Only cash payment is taken'}
    b.update(paid=True, payment_type='1')
    add_message(state, b['user_id'], 'Payment received', 'Rs %s received for trip %d.' % (money(b['payable']), b['id']))
    return {'success': True}


@route('user/postreviewfordriver')
def post_review(state, p, f):
    b, u = booking(state, p.get('requestid')), user_for(state, p)
    if not b or not u or b['user_id'] != u['id'] or b['status'] != 'ended':
        return {'success': False, 'error_code': 410, 'error': 'Trip not found'}
    b['review'] = {'rate': p.get('reviewrate', ''), 'comment': p.get('reviewcomment', '')}
    return {'success': True}


@route('user/NotificationListByDate')
def notifications(state, p, f):
    u = user_for(state, p)
    msgs = state['messages'].get(u['id'], []) if u else []
    if not msgs:
        return {'success': False, 'error': 'No records found.', 'messageList': []}
    return {'success': True, 'error': None, 'messageList': msgs[::-1]}


@route('driver/status')
def driver_status(state, p, f):
    b, status = booking(state, p.get('bookingid')), p.get('status')
    if not b or status not in ('assigned', 'started', 'ended', 'cancelled'):
        return {'success': False, 'error': 'usage: driver/status?bookingid=<id>&status=assigned|started|ended|cancelled'}
    err = set_status(state, b, status, p.get('driverid'))
    return {'success': False, 'error': err} if err else {'success': True, 'booking': b}


# ---- HTTP ----

def jstr(v):
    return '' if v is None else ('true' if v else 'false') if isinstance(v, bool) else \
        json.dumps(v) if isinstance(v, (dict, list)) else str(v)


class Handler(BaseHTTPRequestHandler):
    def parse_request(self):  # the app puts geocode addresses into the URL unencoded: rejoin the spaces
        words = self.raw_requestline.split()
        if len(words) > 3:
            self.raw_requestline = b' '.join([words[0], b'%20'.join(words[1:-1]), words[-1]]) + b'\r\n'
        return super().parse_request()

    def do_GET(self):
        url = urlsplit(self.path)
        path = url.path.strip('/')
        params, files = dict(parse_qsl(url.query, keep_blank_values=True)), {}
        body = self.rfile.read(int(self.headers.get('Content-Length') or 0))
        ctype = self.headers.get('Content-Type', '')
        if body and ctype.startswith('multipart/'):
            msg = email.parser.BytesParser(policy=email.policy.HTTP).parsebytes(
                b'Content-Type: ' + ctype.encode() + b'\r\n\r\n' + body)
            for part in msg.iter_parts():
                name, data = part.get_param('name', header='content-disposition'), part.get_payload(decode=True) or b''
                if part.get_filename():
                    files[name] = {'filename': part.get_filename(), 'content_type': part.get_content_type(), 'data': data}
                else:
                    params[name] = data.decode('utf-8')
        elif body and ctype.startswith('application/json'):
            obj = json.loads(body)
            params.update({k: jstr(v) for k, v in obj.items()} if isinstance(obj, dict) else {})
        elif body:
            params.update(parse_qsl(body.decode('utf-8'), keep_blank_values=True))
        if path.startswith('uploads/') and path[8:] in STATE['uploads']:
            return self.send(200, STATE['uploads'][path[8:]], mimetypes.guess_type(path)[0] or 'application/octet-stream')
        handler = ROUTES.get(path)
        if not handler:
            return self.send(404, b'{"success":false,"error":"Not found"}', 'application/json')
        try:
            with STATE['lock']:
                STATE['base_url'] = 'http://%s/' % self.headers.get('Host', '127.0.0.1')
                out = handler(STATE, params, files)
        except Exception:
            traceback.print_exc()
            return self.send(500, b'{"success":false,"error":"Server error"}', 'application/json')
        if isinstance(out, str):
            return self.send(200, out.encode(), 'text/plain; charset=utf-8')
        self.send(200, json.dumps(out).encode(), 'application/json')

    do_POST = do_GET

    def send(self, code, body, ctype):
        self.send_response(code)
        self.send_header('Content-Type', ctype)
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)


def main():
    ap = argparse.ArgumentParser(description='Stand-in backend for the rider app')
    ap.add_argument('--port', type=int, default=int(os.environ.get('ELTATRA_PORT', 8089)))
    ap.add_argument('data', nargs='*', default=[os.path.join(HERE, 'data.json')], help='seed data files, in order')
    args = ap.parse_args()
    global STATE
    STATE, port = load_state(args.data), args.port
    import subs_wallet
    subs_wallet.register(ROUTES, STATE)
    server = ThreadingHTTPServer(('127.0.0.1', port), Handler)
    print('stand-in backend on http://127.0.0.1:%d/' % port, flush=True)
    server.serve_forever()


if __name__ == '__main__':
    main()
