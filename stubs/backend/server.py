#!/usr/bin/env python3
# Stand-in for the app's own backend (api/v3), for local runs and tests. Python 3 standard library only.
#
#   python3 stubs/backend/server.py --port 8080 [--data stubs/backend/data.json] [--state FILE]
#
# Listens on 127.0.0.1 only. --port 0 picks a free port; once ready the server prints one line
# "LISTENING <port>" on stdout. Request logs, OTP codes and notices go to stderr.
# State (users, tokens, tickets, chats, logs and uploaded photos) lives in memory; with --state FILE
# it is also written to that JSON file after each request, for tests to read.
#
# Surface: every endpoint of the app's API under /api/v3/ ("api/v3/x" and "/api/v3/x" are the same),
# plus GET /files/<name> (uploaded photos, the pages named in data.json "static_files", and a built-in
# placeholder.png), POST /staff/reply and POST /store/confirm (see below). Everything else is 404.
#
# Auth: POST api/v3/registerWithDevice needs a "deviceid" header and returns a bearer token for that
# device's guest user (the same guest each time, until that guest signs in with an email). Every other
# api/v3 call needs "authorization: Bearer <token>"; an unknown or empty token gets HTTP 401 {"status":"error","message":"Unauthenticated"}. Exception: login, verifyOtp
# and login-with-verified-email are how a token is obtained, so for them the token is optional (used
# only to turn the caller's guest user into the email's user); the app keeps sending its old token
# after logout, and a 401 there would make signing in again impossible.
#
# Email login: POST api/v3/login {email} makes a one-time 4-digit code (10 minutes, 5 tries). This
# server stands in for the mail service: it writes "OTP for <email>: <code>" to stderr.
# POST api/v3/login-with-verified-email {email, identityToken} accepts the sign-in stand-in's token,
# which is the string "signin-standin:<email>" for that same email; anything else is refused.
#
# Accounts: a user's account is expired and not VIP, so the app sees it as not active. Restores, trials
# and referral codes are all refused (the referral code store ships empty). POST api/v3/verify is refused
# too, unless the store stand-in holds the purchase token: POST /store/confirm {"token": "..."} (no auth,
# loopback) is that store's answer for one purchase, made only by a test's own call; a verified token then
# makes its user's account active.
#
# Staff stand-in: POST /staff/reply {"ticket_id": N, "body": "..."} adds a support reply to ticket N
# (or {"user_id": N, "body": "..."} to user N's general chat). No auth; loopback only. It exists so a
# human or a test can act as support staff and make the unseen counts move.
import argparse, hashlib, hmac, json, math, os, re, secrets, struct, sys, threading, time, traceback, zlib
from datetime import datetime, timezone
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

LOCK = threading.RLock()
STATE, DATA, MEM_FILES = {}, {}, {}
OPTS = argparse.Namespace(state=None, port=0)
EMAIL_RE = re.compile(r"^[^@\s]{1,64}@[^@\s]+\.[^@\s]+$")
OTP_TTL, OTP_TRIES, TICKET_PAGE, CHAT_PAGE, TICKETS_PAGE = 600, 5, 10, 20, 20
MAX_BODY = 10 * 1024 * 1024
CONTENT_TYPES = {".jpg": "image/jpeg", ".png": "image/png", ".gif": "image/gif", ".webp": "image/webp", ".html": "text/html; charset=utf-8"}
CODE_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789"

def log(msg):
    print(msg, file=sys.stderr, flush=True)

def now_iso(ts=None):
    return datetime.fromtimestamp(ts if ts is not None else time.time(), timezone.utc).strftime("%Y-%m-%dT%H:%M:%S.000000Z")

def rand_code(n):
    return "".join(secrets.choice(CODE_CHARS) for _ in range(n))

def pos_int(text, default=None):
    return int(text) if re.fullmatch(r"[0-9]{1,9}", text or "") and int(text) > 0 else default

def err(message, **extra):
    return {"status": "error", "message": message, **extra}

def png(size=64, rgb=(0x46, 0x64, 0x8F)):
    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data))
    raw = b"".join(b"\x00" + bytes(rgb) * size for _ in range(size))
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", size, size, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b""))

PLACEHOLDER = png()

