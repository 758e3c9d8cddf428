#!/usr/bin/env python3
"""Resolves android-deps.txt the way Gradle does and writes the flat list into pom.xml.

Maven cannot take AndroidX POMs transitively (exact version ranges, KMP roots, aar types), so every
module of the graph is listed once, with its transitive dependencies excluded:
- the highest requested version wins, but a version named in android-deps.txt is kept; the BOM and POM dependencyManagement only constrain modules
  that are already in the graph;
- a KMP root is replaced by its -android (else -jvm) artifact, read from its Gradle module metadata;
- the type comes from the POM's packaging.
POMs are fetched through Maven (`dependency:resolve` on a throw-away pom), into the local repository.
Run it again after editing android-deps.txt; the result is stable.
"""
import os
import re
import subprocess
import sys
import json
import tempfile
import xml.etree.ElementTree as ET

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
REPO = os.path.expanduser("~/.m2/repository")
NS = "{http://maven.apache.org/POM/4.0.0}"
# provided by the build itself (kotlin-stdlib at ${kotlin.version}) or by android-all
MISSING = set()
SKIP = re.compile(r"^(org\.jetbrains\.kotlin:kotlin-stdlib.*|org\.jetbrains\.kotlin:kotlin-bom)$")


def path_of(g, a, v, ext):
    return os.path.join(REPO, g.replace(".", "/"), a, v, f"{a}-{v}.{ext}")


def fetch(coords, ext="pom"):
    """Downloads g:a:v artifacts of one extension through Maven; missing ones are left out."""
    need = sorted({c for c in coords if not os.path.exists(path_of(*c, ext)) and (c, ext) not in MISSING})
    if not need:
        return
    deps = "".join(
        f"<dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>"
        f"<type>{ext}</type><exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId>"
        f"</exclusion></exclusions></dependency>" for g, a, v in need)
    pom = ("<project><modelVersion>4.0.0</modelVersion><groupId>x</groupId><artifactId>lock-fetch</artifactId>"
           f"<version>1</version><dependencies>{deps}</dependencies></project>")
    with tempfile.TemporaryDirectory() as tmp:
        with open(os.path.join(tmp, "pom.xml"), "w") as f:
            f.write(pom)
        r = subprocess.run(["mvn", "-B", "-q", "-f", os.path.join(tmp, "pom.xml"),
                            "org.apache.maven.plugins:maven-dependency-plugin:3.8.1:resolve"],
                           capture_output=True, text=True)
    if r.returncode != 0 and len(need) > 1:
        for c in need:  # one at a time, so that one missing artifact does not stop the rest
            fetch([c], ext)
    elif r.returncode != 0:
        MISSING.add((need[0], ext))


def text(el, tag):
    x = el.find(NS + tag)
    return x.text.strip() if x is not None and x.text else None


class Pom:
    cache = {}

    @classmethod
    def load(cls, g, a, v):
        key = (g, a, v)
        if key not in cls.cache:
            fetch([key])
            p = path_of(g, a, v, "pom")
            cls.cache[key] = cls(g, a, v, ET.parse(p).getroot()) if os.path.exists(p) else None
        return cls.cache[key]

    def __init__(self, g, a, v, root):
        self.root = root
        par = root.find(NS + "parent")
        self.parent = None
        if par is not None:
            self.parent = Pom.load(text(par, "groupId"), text(par, "artifactId"), text(par, "version"))
        self.props = dict(self.parent.props) if self.parent else {}
        props = root.find(NS + "properties")
        if props is not None:
            for p in props:
                self.props[p.tag.replace(NS, "")] = (p.text or "").strip()
        self.props.update({"project.groupId": g, "project.version": v, "pom.version": v,
                           "project.artifactId": a, "version": v, "groupId": g})
        self.packaging = text(root, "packaging") or "jar"
        self.gradle = "published-with-gradle-metadata" in open(path_of(g, a, v, "pom")).read()
        self.managed = dict(self.parent.managed) if self.parent else {}
        for d in root.findall(f"{NS}dependencyManagement/{NS}dependencies/{NS}dependency"):
            dg, da, dv = (self.sub(text(d, t)) for t in ("groupId", "artifactId", "version"))
            if text(d, "scope") == "import" and dv:
                bom = Pom.load(dg, da, clean(dv))
                if bom:
                    self.managed.update(bom.managed)
            elif dv:
                self.managed[(dg, da)] = clean(dv)

    def sub(self, s):
        for _ in range(5):
            if not s or "${" not in s:
                break
            s = re.sub(r"\$\{([^}]+)\}", lambda m: self.props.get(m.group(1), m.group(0)), s)
        return s

    def deps(self):
        out = []
        for d in self.root.findall(f"{NS}dependencies/{NS}dependency"):
            if (text(d, "scope") or "compile") not in ("compile", "runtime") or text(d, "optional") == "true":
                continue
            g, a = self.sub(text(d, "groupId")), self.sub(text(d, "artifactId"))
            v = self.sub(text(d, "version")) or self.managed.get((g, a))
            if v:
                out.append((g, a, clean(v)))
        return out


def clean(v):
    """A version or range as Gradle would pick it: the pinned or lower bound of a range."""
    m = re.match(r"^[\[(]\s*([^,\])]*)", v)
    return m.group(1).strip() if m else v


