#!/usr/bin/env python3
"""Recompute the module poms' excludes: drop the files javac reports errors in until the rest compiles.
Usage (from the root, after `mvn -q -B dependency:build-classpath -pl stubs/libs -Dmdep.outputFile=/tmp/cp.txt`):
    python3 .ci/exclusions.py . new|old
new: ROOT/001_com/pom.xml ; old: ROOT/003_tortaro/pom.xml (copy-resources excludes for 002 and 003 roots)."""
import os, re, subprocess, sys, tempfile

root, which = sys.argv[1], sys.argv[2]
cp = open('/tmp/cp.txt').read().strip()
lombok = [p for p in cp.split(':') if 'lombok' in p][0]

def walk(base):
    out = {}
    for d, _, fs in os.walk(base):
        for f in fs:
            if f.endswith('.java'):
                p = os.path.join(d, f)
                out[os.path.relpath(p, base)] = p
    return out

stubs = list(walk(root + '/stubs/libs/src/main/java').values())
if which == 'new':
    roots = {'001': walk(root + '/001_com/src/main/java')}
    cand = {('001', r): p for r, p in roots['001'].items()}
    forced_out = set()
else:
    a = walk(root + '/002_tortaro/src/main/java'); b = walk(root + '/003_tortaro/src/main/java')
    use3 = set()
    f = root + '/003_tortaro/use-003-copy.txt'
    if os.path.exists(f):
        use3 = {l.strip() for l in open(f) if l.strip() and not l.startswith('#')}
    cand = {}
    forced_out = set()
    for r, p in a.items():
        if r in b and r in use3: forced_out.add(('002', r))
        else: cand[('002', r)] = p
    for r, p in b.items():
        if r in a and r not in use3: forced_out.add(('003', r))
        else: cand[('003', r)] = p
# pieces A.N.java never compile on their own
bad = {k for k in cand if re.search(r'\.\d+\.java$', k[1])}
out = tempfile.mkdtemp()
by_path = {p: k for k, p in cand.items()}
it = 0
while True:
    it += 1
    files = [p for k, p in cand.items() if k not in bad] + stubs
    lst = os.path.join(out, 'files.txt'); open(lst, 'w').write('\n'.join(files) + '\n')
    subprocess.run('rm -rf %s/classes; mkdir -p %s/classes' % (out, out), shell=True)
    r = subprocess.run(['javac', '-J-Xmx4g', '-d', out + '/classes', '-cp', cp, '-processorpath', lombok,
                        '-encoding', 'UTF-8', '-nowarn', '-Xmaxerrs', '1000000', '-XDshould-stop.ifError=FLOW',
                        '--add-exports', 'java.base/sun.net.www.protocol.http=ALL-UNNAMED', '@' + lst],
                       capture_output=True, text=True)
    errs = set()
    stub_err = False
    for line in r.stdout.splitlines() + r.stderr.splitlines():
        m = re.match(r'^(/.*?\.java):\d+: error:', line)
        if m:
            if m.group(1) in by_path: errs.add(by_path[m.group(1)])
            else: stub_err = True; print('ERROR outside candidates:', line, file=sys.stderr)
    if stub_err:
        sys.exit('stubs do not compile')
    print('iteration %d: %d files, %d with errors' % (it, len(files), len(errs)), file=sys.stderr)
    if not errs:
        if r.returncode != 0:
            print(r.stdout[-3000:], r.stderr[-3000:], file=sys.stderr); sys.exit('javac failed without file errors')
        break
    bad |= errs

def xml(keys):
    return ''.join('            <exclude>%s</exclude>\n' % k[1] for k in sorted(keys))

if which == 'new':
    pom = root + '/001_com/pom.xml'
    s = open(pom).read()
    s = re.sub(r'(<!-- EXCLUDES-BEGIN -->\n).*?(\s*<!-- EXCLUDES-END -->)', lambda m: m.group(1) + xml(bad).rstrip('\n') + m.group(2), s, flags=re.S)
    open(pom, 'w').write(s)
else:
    pom = root + '/003_tortaro/pom.xml'
    s = open(pom).read()
    for tag in ('002', '003'):
        keys = {k for k in bad | forced_out if k[0] == tag}
        s = re.sub(r'(<!-- EXCLUDES-%s-BEGIN -->\n).*?(\s*<!-- EXCLUDES-%s-END -->)' % (tag, tag),
                   lambda m: m.group(1) + xml(keys).rstrip('\n').replace('            <exclude>', '                    <exclude>') + m.group(2), s, flags=re.S)
    open(pom, 'w').write(s)
print('excluded (errors): %d of %d candidates' % (len(bad), len(cand)))
