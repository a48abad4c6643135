#!/usr/bin/env bash
# Runs in generate-sources (exec-maven-plugin, with Maven's compile class path as $1). It:
#  1. links into target/src-in-build every file of src/main/java that build/not-in-build.txt does not name;
#  2. unpacks the AARs that maven-dependency-plugin copied into target/aars/<scope>/, jetifies the ones built on the
#     support library, makes their aapt2-made XML
#     readable by aapt v1, and extracts their classes (compile scope into target/classes, test scope into target/test-classes);
#  3. runs Debian's aapt once: R.java for the app and every library package, and the resources apk Robolectric reads;
#  4. writes kotlinc's class path (Maven's minus target/classes, plus every AAR's classes.jar; kotlinc can't see
#     nested classes in its own output directory);
#  5. rewrites kotlin-android-extensions (built for the shaded compiler) to the plain compiler's com.intellij package;
#  6. writes Robolectric's test_config.properties.
set -euo pipefail
shopt -s nullglob
base=$(cd "$(dirname "$0")/.." && pwd)
t=$base/target; a=$t/android
mkdir -p "$a" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"

cat > "$a/Rename.java" <<'JAVA'
import java.io.*; import java.util.zip.*;
public class Rename { // in a jar's class constant pools, renames each package prefix x[2] to x[3], x[4] to x[5], ...
  static String[] map;
  public static void main(String[] x) throws IOException {
    map = java.util.Arrays.copyOfRange(x, 2, x.length);
    try (ZipInputStream in = new ZipInputStream(new FileInputStream(x[0])); ZipOutputStream out = new ZipOutputStream(new FileOutputStream(x[1]))) {
      for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
        byte[] b = in.readAllBytes();
        out.putNextEntry(new ZipEntry(e.getName()));
        out.write(e.getName().endsWith(".class") ? rewrite(b) : b);
      }
    }
  }
  static byte[] rewrite(byte[] b) throws IOException {
    DataInputStream in = new DataInputStream(new ByteArrayInputStream(b));
    ByteArrayOutputStream bo = new ByteArrayOutputStream(); DataOutputStream out = new DataOutputStream(bo);
    out.writeInt(in.readInt()); out.writeInt(in.readInt());
    int n = in.readUnsignedShort(); out.writeShort(n);
    for (int i = 1; i < n; i++) {
      int tag = in.readUnsignedByte(); out.writeByte(tag);
      switch (tag) {
        case 1: out.writeUTF(rename(in.readUTF())); break;
        case 7: case 8: case 16: case 19: case 20: out.writeShort(in.readUnsignedShort()); break;
        case 15: out.writeByte(in.readUnsignedByte()); out.writeShort(in.readUnsignedShort()); break;
        case 5: case 6: out.writeLong(in.readLong()); i++; break;
        default: out.writeInt(in.readInt()); // 3, 4, 9, 10, 11, 12, 17, 18
      }
    }
    in.transferTo(out);
    return bo.toByteArray();
  }
  static String rename(String s) {
    for (int i = 0; i < map.length; i += 2) s = s.replace(map[i], map[i + 1]).replace(map[i].replace('/', '.'), map[i + 1].replace('/', '.'));
    return s;
  }
}
JAVA

# 1.
rm -rf "$t/src-in-build"; mkdir -p "$t/src-in-build"
(cd "$base/src/main/java" && find . -type f \( -name '*.kt' -o -name '*.java' \) | sed 's|^\./||' | sort) > "$a/all-sources.txt"
grep -v '^\s*\(#\|$\)' "$base/build/not-in-build.txt" | sort > "$a/left-out.txt" || true
comm -23 "$a/all-sources.txt" "$a/left-out.txt" | while read -r f; do
  mkdir -p "$t/src-in-build/$(dirname "$f")"; ln -s "$base/src/main/java/$f" "$t/src-in-build/$f"
done