def vkey(v):
    parts = re.split(r"[.\-]", v)
    order = {"alpha": -4, "beta": -3, "rc": -2, "cr": -2, "snapshot": -5}
    key = []
    for p in parts:
        m = re.match(r"^(\d+)(.*)$", p)
        if m:
            key.append((1, int(m.group(1)), 0))
            if m.group(2):
                key.append((0, order.get(m.group(2).lower().rstrip("0123456789"), -1), m.group(2)))
        else:
            key.append((0, order.get(p.lower().rstrip("0123456789"), -1), p))
    return key + [(0.5, 0, "")]


def kmp_target(g, a, v):
    """The -android or -jvm artifact that a KMP root stands for, from its Gradle module metadata."""
    fetch([(g, a, v)], "module")
    p = path_of(g, a, v, "module")
    if not os.path.exists(p):
        return None
    meta = json.load(open(p))
    found = {}
    for var in meta.get("variants", []):
        at = var.get("available-at") or next(({"group": d["group"], "module": d["module"], "version": d["version"]["requires"]} for d in var.get("dependencies", []) if d["group"].startswith("androidx.") and d["module"] == a), None)
        plat = var.get("attributes", {}).get("org.jetbrains.kotlin.platform.type")
        if at and plat in ("androidJvm", "jvm"):
            found.setdefault(plat, (at["group"], at["module"], at["version"]))
    return found.get("androidJvm") or found.get("jvm")


def main():
    roots, bom = [], {}
    for line in open(os.path.join(ROOT, "android-deps.txt")):
        line = line.split("#")[0].split()
        if len(line) < 2:
            continue
        kind, (g, a, v) = line[0], line[1].split(":")
        if kind == "bom":
            bom.update(Pom.load(g, a, v).managed)
        else:
            roots.append((kind, g, a, v))
    pinned = {(g, a): v for _, g, a, v in roots}  # a version named in android-deps.txt is kept
    version, scope = {}, {}
    redirect = {}
    while True:
        changed = False
        requested, seen, constraints = {}, {}, dict(bom)
        level = list(roots)
        while level:
            todo = []
            for kind, g, a, v in level:
                if SKIP.match(f"{g}:{a}"):
                    continue
                v = pinned.get((g, a)) or max([v, version.get((g, a), v), bom.get((g, a), v)], key=vkey)
                requested[(g, a)] = max([v, requested.get((g, a), v)], key=vkey)
                if seen.get((g, a, v)) in (kind, "main"):
                    continue
                seen[(g, a, v)] = kind
                if kind == "main" or (g, a) not in scope:
                    scope[(g, a)] = kind
                todo.append((kind, g, a, v))
            fetch([(g, a, v) for _, g, a, v in todo])
            poms = {(g, a, v): Pom.load(g, a, v) for _, g, a, v in todo}
            fetch([k for k, p in poms.items() if p and p.gradle and k not in redirect], "module")
            level = []
            for kind, g, a, v in todo:
                pom = poms[(g, a, v)]
                if pom is None:
                    print(f"warning: no POM for {g}:{a}:{v}", file=sys.stderr)
                    continue
                if pom.gradle and (g, a, v) not in redirect:
                    redirect[(g, a, v)] = kmp_target(g, a, v)
                target = redirect.get((g, a, v))
                if target and target[:2] != (g, a):
                    if (g, a) in pinned:
                        pinned[target[:2]] = target[2]
                    level.append((kind, *target))
                for (cg, ca), cv in pom.managed.items():
                    if cg.startswith("androidx.") or pom.gradle:
                        constraints[(cg, ca)] = max([cv, constraints.get((cg, ca), cv)], key=vkey)
                for dg, da, dv in pom.deps():
                    level.append((kind, dg, da, dv))
        for ga, v in requested.items():
            if ga in pinned:
                v = pinned[ga]
            elif ga in constraints:
                v = max([v, constraints[ga]], key=vkey)
            if version.get(ga) != v:
                version[ga], changed = v, True
        if not changed:
            break
    lines = []
    for (g, a), v in sorted(version.items()):
        r = redirect.get((g, a, v))
        if r and r[:2] != (g, a):
            continue  # a KMP root: its -android/-jvm artifact is listed instead
        pom = Pom.load(g, a, v)
        if pom is None or pom.packaging == "pom":
            continue
        typ = "aar" if pom.packaging == "aar" else None
        excl = ("<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion>"
                "</exclusions>")
        lines.append(f"    <dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>"
                     + (f"<type>{typ}</type>" if typ else "")
                     + ("<scope>test</scope>" if scope.get((g, a)) != "main" else "")
                     + excl + "</dependency>")
    pom_path = os.path.join(ROOT, "pom.xml")
    src = open(pom_path).read()
    begin, end = "<!-- BEGIN ANDROID-LOCK -->", "<!-- END ANDROID-LOCK -->"
    i, j = src.index(begin) + len(begin), src.index(end)
    src = src[:i] + "\n" + "\n".join(lines) + "\n    " + src[j:]
    open(pom_path, "w").write(src)
    print(f"{len(lines)} entries, {sum('<type>aar' in l for l in lines)} of them AARs")


if __name__ == "__main__":
    main()