# ---------------------------------------------------------------- state

def empty_state():
    return {"next_id": 1, "users": {}, "tokens": {}, "devices": {}, "emails": {}, "otps": {}, "tickets": {}, "store_confirmed": []}

def save():
    if OPTS.state:
        with open(OPTS.state + ".tmp", "w") as f:
            json.dump(STATE, f)
        os.replace(OPTS.state + ".tmp", OPTS.state)

def next_id():
    STATE["next_id"] += 1
    return STATE["next_id"] - 1

def new_user(device):
    uid = next_id()
    user = {"id": uid, "device": device, "email": None, "created_at": now_iso(),
            "username": "u%d%s" % (uid, secrets.token_hex(3)), "password": secrets.token_urlsafe(12),
            "referral_code": rand_code(8), "chat": [], "seen_activities": [], "settings": {}, "log": [],
            "ab": {"login": 0, "paywall_screen": 0, "browser_enabled": 1}}
    STATE["users"][str(uid)] = user
    return user

def get_user(uid):
    return STATE["users"].get(str(uid)) if uid is not None else None

def issue_token(user):
    token = secrets.token_hex(24)
    STATE["tokens"][token] = user["id"]
    return token

def record(user, kind, **values):
    user["log"].append({"kind": kind, "at": now_iso(), **values})
    del user["log"][:-500]

def norm_email(value):
    email = value.strip().lower() if isinstance(value, str) else ""
    return email if len(email) <= 254 and EMAIL_RE.match(email) else ""

def login_user(req, email):
    """The user bound to email; a guest caller becomes that user if the email is new."""
    user = get_user(STATE["emails"].get(email))
    if not user:
        cur = req.user
        user = cur if cur and not cur["email"] else new_user(req.device)
        user["email"] = email
        STATE["emails"][email] = user["id"]
    return user

def activity_key(activity):
    return hashlib.sha1(json.dumps(activity, sort_keys=True).encode()).hexdigest()

def unseen(chats):
    return sum(1 for c in chats if c["by"] == "staff" and not c["seen"])

def user_tickets(user):
    return [t for t in STATE["tickets"].values() if t["user_id"] == user["id"]]

def my_ticket(req, tid):
    t = STATE["tickets"].get(str(tid))
    return t if t and t["user_id"] == req.user["id"] else None

def add_chat(chats, by, kind, body="", file=None):
    chat = {"id": next_id(), "by": by, "type": kind, "body": body, "file": file, "ts": int(time.time()), "seen": False}
    chats.append(chat)
    return chat

def store_file(data):
    kinds = {b"\xff\xd8\xff": ".jpg", b"\x89PNG": ".png", b"GIF8": ".gif"}
    ext = next((e for magic, e in kinds.items() if data.startswith(magic)), None)
    if data[:4] == b"RIFF" and data[8:12] == b"WEBP":
        ext = ".webp"
    if not ext:
        return None
    name = secrets.token_hex(16) + ext
    MEM_FILES[name] = data
    return name

# ---------------------------------------------------------------- request helpers

class Req:
    def __init__(self, handler, query, body, files):
        self.h, self.query, self.files = handler, query, files
        self.json = body if isinstance(body, dict) else {}
        self.raw = body
        self.device = handler.headers.get("deviceid", "").strip()
        auth = handler.headers.get("authorization", "")
        self.token = auth[7:].strip() if auth[:7].lower() == "bearer " else ""
        self.user = get_user(STATE["tokens"].get(self.token)) if self.token else None
        host = handler.headers.get("host", "")
        self.base = "http://" + (host if re.fullmatch(r"[A-Za-z0-9.\-:\[\]]{1,100}", host) else "127.0.0.1:%d" % OPTS.port)

    def field(self, key):
        v = self.json.get(key)
        return v.strip() if isinstance(v, str) else ("" if v is None or isinstance(v, (dict, list)) else str(v))

    def q(self, key):
        return self.query.get(key, [""])[0]

    def header(self, key):
        return self.h.headers.get(key, "")

    def file_url(self, name):
        return "%s/files/%s" % (self.base, name) if name else None

