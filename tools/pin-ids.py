#!/usr/bin/env python3
"""Pins the resource ids that the first commit's R$*.java files give (shared/NOTES.md, "R").

Writes <out>/values/public.xml (a <public> entry for each R$ name whose resource exists in the app's
res or in a library's res) and <out>/values/ids.xml (every id name of the R$id files, declared, as
aapt v1 wants a public id declared in values).
usage: pin-ids.py <src/main/java> <src/main/res> <dir of unpacked AARs> <out>
"""
import glob, os, re, sys

java, res, aars, out = sys.argv[1:5]
pins = {}      # (type, name) -> value
taken = set()
for f in sorted(glob.glob(os.path.join(java, '**', 'R$*.java'), recursive=True)):
    rtype = re.search(r'R\$(\w+)\.java$', f).group(1)
    for m in re.finditer(r'int\s+(\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+)\s*;', open(f, encoding='utf-8').read()):
        key, value = (rtype, m.group(1)), int(m.group(2), 0)
        if key not in pins and value not in taken:
            pins[key] = value
            taken.add(value)

present = set()
for path in glob.glob(os.path.join(res, '*', '*')) + glob.glob(os.path.join(aars, 'x', '*', 'res', '*', '*')):
    folder = os.path.basename(os.path.dirname(path)).split('-')[0]
    if folder == 'values':
        for m in re.finditer(r'<([\w-]+)\s+(?:type="(\w+)"\s+)?name="([\w.]+)"', open(path, encoding='utf-8').read()):
            tag, typ, name = m.groups()
            typ = typ or {'integer-array': 'array', 'string-array': 'array'}.get(tag, tag)
            present.add((typ, name.replace('.', '_')))
    else:
        present.add((folder, os.path.basename(path).split('.')[0]))

os.makedirs(os.path.join(out, 'values'), exist_ok=True)
with open(os.path.join(out, 'values', 'public.xml'), 'w') as f:
    f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for (rtype, name), value in sorted(pins.items(), key=lambda kv: kv[1]):
        if rtype != 'anim' and (rtype == 'id' or (rtype, name) in present):
            f.write(f'    <public type="{rtype}" name="{name}" id="0x{value:08x}"/>\n')
    f.write('</resources>\n')
with open(os.path.join(out, 'values', 'ids.xml'), 'w') as f:
    f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for (rtype, name) in sorted(k for k in pins if k[0] == 'id'):
        f.write(f'    <item type="id" name="{name}"/>\n')
    f.write('</resources>\n')
