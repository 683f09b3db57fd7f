#!/usr/bin/env bash
# Unpacks every AAR dependency, puts its classes on the class path (target/classes for
# compile/runtime AARs, target/test-classes for test-only AARs) and links all res/ folders
# with aapt1 into R.java sources and a resource apk that Robolectric loads.
# Usage: android-resources.sh <project basedir> <build dir>
set -euo pipefail
base=$1
out=$2
fw=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$fw" ] || { echo "$fw missing: apt-get install -y android-framework-res" >&2; exit 1; }

# written by dependency:build-classpath (includeTypes=aar), ':'-separated
IFS=: read -ra MAIN <<< "$(cat "$out/aar-main.txt" 2>/dev/null || true)"
IFS=: read -ra ALL <<< "$(cat "$out/aar-all.txt" 2>/dev/null || true)"

work=$out/aars
gen=$out/generated-sources/aapt
rm -rf "$work" "$gen"
mkdir -p "$work" "$gen" "$out/classes" "$out/test-classes"

# unzip is much faster than starting `jar` once per archive; jar (JDK) is the fallback
if command -v unzip >/dev/null; then unpack() { unzip -q -o "$1" -d "$2"; }
else unpack() { (cd "$2" && jar xf "$1"); }; fi

is_main() { local a; for a in "${MAIN[@]}"; do [ "$a" = "$1" ] && return 0; done; return 1; }

s_args=(-S "$base/src/main/res")
extra=()
# packages whose R class the project keeps by hand (fixed ids pinned by res/values/public.xml)
skip_r=" ${ANDROID_SKIP_R_PACKAGES:-androidx.cardview} "
for aar in "${ALL[@]}"; do
  [ -n "$aar" ] || continue
  name=$(basename "$aar" .aar)
  d=$work/$name
  mkdir -p "$d"
  unpack "$aar" "$d"
  if is_main "$aar"; then dest=$out/classes; else dest=$out/test-classes; fi
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unpack "$j" "$dest"; fi
  done || true
  is_main "$aar" || continue
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # aapt1 does not know aapt2's <id name=".."/> short form, and rejects a format on an
    # android: attr inside a declare-styleable ("has already been defined")
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
      -e 's#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="\1"#g' {} +
    # aapt1 rejects a reference to an id declared (@+id) further down the same layout
    find "$d/res" -path '*/layout*' -name '*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    s_args+=(-S "$d/res")
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -s "$d/R.txt" ] && [ -n "$pkg" ] && [[ "$skip_r" != *" $pkg "* ]]; then extra+=("$pkg"); fi
done || true
rm -f "$out/classes/META-INF/MANIFEST.MF" "$out/test-classes/META-INF/MANIFEST.MF"
# extra packages of the app itself (e.g. the applicationId) come from the pom
for p in ${ANDROID_EXTRA_APP_PACKAGES:-}; do extra+=("$p"); done || true
extra_joined=$(IFS=:; echo "${extra[*]}")

set -x
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" \
  "${s_args[@]}" \
  -I "$fw" \
  -J "$gen" \
  --extra-packages "$extra_joined" \
  -F "$out/resources.ap_"