def parse_multipart(ctype, body):
    m = re.search(r'boundary="?([^";]+)"?', ctype)
    files = {}
    if not m:
        return files
    for part in body.split(b"--" + m.group(1).encode())[1:]:
        if part.startswith(b"--"):
            break
        head, _, data = part.partition(b"\r\n\r\n")
        data = data[:-2] if data.endswith(b"\r\n") else data
        head = head.decode("utf-8", "replace")
        name = re.search(r'\bname="([^"]*)"', head)
        fname = re.search(r'\bfilename="([^"]*)"', head)
        files[name.group(1) if name else ""] = {"filename": fname.group(1) if fname else "", "data": data}
    return files

def subst(obj, req):
    """Deep copy of data.json content with {{BASE}} (this server's URL) and {{CODE}} (the user's referral code) filled in."""
    text = json.dumps(obj).replace("{{BASE}}", req.base)
    return json.loads(text.replace("{{CODE}}", req.user["referral_code"] if req.user else ""))

# ---------------------------------------------------------------- auth endpoints

def register(req):
    if not req.device:
        return err("deviceid header is required")
    user = get_user(STATE["devices"].get(req.device))
    if not user or user["email"]:
        user = new_user(req.device)
        STATE["devices"][req.device] = user["id"]
    return {"status": "ok", "token": issue_token(user)}

def login(req):
    email = norm_email(req.field("email"))
    if not email:
        return err("Please enter a valid email address")
    code = "%04d" % secrets.randbelow(10000)
    STATE["otps"][email] = {"code": code, "expires": time.time() + OTP_TTL, "tries": 0}
    log("OTP for %s: %s" % (email, code))
    return {"status": "ok", "message": "We sent a 4-digit code to %s" % email}

def verify_otp(req):
    email = norm_email(req.field("email"))
    otp = "".join(str(int(ch)) if ch.isdecimal() else ch for ch in req.field("otp"))  # also Arabic-Indic digits
    if not email or not otp:
        return err("Email and code are required")
    rec = STATE["otps"].get(email)
    if rec and rec["expires"] < time.time():
        del STATE["otps"][email]
        return err("The code has expired, please request a new one")
    if not rec or not hmac.compare_digest(rec["code"].encode(), otp.encode()):
        if rec:
            rec["tries"] += 1
            if rec["tries"] >= OTP_TRIES:
                del STATE["otps"][email]
        return err("Invalid code")
    del STATE["otps"][email]
    return {"status": "ok", "token": issue_token(login_user(req, email))}

def login_verified(req):
    email, token = norm_email(req.field("email")), req.field("identityToken")
    if not email:
        return err("Please enter a valid email address")
    if not (token.startswith("signin-standin:") and norm_email(token[15:]) == email):
        return err("Sign-in could not be verified")
    return {"status": "ok", "token": issue_token(login_user(req, email))}

def logout(req):
    STATE["tokens"].pop(req.token, None)
    return {"status": "ok"}

def delete_account(req):
    uid = req.user["id"]
    for table in ("tokens", "devices", "emails"):
        STATE[table] = {k: v for k, v in STATE[table].items() if v != uid}
    STATE["tickets"] = {k: t for k, t in STATE["tickets"].items() if t["user_id"] != uid}
    STATE["otps"].pop(req.user["email"] or "", None)
    del STATE["users"][str(uid)]
    code = "DEL-" + rand_code(8)
    log("Account %d deleted, confirmation %s" % (uid, code))
    return {"status": "ok", "code": code, "message": "Your account was deleted"}

# ---------------------------------------------------------------- splash / intro

def account(user):
    # Only a verified purchase activates an account (app: active = account present and not expired).
    paid = user.get("paid", False)
    return {"is_expired": not paid, "is_vip": paid, "username": user["username"], "password": user["password"],
            "remain_title": "30 days left" if paid else "No active subscription", "past_percent": "100", "expire_at": None,
            "had_subscription_before": False}

