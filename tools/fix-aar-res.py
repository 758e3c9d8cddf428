#!/usr/bin/env python3
"""Rewrites an AAR's res folder into what aapt v1 reads (usage: fix-aar-res.py RES_DIR).

- <id name="x"/> becomes <item type="id" name="x"/>;
- an <attr> of the framework (android:x) declared again with a format loses the format;
- a <dimen> that holds a fraction becomes <item type="dimen">;
- a layout's @id/x that the file declares only further down becomes @+id/x;
- <macro> resources (aapt2 only) are removed and each @macro/x reference is replaced by its value.
"""
import os
import re
import sys

res = sys.argv[1]
files = [os.path.join(d, f) for d, _, fs in os.walk(res) for f in fs if f.endswith(".xml")]
macro_re = re.compile(r'<macro name="([^"]+)">(.*?)</macro>\s*', re.S)
macros = {}
texts = {}
for p in files:
    s = open(p, encoding="utf-8").read()
    if os.path.basename(os.path.dirname(p)).startswith("values"):
        s = re.sub(r'<id name="([^"]*)"\s*/>', r'<item type="id" name="\1"/>', s)
        s = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"\s*/>', r'<attr name="\1"/>', s)
        s = re.sub(r'<attr name="(android:[^"]+)" format="[^"]*"\s*/>', r'<attr name="\1"/>', s)
        s = re.sub(r'<dimen name="([^"]+)">([0-9.]+%p?)</dimen>', r'<item name="\1" type="dimen">\2</item>', s)
        for name, value in macro_re.findall(s):
            macros[name] = value.strip()
        s = macro_re.sub("", s)
    elif os.path.basename(os.path.dirname(p)).startswith("layout"):
        s = re.sub(r'"@id/', '"@+id/', s)
    texts[p] = s
for _ in range(5):  # a macro may name another
    for k, v in macros.items():
        macros[k] = re.sub(r"@macro/([A-Za-z0-9_.]+)", lambda m: macros.get(m.group(1), m.group(0)), v)
for p, s in texts.items():
    if "@macro/" in s:
        s = re.sub(r"@macro/([A-Za-z0-9_.]+)", lambda m: macros.get(m.group(1), m.group(0)), s)
    with open(p, "w", encoding="utf-8") as f:
        f.write(s)
