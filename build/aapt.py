#!/usr/bin/env python3
"""Packs the app's resources with Debian's aapt, as the Maven build's generate-sources step (pom.xml).

    python3 build/aapt.py <project dir>

It unpacks each AAR that Maven copied into target/aar-files (its classes.jar, res/ and manifest) into
target/aar/<artifactId>, and merges their classes into target/aar/classes.jar, which the pom adds to
the class paths of javac and of the tests. Then it packs src/main/res and src/main/assets together with the res/ folder of every AAR that the
build unpacked into target/aar, against Debian's framework-res.apk (API 29), into target/app.ap_,
and writes R.java for the app and, from the same resource table, for com.obvora, androidx.room and
every library package, into target/generated-sources/aapt. aapt v1 refuses a few things that newer
AARs hold, so the libraries' resources are packed from rewritten copies in target/aar-res; the
app's data-binding layouts are packed without their <layout> wrapper, as the data-binding compiler
hands them on.
Last, it writes the file through which Robolectric finds the packed resources.
"""
import glob
import os
import re
import shutil
import subprocess
import sys
import zipfile

FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
APP_PACKAGE = "com.tesco.callingcard"
EXTRA_PACKAGES = ["com.obvora", "androidx.room"]


def rewrite_values(text):
    text = re.sub(r"<id(\s[^>]*?)/>", r'<item type="id"\1/>', text)
    text = re.sub(r"<macro\b.*?</macro>", "", text, flags=re.S)
    return re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', text)


def rewrite_layout(text):
    return re.sub(r'"@id/', '"@+id/', text)


def unwrap_binding_layout(text):
    """A data-binding layout as the data-binding compiler hands it to aapt: the <layout> root and its
    <data> dropped, their namespaces moved onto the inner root (which carries its layout/<name>_0 tag)."""
    wrapped = re.match(r"(\s*(?:<\?xml[^>]*\?>)?(?:\s*<!--.*?-->)*\s*)<layout\b([^>]*)>(.*)</layout>\s*$", text, re.S)
    if not wrapped:
        return text
    head, attributes, inner = wrapped.groups()
    inner = re.sub(r"<data\b[^>]*/>|<data\b.*?</data>", "", inner, flags=re.S)
    namespaces = " ".join(re.findall(r'xmlns:\w+="[^"]*"', attributes))
    inner = re.sub(r"<([A-Za-z][\w.]*)", lambda root: "<%s %s" % (root.group(1), namespaces), inner, count=1)
    return head + inner.strip() + "\n"


def copy_res(src, dst):
    shutil.copytree(src, dst)
    for folder in os.listdir(dst):
        rewrite = rewrite_values if folder.startswith("values") else \
            rewrite_layout if folder.startswith("layout") else None
        if rewrite is None:
            continue
        for name in os.listdir(os.path.join(dst, folder)):
            path = os.path.join(dst, folder, name)
            with open(path, encoding="utf-8") as f:
                text = f.read()
            with open(path, "w", encoding="utf-8") as f:
                f.write(rewrite(text))


def unpack_aars(files, aars):
    for name in sorted(os.listdir(files)):
        folder = os.path.join(aars, name[:-len(".aar")])
        if os.path.isdir(folder) and os.path.getmtime(folder) >= os.path.getmtime(os.path.join(files, name)):
            continue
        shutil.rmtree(folder, ignore_errors=True)
        with zipfile.ZipFile(os.path.join(files, name)) as aar:
            for entry in aar.namelist():
                if entry in ("classes.jar", "AndroidManifest.xml") or entry.startswith("res/"):
                    aar.extract(entry, folder)


def merge_classes(aars, merged):
    newest = max(os.path.getmtime(os.path.join(aars, name)) for name in os.listdir(aars))
    if os.path.exists(merged) and os.path.getmtime(merged) >= newest:
        return
    seen, services = set(), {}
    with zipfile.ZipFile(merged + ".tmp", "w", zipfile.ZIP_DEFLATED) as out:
        for name in sorted(os.listdir(aars)):
            jar = os.path.join(aars, name, "classes.jar")
            if not os.path.isfile(jar):
                continue
            with zipfile.ZipFile(jar) as classes:
                for entry in classes.namelist():
                    if entry.startswith("META-INF/services/") and not entry.endswith("/"):
                        services[entry] = services.get(entry, b"") + classes.read(entry) + b"\n"
                    elif entry not in seen and not entry.endswith("/") and entry != "META-INF/MANIFEST.MF":
                        seen.add(entry)
                        out.writestr(entry, classes.read(entry))
        for entry, data in services.items():
            out.writestr(entry, data)
    os.replace(merged + ".tmp", merged)


def newest(paths):
    """The newest modification time of the given files and of everything under the given folders."""
    times = [0]
    for path in filter(os.path.exists, paths):
        for folder, dirs, files in os.walk(path) if os.path.isdir(path) else [("", [], [path])]:
            times += [os.path.getmtime(os.path.join(folder, name)) for name in dirs + files]
    return max(times)


def package(aars, work, gen, manifest, res, assets, apk):
    shutil.rmtree(work, ignore_errors=True)
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    packages = list(EXTRA_PACKAGES)
    args = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--non-constant-id",
            "-M", manifest, "-I", FRAMEWORK, "-J", gen, "-F", apk]
    if os.path.isdir(res):
        app_res = os.path.join(work, "app")
        shutil.copytree(res, app_res)
        for folder in glob.glob(os.path.join(app_res, "layout*")):
            for name in os.listdir(folder):
                path = os.path.join(folder, name)
                with open(path, encoding="utf-8") as f:
                    text = f.read()
                with open(path, "w", encoding="utf-8") as f:
                    f.write(unwrap_binding_layout(text))
        args += ["-S", app_res]
    if os.path.isdir(assets):
        args += ["-A", assets]
    for name in sorted(os.listdir(aars)):
        if not os.path.isdir(os.path.join(aars, name)):
            continue
        with open(os.path.join(aars, name, "AndroidManifest.xml"), encoding="utf-8") as f:
            pkg = re.search(r'package="([^"]+)"', f.read()).group(1)
        if os.path.isdir(os.path.join(aars, name, "res")):
            if pkg not in packages and pkg != APP_PACKAGE:
                packages.append(pkg)
            copy_res(os.path.join(aars, name, "res"), os.path.join(work, name))
            args += ["-S", os.path.join(work, name)]
    args += ["--extra-packages", ":".join(packages)]
    subprocess.run(args, check=True)


def main():
    base = os.path.abspath(sys.argv[1])
    target = os.path.join(base, "target")
    aars = os.path.join(target, "aar")
    work = os.path.join(target, "aar-res")
    gen = os.path.join(target, "generated-sources", "aapt")
    manifest = os.path.join(base, "src", "main", "AndroidManifest.xml")
    apk = os.path.join(target, "app.ap_")

    unpack_aars(os.path.join(target, "aar-files"), aars)
    merge_classes(aars, os.path.join(aars, "classes.jar"))
    res = os.path.join(base, "src", "main", "res")
    assets = os.path.join(base, "src", "main", "assets")
    if not os.path.exists(apk) or os.path.getmtime(apk) < newest(
            [manifest, res, assets, os.path.join(target, "aar-files"), __file__]):
        package(aars, work, gen, manifest, res, assets, apk)

    config = os.path.join(target, "test-classes", "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w", encoding="utf-8") as f:
        f.write("android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n"
                % (manifest, apk, APP_PACKAGE))


if __name__ == "__main__":
    main()