def splash(req):
    user, d = req.user, subst(DATA, req)
    logged_in = bool(user["email"])
    d["referral"]["menu"]["code"] = user["referral_code"]
    return {"status": "ok", "is_user_login": logged_in, "is_anonymous": not logged_in, "user_id": user["id"],
            "email": user["email"], "account": account(user), "servers": d["servers"],
            "activities": d.get("activities", []), "premium_texts": d["premium_texts"], "whatsapp": d["whatsapp"],
            "support_enabled": int(d.get("support_enabled", 1)), "privacy_policy_link": d["privacy_policy_link"],
            "terms_and_conditions_link": d["terms_and_conditions_link"], "referral": d["referral"],
            "reseller": d.get("reseller"), "version_control": d.get("version_control"), "help_desk": d.get("help_desk")}

def intro_message(req):
    intro = subst(DATA.get("intro_message", {}), req)
    return {"status": "ok", "type": intro.get("type", "slide"), "boxes": intro.get("boxes", [])}

# ---------------------------------------------------------------- tickets and chat

def ticket_json(t, user):
    return {"id": t["id"], "subject": t["subject"], "status": t["status"], "open_at": t["open_at"],
            "closed_at": t["closed_at"], "user_id": user["id"], "created_at": t["open_at"], "updated_at": t["updated_at"],
            "user": {"id": user["id"], "name": user["email"] or "Guest %d" % user["id"], "email": user["email"] or ""}}

def tickets(req):
    page = pos_int(req.q("page"), 1)
    mine = sorted(user_tickets(req.user), key=lambda t: t["id"], reverse=True)
    rows = mine[(page - 1) * TICKETS_PAGE: page * TICKETS_PAGE]
    return {"status": "ok", "data": {"tickets": [ticket_json(t, req.user) for t in rows], "pagination": {
        "current_page": page, "per_page": TICKETS_PAGE, "last_page": max(1, math.ceil(len(mine) / TICKETS_PAGE)), "total": len(mine)}}}

def create_ticket(req):
    subject = req.field("subject")[:200]
    if not subject:
        return 422, err("Subject is required")
    tid, stamp = next_id(), now_iso()
    STATE["tickets"][str(tid)] = {"id": tid, "user_id": req.user["id"], "subject": subject, "status": "Open",
                                  "open_at": stamp, "closed_at": None, "updated_at": stamp, "chats": []}
    return {"status": "ok", "message": "Ticket created", "data": {"ticket": {"id": tid, "subject": subject}}}

def ticket_detail(req, tid):
    t = my_ticket(req, tid)
    if not t:
        return 404, err("Ticket not found")
    last_id = pos_int(req.q("last_id"))
    if req.q("last_id") and not last_id:
        return 422, err("last_id must be a positive number")
    # Newest first; the app passes the id of the last (oldest) chat it holds to get the next page.
    chats = sorted((c for c in t["chats"] if not last_id or c["id"] < last_id), key=lambda c: c["id"], reverse=True)
    page = chats[:TICKET_PAGE]
    data = [{"id": c["id"], "is_sent_by_user": int(c["by"] == "user"), "type": c["type"],
             "body": req.file_url(c["file"]) if c["file"] else c["body"], "created": now_iso(c["ts"])} for c in page]
    ticket = {k: t[k] for k in ("id", "subject", "status", "open_at", "closed_at")}
    ticket["chats"] = {"data": data, "pagination": {"last_chat_id": page[-1]["id"] if page else None,
                                                    "has_more_page": len(chats) > len(page)}}
    return {"status": "ok", "data": {"ticket": ticket}}

def mark_seen(chats, by="staff"):
    n = unseen(chats) if by == "staff" else 0
    for c in chats:
        c["seen"] = c["seen"] or c["by"] == by
    return {"status": "ok", "message": "%d message(s) marked as seen" % n}

def seen_ticket(req, tid):
    t = my_ticket(req, tid)
    return mark_seen(t["chats"]) if t else err("Ticket not found")

def send_message(req):
    tid, kind = req.q("ticket_id"), req.q("type")
    t = my_ticket(req, tid) if tid else None
    if tid and not t:
        return err("Ticket not found")
    if kind == "text":
        body = req.q("body") or req.field("body")
        if not body.strip():
            return err("The message is empty")
        args = ("text", body[:5000])
    elif kind == "photo":
        part = req.files.get("attached_file") or next(iter(req.files.values()), None)
        if not part or not part["data"]:
            return err("attached_file is required")
        name = store_file(part["data"])
        if not name:
            return err("Only JPEG, PNG, GIF or WebP images can be sent")
        args = ("photo", "", name)
    else:
        return err("Unknown message type")
    add_chat(t["chats"] if t else req.user["chat"], "user", *args)
    if t:
        t["status"], t["updated_at"] = "Waiting reply", now_iso()
    return {"status": "ok", "message": "Message sent"}

