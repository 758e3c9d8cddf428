#!/usr/bin/env python3
"""Merges the components of the library manifests into the app's manifest.

Usage: merge-manifests.py APP_MANIFEST PACKAGE OUT LIB_MANIFEST...
Each <activity|service|receiver|provider> of a library is added to <application>; a second declaration
of a component name only adds its <meta-data> (this is how tools:node="merge" combines androidx.startup
initializers). ${applicationId} is replaced and tools:* attributes are dropped.
"""
import sys
import xml.etree.ElementTree as ET

A = "{http://schemas.android.com/apk/res/android}"
TOOLS = "{http://schemas.android.com/tools}"
KINDS = ("activity", "service", "receiver", "provider")


def clean(el, pkg):
    for e in el.iter():
        for k in list(e.attrib):
            if k.startswith(TOOLS):
                del e.attrib[k]
            else:
                e.attrib[k] = e.attrib[k].replace("${applicationId}", pkg)


def full(name, pkg):
    return pkg + name if name.startswith(".") else name


def main():
    app_path, pkg, out, libs = sys.argv[1], sys.argv[2], sys.argv[3], sys.argv[4:]
    ET.register_namespace("android", A[1:-1])
    ET.register_namespace("tools", TOOLS[1:-1])
    tree = ET.parse(app_path)
    root = tree.getroot()
    root.set("package", root.get("package") or pkg)
    app = root.find("application")
    if app is None:
        app = ET.SubElement(root, "application")
    comps = {full(c.get(A + "name"), pkg): c for c in app if c.tag in KINDS}
    for lib in libs:
        try:
            lroot = ET.parse(lib).getroot()
        except (ET.ParseError, FileNotFoundError):
            continue
        lpkg = lroot.get("package", "")
        lapp = lroot.find("application")
        if lapp is None:
            continue
        for c in lapp:
            if c.tag not in KINDS or TOOLS + "node" in c.attrib and c.get(TOOLS + "node") == "remove":
                continue
            name = full(c.get(A + "name"), lpkg)
            c.set(A + "name", name)
            if name in comps:
                have = {m.get(A + "name") for m in comps[name].findall("meta-data")}
                for m in c.findall("meta-data"):
                    if m.get(A + "name") not in have:
                        comps[name].append(m)
            else:
                comps[name] = c
                app.append(c)
    clean(root, pkg)
    tree.write(out, encoding="utf-8", xml_declaration=True)


if __name__ == "__main__":
    main()
