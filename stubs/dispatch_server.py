#!/usr/bin/env python3
"""Stand-in for the dispatch server, to try the app against: it answers the app's two calls on
127.0.0.1 from a JSON state file that it reads again on each request, so jobs can change while the
app runs. Usage: python3 stubs/dispatch_server.py PORT STATE_FILE (sample: stubs/dispatch_state.json).

State: {"drivers": {TOKEN: {"id", "status", "online"}}, "jobs": [{"id", "status", "driver",
"international"}]}; "driver" is the id of the driver a job is assigned to."""
import json
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

PORT, STATE = int(sys.argv[1]), sys.argv[2]
fixes = {}


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        body = json.loads(self.rfile.read(int(self.headers.get("Content-Length") or 0)) or b"{}")
        with open(STATE, encoding="utf-8") as file:
            state = json.load(file)
        token = (self.headers.get("Authorization") or "").removeprefix("Bearer ")
        driver = state.get("drivers", {}).get(token)
        if driver is None:
            return self.answer(401, {"error": "unknown token"})
        jobs = state.get("jobs", [])
        if self.path == "/api/driver/jobs":
            self.answer(200, {
                "driver": {"status": driver.get("status", ""), "online": driver.get("online", 0)},
                "assigned": [job for job in jobs if job.get("driver") == driver.get("id")],
                "available": [job for job in jobs if job.get("status") == "open" and not job.get("international")],
                "international": [job for job in jobs if job.get("international")],
            })
        elif self.path == "/api/driver/location":
            fixes[driver.get("id")] = body
            print(f"location of driver {driver.get('id')}: {json.dumps(body)}", flush=True)
            self.answer(200, {"ok": True})
        else:
            self.answer(404, {"error": "not found"})

    def answer(self, code, payload):
        data = json.dumps(payload).encode()
        self.send_response(code)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def log_message(self, *args):
        pass


ThreadingHTTPServer(("127.0.0.1", PORT), Handler).serve_forever()