def chat_all(req):
    page = pos_int(req.header("page"), 1)
    chats = sorted(req.user["chat"], key=lambda c: c["id"], reverse=True)
    rows = chats[(page - 1) * CHAT_PAGE: page * CHAT_PAGE]
    me, staff = {"name": req.user["email"] or "You", "avatar": None}, {"name": "Support", "avatar": None}
    out = [{"is_send_by_viewer": int(c["by"] == "user"), "chat_id": c["id"],
            "sender": me if c["by"] == "user" else staff, "receiver": staff if c["by"] == "user" else me,
            "type": c["type"], "url": req.file_url(c["file"]), "body": c["body"], "seen_by_receiver": int(c["seen"]),
            "send_timestamp": c["ts"]} for c in rows]
    first = (page - 1) * CHAT_PAGE + 1 if rows else 0
    return {"status": "ok", "chats": out, "meta": {
        "current_page": page, "from": first, "last_page": max(1, math.ceil(len(chats) / CHAT_PAGE)),
        "per_page": CHAT_PAGE, "to": first + len(rows) - 1 if rows else 0, "total": len(chats),
        "unseen_count": unseen(req.user["chat"])}}

def chat_seen_all(req):
    return mark_seen(req.user["chat"])

def unseen_counts(req):
    support = unseen(req.user["chat"]) + sum(unseen(t["chats"]) for t in user_tickets(req.user))
    seen = set(req.user["seen_activities"])
    acts = sum(1 for a in DATA.get("activities", []) if activity_key(a) not in seen)
    return {"status": "ok", "unseen_count": support, "unseen_activity_count": acts}

def activities_seen(req):
    keys = set(req.user["seen_activities"]) | {activity_key(a) for a in DATA.get("activities", [])}
    req.user["seen_activities"] = sorted(keys)
    return {"status": "ok", "message": "Activities marked as seen"}

def staff_reply(req):
    body = req.field("body")
    if not body:
        return 422, err("body is required")
    if not (req.field("ticket_id") or req.field("user_id")):
        return 422, err("ticket_id or user_id is required")
    if req.field("ticket_id"):
        t = STATE["tickets"].get(req.field("ticket_id"))
        if not t:
            return 404, err("Ticket not found")
        chats = t["chats"]
        t["status"], t["updated_at"] = "Answered", now_iso()
    else:
        user = get_user(req.field("user_id"))
        if not user:
            return 404, err("User not found")
        chats = user["chat"]
    mark_seen(chats, "user")  # replying means staff has read the user's messages
    return {"status": "ok", "chat_id": add_chat(chats, "staff", "text", body[:5000])["id"]}

# ---------------------------------------------------------------- purchases and referral (nothing passes)

def refuse_purchase(endpoint, message):
    def handler(req):
        record(req.user, "purchase_attempt", endpoint=endpoint, body=req.raw)
        return err(message)
    return handler

def verify(req):
    record(req.user, "purchase_attempt", endpoint="verify", body=req.raw)
    if req.raw not in STATE["store_confirmed"]:
        return err("No purchase could be confirmed")
    req.user["paid"] = True
    return {"status": "ok", "message": "Purchase confirmed"}

def store_confirm(req):
    STATE["store_confirmed"].append(req.field("token"))
    return {"status": "ok", "message": "Purchase confirmed by the store"}

def restore_purchase(req):
    record(req.user, "purchase_attempt", endpoint="restore_purchase", body=req.raw)
    return {"status": "error", "reload_splash": 0, "message": "No purchase could be restored"}

def referral_code(req):
    # The server's own code store ships empty and nothing here adds to it, so every code is refused.
    code = req.field("code")
    record(req.user, "referral_code", code=code)
    return {"status": "error", "is_code_valid": "0", "message": "Code not found" if code else "Please enter a code"}

# ---------------------------------------------------------------- stored records and settings

