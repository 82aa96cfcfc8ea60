#!/usr/bin/env python3
"""Build step run by Maven at generate-sources (see pom.xml).

Maven puts no AAR on a class path, so this unpacks each AAR that copy-dependencies left under
target/aar: its classes go to target/classes (test-only AARs to target/test-classes), its res/ joins
the aapt run that makes R for the app and for every library package, and the resource APK plus
test_config.properties let Robolectric load the app's binary resources.
"""
import os
import re
import subprocess
import sys
import zipfile

TARGET = "target"
FRAMEWORK_RES = "/usr/share/android-framework-res/framework-res.apk"


def unpack(aar, out_classes, extracted):
    name = os.path.basename(aar)[:-4]
    dest = os.path.join(extracted, name)
    with zipfile.ZipFile(aar) as z:
        z.extractall(dest)
    jars = [os.path.join(dest, "classes.jar")]
    libs = os.path.join(dest, "libs")
    if os.path.isdir(libs):
        jars += [os.path.join(libs, j) for j in os.listdir(libs) if j.endswith(".jar")]
    for jar in jars:
        if os.path.isfile(jar):
            with zipfile.ZipFile(jar) as z:
                z.extractall(out_classes, [n for n in z.namelist() if not n.startswith("META-INF/")])
    with open(os.path.join(dest, "AndroidManifest.xml"), encoding="utf-8") as f:
        package = re.search(r'package="([^"]+)"', f.read()).group(1)
    res = os.path.join(dest, "res")
    return package, res if os.path.isdir(res) and os.listdir(res) else None


def main():
    main_aars = sorted(os.listdir(os.path.join(TARGET, "aar", "main")))
    all_aars = sorted(os.listdir(os.path.join(TARGET, "aar", "all")))
    extracted = os.path.join(TARGET, "aar", "extracted")
    classes = os.path.join(TARGET, "classes")
    test_classes = os.path.join(TARGET, "test-classes")
    packages, res_dirs = [], []
    for aar in main_aars:
        package, res = unpack(os.path.join(TARGET, "aar", "main", aar), classes, extracted)
        if package not in packages:
            packages.append(package)
        if res:
            res_dirs.append(res)
    for aar in all_aars:
        if aar not in main_aars:
            unpack(os.path.join(TARGET, "aar", "all", aar), test_classes, extracted)

    r_dir = os.path.join(TARGET, "generated-sources", "r")
    os.makedirs(r_dir, exist_ok=True)
    resource_apk = os.path.abspath(os.path.join(TARGET, "resources.ap_"))
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay",
           "--extra-packages", ":".join(packages),
           "-M", "src/main/AndroidManifest.xml", "-S", "src/main/res"]
    for res in res_dirs:
        cmd += ["-S", res]
    cmd += ["-A", "src/main/assets", "-I", FRAMEWORK_RES, "-J", r_dir, "-F", resource_apk]
    subprocess.run(cmd, check=True)

    config_dir = os.path.join(test_classes, "com", "android", "tools")
    os.makedirs(config_dir, exist_ok=True)
    with open(os.path.join(config_dir, "test_config.properties"), "w", encoding="utf-8") as f:
        f.write("android_merged_manifest=%s\n" % os.path.abspath("src/main/AndroidManifest.xml"))
        f.write("android_resource_apk=%s\n" % resource_apk)
        f.write("android_merged_assets=%s\n" % os.path.abspath("src/main/assets"))
        f.write("android_custom_package=com.zalteto\n")


if __name__ == "__main__":
    sys.exit(main())
