#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs that maven-dependency-plugin copied
# into target/aar/{main,test}, puts their classes on the class path, and links their resources with
# the app's (src/main/res, src/main/AndroidManifest.xml, src/main/assets) by aapt2 into target/app.ap_
# and the R classes into target/generated-sources/r.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
command -v aapt2 >/dev/null && [ -f "$framework" ] || {
  echo "aapt2 and $framework are needed: apt-get install -y aapt android-framework-res" >&2; exit 1; }

x=$target/aar/unpacked
rm -rf "$x" "$target/flat" "$target/generated-sources/r"
mkdir -p "$x" "$target/flat" "$target/generated-sources/r" "$target/classes" "$target/test-classes"

# classes.jar and libs/*.jar of an unpacked AAR into a class folder
unpack_classes() { # dir dest
  local jar
  for jar in "$1"/classes.jar "$1"/libs/*.jar; do
    [ -f "$jar" ] || continue
    unzip -qo "$jar" -x 'module-info.class' 'META-INF/MANIFEST.MF' 'META-INF/versions/*/module-info.class' -d "$2" 2>/dev/null || [ $? = 11 ]
  done
}

packages=()
flats=()
for aar in "$target"/aar/test/*.aar; do
  name=$(basename "$aar" .aar)
  main=no; [ -f "$target/aar/main/$name.aar" ] && main=yes
  d=$x/$name
  mkdir -p "$d" && unzip -qo "$aar" -d "$d"
  if [ $main = no ]; then unpack_classes "$d" "$target/test-classes"; continue; fi
  unpack_classes "$d" "$target/classes"
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] || continue
  # The API 29 framework lacks what the libraries' newer folders name: patch the copies only.
  rm -rf "$d"/res/*-v3[0-9]*
  python3 - "$d/res" <<'PY'
import os, re, sys
root = sys.argv[1]
macros = {}
files = [os.path.join(p, f) for p, _, fs in os.walk(root) for f in fs if f.endswith('.xml')]
for f in files:
    for m in re.finditer(r'<macro name="([^"]+)">([^<]*)</macro>', open(f, encoding='utf-8').read()):
        macros[m.group(1)] = m.group(2)
for f in files:
    s = open(f, encoding='utf-8').read()
    t = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', '', s)
    t = re.sub(r'@macro/([A-Za-z0-9_.]+)', lambda m: macros[m.group(1)], t)
    t = t.replace('<attr name="android:lStar"/>', '<attr name="android_lStar" format="float"/>')
    if t != s:
        open(f, 'w', encoding='utf-8').write(t)
PY
  aapt2 compile --dir "$d/res" -o "$target/flat/$name.zip"
  flats+=(-R "$target/flat/$name.zip")
  if [ -s "$d/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done

# The app's own R packages: the R classes that its files import
packages+=(app app.resources com.gartaro.mobileappkit app.fixture)
aapt2 compile --dir "$base/src/main/res" -o "$target/flat/app.zip"
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt2 link -o "$target/app.ap_" -I "$framework" --manifest "$base/src/main/AndroidManifest.xml" \
  --auto-add-overlay "${flats[@]}" -R "$target/flat/app.zip" "${assets[@]}" \
  --java "$target/generated-sources/r" $(printf -- '--extra-packages %s ' "${packages[@]}")
