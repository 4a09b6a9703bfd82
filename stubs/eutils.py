#!/usr/bin/env python3
"""Stand-in for NCBI's E-utilities (esearch and efetch on PubMed), for this machine only.

Run as the JVM's HTTP proxy (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT), so the query code
keeps its own NCBI addresses: requests arrive in absolute form and are dispatched on the path.
esearch searches the made-up records of stubs/pubmed.xml for the terms (words ANDed; OR, NOT,
"phrases" and the field tags [au] [ti] [ta] [dp] [pmid]); efetch returns the records of the given
ids in PubMed's XML element names.  Usage: python3 stubs/eutils.py [PORT] (default 8089).
"""
import re
import sys
import xml.etree.ElementTree as ET
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from pathlib import Path
from urllib.parse import urlsplit, unquote_plus

RECORDS = ET.parse(Path(__file__).with_name("pubmed.xml")).getroot().findall("PubmedArticle")


def fields(article):
    """The searchable text of a record, by field tag."""
    text = lambda tag: " ".join(e.text or "" for e in article.iter(tag))
    authors = " ".join("%s %s" % (a.findtext("LastName", ""), a.findtext("Initials", ""))
                       for a in article.iter("Author"))
    found = {"au": authors, "ti": text("ArticleTitle"), "ta": text("MedlineTA"),
             "dp": text("Year"), "pmid": article.findtext("MedlineCitation/PMID", "")}
    found["all"] = " ".join(found.values()) + " " + text("Title")
    return {k: v.lower() for k, v in found.items()}


def matches(term, record):
    """True when the record holds the term: words ANDed, with OR, NOT and field tags."""
    tokens = re.findall(r'"[^"]*"(?:\[\w+\])?|\(|\)|[^\s()"]+', term)
    result, op = None, "AND"
    for token in tokens:
        if token.upper() in ("AND", "OR", "NOT"):
            op = token.upper()
            continue
        if token in "()":
            continue
        tag = re.search(r"\[(\w+)\]$", token)
        word = re.sub(r"\[\w+\]$", "", token).strip('"').lower()
        field = tag.group(1).lower() if tag else "all"
        hit = word in record.get(field, record["all"])
        if result is None:
            result = hit if op != "NOT" else not hit
        elif op == "AND":
            result = result and hit
        elif op == "OR":
            result = result or hit
        else:
            result = result and not hit
        op = "AND"
    return bool(result)


class EUtils(BaseHTTPRequestHandler):
    def do_GET(self):
        parts = urlsplit(self.path)
        query = {}
        for pair in parts.query.split("&"):
            name, _, value = pair.partition("=")
            query[name] = unquote_plus(value, encoding="utf-8")
        if parts.path.endswith("/esearch.fcgi"):
            term = query.get("term", "")
            ids = [r.findtext("MedlineCitation/PMID") for r in RECORDS if matches(term, fields(r))]
            start, count = int(query.get("retstart", 0)), int(query.get("retmax", 20))
            body = ('<?xml version="1.0" encoding="UTF-8" ?>\n<!-- esearch -->\n'
                    "<eSearchResult><Count>%d</Count><IdList>\n%s</IdList></eSearchResult>\n"
                    % (len(ids), "".join("<Id>%s</Id>\n" % i for i in ids[start:start + count])))
        elif parts.path.endswith("/efetch.fcgi"):
            wanted = query.get("id", "").split(",")
            chosen = [r for i in wanted for r in RECORDS if r.findtext("MedlineCitation/PMID") == i]
            body = ('<?xml version="1.0" encoding="UTF-8" ?>\n<PubmedArticleSet>\n%s</PubmedArticleSet>\n'
                    % "".join(ET.tostring(r, encoding="unicode") for r in chosen))
        else:
            self.send_error(404)
            return
        data = body.encode("utf-8")
        self.send_response(200)
        self.send_header("Content-Type", "text/xml; charset=UTF-8")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8089
    ThreadingHTTPServer(("127.0.0.1", port), EUtils).serve_forever()
