#!/usr/bin/env python3
"""Stand-in for the servers the app calls, which can't be reached here: the video feed API
(gdata.youtube.com, http and https), search suggestions (www.google.com), reverse geocoding
(maps.googleapis.com), video stream info (www.youtube.com) and thumbnails (i.ytimg.com).
Every answer is computed from catalog.json and the request; ratings and comments posted to it
change the catalog in memory. Started by start.sh; the JVM reaches it through the hosts file."""
import datetime, hashlib, json, os, re, ssl, struct, sys, threading, zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import urlsplit, parse_qs, quote, urlencode
from xml.sax.saxutils import escape

HERE = os.path.dirname(os.path.abspath(__file__))
CATALOG = json.load(open(os.path.join(HERE, "catalog.json")))
VIDEOS = CATALOG["videos"]
CHANNELS = CATALOG["channels"]
LOCK = threading.Lock()
FEED = "http://gdata.youtube.com/feeds/api"
CATEGORIES = {"Autos", "Comedy", "Education", "Entertainment", "Film", "Games", "Howto", "Music",
              "News", "Nonprofit", "People", "Animals", "Tech", "Sports", "Travel", "All"}
TIMES = {"today": 1, "this_week": 7, "this_month": 30, "all_time": None}


def t(value):
    return {"$t": value}


def published(age):
    return (datetime.datetime.utcnow() - datetime.timedelta(days=age)).strftime("%Y-%m-%dT%H:%M:%S.000Z")


def words(text):
    return re.findall(r"[a-z0-9]+", text.lower())


def rating(v):
    votes = v["likes"] + v["dislikes"]
    return round(1 + 4.0 * v["likes"] / votes, 2) if votes else 0


STANDARD_ORDER = {
    "top_rated": rating, "top_favorites": lambda v: v["favorites"], "most_viewed": lambda v: v["views"],
    "most_shared": lambda v: v["shares"], "most_popular": lambda v: v["likes"],
    "most_recent": lambda v: -v["age"], "most_discussed": lambda v: len(v["comments"]),
    "most_responded": lambda v: v["responses"], "recently_featured": lambda v: -v["age"],
    "on_the_web": lambda v: v["views"] / (v["age"] + 1.0),
}


def video_entry(v):
    vid = v["id"]
    entry = {
        "id": t("tag:youtube.com,2008:video:" + vid),
        "published": t(published(v["age"])),
        "author": [{"name": t(v["author"])}],
        "link": [{"rel": "alternate", "type": "text/html", "href": "http://www.youtube.com/watch?v=%s&feature=youtube_gdata" % vid}],
        "media$group": {
            "media$title": t(v["title"]), "media$description": t(v["description"]),
            "media$keywords": t(v["keywords"]), "media$category": [t(v["category"])],
            "yt$duration": {"seconds": str(v["duration"])}, "yt$videoid": t(vid),
            "media$thumbnail": [{"url": "http://i.ytimg.com/vi/%s/default.jpg" % vid, "height": 90, "width": 120},
                                {"url": "http://i.ytimg.com/vi/%s/hqdefault.jpg" % vid, "height": 360, "width": 480}],
        },
        "yt$statistics": {"favoriteCount": str(v["favorites"]), "viewCount": str(v["views"])},
        "yt$rating": {"numLikes": str(v["likes"]), "numDislikes": str(v["dislikes"])},
        "gd$rating": {"average": rating(v), "max": 5, "min": 1, "numRaters": v["likes"] + v["dislikes"]},
        "gd$comments": {"gd$feedLink": {"href": "%s/videos/%s/comments?v=2" % (FEED, vid), "countHint": len(v["comments"])}},
    }
    # As the real feed does, a video nobody has rated has no rating, one nobody has viewed no statistics.
    if not v["likes"] + v["dislikes"]:
        del entry["yt$rating"], entry["gd$rating"]
    if not v["views"]:
        del entry["yt$statistics"]
    return entry


def page(items, query):
    start = int(query.get("start-index", ["1"])[0] or 1)
    count = int(query.get("max-results", ["25"])[0] or 25)
    return items[max(start, 1) - 1:max(start, 1) - 1 + count]


def feed(entries):
    body = {"title": t("feed"), "openSearch$totalResults": t(len(entries))}
    if entries:
        body["entry"] = entries
    return {"version": "1.0", "encoding": "UTF-8", "feed": body}


def atom(body):
    """The feed API's default format, Atom, for a request without alt=json: each entry's id and title."""
    entries = body.get("feed", {}).get("entry", [body["entry"]] if "entry" in body else [])
    parts = ["<entry><id>%s</id><title>%s</title></entry>" % (escape(e.get("id", t(""))["$t"]),
             escape(e.get("title", e.get("media$group", {}).get("media$title", t("")))["$t"])) for e in entries]
    return '<?xml version="1.0" encoding="UTF-8"?><feed xmlns="http://www.w3.org/2005/Atom">%s</feed>' % "".join(parts)


