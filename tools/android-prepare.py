#!/usr/bin/env python3
"""Build step run by Maven in generate-sources (see pom.xml).

Unpacks every AAR listed in target/aars.txt: its classes.jar and libs/*.jar go into target/classes,
its res/ is rewritten where Debian's aapt (v1) cannot read the newer syntax. One aapt run then makes
R.java for the app and for each AAR package with resources, and the resource apk that Robolectric's
binary mode reads through com/android/tools/test_config.properties.
"""
import glob, os, re, shutil, subprocess, sys, zipfile

FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
APP_PACKAGE = "com.normerio.radiosuomi"


def aar_package(aar):
    with zipfile.ZipFile(aar) as z:
        manifest = z.read("AndroidManifest.xml").decode("utf-8")
    return re.search(r'package="([^"]+)"', manifest).group(1)


def unpack_classes(aar, classes):
    with zipfile.ZipFile(aar) as z:
        for name in z.namelist():
            if name == "classes.jar" or (name.startswith("libs/") and name.endswith(".jar")):
                tmp = os.path.join(classes, ".jar.tmp")
                with open(tmp, "wb") as f:
                    f.write(z.read(name))
                with zipfile.ZipFile(tmp) as jar:
                    for entry in jar.namelist():
                        if entry.startswith("META-INF/") and entry.endswith((".SF", ".RSA", ".DSA")):
                            continue
                        jar.extract(entry, classes)
                os.remove(tmp)


def api_level(folder):
    m = re.search(r"-v(\d+)$", folder)
    return int(m.group(1)) if m else 0


def unpack_res(aar, out):
    """Extracts res/ of one AAR into out, rewritten for aapt v1; returns False when it has none."""
    with zipfile.ZipFile(aar) as z:
        names = [n for n in z.namelist() if n.startswith("res/") and not n.endswith("/")]
        if not names:
            return False
        for name in names:
            folder = name.split("/")[1]
            if api_level(folder) >= 30:
                continue
            target = os.path.join(out, name[len("res/"):])
            os.makedirs(os.path.dirname(target), exist_ok=True)
            with open(target, "wb") as f:
                f.write(z.read(name))
    return True


MACRO = re.compile(r'<macro name="([^"]+)">([^<]*)</macro>\s*')


def rewrite_res(res_dirs):
    macros = {}
    xml_files = []
    for res in res_dirs:
        xml_files += glob.glob(os.path.join(res, "*", "*.xml"))
    for path in xml_files:
        with open(path, encoding="utf-8") as f:
            for name, value in MACRO.findall(f.read()):
                macros[name] = value.strip()
    for path in xml_files:
        with open(path, encoding="utf-8") as f:
            text = original = f.read()
        folder = os.path.basename(os.path.dirname(path))
        text = MACRO.sub("", text)
        text = re.sub(r"@macro/([A-Za-z0-9_.]+)", lambda m: macros[m.group(1)], text)
        if folder.startswith("values"):
            text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
            text = re.sub(r'<id name="([^"]+)">\s*</id>', r'<item type="id" name="\1"/>', text)
            text = re.sub(r'<attr [^>]*name="android:[^>]*>',
                          lambda m: re.sub(r'\s+format="[^"]*"', "", m.group(0)), text)
            text = re.sub(r'<dimen name="([^"]+)">([0-9.]+%)</dimen>',
                          r'<item name="\1" type="dimen" format="fraction">\2</item>', text)
            text = text.replace('<attr name="android:lStar"/>', '<attr name="android_lStar"/>')
            text = re.sub(r'\s*<item name="android:lStar">[^<]*</item>', "", text)
        text = text.replace('"@id/', '"@+id/')
        text = re.sub(r'\s+android:lStar="[^"]*"', "", text)
        if text != original:
            with open(path, "w", encoding="utf-8") as f:
                f.write(text)


def main():
    target = os.path.abspath(sys.argv[1])
    base = os.path.dirname(target)
    classes = os.path.join(target, "classes")
    gen = os.path.join(target, "generated-sources", "r")
    work = os.path.join(target, "aar")
    apk = os.path.join(target, "resources.ap_")
    with open(os.path.join(target, "aars.txt")) as f:
        aars = [a for a in f.read().strip().split(os.pathsep) if a]
    stamp = os.path.join(work, "stamp")
    listing = "\n".join(aars) + "\n" + str(os.path.getmtime(__file__))
    os.makedirs(classes, exist_ok=True)

    if not (os.path.exists(stamp) and open(stamp).read() == listing):
        shutil.rmtree(work, ignore_errors=True)
        os.makedirs(work)
        for aar in aars:
            unpack_classes(aar, classes)
            res = os.path.join(work, os.path.basename(aar)[:-4], "res")
            if unpack_res(aar, res):
                with open(os.path.join(os.path.dirname(res), "package"), "w") as f:
                    f.write(aar_package(aar))
        res_dirs = sorted(glob.glob(os.path.join(work, "*", "res")))
        rewrite_res(res_dirs)
        # Library styleables read R.styleable.*_android_lStar (API 31): one local attr stands in.
        extra = os.path.join(work, "lstar", "res", "values")
        os.makedirs(extra)
        with open(os.path.join(extra, "lstar.xml"), "w") as f:
            f.write('<resources><attr name="android_lStar" format="float"/></resources>\n')
        with open(stamp, "w") as f:
            f.write(listing)

    res_dirs = sorted(glob.glob(os.path.join(work, "*", "res")))
    packages = []
    for res in res_dirs:
        pkg_file = os.path.join(os.path.dirname(res), "package")
        if os.path.exists(pkg_file):
            pkg = open(pkg_file).read()
            if pkg not in packages and pkg != APP_PACKAGE:
                packages.append(pkg)
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay",
           "-M", os.path.join(base, "src", "main", "AndroidManifest.xml"), "-I", FRAMEWORK,
           "-S", os.path.join(base, "src", "main", "res")]
    for res in res_dirs:
        cmd += ["-S", res]
    cmd += ["-J", gen, "--extra-packages", ":".join(packages), "-F", apk]
    subprocess.run(cmd, check=True)

    config = os.path.join(target, "test-classes", "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w") as f:
        f.write("android_merged_manifest=%s\n" % os.path.join(base, "src", "main", "AndroidManifest.xml"))
        f.write("android_resource_apk=%s\n" % apk)
        f.write("android_custom_package=%s\n" % APP_PACKAGE)


if __name__ == "__main__":
    main()
