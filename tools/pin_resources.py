#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml: every resource that src/main/res defines is pinned to the
value that the first commit's R.java gives it, so that the compiled R names the same resources as
the package that aapt builds. Run by the build before aapt."""
import os, re, sys

root = sys.argv[1] if len(sys.argv) > 1 else '.'
res = os.path.join(root, 'src/main/res')
r_java = open(os.path.join(root, 'src/main/java/com/ixsario/daieducation/R.java'), encoding='utf-8').read()
ids = {}
for block in re.finditer(r'public static final class (\w+) \{(.*?)\n  \}', r_java, re.S):
    if block.group(1) != 'styleable':
        for name, value in re.findall(r'int (\w+)=(0x[0-9a-f]+);', block.group(2)):
            ids[(block.group(1), name)] = value

defined = {}
def define(kind, name):
    defined[(kind, name.replace('.', '_'))] = name

for folder in sorted(os.listdir(res)):
    path = os.path.join(res, folder)
    kind = folder.split('-')[0]
    for file in sorted(os.listdir(path)):
        if file == 'public.xml' or file.startswith('.'):
            continue
        if kind != 'values':
            define(kind, file.split('.')[0])
        if not file.endswith('.xml'):
            continue
        text = open(os.path.join(path, file), encoding='utf-8').read()
        for name in re.findall(r'@\+id/(\w+)', text):
            define('id', name)
        if kind == 'values':
            for tag, attrs in re.findall(r'<(string|color|dimen|style|attr|string-array|integer-array|array|item)\b([^>]*)>', text):
                name = re.search(r'name="([^"]+)"', attrs)
                if not name:
                    continue
                if tag == 'item':
                    kind_of_item = re.search(r'type="(\w+)"', attrs)
                    if kind_of_item:
                        define(kind_of_item.group(1), name.group(1))
                else:
                    define('array' if tag.endswith('array') else tag, name.group(1))

lines = ['<?xml version="1.0" encoding="utf-8"?>', '<!-- Written by tools/pin_resources.py from R.java: do not edit. -->', '<resources>']
for (kind, key), name in sorted(defined.items()):
    if (kind, key) in ids:
        if kind == 'id':
            lines.append('\t<item type="id" name="%s" />' % name)
        lines.append('\t<public type="%s" name="%s" id="%s" />' % (kind, name, ids[(kind, key)]))
lines.append('</resources>\n')
text = '\n'.join(lines)
out = os.path.join(res, 'values/public.xml')
if not os.path.exists(out) or open(out, encoding='utf-8').read() != text:
    open(out, 'w', encoding='utf-8').write(text)
os.makedirs(os.path.join(root, 'target'), exist_ok=True)  # where aapt writes the package