def standard_feed(region, name, query):
    category = "All"
    head, _, tail = name.rpartition("_")
    if head and tail in CATEGORIES:
        name, category = head, tail
    if name not in STANDARD_ORDER:
        return None
    time = query.get("time", ["all_time"])[0]
    if time not in TIMES:
        return None
    limit = TIMES[time]
    found = [v for v in VIDEOS
             if (not region or region in v["regions"]) and (category == "All" or v["category"] == category)
             and (limit is None or v["age"] < limit) and (name != "recently_featured" or v["featured"])]
    return sorted(found, key=STANDARD_ORDER[name], reverse=True)


def search(q):
    terms = set(words(q))

    def score(v):
        return sum(3 * (w in terms) for w in words(v["title"])) + sum(2 * (w in terms) for w in words(v["keywords"])) \
            + sum(w in terms for w in words(v["description"]))
    scored = [(score(v), v) for v in VIDEOS]
    return [v for s, v in sorted(scored, key=lambda p: -p[0]) if s > 0]


def related(vid):
    base = next((v for v in VIDEOS if v["id"] == vid), None)
    if base is None:
        return []
    tags = set(k.strip() for k in base["keywords"].split(","))

    def score(v):
        return 2 * len(tags & set(k.strip() for k in v["keywords"].split(","))) + (v["category"] == base["category"])
    scored = [(score(v), v) for v in VIDEOS if v is not base]
    return [v for s, v in sorted(scored, key=lambda p: -p[0]) if s > 0]


def channel_videos(c):
    return [v for v in VIDEOS if v["author"] == c["name"]]


def channel_entry(c, title=None):
    return {
        "title": t(title or c["title"]), "summary": t(c["summary"]), "author": [{"name": t(c["name"])}],
        "yt$channelStatistics": {"videoCount": str(len(channel_videos(c))), "subscriberCount": str(c["subscribers"])},
        "gd$feedLink": [{"rel": "uploads", "href": "%s/users/%s/uploads" % (FEED, c["name"]), "countHint": len(channel_videos(c))}],
        "media$group": {"media$thumbnail": [{"url": "http://i.ytimg.com/i/%s/1.jpg" % c["name"]}]},
    }


def channel_search(q):
    terms = set(words(q))
    found = []
    for c in CHANNELS:
        if terms & set(words(c["title"] + " " + c["summary"] + " " + c["name"])):
            title = " ".join("<b>%s</b>" % w if w.lower() in terms else w for w in c["title"].split())
            found.append(channel_entry(c, title))
    return found


def suggestions(q):
    q = q.lower().strip()
    phrases = set()
    for v in VIDEOS:
        phrases.add(v["title"].lower())
        phrases.update(k.strip().lower() for k in v["keywords"].split(","))
    return sorted(p for p in phrases if q and p.startswith(q))[:10]


def geocode(latlng):
    lat, lng = (float(x) for x in latlng.split(","))
    for code, lat0, lat1, lng0, lng1 in CATALOG["regions"]:
        if lat0 <= lat <= lat1 and lng0 <= lng <= lng1:
            parts = [("street_number", "1"), ("route", "Main Street"), ("locality", "City"), ("administrative_area_level_2", "County"),
                     ("administrative_area_level_1", "Region"), ("country", code), ("postal_code", "10001")]
            comps = [{"long_name": n, "short_name": n, "types": [kind]} for kind, n in parts]
            return {"status": "OK", "results": [{"address_components": comps, "formatted_address": code}]}
    return {"status": "ZERO_RESULTS", "results": []}


def video_info(vid):
    if not any(v["id"] == vid for v in VIDEOS):
        return urlencode({"status": "fail", "errorcode": "150", "reason": "This video is unavailable."})
    streams = []
    for itag, quality, mime in (("22", "hd720", 'video/mp4; codecs="avc1.64001F, mp4a.40.2"'),
                                ("18", "medium", 'video/mp4; codecs="avc1.42001E, mp4a.40.2"'),
                                ("43", "medium", 'video/webm; codecs="vp8.0, vorbis"')):
        url = "http://www.youtube.com/videoplayback?id=%s&itag=%s" % (vid, itag)
        streams.append("url=%s&quality=%s&type=%s&itag=%s" % (quote(url, safe=""), quality, quote(mime, safe=""), itag))
    return urlencode({"status": "ok", "video_id": vid, "url_encoded_fmt_stream_map": ",".join(streams)})


