#!/usr/bin/env python3
"""Stand-in for the club's HTTP API that Roulette_Fragment calls, and for the chat page that the
ChatView stand-in loads. Standard library only; state lives in memory; settings and bonuses come
from club.json beside this file.

    python3 stubs/api_server.py PORT    (port 0 takes a free one; the port is printed first)
"""
import json
import os
import sys
import uuid
from datetime import datetime
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "club.json"), encoding="utf-8") as f:
    CLUB = json.load(f)
devices = {}  # device_id -> token, last spin, spin starts, bonuses newest first
codes = {}    # bonus code -> bonus


def device(device_id):
    return devices.setdefault(device_id, {"token": uuid.uuid4().hex, "last_scroll": "", "starts": [], "bonuses": []})


def now():
    return datetime.now().strftime("%Y-%m-%dT%H:%M:%S")


class Handler(BaseHTTPRequestHandler):

    def answer(self, body, status=200, kind="application/json"):
        data = (body if isinstance(body, str) else json.dumps(body)).encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", kind)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_GET(self):
        url = urlsplit(self.path)
        if url.path == "/api/setting/":
            self.answer(CLUB["setting"])
        elif url.path == "/api/getbonusesinfo/":
            self.answer(CLUB["bonuses"])
        elif url.path == "/api/getdeviceinfo/":
            device_id = parse_qs(url.query).get("device_id", [""])[0]
            d = device(device_id)
            self.answer({"device": device_id, "token": d["token"], "last_scroll": d["last_scroll"], "bonuses": d["bonuses"]})
        elif url.path == "/chat/":
            self.answer("<html><body><h1>Чат клуба</h1></body></html>", kind="text/html; charset=utf-8")
        else:
            self.answer({"error": "not found"}, 404)

    def do_POST(self):
        try:
            data = json.loads(self.rfile.read(int(self.headers.get("Content-Length", 0))))
        except ValueError:
            return self.answer({"error": "bad json"}, 400)
        path = urlsplit(self.path).path
        if path == "/api/sendcustomerstartroulette/":
            d = device(data.get("device_id", ""))
            d["starts"].append(now())
            self.answer(d["starts"])
        elif path == "/api/createcustomerbonus/":
            if not any(str(b["pk"]) == str(data.get("bonus_pk")) for b in CLUB["bonuses"]):
                return self.answer({"error": "unknown bonus"}, 400)
            d = device(data.get("device_id", ""))
            bonus = {"status": "InActive", "code": uuid.uuid4().hex[:8].upper(), "phone": "", "date": now()}
            d["bonuses"].insert(0, bonus)
            d["last_scroll"] = bonus["date"]
            codes[bonus["code"]] = bonus
            self.answer(bonus)
        elif path == "/api/sendrequestbonus/":
            bonus = codes.get(data.get("code"))
            if bonus is None or not data.get("phone"):
                return self.answer({"error": "unknown code or no phone"}, 400)
            # The club's activation stands in as immediate.
            bonus["phone"], bonus["status"] = data["phone"], "Active"
            self.answer(bonus)
        else:
            self.answer({"error": "not found"}, 404)


if __name__ == "__main__":
    server = ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1])), Handler)
    print(server.server_port, flush=True)
    server.serve_forever()
