#!/usr/bin/env python3
"""Declares the framework resources newer than framework-res.apk (API 29) that the res folders use.

Usage: fw-extra.py FRAMEWORK_APK ANDROID_ALL_JAR OUT_VALUES_XML RES_DIR...
Each one gets its real id from android-all's android.R$<type>, so that a package named android built
from OUT_VALUES_XML can be aapt's second -I. The values are placeholders: at run time Robolectric takes
the framework's resources from android-all.
"""
import os
import re
import subprocess
import sys

fw, jar, out, dirs = sys.argv[1], sys.argv[2], sys.argv[3], sys.argv[4:]
used = set()
for res in dirs:
    for d, _, fs in os.walk(res):
        for f in fs:
            if not f.endswith(".xml"):
                continue
            s = open(os.path.join(d, f), encoding="utf-8", errors="replace").read()
            used.update(re.findall(r"@\+?android:([a-z]+)/([A-Za-z0-9_.]+)", s))
            used.update(("attr", a) for a in re.findall(r"\bandroid:([A-Za-z]+)\s*=", s))
            used.update(("attr", a) for a in re.findall(r'name="android:([A-Za-z]+)"', s))
            used.update(("attr", a) for a in re.findall(r"\?android:(?:attr/)?([A-Za-z]+)", s))
dump = subprocess.run(["aapt", "dump", "resources", fw], capture_output=True, text=True).stdout
known = set(re.findall(r"spec resource 0x[0-9a-f]+ android:([a-z]+)/([A-Za-z0-9_.]+):", dump))
missing = sorted(u for u in used - known)
ids = {}
for typ in sorted({t for t, _ in missing}):
    r = subprocess.run(["javap", "-constants", "-cp", jar, f"android.R${typ}"], capture_output=True, text=True)
    for name, val in re.findall(r" int ([A-Za-z0-9_]+) = (-?\d+);", r.stdout):
        ids[(typ, name)] = int(val) & 0xFFFFFFFF
VALUE = {"color": "<color name=\"{n}\">#ff808080</color>", "dimen": "<dimen name=\"{n}\">0dp</dimen>",
         "attr": "<attr name=\"{n}\"/>", "string": "<string name=\"{n}\"></string>",
         "integer": "<integer name=\"{n}\">0</integer>", "bool": "<bool name=\"{n}\">false</bool>",
         "style": "<style name=\"{n}\"/>", "drawable": "<drawable name=\"{n}\">#00000000</drawable>",
         "id": "<item type=\"id\" name=\"{n}\"/>"}
lines = ["<resources>"]
for typ, name in missing:
    key = (typ, name.replace(".", "_"))
    if key in ids and typ in VALUE:
        lines.append(VALUE[typ].format(n=name))
        lines.append(f'<public type="{typ}" name="{name}" id="0x{ids[key]:08x}"/>')
lines.append("</resources>")
os.makedirs(os.path.dirname(out), exist_ok=True)
open(out, "w").write("\n".join(lines) + "\n")
