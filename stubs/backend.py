#!/usr/bin/env python3
"""Stand-in for the battery shop's backend, which can't be had here.

The app reaches it as its HTTP and https proxy (the JVM's http.proxyHost/Port and
https.proxyHost/Port), so every host that the app names lands here and no URL in the app
changes. It answers the JSON endpoints from the rows
of its data file, filtered by each query's values, serves placeholder PNGs for the batteries'
images and a plain page for the shop's website, and appends each stored quote request to a file.
Quote requests carry the customer's details, so it takes them only over https: the app's
CONNECT opens a TLS tunnel here, with a self-signed certificate for the quote hosts that it
makes with openssl and writes to CERT_FILE for the app's side to trust.

    python3 stubs/backend.py PORT DATA_FILE QUOTES_FILE CERT_FILE
"""
import json
import os
import ssl
import struct
import subprocess
import sys
import tempfile
import zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit


def pick(row, fields):
    return {f: row[f] for f in fields}


def placeholder_png(name):
    """A 64x64 PNG of one solid colour, taken from the image's name."""
    rgb = bytes(zlib.crc32(name.encode()).to_bytes(4, "big")[:3])
    raw = (b"\x00" + rgb * 64) * 64

    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data))
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", 64, 64, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b""))


class Backend:
    def __init__(self, data, quotes_file):
        self.d = data
        self.quotes_file = quotes_file

    def rows(self, table, **where):
        return [r for r in self.d[table] if all(r.get(k) == v for k, v in where.items())]

    def automotive(self, battery):
        model = self.rows("models", model_id=battery["model_id"])[0]
        brand = self.rows("brands", brand_id=model["brand_id"])[0]
        vtype = self.rows("vehicle_types", type_id=brand["type_id"])[0]
        return dict(battery, model_name=model["model_name"], vehicle_brand=brand["vehicle_brand"],
                    vehicle_type=vtype["vehicle_type"])

    def other(self, battery):
        # category_2_features names the category in battery_id and gives its number as bat_id.
        return dict(battery, bat_id=battery["battery_id"],
                    battery_id=self.d["categories"][battery["battery_id"]])

    def answer(self, endpoint, q):
        """The JSON answer of one endpoint, or None where there is no such endpoint."""
        if endpoint == "vehilce_type.php":
            rows = [pick(r, ("type_id", "vehicle_type")) for r in self.rows("vehicle_types", category=q.get("category"))]
        elif endpoint == "vehicle_brand.php":
            rows = [pick(r, ("brand_id", "vehicle_brand")) for r in self.rows("brands", type_id=q.get("type_id"))]
        elif endpoint == "model.php":
            rows = [pick(r, ("model_id", "model_name")) for r in self.rows("models", brand_id=q.get("brand_id"))]
        elif endpoint == "image.php":
            rows = [pick(r, ("battery_featues_id", "battery_type", "battery_image"))
                    for r in self.rows("automotive_batteries", model_id=q.get("model_id"))]
        elif endpoint == "features.php":
            rows = [self.automotive(r)
                    for r in self.rows("automotive_batteries", battery_featues_id=q.get("battery_featues_id"))]
        elif endpoint == "inverter.php":
            rows = self.rows("inverter_types", category_id=q.get("category_id"), battery_id=q.get("battery_id"))
        elif endpoint == "category_2.php":
            where = {k: q[k] for k in ("category_id", "battery_id", "inv_type_id") if k in q}
            rows = [pick(r, ("feature_id", "battery_id", "battery_image", "battery_type"))
                    for r in self.rows("other_batteries", **where)]
        elif endpoint == "category_2_features.php":
            rows = [self.other(r) for r in self.rows("other_batteries", feature_id=q.get("feature_id"))]
        elif endpoint == "contactus.php":
            return {"success": "1" if self.store_quote(q) else "0"}
        else:
            return None
        return {"process": rows}

    def store_quote(self, q):
        """Stores a quote request for a battery that the backend holds."""
        if q.get("category_id") == "1":
            known = self.rows("automotive_batteries", battery_featues_id=q.get("battery_id"))
        else:
            known = self.rows("other_batteries", feature_id=q.get("battery_id"))
        if not known:
            return False
        with open(self.quotes_file, "a", encoding="utf-8") as f:
            f.write(json.dumps(q, sort_keys=True) + "\n")
        return True

    def image(self, path):
        images = {r["battery_image"] for t in ("automotive_batteries", "other_batteries") for r in self.d[t]}
        for name in images:
            if path.endswith("/" + name):
                return placeholder_png(name)
        return None


QUOTE_HOSTS = ("www.batteryshop.example", "www.shop-backend.example")


def tls_context(cert_file):
    """A server context with a new self-signed certificate for the quote hosts."""
    names = ",".join("DNS:" + h for h in QUOTE_HOSTS)
    context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    with tempfile.TemporaryDirectory() as folder:
        key_file = os.path.join(folder, "key.pem")
        subprocess.run(["openssl", "req", "-x509", "-newkey", "rsa:2048", "-nodes", "-days", "2",
                        "-subj", "/CN=" + QUOTE_HOSTS[0], "-addext", "subjectAltName=" + names,
                        "-keyout", key_file, "-out", cert_file], check=True, capture_output=True)
        context.load_cert_chain(cert_file, key_file)
    return context


class Handler(BaseHTTPRequestHandler):
    backend = None
    tls = None
    secure = False

    def do_CONNECT(self):
        """Opens an https tunnel; the requests in it are answered as any other."""
        self.send_response(200)
        self.end_headers()
        self.connection = self.tls.wrap_socket(self.connection, server_side=True)
        self.rfile = self.connection.makefile("rb")
        self.wfile = self.connection.makefile("wb")
        self.secure = True
        self.close_connection = False

    def do_GET(self):
        url = urlsplit(self.path)
        q = {k: v[0] for k, v in parse_qs(url.query).items()}
        if url.path.endswith("/contactus.php") and not self.secure:
            return self.send(403, "application/json", b'{"error": "https only"}')
        if "/json/" in url.path:
            body = self.backend.answer(url.path.rsplit("/", 1)[-1], q)
            if body is not None:
                return self.send(200, "application/json", json.dumps(body).encode())
        elif url.path in ("", "/"):
            return self.send(200, "text/html", b"<html><body><h1>Battery shop</h1></body></html>")
        else:
            png = self.backend.image(url.path)
            if png is not None:
                return self.send(200, "image/png", png)
        self.send(404, "application/json", b'{"error": "not found"}')

    def send(self, status, kind, body):
        self.send_response(status)
        self.send_header("Content-Type", kind)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)
        self.wfile.flush()

    def log_message(self, fmt, *args):
        sys.stderr.write("backend: " + fmt % args + "\n")


def main():
    port, data_file, quotes_file, cert_file = int(sys.argv[1]), sys.argv[2], sys.argv[3], sys.argv[4]
    with open(data_file, encoding="utf-8") as f:
        Handler.backend = Backend(json.load(f), quotes_file)
    Handler.tls = tls_context(cert_file)
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    print("backend stand-in on 127.0.0.1:%d" % port, flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
