#!/usr/bin/env bash
# Run by the pom (antrun, generate-sources). Unpacks the AARs Maven resolved: their classes go to
# target/classes (test-scope ones to target/test-classes), their res/ to target/aar/<name>/res with the
# rewrites aapt 10 needs. Then one aapt call links the app's and the AARs' resources into APK (read by
# Robolectric) and writes R classes into R_DIR for the app, com.sollario.reader_sdk and every AAR package.
# Args: MAIN_AARS TEST_AARS (':'-joined paths) FRAMEWORK_RES_APK R_DIR APK
set -euo pipefail
main_aars=$1 test_aars=$2 framework=$3 rdir=$4 apk=$5
work=target/aar
# up to date when no input is newer than the last run's stamp
if [ -f "$work/.done" ] && [ -z "$(find pom.xml "$0" src/main/AndroidManifest.xml src/main/res -newer "$work/.done" | head -1)" ]; then
  exit 0
fi
rm -rf "$work" "$rdir"
mkdir -p "$work" "$rdir" target/classes target/test-classes
app=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -1)

# unpack AAR CLASSES_DIR: prints the folder it was unpacked into
unpack() {
  local d="$work/$(basename "$1" .aar)" j
  unzip -qo "$1" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$2"; fi
  done
  echo "$d"
}

IFS=: read -ra taars <<< "$test_aars"
for a in "${taars[@]}"; do unpack "$a" target/test-classes > /dev/null; done

IFS=: read -ra aars <<< "$main_aars"
res_material=() res_appcompat=() res_rest=() pkgs=(com.sollario.reader_sdk)
for a in "${aars[@]}"; do
  d=$(unpack "$a" target/classes)
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  if [ ! -d "$d/res" ] || [ -z "$(ls -A "$d/res")" ]; then continue; fi
  # aapt 10 rejects <id name=".."/> in values, format= on android: attrs, and forward @id/ references
  find "$d/res" -path '*/values*/*.xml' -exec sed -i \
    -e 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' \
    -e 's#\(<attr name="android:[^"]*"\) format="[^"]*"#\1#g' \
    -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
  find "$d/res" -path '*/layout*/*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
  case "$d" in   # overlay order: app first, then material, then appcompat, then the rest
    */material-*) res_material=(-S "$d/res") ;;
    */appcompat-[0-9]*) res_appcompat=(-S "$d/res") ;;
    *) res_rest+=(-S "$d/res") ;;
  esac
done

extra=$(printf '%s\n' "${pkgs[@]}" | grep -vx "$app" | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res \
  "${res_material[@]}" "${res_appcompat[@]}" "${res_rest[@]}" -I "$framework" -J "$rdir" --extra-packages "$extra" -F "$apk"

# aapt wrote the same full R into every extra package: make those subclasses of the app's R instead,
# so javac and kotlinc read one R, not forty (a field reached through a subclass resolves the same)
app_r="$rdir/${app//.//}/R.java"
sed -i 's/^    public static final class \([a-z]*\) {/    public static class \1 {/' "$app_r"
types=$(sed -n 's/^    public static class \([a-z]*\) {/\1/p' "$app_r")
find "$rdir" -name R.java ! -path "$app_r" | while read -r f; do
  { echo "package $(sed -n 's/^package \(.*\);/\1/p' "$f");"; echo "public final class R {"
    for t in $types; do echo "    public static final class $t extends $app.R.$t {}"; done; echo "}"; } > "$f.tmp"
  mv "$f.tmp" "$f"
done
touch "$work/.done"