def png(key, width=120, height=90):
    r, g, b = hashlib.md5(key.encode()).digest()[:3]
    raw = b"".join(b"\0" + bytes((r, g, b)) * width for _ in range(height))

    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data))
    return b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", width, height, 8, 2, 0, 0, 0)) \
        + chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b"")


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"

    def send(self, status, body, kind="application/json; charset=UTF-8"):
        if isinstance(body, (dict, list)):
            body = json.dumps(body)
        if isinstance(body, str):
            body = body.encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", kind)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def log_message(self, *args):
        pass

    def route(self):
        url = urlsplit(self.path)
        host = (self.headers.get("Host") or "").split(":")[0]
        return host, url.path.rstrip("/"), parse_qs(url.query, keep_blank_values=True)

    def do_GET(self):
        host, path, query = self.route()
        with LOCK:
            status, body, kind = self.answer(host, path, query)
        if host == "gdata.youtube.com" and query.get("alt", ["atom"])[0] != "json" and isinstance(body, dict):
            status, body, kind = status, atom(body), "application/atom+xml; charset=UTF-8"
        self.send(status, body, kind)

    def answer(self, host, path, query):
        json_kind = "application/json; charset=UTF-8"
        if host == "i.ytimg.com":
            return 200, png(path), "image/png"
        if host == "www.google.com" and path == "/complete/search":
            items = [[s, 0] for s in suggestions(query.get("q", [""])[0])]
            return 200, "window.google.ac.h(%s)" % json.dumps([query.get("q", [""])[0], items]), "text/javascript"
        if host == "maps.googleapis.com" and path == "/maps/api/geocode/json":
            return 200, geocode(query.get("latlng", ["0,0"])[0]), json_kind
        if host == "www.youtube.com" and path == "/get_video_info":
            return 200, video_info(query.get("video_id", [""])[0]), "application/x-www-form-urlencoded"
        if host != "gdata.youtube.com" or not path.startswith("/feeds/api/"):
            return 404, {"error": "unknown"}, json_kind
        parts = path[len("/feeds/api/"):].split("/")
        videos = None
        if parts[0] == "standardfeeds" and len(parts) in (2, 3):
            videos = standard_feed(parts[1] if len(parts) == 3 else None, parts[-1], query)
        elif parts == ["videos"]:
            videos = search(query.get("q", [""])[0])
        elif parts[0] == "videos" and len(parts) == 3 and parts[2] == "related":
            videos = related(parts[1])
        elif parts[0] == "videos" and len(parts) == 3 and parts[2] == "comments":
            v = next((v for v in VIDEOS if v["id"] == parts[1]), None)
            if v is None:
                return 404, {"error": "no such video"}, json_kind
            entries = [{"published": t(published(age)), "title": t(text[:20]), "content": t(text),
                        "author": [{"name": t(who)}]} for who, text, age in sorted(v["comments"], key=lambda c: c[2])]
            return 200, feed(page(entries, query)), json_kind
        elif parts[0] == "users" and len(parts) == 3 and parts[2] == "uploads":
            videos = sorted((v for v in VIDEOS if v["author"] == parts[1]), key=lambda v: v["age"])
        elif parts[0] == "users" and len(parts) == 2:
            if not any(c["name"] == parts[1] for c in CHANNELS):
                return 404, {"error": "no such user"}, json_kind
            return 200, {"entry": {"media$thumbnail": {"url": "http://i.ytimg.com/i/%s/1.jpg" % parts[1]}}}, json_kind
        elif parts[0] == "channelstandardfeeds" and len(parts) >= 3 and parts[2] == "most_subscribed":
            category = parts[4] if len(parts) == 5 else None
            found = [c for c in CHANNELS if (category is None or c["category"] == category)
                     and any(parts[1] in v["regions"] for v in channel_videos(c))]
            found.sort(key=lambda c: -c["subscribers"])
            return 200, feed(page([channel_entry(c) for c in found], query)), json_kind
        elif parts == ["channels"]:
            return 200, feed(page(channel_search(query.get("q", [""])[0]), query)), json_kind
        if videos is None:
            return 400, {"error": "invalid feed"}, json_kind
        return 200, feed(page([video_entry(v) for v in videos], query)), json_kind

    def do_POST(self):
        host, path, query = self.route()
        data = self.rfile.read(int(self.headers.get("Content-Length") or 0)).decode("utf-8", "replace")
        m = re.match(r"/feeds/api/videos/([^/]+)/(ratings|comments)$", path)
        with LOCK:
            v = next((v for v in VIDEOS if m and v["id"] == m.group(1)), None)
            if host != "gdata.youtube.com" or v is None:
                return self.send(404, {"error": "no such video"})
            if m.group(2) == "ratings":
                value = re.search(r'yt:rating\s+value="(like|dislike)"', data)
                if not value:
                    return self.send(400, {"error": "no rating"})
                v[value.group(1) + "s"] += 1
            else:
                text = re.search(r"<content>(.*?)</content>", data, re.S)
                if not text:
                    return self.send(400, {"error": "no content"})
                unescaped = text.group(1).replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", '"').replace("&#39;", "'").replace("&amp;", "&")
                v["comments"].append(["you", unescaped, 0])
        self.send(201, "<entry/>", "application/atom+xml")


def serve(port, context=None):
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    if context:
        server.socket = context.wrap_socket(server.socket, server_side=True)
    threading.Thread(target=server.serve_forever, daemon=True).start()
    return server


if __name__ == "__main__":
    run = os.path.join(HERE, "run")
    context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    context.load_cert_chain(os.path.join(run, "cert.pem"), os.path.join(run, "key.pem"))
    serve(443, context)
    serve(80)
    threading.Event().wait()
