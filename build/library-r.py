"""Writes an R class for each unpacked AAR package: the fields its R.txt names, with the values of
the app's R.txt (aapt's ids for the merged resources). Usage: library-r.py APP_R_TXT AAR_DIR OUT_DIR"""
import os, re, sys

app_r, aar_dir, out_dir = sys.argv[1:4]
values = {}
for line in open(app_r):
    kind, typ, name, value = line.rstrip('\n').split(' ', 3)
    values[(typ, name)] = (kind, value)

for name in sorted(os.listdir(aar_dir)):
    r_txt = os.path.join(aar_dir, name, 'R.txt')
    manifest = os.path.join(aar_dir, name, 'AndroidManifest.xml')
    if not os.path.exists(r_txt) or os.path.getsize(r_txt) == 0 or name.startswith('com.android.support.'):
        continue
    package = re.search(r'package="([^"]+)"', open(manifest).read()).group(1)
    if package == 'com.velmevex.tankgps':
        continue
    types = {}
    for line in open(r_txt):
        kind, typ, field, _ = line.rstrip('\n').split(' ', 3)
        if (typ, field) in values:
            types.setdefault(typ, []).append((kind, field, values[(typ, field)][1]))
        elif typ == 'styleable' and (typ, field.replace('_android_', '_')) in values:
            # an android: attribute newer than aapt's framework (lStar) reads the library's own one
            types.setdefault(typ, []).append((kind, field, values[(typ, field.replace('_android_', '_'))][1]))
    path = os.path.join(out_dir, *package.split('.'))
    os.makedirs(path, exist_ok=True)
    with open(os.path.join(path, 'R.java'), 'w') as out:
        out.write('package %s;\n\npublic final class R {\n' % package)
        for typ, fields in types.items():
            out.write('    public static final class %s {\n' % typ)
            for kind, field, value in fields:
                out.write('        public static final %s %s = %s;\n' % (kind, field, value))
            out.write('    }\n')
        out.write('}\n')
