#!/usr/bin/env python3
"""Build step that Maven runs before compiling: puts the unpacked AARs' classes on the class path,
links all resources with Debian's aapt into the R classes and the resource file Robolectric loads,
writes Robolectric's test_config.properties, and builds the native library stand-in."""
import glob, os, re, shutil, subprocess, sys, zipfile

base, java_home = sys.argv[1], sys.argv[2]
t = sys.argv[3] if len(sys.argv) > 3 else os.path.join(base, 'target')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'

def unzip(jar, dest, skip=()):
    with zipfile.ZipFile(jar) as z:
        for n in z.namelist():
            if not n.endswith('/') and n not in skip and not n.startswith('META-INF/'):
                z.extract(n, dest)

res_dirs, packages = [], set()
for file in sorted(glob.glob(os.path.join(t, 'aar-files', '*.aar'))):
    name = os.path.basename(file)[:-4]
    aar = os.path.join(t, 'aars', name)
    if not os.path.isdir(aar):
        zipfile.ZipFile(file).extractall(aar)
    dest = os.path.join(t, 'test-classes' if name.startswith('monitor-') else 'classes')
    # GoBackend needs the native wg-go; stubs/ holds its stand-in.
    for jar in glob.glob(os.path.join(aar, 'classes.jar')) + glob.glob(os.path.join(aar, 'libs', '*.jar')):
        unzip(jar, dest, ('com/wireguard/android/backend/GoBackend.class',))
    manifest = open(os.path.join(aar, 'AndroidManifest.xml')).read()
    packages.add(re.search(r'package="([^"]+)"', manifest).group(1))
    res = os.path.join(aar, 'res')
    if not os.path.isdir(res) or not os.listdir(res):
        continue
    copy = os.path.join(t, 'aar-res', name)
    shutil.rmtree(copy, ignore_errors=True)
    for folder in os.listdir(res):
        if re.search(r'-v(3\d|[4-9]\d)\b', folder):
            continue  # attributes that Android 10's aapt lacks
        for f in os.listdir(os.path.join(res, folder)):
            src, out = os.path.join(res, folder, f), os.path.join(copy, folder, f)
            os.makedirs(os.path.dirname(out), exist_ok=True)
            if not f.endswith('.xml'):
                shutil.copy(src, out)
                continue
            x = open(src, encoding='utf-8').read()
            x = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', x)
            x = re.sub(r'(<attr)\s+format="[^"]*"(\s+name="android:[^"]+")', r'\1\2', x)
            x = re.sub(r'(<attr\s+name="android:[^"]+")\s+format="[^"]*"', r'\1', x)
            x = x.replace('<attr name="android:lStar"/>', '<attr format="float" name="android_lStar"/>')
            if folder.startswith('layout'):
                x = x.replace('"@id/', '"@+id/')
            open(out, 'w', encoding='utf-8').write(x)
    res_dirs.append(copy)

gen = os.path.join(t, 'generated-sources', 'r')
os.makedirs(gen, exist_ok=True)
packages |= {'de.blinkt.openvpn', 'melvizo.osc'}
packages.discard('com.cylenia.vpn')
cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', os.path.join(base, 'src/main/AndroidManifest.xml'),
       '-S', os.path.join(base, 'src/main/res')]
for d in res_dirs:
    cmd += ['-S', d]
assets = os.path.join(base, 'src/main/assets')
cmd += (['-A', assets] if os.path.isdir(assets) else []) + ['-I', FRAMEWORK, '-J', gen, '-F', os.path.join(t, 'app.ap_'),
        '--extra-packages', ':'.join(sorted(packages))]
subprocess.run(cmd, check=True)

cfg = os.path.join(t, 'test-classes', 'com', 'android', 'tools')
os.makedirs(cfg, exist_ok=True)
with open(os.path.join(cfg, 'test_config.properties'), 'w') as f:
    f.write('android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_merged_assets=%s\nandroid_custom_package=com.cylenia.vpn\n'
            % (os.path.join(base, 'src/main/AndroidManifest.xml'), os.path.join(t, 'app.ap_'), os.path.join(base, 'src/main/assets')))

native = os.path.join(t, 'native')
os.makedirs(native, exist_ok=True)
subprocess.run(['gcc', '-shared', '-fPIC', '-O2', '-I', java_home + '/include', '-I', java_home + '/include/linux',
                '-o', os.path.join(native, 'libcylenia.so'), os.path.join(base, 'stubs/native/cylenia.c')], check=True)
