#!/usr/bin/env python3
"""Android build steps that Maven has no plugin for here (no Gradle, no Android SDK).

  android.py aars AAR_DIR CLASSES_DIR OUT_DIR
      unpacks each AAR: classes.jar and libs/*.jar into CLASSES_DIR, res/ and the manifest into OUT_DIR/<name>/,
      and writes OUT_DIR/index (name, manifest package, has res).
  android.py res APP_DIR INDEX... 
      merges the app manifest with the AARs' ones, runs Debian's aapt for R and the resource table, writes
      BuildConfig and Robolectric's test_config.properties, all under APP_DIR/target.
"""
import os, re, shutil, subprocess, sys, zipfile
import xml.etree.ElementTree as ET

ANDROID = 'http://schemas.android.com/apk/res/android'
ET.register_namespace('android', ANDROID)
ET.register_namespace('tools', 'http://schemas.android.com/tools')
NAME = '{%s}name' % ANDROID
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
# attributes that Debian's aapt (API 29) does not know
NEWER_ATTRS = re.compile(r'android:(lStar|fontVariationSettings|windowLayoutInDisplayCutoutMode|preferKeepClear|'
                         r'dialogCornerRadius|fontProviderSystemFontFamily|attributionTags|requireDeviceScreenOn)')


def aars(aar_dir, classes, out):
    shutil.rmtree(out, ignore_errors=True)
    os.makedirs(out)
    os.makedirs(classes, exist_ok=True)
    index = []
    for aar in sorted(f for f in os.listdir(aar_dir) if f.endswith('.aar')):
        name = aar[:-4]
        dest = os.path.join(out, name)
        with zipfile.ZipFile(os.path.join(aar_dir, aar)) as z:
            z.extractall(dest)
        lib_dir = os.path.join(dest, 'libs')
        jars = [os.path.join(lib_dir, j) for j in sorted(os.listdir(lib_dir))] if os.path.isdir(lib_dir) else []
        for jar in [os.path.join(dest, 'classes.jar')] + jars:
            if not os.path.exists(jar):
                continue
            with zipfile.ZipFile(jar) as z:
                for entry in z.namelist():
                    if entry.endswith('/'):
                        continue
                    target = os.path.join(classes, entry)
                    if entry.startswith('META-INF/') and entry.endswith('.kotlin_module'):
                        n = 2
                        while os.path.exists(target):
                            target = os.path.join(classes, entry[:-len('.kotlin_module')] + '_%d.kotlin_module' % n)
                            n += 1
                    elif entry.startswith('META-INF/') and not entry.startswith('META-INF/services/'):
                        continue
                    os.makedirs(os.path.dirname(target), exist_ok=True)
                    data = z.read(entry)
                    if entry.startswith('META-INF/services/') and os.path.exists(target):
                        data = open(target, 'rb').read() + b'\n' + data
                    with open(target, 'wb') as f:
                        f.write(data)
        res = os.path.join(dest, 'res')
        has_res = os.path.isdir(res) and any(os.scandir(res))
        if has_res:
            for root, _, files in os.walk(res):
                for f in files:
                    if f.endswith('.xml'):
                        p = os.path.join(root, f)
                        text = open(p, encoding='utf-8').read()
                        fixed = re.sub(r'<id name="([^"]+)"\s*/>', r'<item name="\1" type="id"/>', text)
                        fixed = '\n'.join(l for l in fixed.split('\n') if not NEWER_ATTRS.search(l))
                        if fixed != text:
                            open(p, 'w', encoding='utf-8').write(fixed)
        package = ET.parse(os.path.join(dest, 'AndroidManifest.xml')).getroot().get('package')
        index.append('%s\t%s\t%s\t%s' % (name, package, 'res' if has_res else '-', dest))
    open(os.path.join(out, 'index'), 'w').write('\n'.join(index) + '\n')


def res(app, *indexes):
    target = os.path.join(app, 'target')
    libs = [l.rstrip('\n').split('\t') for i in indexes if os.path.exists(i) for l in open(i) if l.strip()]
    manifest = ET.parse(os.path.join(app, '..', 'src', 'main', 'AndroidManifest.xml'))
    root = manifest.getroot()
    package = root.get('package')
    application = root.find('application')
    seen = {e.get(NAME) for e in root.iter() if e.get(NAME)}
    for name, _, _, dest in libs:
        lib = ET.parse(os.path.join(dest, 'AndroidManifest.xml')).getroot()
        for perm in lib.findall('uses-permission'):
            if perm.get(NAME) not in seen:
                seen.add(perm.get(NAME))
                root.insert(0, perm)
        lib_app = lib.find('application')
        for child in (lib_app if lib_app is not None else []):
            if child.tag in ('activity', 'service', 'receiver', 'provider') and child.get(NAME) not in seen:
                seen.add(child.get(NAME))
                application.append(child)
            elif child.tag == 'service':  # a service several libraries declare (Firebase's): keep all their meta-data
                same = next((c for c in application if c.get(NAME) == child.get(NAME)), [])
                same.extend(m for m in child.findall('meta-data') if m.get(NAME) not in {n.get(NAME) for n in same})
    merged = os.path.join(target, 'AndroidManifest.xml')
    os.makedirs(target, exist_ok=True)
    text = ET.tostring(root, encoding='unicode').replace('${applicationId}', package)
    open(merged, 'w').write('<?xml version="1.0" encoding="utf-8"?>\n' + text)
    gen = os.path.join(target, 'generated-sources', 'r')
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    extra = sorted({pkg for _, pkg, has, _ in libs if has == 'res' and pkg != package})
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors', '-M', merged, '-I', FRAMEWORK,
           '-S', os.path.join(app, '..', 'src', 'main', 'res')]
    for _, _, has, dest in libs:
        if has == 'res':
            cmd += ['-S', os.path.join(dest, 'res')]
    cmd += ['-J', gen, '--extra-packages', ':'.join(extra), '-F', os.path.join(target, 'resources.ap_')]
    subprocess.run(cmd, check=True)
    for pkg in extra:
        m = os.path.join(gen, *pkg.split('.'), 'Manifest.java')
        if os.path.exists(m):
            os.remove(m)
    version = root.get('{%s}versionName' % ANDROID)
    code = root.get('{%s}versionCode' % ANDROID)
    with open(os.path.join(gen, *package.split('.'), 'BuildConfig.java'), 'w') as f:
        f.write('package %s;\n\npublic final class BuildConfig {\n'
                '  public static final boolean DEBUG = false;\n'
                '  public static final String APPLICATION_ID = "%s";\n'
                '  public static final String BUILD_TYPE = "release";\n'
                '  public static final int VERSION_CODE = %s;\n'
                '  public static final String VERSION_NAME = "%s";\n}\n' % (package, package, code, version))
    props = os.path.join(target, 'generated-test-resources', 'com', 'android', 'tools')
    os.makedirs(props, exist_ok=True)
    with open(os.path.join(props, 'test_config.properties'), 'w') as f:
        f.write('android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n'
                % (merged, os.path.join(target, 'resources.ap_'), package))


if __name__ == '__main__':
    {'aars': aars, 'res': res}[sys.argv[1]](*sys.argv[2:])