def action_log(req):
    action = req.header("action") or req.field("action")
    meta = req.header("meta") or req.json.get("meta")
    if not action:
        return err("action is required")
    record(req.user, "action_log", action=action, meta=meta)
    return {"status": "ok", "message": "Logged"}

def required(kind, source, key, setting=None, reply=None):
    """Handler that stores one value (from the JSON body, a header or the query) and answers from it."""
    def handler(req):
        value = {"json": req.field, "header": req.header, "query": req.q}[source](key)
        if not value:
            return err("%s is required" % key)
        if setting:
            req.user["settings"][setting] = value
        record(req.user, kind, value=value)
        return reply(value) if reply else {"status": "ok", "message": "Saved %s: %s" % (key, value)}
    return handler

def user_meta(req):
    title, value = req.field("title"), req.field("value")
    if not title:
        return err("title is required")
    req.user["settings"].setdefault("meta", {})[title] = value
    return {"status": "ok"}

def modal_seen(req):
    kind = req.header("type")
    if not kind:
        return err("type header is required")
    seen = req.user["settings"].setdefault("modals_seen", [])
    if kind not in seen:
        seen.append(kind)
    return {"status": "ok", "message": "Modal %s marked as seen" % kind}

def ignite_init(req):
    ab = req.user["ab"]
    for key in ("login", "paywall_screen"):
        forced = req.q("ab_test_%s_forced_value" % key)
        if re.fullmatch(r"-?[0-9]{1,9}", forced):
            ab[key] = int(forced)
    enabled = {"login": req.q("ab_test_login_enabled"), "paywall_screen": req.q("ab_test_paywall_screen_enabled"),
               "browser_enabled": req.q("ab_test_browser_enabled_enabled")}
    return {"status": "ok", "abTestings": {k: (0 if enabled[k] == "0" else v) for k, v in ab.items()}}

def ignite_log(req):
    action = req.field("action")
    if not action:
        return err("action is required")
    record(req.user, "user_ignite", action=action, params=req.json.get("params"))
    return {"status": "ok"}

def linker_code(req):
    code = rand_code(8)
    codes = req.user["settings"].setdefault("linker_codes", [])
    codes.append({"code": code, "created_at": now_iso()})
    del codes[:-20]
    return {"status": "ok", "code": code}

# ---------------------------------------------------------------- routing

A, OPT, NONE = "auth", "optional", "none"
ROUTES = [(m, re.compile("^" + p + "$"), auth, fn) for m, p, auth, fn in [
    ("POST", "api/v3/registerWithDevice", NONE, register),
    ("POST", "api/v3/login", OPT, login),
    ("POST", "api/v3/verifyOtp", OPT, verify_otp),
    ("POST", "api/v3/login-with-verified-email", OPT, login_verified),
    ("POST", "api/v3/logout", A, logout),
    ("POST", "api/v3/delete_account", A, delete_account),
    ("GET", "api/v3/splash", A, splash),
    ("GET", "api/v3/intro-message", A, intro_message),
    ("GET", "api/v3/tickets", A, tickets),
    ("POST", "api/v3/tickets", A, create_ticket),
    ("GET", r"api/v3/tickets/([0-9]+)", A, ticket_detail),
    ("POST", r"api/v3/tickets/seen/([0-9]+)", A, seen_ticket),
    ("POST", "api/v3/chat/sendMessage", A, send_message),
    ("GET", "api/v3/chat/all", A, chat_all),
    ("POST", "api/v3/chat/seen/all", A, chat_seen_all),
    ("GET", "api/v3/chat/unseenCount", A, unseen_counts),
    ("POST", "api/v3/activitiesSeen", A, activities_seen),
    ("POST", "api/v3/modalNotificationSeen", A, modal_seen),
    ("POST", "api/v3/verify", A, verify),
    ("POST", "api/v3/store_google_iap_receipt", A, refuse_purchase("store_google_iap_receipt", "No purchase could be confirmed")),
    ("POST", "api/v3/restore_purchase", A, restore_purchase),
    ("POST", "api/v3/enable-trial", A, refuse_purchase("enable-trial", "No trial could be granted")),
    ("POST", "api/v3/referralCode", A, referral_code),
    ("POST", "api/v3/action_log", A, action_log),
    ("POST", "api/v3/server-report", A, required("server_report", "json", "uid")),
    ("POST", "api/v3/user-meta", A, user_meta),
    ("POST", "api/v3/user-preferred-language", A, required("language", "json", "preferred_language", "preferred_language")),
    ("POST", "api/v3/token", A, required("push_token", "header", "token", "push_token", lambda v: {"status": "ok", "message": "Push token saved"})),
    ("POST", "api/v3/store-revenuecat-id", A, required("rc_id", "query", "rc_id", "rc_id")),
    ("GET", "api/v3/user-ignite/init", A, ignite_init),
    ("POST", "api/v3/user-ignite/log", A, ignite_log),
    ("GET", "api/v3/generate-desktop-linker-code", A, linker_code),
    ("POST", "staff/reply", NONE, staff_reply),
    ("POST", "store/confirm", NONE, store_confirm),
]]

