#!/bin/bash
# Android resource/AAR step for a Maven build (run by exec-maven-plugin in phase initialize).
#  - unpacks every AAR listed by maven-dependency-plugin:build-classpath (target/aar/*.list)
#  - copies classes.jar + libs/*.jar of main AARs into target/classes, of test-only AARs into
#    target/test-classes (Maven leaves .aar files off every class path)
#  - rewrites aapt2-only syntax in AAR res so Debian's aapt (v1, API 29 framework) accepts it
#  - runs aapt once: R.java for the app package + tiny R classes for every AAR package,
#    and the binary resource table target/robolectric/resources.ap_ for Robolectric's binary mode
#  - writes com/android/tools/test_config.properties into target/test-classes
# Env (set in the pom): APP_PACKAGE BASEDIR TARGET M2_REPO [AAPT] [FRAMEWORK_RES]
set -euo pipefail
: "${APP_PACKAGE:?}" "${BASEDIR:?}" "${TARGET:?}" "${M2_REPO:?}"
AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v "$AAPT" >/dev/null || { echo "android-res.sh: '$AAPT' not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "android-res.sh: $FRAMEWORK_RES missing: apt-get install android-framework-res" >&2; exit 1; }

AARDIR=$TARGET/aar
GEN=$TARGET/generated-sources/aapt
ROBO=$TARGET/robolectric
mkdir -p "$AARDIR/x" "$TARGET/classes" "$TARGET/test-classes/com/android/tools" "$ROBO"

# public attrs of the API 29 framework: anything else named android:X must go or be renamed
KNOWN=$AARDIR/framework-attrs.txt
[ -s "$KNOWN" ] || "$AAPT" dump resources "$FRAMEWORK_RES" \
  | sed -n 's/.*spec resource 0x0101[0-9a-f]* android:attr\/\([A-Za-z0-9_]*\).*/\1/p' | sort -u > "$KNOWN"

# Rewrites one AAR res dir in place for aapt1; prints the unknown framework attrs it renamed
# in <declare-styleable>s to compat_android_X (R.java gets them back as Styleable_android_X).
read -r -d '' SANITIZE_PL <<'PERL' || true
my ($known_file) = @ARGV; my %known;
open my $k, "<", $known_file or die; while (<$k>) { chomp; $known{$_} = 1 } close $k;
my (%src, %macro, %compat);
for my $f (split /\0/, do { local $/; <STDIN> }) { local $/; open my $h, "<", $f or die "$f"; $src{$f} = <$h>; close $h;
  while ($src{$f} =~ m{<macro\s+name="([^"]+)"\s*>(.*?)</macro>}gs) { $macro{$1} = $2 } }
my $inline = sub { my $s = shift; for (1..10) { last unless $s =~ s{\@macro/([\w.]+)}{exists $macro{$1} ? $macro{$1} : "\@macro/$1"}ge } $s };
for my $f (keys %src) {
  my $s = $src{$f};
  if (%macro) { $s =~ s{[ \t]*<macro\s+name="[^"]+"\s*>.*?</macro>\s*\n?}{}gs; $s = $inline->($s); }  # <macro> (aapt2 only)
  if ($f =~ m{/values[^/]*/[^/]+$}) {
    $s =~ s{<id\s+name="([^"]+)"\s*/>}{<item type="id" name="$1"/>}g;                      # <id name="x"/>
    $s =~ s{<id\s+name="([^"]+)"\s*>\s*</id>}{<item type="id" name="$1"/>}g;
    $s =~ s{<attr\b([^>]*?)\s+format="[^"]*"([^>]*?name="android:[^"]+")}{<attr$1$2}g;    # format= on android: attrs
    $s =~ s{<attr(\s+name="android:[^"]+")\s+format="[^"]*"}{<attr$1}g;
    $s =~ s{<attr\s+name="android:(\w+)"\s*/>}{$known{$1} ? $& : do { $compat{$1} = 1; qq{<attr name="compat_android_$1"/>} }}ge;
    $s =~ s{[ \t]*<item\s+name="android:(\w+)"\s*>[^<]*</item>[ \t]*\n?}{$known{$1} ? $& : ""}ge;  # style items
    $s =~ s{<dimen\s+name="([^"]+)"\s*>\s*(-?[\d.]+%p?)\s*</dimen>}{<item name="$1" type="dimen" format="fraction">$2</item>}g;
  } else {
    $s =~ s{="\@id/}{="\@+id/}g;                        # aapt2 allows @id/x before any @+id/x
    $s =~ s{\s+android:(\w+)="[^"]*"}{$known{$1} ? $& : ""}ge;   # unknown framework attributes
  }
  if ($s ne $src{$f}) { open my $h, ">", $f or die; print $h $s; close $h }
}
print "$_\n" for sort keys %compat;
PERL

