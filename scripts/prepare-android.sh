#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AAR/apklib libraries that
# maven-dependency-plugin copied to target/aars, puts their classes on the class path
# (target/classes; test-only AARs into target/test-classes) and runs Debian's aapt over the
# app's and the libraries' resources to make R and target/app.ap_ (read by Robolectric).
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/test-classes $T/aar $T/generated-sources/r
RES=(-S src/main/res)
PKGS=()
for aar in $T/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar/$name
  if [ ! -f "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"
    case "$name" in androidx.test*) out=$T/test-classes ;; *) out=$T/classes ;; esac
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && { unzip -qo "$jar" -d "$out" -x "META-INF/*" || [ $? -eq 11 ]; }
    done
    touch "$dir/.done"
  fi
  case "$name" in androidx.test*) continue ;; esac
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    RES+=(-S "$dir/res")
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
# viewpagerindicator is served as an apklib: its sources compile with the app (see pom),
# its res joins the aapt run, and its old bundled support jar is left out.
for apklib in $T/aars/*.apklib; do
  dir=$T/apklib
  if [ ! -f "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"; unzip -qo "$apklib" -d "$dir"
    # android-all 35's LinearLayout declares this method protected; the override must not narrow it.
    sed -i 's/^\(\s*\)private boolean hasDividerBeforeChildAt/\1protected boolean hasDividerBeforeChildAt/' \
      "$dir"/src/com/viewpagerindicator/IcsLinearLayout.java
    touch "$dir/.done"
  fi
  RES+=(-S "$dir/res")
  PKGS+=(com.viewpagerindicator)
done
ASSETS=()
[ -d src/main/assets ] && ASSETS=(-A src/main/assets)
extra=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml "${RES[@]}" "${ASSETS[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/app.ap_ \
  --extra-packages "$extra"
