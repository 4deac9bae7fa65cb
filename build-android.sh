#!/bin/bash
# Run by the build (pom.xml, generate-sources). Unpacks each AAR that Maven copied to
# target/aar-files, puts its classes into target/classes for javac and Robolectric, and makes with
# aapt the R of the app, of every R package the code imports and of every AAR, and the resource
# package Robolectric loads (target/resources.ap_).
set -e
cd "$(dirname "$0")"
# An AAR of the old support library's time (its classes or resource XML name android.support; the
# AndroidX AARs keep a few such names on purpose) first has those names turned into their AndroidX
# twins, in place, by Google's jetifier: jetifier-standalone, which the npm package jetifier bundles.
jetifier=target/jetifier/node_modules/.bin/jetifier-standalone
for aar in $(python3 - <<'PY'
import glob, io, zipfile
for aar in sorted(glob.glob('target/aar-files/*.aar')):
    with zipfile.ZipFile(aar) as z:
        if b'package="androidx' in z.read('AndroidManifest.xml'):
            continue
        data = [z.read(n) for n in z.namelist() if n.startswith('res/') and n.endswith('.xml')]
        if 'classes.jar' in z.namelist():
            with zipfile.ZipFile(io.BytesIO(z.read('classes.jar'))) as classes:
                data += [classes.read(n) for n in classes.namelist() if n.endswith('.class')]
        if any(b'android/support/' in d or b'android.support.' in d for d in data):
            print(aar)
PY
); do
  [ -x $jetifier ] || npm install --prefix target/jetifier --no-save --no-audit --no-fund jetifier@2.0.0
  $jetifier -i "$aar" -o "$aar.jetified"
  mv "$aar.jetified" "$aar"
done
python3 - <<'PY'
import glob, io, os, zipfile
for aar in sorted(glob.glob('target/aar-files/*.aar')):
    out = 'target/aars/' + os.path.basename(aar)[:-4]
    with zipfile.ZipFile(aar) as z:
        z.extractall(out)
        if 'classes.jar' in z.namelist():
            with zipfile.ZipFile(io.BytesIO(z.read('classes.jar'))) as classes:
                for name in classes.namelist():
                    if name.endswith('module-info.class') or name.startswith('META-INF/'):
                        continue
                    classes.extract(name, 'target/classes')
PY
res=(-S src/main/res)
packages=com.calrevel:net.valvinex.callflash:net.valvinex.calllibs:net.valvinex.callrecorder
packages+=:net.valvinex.common.internal.consent:net.valvinex.common.latestrelease
packages+=:net.valvinex.common.latestrelease.simpledialog:net.valvinex.support.ui
packages+=:net.valvinex.support.ui.rate:tap.lib.rateus:valvinex.exitad:valvinex.message
packages+=:com.appplatform.runtimepermission:il.co.dorvinor.callrecorder.yoni
for aar in target/aars/*/; do
  [ -d "$aar/res" ] && res+=(-S "$aar/res")
  packages+=:$(grep -o 'package="[^"]*"' "$aar/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r \
  -F target/resources.ap_ --extra-packages "$packages"
# The native library of app/utils/APIUtils.java from its stand-in (stubs/native/App.c), when a C
# compiler is at hand; without it APIUtils cannot load and MainApplication goes on without it.
if command -v cc >/dev/null; then
  jdk=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
  mkdir -p target/native
  cc -shared -fPIC -I"$jdk/include" -I"$jdk/include/linux" -o target/native/libApp.so stubs/native/App.c
fi