sanitize() {  # $1 res dir, $2 file that receives the compat attr names
  find "$1" -name '*.xml' -print0 | perl -e "$SANITIZE_PL" "$KNOWN" > "$2"
  # API 31+ qualifier folders mostly point at framework resources API 29 lacks (@android:color/system_*)
  find "$1" -maxdepth 1 -type d -regextype posix-extended -regex '.*-v(3[1-9]|[4-9][0-9])(-.*)?$' -exec rm -rf {} +
}

split_list() { tr ':' '\n' < "$1" | sed '/^$/d'; }            # build-classpath output -> one path a line
name_of() { local p=${1#"$M2_REPO"/}; p=${p%/*}; echo "${p//\//_}"; }  # group_path_artifact_version

unpack() {   # $1 aar file -> prints unpack dir (cached until the .aar changes)
  local aar=$1 d
  d=$AARDIR/x/$(name_of "$aar")
  if [ ! -f "$d/.done" ] || [ "$aar" -nt "$d/.done" ]; then
    rm -rf "$d"; mkdir -p "$d"
    unzip -qo "$aar" -d "$d"
    : > "$d/.compat-attrs"
    [ -d "$d/res" ] && sanitize "$d/res" "$d/.compat-attrs"
    touch "$d/.done"
  fi
  echo "$d"
}

extract_classes() {  # $1 unpack dir, $2 output classes dir
  local j
  for j in "$1/classes.jar" "$1"/libs/*.jar; do
    [ -f "$j" ] && unzip -qqo "$j" -d "$2"
  done
  rm -rf "$2/META-INF/MANIFEST.MF" "$2"/META-INF/*.SF "$2"/META-INF/*.RSA "$2"/META-INF/*.DSA "$2/META-INF/versions" "$2/module-info.class"
}

# Libraries built against the old support library (the sticky-headers decoration) get their class
# references moved to androidx, as Gradle's jetifier does: rewrites the Utf8 constants of each class.
read -r -d '' JETIFY_PL <<'PERL' || true
my %map = ('android/support/v7/widget/' => 'androidx/recyclerview/widget/',
           'android/support/v4/util/LongSparseArray' => 'androidx/collection/LongSparseArray',
           'android/support/v4/view/' => 'androidx/core/view/');
for my $f (@ARGV) {
  open my $h, "<:raw", $f or die "$f"; local $/; my $b = <$h>; close $h;
  my $n = unpack("n", substr($b, 8, 2)); my $pos = 10; my $out = substr($b, 0, 10);
  for (my $i = 1; $i < $n; $i++) {
    my $tag = ord(substr($b, $pos, 1));
    if ($tag == 1) {
      my $len = unpack("n", substr($b, $pos + 1, 2)); my $str = substr($b, $pos + 3, $len);
      for my $k (keys %map) { my $v = $map{$k}; $str =~ s/\Q$k\E/$v/g }
      $out .= chr(1) . pack("n", length $str) . $str; $pos += 3 + $len; next;
    }
    my $size = {3=>4, 4=>4, 5=>8, 6=>8, 7=>2, 8=>2, 16=>2, 19=>2, 20=>2, 9=>4, 10=>4, 11=>4, 12=>4, 17=>4, 18=>4, 15=>3}->{$tag};
    die "$f: constant tag $tag" unless defined $size;
    $out .= substr($b, $pos, 1 + $size); $pos += 1 + $size; $i++ if $tag == 5 || $tag == 6;
  }
  $out .= substr($b, $pos);
  open $h, ">:raw", $f or die; print $h $out; close $h;
}
PERL

mapfile -t MAIN < <(split_list "$AARDIR/main.list")
mapfile -t ALL < <(split_list "$AARDIR/all.list")

# the AAR set changed: start target/classes afresh so no class of a dropped library stays behind
if ! cmp -s "$AARDIR/all.list" "$AARDIR/.extracted.list"; then rm -rf "$TARGET/classes" "$TARGET/test-classes"; fi
mkdir -p "$TARGET/classes" "$TARGET/test-classes/com/android/tools"

RES_ARGS=(); [ -d "$BASEDIR/src/main/res" ] && RES_ARGS+=(-S "$BASEDIR/src/main/res")
PKGS=(); ASSET_DIRS=(); COMPAT=()
declare -A IS_MAIN=()
for aar in "${MAIN[@]}"; do
  IS_MAIN[$aar]=1
  d=$(unpack "$aar")
  extract_classes "$d" "$TARGET/classes"
  [ -d "$d/res" ] && RES_ARGS+=(-S "$d/res")
  [ -d "$d/assets" ] && ASSET_DIRS+=("$d/assets")
  mapfile -t -O "${#COMPAT[@]}" COMPAT < "$d/.compat-attrs"
  pkg=$(perl -ne 'if(/\bpackage="([^"]+)"/){print $1; exit}' "$d/AndroidManifest.xml")
  # an AAR whose code may use its own R class (R.txt non-empty or res/ present) gets one
  if [ -n "$pkg" ] && [ "$pkg" != "$APP_PACKAGE" ] && { [ -s "$d/R.txt" ] || [ -d "$d/res" ]; }; then PKGS+=("$pkg"); fi
done
for aar in "${ALL[@]}"; do            # test-only AARs (androidx.test:monitor, ...) -> test class path
  [ -n "${IS_MAIN[$aar]:-}" ] && continue
  d=$(unpack "$aar")
  extract_classes "$d" "$TARGET/test-classes"
done
cp "$AARDIR/all.list" "$AARDIR/.extracted.list"
find "$TARGET/classes/com/timehop" -name "*.class" -print0 | xargs -0 -r perl -e "$JETIFY_PL"

# unknown framework attrs kept as app attrs compat_android_X (lowest-priority res dir)
rm -rf "$AARDIR/compat-res"
if [ ${#COMPAT[@]} -gt 0 ]; then
  mkdir -p "$AARDIR/compat-res/values"
  { echo '<resources>'
    printf '%s\n' "${COMPAT[@]}" | sort -u | sed 's/.*/  <attr name="compat_android_&" format="reference|string|integer|float|boolean|color|dimension|fraction"\/>/'
    echo '</resources>'; } > "$AARDIR/compat-res/values/compat_attrs.xml"
  RES_ARGS+=(-S "$AARDIR/compat-res")
fi

# merged assets: app's src/main/assets wins over libraries (copy libraries last-to-first, app last)
rm -rf "$ROBO/assets"; mkdir -p "$ROBO/assets"
for (( i=${#ASSET_DIRS[@]}-1; i>=0; i-- )); do cp -r "${ASSET_DIRS[$i]}/." "$ROBO/assets/"; done
if [ -d "$BASEDIR/src/main/assets" ]; then cp -r "$BASEDIR/src/main/assets/." "$ROBO/assets/"; fi

# one aapt run: app R.java (-J) + binary resources (-F); first -S wins on duplicates
rm -rf "$GEN"; mkdir -p "$GEN"
"$AAPT" package -f -m --auto-add-overlay \
  -M "$BASEDIR/src/main/AndroidManifest.xml" \
  -I "$FRAMEWORK_RES" \
  "${RES_ARGS[@]}" \
  -J "$GEN" \
  --output-text-symbols "$ROBO" \
  -A "$ROBO/assets" \
  -F "$ROBO/resources.ap_"

# R classes for the library packages. AAR classes read fields of their own R (e.g.
# androidx.appcompat.R$styleable.AppCompatTheme); instead of N full copies (what
# aapt --extra-packages writes), each library R$type extends the app's R$type and the JVM
# resolves the static field through the superclass. So the app's nested R classes lose "final".
APP_R=$GEN/${APP_PACKAGE//.//}/R.java
sed -i -e 's/^\(    public static\) final class /\1 class /' -e 's/_compat_android_/_android_/g' "$APP_R"
TYPES=$(sed -n 's/^    public static class \([A-Za-z_]*\) {.*/\1/p' "$APP_R")
NPKG=0
for pkg in $(printf '%s\n' "${PKGS[@]}" | sort -u); do
  NPKG=$((NPKG + 1))
  mkdir -p "$GEN/${pkg//.//}"
  { echo "package $pkg;"; echo "/** generated by android-res.sh */"; echo "public final class R {"
    for t in $TYPES; do echo "  public static final class $t extends $APP_PACKAGE.R.$t {}"; done
    echo "}"; } > "$GEN/${pkg//.//}/R.java"
done

cat > "$TARGET/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$ROBO/resources.ap_
android_merged_manifest=$BASEDIR/src/main/AndroidManifest.xml
android_merged_assets=$ROBO/assets
android_custom_package=$APP_PACKAGE
EOF
echo "android-res.sh: ${#MAIN[@]} AARs (+$(( ${#ALL[@]} - ${#MAIN[@]} )) test-only), R for $APP_PACKAGE + $NPKG library packages, $(( ${#RES_ARGS[@]} / 2 )) res dirs"
