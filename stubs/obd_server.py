#!/usr/bin/env python3
"""Stand-in for the two servers the app talks to, which can't be had here: the OBD server
(http://obd-server.example: uploadDummydata.php, downloadTresholdConfigs.php) and the alert server
(http://alert-server.example: sendAlertMail.php). The app reaches it unchanged as its HTTP proxy:
run the JVM with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT.

    python3 stubs/obd_server.py [PORT]        (PORT defaults to 8080)

Threshold settings are answered from thresholds.json beside this file, keyed by VIN; trip records
and alerts are kept in memory and printed as they come."""
import json
import os
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

SETTINGS = os.path.join(os.path.dirname(os.path.abspath(__file__)), "thresholds.json")
trips, alerts = [], []


class Handler(BaseHTTPRequestHandler):
    def route(self):
        url = urlsplit(self.path)
        host = url.hostname or self.headers.get("Host", "").split(":")[0]
        return host, url.path, parse_qs(url.query)

    def answer(self, status, body):
        data = body.encode()
        self.send_response(status)
        self.send_header("Content-Type", "application/json" if status == 200 else "text/plain")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_GET(self):
        host, path, query = self.route()
        if (host, path) != ("obd-server.example", "/downloadTresholdConfigs.php"):
            return self.answer(404, "no such page")
        vin = query.get("VIN", [""])[0]
        with open(SETTINGS) as f:
            settings = json.load(f).get(vin)
        if settings is None:
            return self.answer(404, "unknown VIN " + vin)
        print("thresholds sent for", vin, flush=True)
        self.answer(200, json.dumps(settings))

    def do_POST(self):
        host, path, _ = self.route()
        form = parse_qs(self.rfile.read(int(self.headers.get("Content-Length", 0))).decode())
        field = lambda name: form.get(name, [""])[0]
        if (host, path) == ("obd-server.example", "/uploadDummydata.php"):
            for record in json.loads(field("SPEED") or "[]"):
                trips.append(record)
                print("trip record:", json.dumps(record), flush=True)
            return self.answer(200, json.dumps({"stored": len(trips)}))
        if (host, path) == ("alert-server.example", "/sendAlertMail.php"):
            alert = {name: field(name) for name in ("VIN", "email", "type", "value")}
            alerts.append(alert)
            print("alert:", json.dumps(alert), flush=True)
            return self.answer(200, json.dumps({"sent": len(alerts)}))
        self.answer(404, "no such page")


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8080
    print("OBD and alert server stand-in on 127.0.0.1:%d" % port, flush=True)
    ThreadingHTTPServer(("127.0.0.1", port), Handler).serve_forever()