# 2.
aapt1_compat() { # aapt v1 reads less than aapt2 wrote
  find "$1/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
    -e 's|<id name="([^"]*)"\s*/>|<item type="id" name="\1"/>|g' \
    -e 's|(<attr) format="[^"]*" (name="android:[^"]*")|\1 \2|g; s|(<attr name="android:[^"]*") format="[^"]*"|\1|g' {} +
  find "$1/res" -name '*.xml' -not -path '*/values*' -exec sed -i 's|"@id/|"@+id/|g' {} +
}
res_dirs=(); pkgs=()
for scope in compile runtime test provided; do
  for aar in "$t/aars/$scope"/*.aar; do
    d=${aar%.aar}
    if [ ! -d "$d" ] || [ "$aar" -nt "$d" ]; then
      rm -rf "$d"; mkdir -p "$d"; unzip -qo "$aar" -d "$d"
      [ -d "$d/res" ] && aapt1_compat "$d"
      if [ -f "$d/classes.jar" ] && [[ $(basename "$d") == refresh-* ]]; then # built on the support library: jetify
        java "$a/Rename.java" "$d/classes.jar" "$d/jetified.jar" android/support/annotation/ androidx/annotation/ \
          android/support/design/widget/AppBarLayout com/google/android/material/appbar/AppBarLayout \
          android/support/design/widget/CoordinatorLayout androidx/coordinatorlayout/widget/CoordinatorLayout \
          android/support/v4/content/ androidx/core/content/ android/support/v4/view/ViewPager androidx/viewpager/widget/ViewPager \
          android/support/v4/view/ androidx/core/view/ android/support/v4/widget/ androidx/core/widget/ \
          android/support/v7/widget/RecyclerView androidx/recyclerview/widget/RecyclerView
        mv "$d/jetified.jar" "$d/classes.jar"
      fi
      if [ -f "$d/classes.jar" ]; then
        if [ "$scope" = test ]; then dest=$t/test-classes; else dest=$t/classes; fi
        unzip -qqo "$d/classes.jar" -d "$dest" -x 'META-INF/*' || true
        [ "$scope" = test ] && zip -qd "$d/classes.jar" 'META-INF/*.kotlin_module' >/dev/null 2>&1 || true
      fi
    fi
    [ "$scope" = test ] && continue
    [ -d "$d/res" ] && res_dirs+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  done
done

# 3.
pkgs+=(com.megvii.idcard.quality) # R of the Megvii ID-card module (OcrStartActivity), whose resources are in the app's res
pkgs+=(com.dranodor.paysdk) # R of the citizen-card pay module (H5PayActivity), whose layout is in the app's res
pkgs+=(com.alibaba.gov.android.fileselector com.torvalio.idcard_face_verification) # R of the gov file selector adapters and the face-verification dialogs, whose layouts are in the app's res
pkgs+=(com.ali.zw.router) # R of the router module (FunctionCategoryAdapter's tv_title), whose ids are in the app's res
assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_dirs[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$extra" -J "$t/generated-sources/r" -F "$a/resources.ap_"

# 4.
cp_jars=$(find "$t/aars" -maxdepth 3 -name classes.jar -not -path '*/test/*' | paste -sd: -)
maven_cp=$(echo "${1:-}" | tr ':' '\n' | grep -vx "$t/classes" | paste -sd: -)
echo "-classpath \"$maven_cp:$cp_jars\"" > "$a/kotlinc-classpath.args"

# 5.
kae=("$a"/kae/kotlin-android-extensions-*.jar)
if [ ${#kae[@]} -gt 0 ] && { [ ! -f "$a/kotlin-android-extensions.jar" ] || [ "$(cat "$a/kae.src" 2>/dev/null)" != "${kae[0]}" ]; }; then
  java "$a/Rename.java" "${kae[0]}" "$a/kotlin-android-extensions.jar" org/jetbrains/kotlin/com/intellij/ com/intellij/
  echo "${kae[0]}" > "$a/kae.src"
fi

# 6.
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$a/resources.ap_
android_custom_package=com.mitemex.hangzhoubanshi
PROPS
