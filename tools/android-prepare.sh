#!/usr/bin/env bash
# Android build steps Maven cannot do: unpack AARs, put their classes on the class path, and compile
# app + AAR resources with aapt v1, generating R classes for the app and every AAR package.
# usage: tools/android-prepare.sh <project basedir> <build dir> <android-all jar> <app package>
# Inputs : <build>/aar-files/*.aar (maven-dependency-plugin copy-dependencies), src/main/{AndroidManifest.xml,res,assets}
# Outputs: <build>/aars/<name>/ (unpacked AARs), their classes in <build>/classes,
#          <build>/android-stub/android35-stub.apk (API-35 public resource table, built once),
#          <build>/generated-sources/r/**/R.java, <build>/resources.ap_, <build>/R.txt
set -euo pipefail
BASE=$1; T=$2; ANDROID_ALL=$3; APP_PKG=$4
AAPT=${AAPT:-aapt}

# 0. Unpack each AAR once (again when the .aar is newer); merge classes.jar + libs/*.jar into target/classes.
mkdir -p "$T/aars" "$T/classes"
NEW=0
for f in "$T"/aar-files/*.aar; do
  [ -e "$f" ] || continue
  d="$T/aars/$(basename "$f" .aar)"
  if [ ! -f "$d/.unpacked" ] || [ "$f" -nt "$d/.unpacked" ]; then
    rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$f" -d "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -q -o "$j" -d "$T/classes" -x 'META-INF/MANIFEST.MF' 'META-INF/*.SF' 'META-INF/*.RSA' 'module-info.class' 'META-INF/versions/*/module-info.class'
    done
    touch "$d/.unpacked"; NEW=1
  fi
done
# aapt2-only syntax in AAR resources (<macro>, <id>, duplicate styleable attrs...) -> aapt v1 syntax
if [ $NEW = 1 ] || [ ! -f "$T/aars/.res-fixed" ]; then
  python3 "$BASE/tools/aar_res_fix.py" "$T"/aars/*/res
  touch "$T/aars/.res-fixed"
fi

# 1. A framework stub with API 35's public ids/attr formats (aapt v1 only knows the API 29 framework).
STUB=$T/android-stub/android35-stub.apk
if [ ! -s "$STUB" ] || [ "$ANDROID_ALL" -nt "$STUB" ]; then
  rm -rf "$T/android-stub"; mkdir -p "$T/android-stub/m"
  python3 "$BASE/tools/arsc_stub.py" "$ANDROID_ALL" "$T/android-stub/res" >/dev/null
  echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' > "$T/android-stub/m/AndroidManifest.xml"
  "$AAPT" package -f -x -M "$T/android-stub/m/AndroidManifest.xml" -S "$T/android-stub/res" -F "$STUB"
fi

# 2. Resource dirs: app first (highest priority), then each AAR; packages that need an R class.
RES=(-S "$BASE/src/main/res")
ASSETS=()
[ -d "$BASE/src/main/assets" ] && ASSETS+=(-A "$BASE/src/main/assets")
declare -A SEEN=()
PKGS=()
for d in "$T"/aars/*/; do
  d=${d%/}
  [ -f "$d/AndroidManifest.xml" ] || continue
  pkg=$(tr '\n' ' ' < "$d/AndroidManifest.xml" | sed -n 's/.*<manifest[^>]*package="\([^"]*\)".*/\1/p')
  hasres=0; [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && hasres=1
  [ $hasres = 1 ] && RES+=(-S "$d/res")
  [ -d "$d/assets" ] && ASSETS+=(-A "$d/assets")
  if [ -n "$pkg" ] && [ "$pkg" != "$APP_PKG" ] && [ -z "${SEEN[$pkg]:-}" ] && { [ $hasres = 1 ] || [ -s "$d/R.txt" ]; }; then
    SEEN[$pkg]=1; PKGS+=("$pkg")
  fi
done
R_DIR="$T/generated-sources/r"
rm -rf "$R_DIR"; mkdir -p "$R_DIR"
"$AAPT" package -f -m --auto-add-overlay --no-version-vectors --custom-package "$APP_PKG" \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk -I "$STUB" "${RES[@]}" "${ASSETS[@]}" \
  -J "$R_DIR" --output-text-symbols "$T" \
  -F "$T/resources.ap_"

# 3. Library R classes: every AAR package gets an R whose inner classes EXTEND the app's R inner
#    classes (static fields are inherited, so androidx.appcompat.R$attr.colorPrimary resolves to the
#    app's id).  Much smaller than aapt --extra-packages, which copies every id into every package.
APP_R="$R_DIR/${APP_PKG//.//}/R.java"
sed -i -E 's/public static final class ([a-z_]+) \{/public static class \1 {/' "$APP_R"
TYPES=$(sed -n -E 's/.*public static class ([a-z_]+) \{.*/\1/p' "$APP_R")
for pkg in "${PKGS[@]}"; do
  f="$R_DIR/${pkg//.//}/R.java"; mkdir -p "$(dirname "$f")"
  { echo "package $pkg;"; echo "public final class R {"; echo "  private R() {}"
    for t in $TYPES; do echo "  public static final class $t extends $APP_PKG.R.$t {}"; done
    echo "}"; } > "$f"
done
echo "aapt: $(( ${#RES[@]} / 2 )) res dirs, ${#PKGS[@]} library R packages -> $T/resources.ap_"