class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"
    server_version = "local-standin/1"

    def log_request(self, code="-", size="-"):
        log("%s %s %s" % (self.command, urlsplit(self.path).path, code))

    def do_GET(self):
        self.dispatch("GET")

    def do_POST(self):
        self.dispatch("POST")

    def send(self, code, payload, ctype="application/json"):
        data = payload if isinstance(payload, bytes) else json.dumps(payload).encode()
        self.send_response(code)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def serve_file(self, name):
        static = DATA.get("static_files", {})
        data = MEM_FILES.get(name)
        if data is None and name in static:
            data = static[name].encode()
        if data is None and name == "placeholder.png":
            data = PLACEHOLDER
        if data is None:
            return self.send(404, err("File not found"))
        self.send(200, data, CONTENT_TYPES.get(os.path.splitext(name)[1], "application/octet-stream"))

    def read_body(self):
        length = int(self.headers.get("content-length") or 0)  # ValueError -> 400
        return None if length > MAX_BODY else self.rfile.read(length) if length > 0 else b""

    def dispatch(self, method):
        url = urlsplit(self.path)
        path = url.path.strip("/")
        try:
            raw = self.read_body()
        except ValueError:
            self.close_connection = True
            return self.send(400, err("Malformed request body"))
        if raw is None:
            self.close_connection = True
            return self.send(413, err("Request body too large"))
        if method == "GET" and path.startswith("files/"):
            return self.serve_file(path[6:])
        matches = [(m, rx.match(path), auth, fn) for m, rx, auth, fn in ROUTES if rx.match(path)]
        route = next((r for r in matches if r[0] == method), None)
        if not route:
            return self.send(405 if matches else 404, err("Method not allowed" if matches else "Not found"))
        ctype = self.headers.get("content-type", "")
        body, files = None, {}
        if ctype.lower().startswith("multipart/form-data"):
            files = parse_multipart(ctype, raw)
        elif raw.strip():
            try:
                body = json.loads(raw.decode("utf-8"))
            except ValueError:
                return self.send(400, err("Invalid JSON body"))
        _, match, auth, fn = route
        with LOCK:
            req = Req(self, parse_qs(url.query), body, files)
            if auth == A and not req.user:
                result = 401, err("Unauthenticated")
            else:
                try:
                    result = fn(req, *match.groups())
                    save()
                except Exception:
                    traceback.print_exc()
                    result = 500, err("Internal server error")
        code, payload = result if isinstance(result, tuple) else (200, result)
        self.send(code, payload)

def main():
    here = os.path.dirname(os.path.abspath(__file__))
    ap = argparse.ArgumentParser(description="Local stand-in for the app's backend (api/v3).")
    ap.add_argument("--port", type=int, default=8080)
    ap.add_argument("--data", default=os.path.join(here, "data.json"))
    ap.add_argument("--state", default=None, help="JSON file the state is written to after each request")
    args = ap.parse_args()
    with open(args.data) as f:
        DATA.update(json.load(f))
    STATE.update(empty_state())
    OPTS.state = args.state
    server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    server.daemon_threads = True
    OPTS.port = server.server_address[1]
    print("LISTENING %d" % OPTS.port, flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass
    finally:
        server.server_close()

if __name__ == "__main__":
    main()
